// Stand-in for App Center: a text attachment of a crash report.
package com.microsoft.appcenter.crashes.ingestion.models;

public final class ErrorAttachmentLog {
  public final String text;
  public final String fileName;

  private ErrorAttachmentLog(String text, String fileName) {
    this.text = text;
    this.fileName = fileName;
  }

  public static ErrorAttachmentLog attachmentWithText(String text, String fileName) {
    return new ErrorAttachmentLog(text, fileName);
  }
}
