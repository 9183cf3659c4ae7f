// Stand-in for androidx MultiDex: on the JVM all classes share one class path, so there is nothing to install.
package androidx.multidex;

import android.content.Context;

public final class MultiDex {
  /**
   * Empty; the library installs secondary dex files on old Android versions.
   */
  public static void install(Context context) {
  }
}
