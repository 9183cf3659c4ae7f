// Stand-in for App Center: crash reports, kept in a list instead of being sent.
package com.microsoft.appcenter.crashes;

import android.app.Application;

import com.microsoft.appcenter.crashes.ingestion.models.ErrorAttachmentLog;
import com.microsoft.appcenter.crashes.model.ErrorReport;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public final class Crashes {
  public static final List<ErrorReport> reports = Collections.synchronizedList(new ArrayList<ErrorReport>());

  private static Application application = null;
  private static AbstractCrashesListener listener = null;
  private static Thread.UncaughtExceptionHandler previous = null;
  private static boolean installed = false;

  /** Installs the uncaught exception handler once; it hands each crash on to the previous one. */
  public static synchronized void start(Application app) {
    application = app;
    if (installed) return;
    installed = true;
    previous = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(Crashes::report);
  }

  private static void report(Thread thread, Throwable error) {
    ErrorReport report = new ErrorReport(error);
    // Attachments are asked for at crash time inside the handler; App Center asks when it sends
    // the report on a later launch.
    Iterable<ErrorAttachmentLog> attachments = listener != null ? listener.getErrorAttachments(report) : null;
    if (attachments != null) {
      for (ErrorAttachmentLog attachment : attachments) report.attachments.add(attachment);
    }
    reports.add(report);
    if (previous != null) previous.uncaughtException(thread, error);
  }

  public static CompletableFuture<String> getMinidumpDirectory() {
    File directory = new File(application.getFilesDir(), "minidump");
    directory.mkdirs();
    return CompletableFuture.completedFuture(directory.getAbsolutePath());
  }

  public static void setListener(AbstractCrashesListener crashesListener) {
    listener = crashesListener;
  }

  /**
   * Always throws; App Center throws only in debuggable builds.
   */
  public static void generateTestCrash() {
    throw new RuntimeException("App Center test crash");
  }
}
