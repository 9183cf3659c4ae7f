/*
 * Checks two things after basic consent: the engine's crash handler is given a directory that
 * exists, and a crash report carries an "info" attachment whose text the engine supplies in a
 * single call.
 */
package io.bravaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.microsoft.appcenter.crashes.Crashes;
import com.microsoft.appcenter.crashes.ingestion.models.ErrorAttachmentLog;

import java.io.File;

import org.junit.Test;

public class CrashReportingTest extends EngineTest {
  @Test
  public void crashReportCarriesTheEngineAttachment() throws Exception {
    launch().UserConsentSetExplicitConsentStateBits(1);
    String crashHandler = engine("initializeCrashHandler ").get(0);
    assertTrue(new File(crashHandler.substring("initializeCrashHandler ".length())).isDirectory());

    xtActivity.invokeDebugCrash();
    // The report may arrive on another thread, so this polls up to 500 times at 10 ms each, about
    // 5 s.
    for (int i = 0; i < 500 && Crashes.reports.isEmpty(); i++) Thread.sleep(10);

    assertEquals(1, Crashes.reports.size());
    ErrorAttachmentLog attachment = Crashes.reports.get(0).attachments.get(0);
    assertEquals("info", attachment.fileName);
    assertEquals("last engine call: ironSourceRewardedVideoAvailabilityChanged", attachment.text);
    assertEquals(1, engine("getCrashReportAttachmentText").size());
  }
}
