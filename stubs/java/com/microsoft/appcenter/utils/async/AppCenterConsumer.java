// Stand-in for App Center: takes a future's value.
package com.microsoft.appcenter.utils.async;

import java.util.function.Consumer;

public interface AppCenterConsumer<T> extends Consumer<T> {
}
