// Stand-in for App Center: a crash report with its attachments.
package com.microsoft.appcenter.crashes.model;

import com.microsoft.appcenter.crashes.ingestion.models.ErrorAttachmentLog;

import java.util.ArrayList;
import java.util.List;

public final class ErrorReport {
  public final Throwable error;
  public final List<ErrorAttachmentLog> attachments = new ArrayList<>();

  public ErrorReport(Throwable error) {
    this.error = error;
  }
}
