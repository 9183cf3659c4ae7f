package io.bravaria;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.util.List;

public class xtApplication extends Application {
  private boolean helpshiftInitialized = false;
  public AppsFlyerHelper appsFlyer = new AppsFlyerHelper();

  @Override
  public void onCreate() {
    super.onCreate();

    // This runs before any SDK setup, so a process without resources stops immediately.
    killIfResourcesMissing();

    // With false, startup happens only if an earlier call with true stored the flag, and never in
    // a secondary process.
    initHelpshift(false);

    appsFlyer.initialize(getApplicationContext());
    // Tracking starts only after the user has agreed to the basic policy.
    if (xtActivity.getSettingsPrefs(this).getBoolean("xt_user_consent_basic_policy_is_agreed", false)) {
      appsFlyer.startTracking(this);
    }
  }

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);

    // MultiDex must be installed here, before any class from a secondary dex is loaded.
    androidx.multidex.MultiDex.install(this);
  }

  public boolean getHelpshiftInitialized() {
    return helpshiftInitialized;
  }

  public void initHelpshift(boolean initNow) {
    if (helpshiftInitialized) {
      return;
    }

    SharedPreferences prefs = this.getSharedPreferences("settings", Context.MODE_PRIVATE);

    if (initNow) {
      // Persisting the flag makes later launches start it during onCreate as well.
      prefs.edit().putBoolean("xt_init_helpshift_at_init", true).apply();
    }
    else {
      final int processState = getProcessState();
      // A secondary process never starts it at launch. An unknown state is handled like the main
      // process.
      if (processState == 2) {
        return;
      }

      if (!prefs.getBoolean("xt_init_helpshift_at_init", false)) {
        return;
      }
    }

    startHelpshift("madeira-todo", "madeira-todo", "madeira-todo");
  }

  private void killIfResourcesMissing() {
    Resources resources = getResources();
    if (resources == null) {
      int pid = android.os.Process.myPid();
      android.os.Process.killProcess(pid);
    }
  }

  private void startHelpshift(String apiKey, String domainName, String appId) {
  }

  /**
   * Checks what process is running, If the process is running inside the same package that the app code
   * then we are in the main process.
   *
   * @return PROCESS_STATE_MAIN if in the main app process, PROCESS_STATE_OTHER if in some other process,
   * and PROCESS_STATE_UNKNOWN if something went wrong
   */
  private int getProcessState() {
    int pid = android.os.Process.myPid();
    String packageName = getApplicationInfo().packageName;
    final ActivityManager am = (ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE);

    if (am == null) {
      return 0 /*PROCESS_STATE_UNKNOWN*/;
    }

    final List<ActivityManager.RunningAppProcessInfo> processesInfo = am.getRunningAppProcesses();
    if (processesInfo == null) {
      return 0 /*PROCESS_STATE_UNKNOWN*/;
    }

    // The current process is matched by pid. The main process carries the package name.
    for (ActivityManager.RunningAppProcessInfo info : processesInfo) {
      if (pid != info.pid) continue;

      if (info.processName.equals(packageName)) {
        return 1 /*PROCESS_STATE_MAIN*/;
      } else {
        // If the code goes here, then the current process is running in a different process name
        // than the actual app code
        return 2 /*PROCESS_STATE_OTHER*/;
      }
    }

    return 0 /* PROCESS_STATE_UNKNOWN*/;
  }
}
