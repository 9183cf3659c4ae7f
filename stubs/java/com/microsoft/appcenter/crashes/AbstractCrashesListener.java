// Stand-in for App Center: the app's crash listener.
package com.microsoft.appcenter.crashes;

import com.microsoft.appcenter.crashes.ingestion.models.ErrorAttachmentLog;
import com.microsoft.appcenter.crashes.model.ErrorReport;

public abstract class AbstractCrashesListener {
  public Iterable<ErrorAttachmentLog> getErrorAttachments(ErrorReport report) {
    return null;
  }
}
