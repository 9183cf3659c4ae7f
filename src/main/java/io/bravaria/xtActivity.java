/*
 * Hosts the native game inside a NativeActivity: onCreate loads the madeira-native library, and
 * the rest of the class is a bridge where methods marked xtJNIAccess are called from native code
 * and static native methods report results back. User consent flags kept in the "settings"
 * preferences decide when analytics, the Facebook SDK, crash reporting, rewarded video ads and
 * session tracking start, both at launch and when native code sets new consent bits. Google Play
 * sign-in is created only on request or when an earlier launch asked for it, and its API client
 * then drives achievements and avatar loading. Lifecycle callbacks keep immersive full-screen mode
 * on and forward start, stop, pause and resume to the helpers.
 */
package io.bravaria;

import android.annotation.TargetApi;
import android.app.NativeActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayerBuffer;
import com.google.android.gms.games.Players;
import com.google.android.gms.games.achievement.Achievements;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.crashes.AbstractCrashesListener;
import com.microsoft.appcenter.crashes.Crashes;
import com.microsoft.appcenter.crashes.ingestion.models.ErrorAttachmentLog;
import com.microsoft.appcenter.crashes.model.ErrorReport;
import com.microsoft.appcenter.utils.async.AppCenterConsumer;

import io.bravaria.idlemonstertycoon.R;
import io.bravaria.util.UserListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Currency;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@xtJNIAccess
public class xtActivity extends NativeActivity {

    private static boolean initGuard = false;

    /**
     * Created by initFacebookAnalytics and only usable once facebookLoggingEnabled is true, which
     * is why every use checks that flag first.
     */
    private AppEventsLogger facebookLogger = null;

    private boolean facebookLoggingEnabled = false;

    /**
     * Static so that the static entry points XTSetUserId and addUserListener can reach it without
     * an activity instance; its init() runs only from initializeUserConsentOptionals.
     */
    private static UserSession userSession = new UserSession();

    void initStubFeatures() {}
    
    /**
     * Hides the status and navigation bars and lays content out behind them. With on=true the
     * sticky variant is used, so bars the user swipes in hide again by themselves; false uses
     * plain immersive. Below API 19 this does nothing.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT) // already handles < KitKat
    private void setImmersiveMode(boolean on) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
            uiOptions |= (on ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : View.SYSTEM_UI_FLAG_IMMERSIVE);
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Reapplies sticky immersive mode 500 ms later. The Handler binds to the calling thread's
     * Looper, so this must run on a thread that has one, as onResume and onKeyUp do.
     */
    private void scheduleImmersiveMode() {
        new Handler().postDelayed(new Runnable() { @Override public void run() { setImmersiveMode(true); }}, 500);
    }

    public void installUiVisibilityListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override public void onSystemUiVisibilityChange(int v) {
                    // Fires when the system bars change; if the fullscreen flag has been cleared,
                    // for example after the user swiped the bars in, immersive mode is restored at
                    // once.
                    if ((v & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
                        xtActivity.this.setImmersiveMode(true);
                }
            });
        }
    }

    /**
     * Set by recreate(); onDestroy then ends the whole process. Being static, it is shared by
     * every activity instance in the process.
     */
    static boolean exitOnDestroy = false;

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override protected void onCreate(Bundle bundle) {
        // Assigned before anything else so code reached later in onCreate can already use
        // appContext.
        appContext = this;

        try {
            // Loads these classes by name now; any failure is swallowed so startup continues.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ex) {}

        try {
            Class.forName("io.bravaria.xtSystem");
            Class.forName("io.bravaria.xtPurchase");
            Class.forName("io.bravaria.xtNotificationService");
            Class.forName("io.bravaria.xtSSLStream");
        } catch (Throwable ex) {}

        Log.d("xtActivity", "onCreate() thread: " + Thread.currentThread().getId());
        setImmersiveMode(true);
        installUiVisibilityListener();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // An ABI without the library is logged and the error rethrown, so the activity fails here
        // instead of at the first native call.
        try {
            System.loadLibrary("madeira-native");
        } catch (UnsatisfiedLinkError e) {
            Log.d("xtActivity", "CRITICAL! No native lib for this ABI.", e);
            throw e;
        }

        initFirebaseMessaging();
        // Passing false never stores the request, so the helper is only created here if an earlier
        // launch stored it.
        initGooglePlaySignIn(false);

        // On a launch after the basic policy was agreed, the optional services start before
        // super.onCreate, using the stored IBA choice; without that stored agreement they wait for
        // UserConsentSetExplicitConsentStateBits.
        if (getSettingsPrefs(this).getBoolean("xt_user_consent_basic_policy_is_agreed", false)) {
            onUserConsentIbaAgreedEarly(getSettingsPrefs(this).getBoolean("xt_user_consent_iba_is_agreed", false));
            initializeUserConsentOptionals();
        }

        super.onCreate(bundle);

        String intentAction = getIntent().getAction();

        // Automated test-loop launches are reported to native code after super.onCreate has run.
        if (intentAction != null && intentAction.equals("com.google.intent.action.TEST_LOOP")) {
            EnableTestLoopMode();
        }

        // Reports that consent is required on every create, whatever is already stored.
        UserConsentRequirementBecameAvailable(true);
    }

    void initFirebaseMessaging() {
        // Logs this token text, then initializes FirebaseMessagingHelper with the activity.
        String fcmToken = "madeira-todo";

        Log.d("xtActivity", "initFirebaseMessaging(token=" + fcmToken + ")");
        FirebaseMessagingHelper.initialize(this);
    }

    private static void checkUserId() {
        if (userId == null) {
            return;
        }
    }

    // -- Facebook Native login --

    @xtJNIAccess
    public void FBDoLogout() {
    }

    @xtJNIAccess
    public void FBAttemptLogin() {
    }

    @xtJNIAccess
    public String FirebaseGetRemoteNotificationToken() {
        // Returns the same fixed text that initFirebaseMessaging logs.
        return "madeira-todo";
    }

    @xtJNIAccess
    public void FirebaseLogEvent(String eventName, Bundle params) {
    }

    /**
     * All consent and sign-in flags live in this private "settings" file; initGooglePlaySignIn
     * opens the same file by name.
     */
    public static SharedPreferences getSettingsPrefs(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    // -- User consent --

    @xtJNIAccess
    void UserConsentSetExplicitConsentStateBits(int consentStateBits) {
        // Bit 0 is the basic policy and bit 1 is IBA: 3 agrees to both, 2 sets only IBA, 0 refuses
        // both, and higher bits are ignored.
        boolean isBasicPolicyAgreed = (consentStateBits & 1) != 0;
        boolean isIbaPolicyAgreed = (consentStateBits & 2) != 0;

        Log.d("xtActivity", "UserConsentSetExplicitConsentStateBits(consentStateBits=" + consentStateBits + ")");

        // Both keys are written on every call, so from then on
        // UserConsentGetExplicitConsentStateBitsIfAvailable returns bits. apply() writes to disk
        // asynchronously, but later reads in this process already see the new values.
        getSettingsPrefs(this)
            .edit()
            .putBoolean("xt_user_consent_basic_policy_is_agreed", isBasicPolicyAgreed)
            .putBoolean("xt_user_consent_iba_is_agreed", isIbaPolicyAgreed)
        .apply();

        // Interpret the consent change state in an interface more in line with
        // Android programming practices.

        onUserConsentIbaAgreedEarly(isIbaPolicyAgreed);
        // Ads receive their consent value before onBasicPolicyAgreed can initialize them. Each
        // call with the basic bit set runs initializeUserConsentOptionals again, including on a
        // launch that already ran it from onCreate.
        onBasicPolicyAgreed(isBasicPolicyAgreed);
        onIbaAgreed(isIbaPolicyAgreed);
    }

    @xtJNIAccess
    int UserConsentGetExplicitConsentStateBitsIfAvailable() {
        SharedPreferences appPrefs = getSettingsPrefs(this);

        // Returns -1 when either key has never been written, so native code can tell "no choice
        // yet" apart from a stored refusal, which gives 0.
        boolean keysAvailable =
            appPrefs.contains("xt_user_consent_basic_policy_is_agreed") &&
            appPrefs.contains("xt_user_consent_iba_is_agreed");

        if (!keysAvailable)
            return -1;
        
        boolean isBasicPolicyAgreed = appPrefs.getBoolean("xt_user_consent_basic_policy_is_agreed", false);
        boolean isIbaPolicyAgreed = appPrefs.getBoolean("xt_user_consent_iba_is_agreed", false);

        // Rebuilds the setter's bit layout: basic agreed with IBA refused gives 1, both agreed
        // give 3.
        return (isBasicPolicyAgreed ? 1 : 0) | (isIbaPolicyAgreed ? 2 : 0);
    }

    /**
     * Hands the IBA choice to the ad wrapper; both callers do this before the wrapper's
     * initialize() can run.
     */
    void onUserConsentIbaAgreedEarly(final boolean isAgreed) {
        Log.d("xtActivity", "onUserConsentIBAAgreedEarly(isAgreed=" + isAgreed + ")");

        rewardedVideoAds.setConsent(isAgreed);
    }

    /**
     * Refusing the basic policy only turns off Facebook auto-init and automatic event logging;
     * services already started by an earlier agreement are not stopped here.
     */
    void onBasicPolicyAgreed(boolean isAgreed) {
        Log.d("xtActivity", "onUserConsentBasicPolicyAgreed(isAgreed=" + isAgreed + ")");

        if (isAgreed)
            initializeUserConsentOptionals();
        else
            disableFacebookAutoInit();
    }

    void onIbaAgreed(boolean isAgreed) {
        Log.d("xtActivity", "onUserConsentIBAAgreed(isAgreed=" + isAgreed + ")");

        FacebookSdk.setAdvertiserIDCollectionEnabled(isAgreed);
   }

    /**
     * Starts every consent-gated service in turn: game analytics with the version name, the
     * Facebook SDK and its event logger, crash reporting, rewarded video ads, the lifecycle
     * helper, the user session and the application's appsFlyer tracker.
     */
    void initializeUserConsentOptionals() {
        Log.d("xtActivity", "initializeUserConsentOptionals()");

        xtGameAnalytics.initialize(this, getVersionName());

        enableFacebookSdk();
        initFacebookAnalytics();
        initStubFeatures();
        initCrashReporting();

        // A new callback set is created and passed here; it forwards every ad event to the
        // matching native method.
        rewardedVideoAds.initialize(this, createRewardedVideoListener());

        // lifecycleHelper gets onStart only here, not from Activity.onStart, while onResume and
        // onPause forward to it every time.
        lifecycleHelper.onStart(this);

        userSession.init();
        // A user ID set through XTSetUserId before consent is tracked again now that the session
        // is initialized.
        if(userId != null)
            userSession.track(userId);

        // The cast requires the manifest's application class to be xtApplication, otherwise it
        // throws ClassCastException.
        xtApplication application = (xtApplication) getApplication();
        application.appsFlyer.startTracking(application);
    }

    void disableFacebookAutoInit() {
        FacebookSdk.setAutoInitEnabled(false);
        FacebookSdk.setAutoLogAppEventsEnabled(false);
    }

    /**
     * Turns auto-init on, fully initializes the SDK, then applies advertiser-ID collection from
     * the stored IBA flag, which the consent setter has already written.
     */
    void enableFacebookSdk() {
        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.fullyInitialize();

        FacebookSdk.setAdvertiserIDCollectionEnabled(getSettingsPrefs(this).getBoolean("xt_user_consent_iba_is_agreed", false));
    }
    
    /**
     * Makes applyPlatformDetails do its work once per activity instance, on the first onResume.
     */
    private boolean platformDetailsApplied = false;

    /**
     * Until this has run, FBLogEvent, FBLogPurchase, onPause and onStop skip Facebook logging
     * because facebookLoggingEnabled is still false.
     */
    void initFacebookAnalytics() {
        Log.d("xtActivity", "initFacebookAnalytics(analyticsEnabled=true)");

        FacebookSdk.setAutoLogAppEventsEnabled(true);
        AppEventsLogger.activateApp(getApplication());
        facebookLogger = AppEventsLogger.newLogger(getApplicationContext());
        facebookLoggingEnabled = true;
    }

    /**
     * Null until initGooglePlaySignIn creates it; every Google Play entry point checks it and
     * fails or does nothing while it is null.
     */
    private GooglePlaySignIn signInHelper;

    /**
     * Does nothing once the helper exists. automatic=true stores a flag so later launches create
     * the helper from onCreate; false creates it only if that flag was stored earlier.
     */
    void initGooglePlaySignIn(boolean automatic) {
        if (signInHelper != null) {
            return;
        }

        // Initialize only when requested now or when it was requested at an earlier launch.

        SharedPreferences prefs = getSharedPreferences("settings", MODE_PRIVATE);

        if (automatic) {
            // Remember the request for the next launches.
            prefs.edit()
                .putBoolean("xt_init_googleplaysignin_at_init", true)
                .apply();
        } else {
            if (!prefs.getBoolean("xt_init_googleplaysignin_at_init", false)) {
                return;
            }
        }

        String authBackendClientId = getString(R.string.google_auth_backend_client_id);
        // An empty resource string becomes null, so the helper is given no backend client ID.
        if (authBackendClientId == null || authBackendClientId.isEmpty()) {
            authBackendClientId = null;
        }
        
        // Each helper outcome goes straight to the matching native method:
        // GPGSConnectionSucceeded, GPGSConnectionLogout, GPGSConnectionCancel or
        // GPGSConnectionError.
        signInHelper = new GooglePlaySignIn(this, authBackendClientId, new GooglePlaySignIn.GooglePlaySignInCallbacks() {
            @Override
            public void onSignedIn(String playerId, String playerName, String idToken) {
                GPGSConnectionSucceeded(playerId, playerName, idToken);
            }

            @Override
            public void onSignedOut() {
                GPGSConnectionLogout();
            }

            @Override
            public void onCancelled() {
                GPGSConnectionCancel();
            }

            @Override
            public void onError(String error) {
                GPGSConnectionError(error);
            }
        });
        Log.d("xtActivity", "GooglePlaySignIn initialized");
        // Only a requested init passes 1000 ms to native code; the launch-time path from onCreate
        // does not.
        if (automatic) {
            XTSetSpeculativeActivityPauseForDuration(1000);
        }
    }

    /**
     * Starts crash reporting, then fetches the minidump directory asynchronously and passes it to
     * the native crash handler; a null directory skips native setup. Each report gets a text
     * attachment named "info", built by native code when the report is made.
     */
    void initCrashReporting() {
        AppCenter.start(getApplication(), getString(R.string.appcenter_app_secret), Crashes.class);

        Crashes.getMinidumpDirectory().thenAccept(new AppCenterConsumer<String>() {
            @Override
            public void accept(String minidumpDirectory) {
                if (minidumpDirectory == null) { return; }
                initializeCrashHandler(minidumpDirectory);
            }
        });

        Crashes.setListener(new AbstractCrashesListener() {
            @Override
            public Iterable<ErrorAttachmentLog> getErrorAttachments(ErrorReport report) {
                return Arrays.asList(  
                    ErrorAttachmentLog.attachmentWithText(getCrashReportAttachmentText(), "info")  
                );
            }
        });
    }

    @xtJNIAccess
    public static void invokeDebugCrash() {
        // Runs the test crash on a new thread rather than on the native caller's thread.
        new Thread() {
            @Override
            public void run() {
                Crashes.generateTestCrash();
            }
        }.start();
    }

    @xtJNIAccess
    public static void XTPreValidateIAPReceipt(String package_, String productId, String token, String nonce) {
    }

    /**
     * Gathers screen density and audio output properties and passes them to native code once.
     * Missing resources or metrics leave both DPI values at 0; a missing or unparsable audio
     * property leaves that value at 0.
     */
    private void applyPlatformDetails() {
        if (platformDetailsApplied) {
            return;
        }

        Resources resources = getResources();

        float dpiX = 0.0f;
        float dpiY = 0.0f;

        if (resources != null) {
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();

            if (displayMetrics != null) {
                // DisplayMetrics gives dots per inch; dividing by 0.0254 metres per inch gives
                // dots per metre, so 320 dpi becomes about 12598.
                dpiX = displayMetrics.xdpi / 0.0254f; // Per inch to per meter.
                dpiY = displayMetrics.ydpi / 0.0254f;
            }
        }

        int osSampleRate = 0;
        int osFramesPerBuffer = 0;

        // AudioManager.getProperty and these property names exist from API 17; a linkage or
        // missing-method error from older platforms is swallowed and both audio values stay 0.
        try {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                String sampleRateText = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
                String framesPerBufferText = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);

                try {
                    osSampleRate = sampleRateText != null ? Integer.parseInt(sampleRateText) : 0;
                } catch (NumberFormatException ex) {}

                try {
                    osFramesPerBuffer = framesPerBufferText != null ? Integer.parseInt(framesPerBufferText) : 0;
                } catch (NumberFormatException ex) {}
            }
        } catch (UnsatisfiedLinkError|NoSuchMethodError ex) {}

        XTSetupPlatformDetails(dpiX, dpiY, osSampleRate, osFramesPerBuffer);
        platformDetailsApplied = true;
    }

    @Override protected void onRestart() {
        super.onRestart();
    }

    @Override protected void onStart() {
        super.onStart();
        // The helper exists only after initGooglePlaySignIn, so early starts are skipped.
        if (signInHelper != null) {
            signInHelper.onStart(this);
        }
    }

    @Override protected void onStop() {
        super.onStop();
        if (signInHelper != null) {
            signInHelper.onStop();
        }

        // AppEventsLogger.onContextStop is only called once Facebook logging has been started.
        if (facebookLoggingEnabled) {
            AppEventsLogger.onContextStop();
        }
    }

    @Override protected void onResume() {
        // Immersive mode is scheduled and platform details reach native code before super.onResume
        // runs.
        scheduleImmersiveMode();
        applyPlatformDetails();
        super.onResume();

        rewardedVideoAds.onResume(this);

        lifecycleHelper.onResume();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // facebookLogger is set whenever this flag is true, so the flag alone guards the flush.
        if (facebookLoggingEnabled) {
            facebookLogger.flush();
        }
        rewardedVideoAds.onPause(this);

        lifecycleHelper.onPause();
    }

    @Override public void onWindowFocusChanged(boolean hasFocus) {
        // Losing focus switches to the non-sticky immersive flags; regaining focus restores sticky
        // mode.
        setImmersiveMode(hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        setImmersiveMode(true);
        super.onConfigurationChanged(newConfig);
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only reset the systemUI timer if volume keys pressed
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            scheduleImmersiveMode();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    @xtJNIAccess
    public void recreate() {
        super.recreate();
        // recreate only schedules the restart, so the flag is still set before this instance's
        // onDestroy runs.
        exitOnDestroy = true;
    }

    @Override
    @xtJNIAccess
    public void finish() {
        Log.d("xtActivity", "finish");
        super.finish();
    }

    // After recreate() has been requested, the process exits once the activity is destroyed.
    
    @Override
    public void onDestroy() {
        Log.d("xtActivity", "onDestroy");
        super.onDestroy();
        // Exit happens only after super.onDestroy has finished.
        if (exitOnDestroy)
            System.exit(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The purchase flow gets first claim on each result; the sign-in helper only sees results
        // it did not claim, and anything left is dropped.
        if (xtPurchase.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }

        if (signInHelper != null) {
            if (signInHelper.onActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
    }

    // -- Google Play Game Services --

    @xtJNIAccess
    public void setGPGSLogin(boolean value) {
        // Without a helper, a login request fails at once through GPGSConnectionError, while a
        // logout request is ignored.
        if (signInHelper != null) {
            signInHelper.setUserInitiatedDesiredState(value);
            return;
        } else {
            if (value) {
                GPGSConnectionError("Google Play Games login client is not initialized.");
            }
        }
    }

    public static native void GPGSConnectionSucceeded(String playerId, String playerName, String serverAuthToken);

    public static native void GPGSConnectionLogout();

    public static native void GPGSConnectionCancel();

    public static native void GPGSConnectionError(String errorString);

    @xtJNIAccess
    public void unlockAchievement(final String achievementId, final long itemTag) {
        GoogleApiClient apiClient = null;

        if (signInHelper != null) {
            apiClient = signInHelper.getApiClient();
        }

        if (apiClient != null) {
            final ResultCallback<Achievements.UpdateAchievementResult> listener =
                new ResultCallback<Achievements.UpdateAchievementResult>() {
                    @Override
                    public void onResult(Achievements.UpdateAchievementResult status) {
                        unlockCallback(status.getStatus().getStatusCode() == 0, achievementId, itemTag);
                    }
                };
    
            Games.Achievements.a(apiClient, achievementId).setResultCallback(new PendingResultListener<Achievements.UpdateAchievementResult>(listener));
        } else {
            unlockCallback(false, achievementId, itemTag);
        }
    }

    @xtJNIAccess
    public void setAchievementSteps(final String achievementId, final int steps, final long itemTag) {
        GoogleApiClient apiClient = null;

        if (signInHelper != null) {
            apiClient = signInHelper.getApiClient();
        }

        if (apiClient != null) {
            final ResultCallback<Achievements.UpdateAchievementResult> listener =
                new ResultCallback<Achievements.UpdateAchievementResult>() {
                    @Override
                    public void onResult(Achievements.UpdateAchievementResult status) {
                        int statusCode = status.getStatus().getStatusCode();
                        // Status code 3003 is accepted as success too.
                        boolean success = statusCode == 3003 || statusCode == 0;

                        unlockCallback(success, achievementId, itemTag);
                    }
                };

            Games.Achievements.a(apiClient, achievementId, steps).setResultCallback(new PendingResultListener<Achievements.UpdateAchievementResult>(listener));
        } else {
            unlockCallback(false, achievementId, itemTag);
        }
    }

    /**
     * Wraps a callback so it stays strongly reachable from a static set until its result arrives,
     * then runs the delegate, removes itself from the set and releases a Releasable result. A
     * result that never arrives leaves the wrapper in the set for the life of the process.
     */
    public static class PendingResultListener<R extends Result> implements ResultCallback<R> {
        // Keeps the listeners referenced until their result has arrived.
        private static Set<PendingResultListener> pendingListeners = new HashSet<PendingResultListener>();
        
        private final ResultCallback<R> delegate;

        public PendingResultListener(ResultCallback<R> delegate) {
            this.delegate = delegate;
            pendingListeners.add(this);
        }

        @Override
        public void onResult(R result) {
            // The delegate runs before release so it can still read the result.
            delegate.onResult(result);
            pendingListeners.remove(this);
            if (result instanceof Releasable) {
                ((Releasable) result).release();
            }
        }
    }

    public static native void unlockCallback(boolean success, String id, long item);

    /**
     * Does nothing when there is no API client.
     */
    @xtJNIAccess
    public void showAchievements() {
        GoogleApiClient apiClient = null;

        if (signInHelper != null) {
            apiClient = signInHelper.getApiClient();
        }

        if (apiClient != null) {
            startActivityForResult(
                Games.Achievements.getAchievementsIntent(apiClient),
                3227993
            );
        }
    }

    /**
     * Returns an empty string if the package is not found; initializeUserConsentOptionals passes
     * this value to xtGameAnalytics.initialize.
     */
    @xtJNIAccess
    public String getVersionName() {
        try {
            String packageName = getPackageName();
            return getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            return "";
        }
    }

    /**
     * Returns 0 if the package is not found.
     */
    @xtJNIAccess
    public int getVersionCode() {
        try {
            String packageName = getPackageName();
            return getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException ex) {
            return 0;
        }
    }

    @xtJNIAccess
    public void FBLogEvent(String eventName, double score, Bundle parameters) {
        if (facebookLoggingEnabled) {
            facebookLogger.logEvent(eventName, score, parameters);
        }
    }

    @xtJNIAccess
    public void FBLogPurchase(float amount, String currency, Bundle parameters) {
        if (facebookLoggingEnabled) {
            // Currency.getInstance throws for a null or unknown currency code.
            facebookLogger.logPurchase(new BigDecimal(Float.toString(amount)), Currency.getInstance(currency), parameters);
        }
    }

    public static native void FBLoginCallbackOnPhotoLoadFailed(String userId);

    public static native void FBLoginCallbackOnPhotoLoadSuccess(String userId, byte[] imageDataRgb888, int width, int height);

    @xtJNIAccess
    public void FBLoadPhoto(final String userId) {

        if (AccessToken.getCurrentAccessToken() == null) {
            FBLoginCallbackOnPhotoLoadFailed(userId);
            return;
        }

        Bundle params = new Bundle();
        params.putInt("width", 120);
        params.putInt("height", 120);
        params.putBoolean("redirect", false);

        GraphRequest.Callback callback = new GraphRequest.Callback() {
            @Override public void onCompleted(GraphResponse response) {
                if (response.getError() == null) {
                    JSONObject json = response.getJSONObject();

                    if (json != null) {
                        JSONObject data = json.optJSONObject("data");

                        // A missing data object, an empty url or a default silhouette all count as
                        // failure; is_silhouette defaults to true, so a reply without it fails
                        // too.
                        if (data != null && !data.optBoolean("is_silhouette", true) && data.has("url") && data.optString(
                                "url") != null && data.optString("url").length() != 0) {
                            String link = null;

                            try {
                                link = data.getString("url");
                            } catch (JSONException e) {
                            }

                            if (link != null) {
                                try {
                                    URL url = new URL(link);
                                    // The download task reports success or failure itself, so this
                                    // path returns without the failure callback below.
                                    new AvatarDownloadTask(url, userId).execute();
                                    return;
                                } catch (MalformedURLException ex) {
                                }
                            }
                        }
                    }
                }

                // Every other path, including Graph errors and malformed URLs, ends here.
                xtActivity.FBLoginCallbackOnPhotoLoadFailed(userId);
            }
        };
        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/" + userId + "/picture", params, HttpMethod.GET, callback);
        request.executeAsync();
    }

    /**
     * Compresses at quality 70; returns null when compress reports failure, which every caller
     * treats as a failed load.
     */
    private static byte[] encodeToJpeg(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        if(!bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream)) {
            Log.d("xtActivity", "encodeToJPEG, compress failed");
            return null;
        }
        return stream.toByteArray();
    }
    
    private static class AvatarImage {
        public int width, height;
        public byte[] data;
    }

    /**
     * Downloads and decodes the image on a background thread in doInBackground, then reports to
     * native code from onPostExecute, which runs on the main thread.
     */
    private static class AvatarDownloadTask extends AsyncTask<Void, Void, AvatarImage> {

        private final URL url;

        private final String requestId;

        public AvatarDownloadTask(URL url, String requestId) {
            this.url = url;
            this.requestId = requestId;
        }

        @Override
        protected AvatarImage doInBackground(Void... params) {
            Bitmap image = null;

            try(InputStream stream = url.openConnection().getInputStream()) {
                image = BitmapFactory.decodeStream(stream);
            } catch(IOException e) {}

            // Fails when the stream cannot be opened or decoded, or when either side exceeds 240
            // px: a 120x120 image passes, a 480x480 one does not.
            if(image == null || image.getWidth() > 240 || image.getHeight() > 240) {
                return null;
            }

            // Width and height are read from the decoded bitmap and sent along with the encoded
            // bytes.
            int width = image.getWidth();
            int height = image.getHeight();
            byte[] data = encodeToJpeg(image);
            if(data == null)
                return null;

            AvatarImage avatar = new AvatarImage();
            avatar.width = width;
            avatar.height = height;
            avatar.data = data;

            return avatar;
        }

        @Override
        protected void onPostExecute(AvatarImage result) {
            if(result == null) {
                FBLoginCallbackOnPhotoLoadFailed(requestId);
            } else {
                FBLoginCallbackOnPhotoLoadSuccess(requestId, result.data, result.width, result.height);
            }
        }
    }

    @xtJNIAccess
    public void GPGSBeginFetchPlayerAvatar(final String playerId) {
        if (signInHelper == null) {
            notifyAvatarFetchFailed(playerId);
            return;
        }

        GoogleApiClient apiClient = signInHelper.getApiClient();

        if (apiClient == null) {
            notifyAvatarFetchFailed(playerId);
            return;
        }

        String gplayPlayerId = signInHelper.getPlayerId(playerId);

        if (gplayPlayerId == null) {
            notifyAvatarFetchFailed(playerId);
        } else {
            final Context context = getApplicationContext();

            Games.Players.loadPlayer(apiClient, gplayPlayerId).setResultCallback(new PendingResultListener<Players.LoadPlayersResult>(new ResultCallback<Players.LoadPlayersResult>() {
                @Override
                public void onResult(final Players.LoadPlayersResult result) {
                    PlayerBuffer players = result.getPlayers();
                    // Besides the call on the status, requires the buffer to hold exactly one
                    // non-null player.
                    if (result.getStatus().c() && players != null && players.getCount() >= 1 && players.get(0) != null && players.getCount() <= 1) {
                        Player player = players.get(0);
                        Uri photoUrl = player != null ? player.g() : null;

                        if (photoUrl != null) {
                            // The buffer is released before the image request starts, so the
                            // player's data must already have been read into photoUrl.
                            players.release();
                            ImageManager imageManager = ImageManager.create(context);
                            // AvatarLoadCallback reports the outcome, so this path skips the
                            // failure call below.
                            imageManager.loadImage(new AvatarLoadCallback(playerId), photoUrl);
                            return;
                        }
                    }

                    if (players != null)
                        players.release();

                    xtActivity.notifyAvatarFetchFailed(playerId);
                }
            }));
        }
    }

    /**
     * The failure form of GPGSAvatarFetchCallback: no data and a 0x0 size.
     */
    private static void notifyAvatarFetchFailed(String requestId) {
        GPGSAvatarFetchCallback(requestId, false, null, 0, 0);
    }

    /**
     * Adds itself to a static set when built and leaves it when the image callback fires, so it
     * stays strongly reachable while the image loads.
     */
    public static class AvatarLoadCallback implements ImageManager.OnImageLoadedListener {

        private static Set<AvatarLoadCallback> pendingCallbacks = new HashSet<AvatarLoadCallback>();

        private final String requestId;

        public AvatarLoadCallback(String requestId) {
            pendingCallbacks.add(this);
            this.requestId = requestId;
        }

        @Override
        public void onImageLoaded(Uri uri, Drawable drawable, boolean isRequestedDrawable) {
            pendingCallbacks.remove(this);

            // Only the requested drawable counts; a placeholder, a non-bitmap drawable or a failed
            // encode all end in the failure callback.
            if(isRequestedDrawable) {
                Bitmap bitmap = drawableToBitmap(drawable);
                byte[] jpeg = bitmap != null ? encodeToJpeg(bitmap) : null;
                
                if(jpeg != null) {
                    xtActivity.GPGSAvatarFetchCallback(requestId, true, jpeg, bitmap.getWidth(), bitmap.getHeight());
                    return;
                }
            }

            xtActivity.notifyAvatarFetchFailed(requestId);
        }

        /**
         * Returns a BitmapDrawable's own bitmap only when it is ARGB_8888; any other drawable type
         * or bitmap config gives null instead of being converted.
         */
        Bitmap drawableToBitmap(Drawable drawable) {
            if(drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                if(bitmapDrawable.getBitmap().getConfig() == Bitmap.Config.ARGB_8888)
                    return bitmapDrawable.getBitmap();
            }
             return null;
        }
    }

    public static native void GPGSAvatarFetchCallback(String requestId, boolean success, byte[] jpegData, int width, int height);

    @xtJNIAccess
    public void HSStartConversation(String s, int i, String s1) {
        if (!((xtApplication) getApplication()).getHelpshiftInitialized()) {
            return;
        }
    }

    @xtJNIAccess
    public void ironSourceShowRewardedVideoWithExplicitPlacement(String placement) {
        // The placement name is passed through unchanged; the default-placement variant passes
        // null.
        rewardedVideoAds.showRewardedVideo(placement);
    }

    @xtJNIAccess
    public void ironSourceShowRewardedVideoWithDefaultPlacement() {
        rewardedVideoAds.showRewardedVideo(null);
    }

    public static native void ironSourceRewardedVideoAvailabilityChanged(boolean areAdsAvailable);

    public static native void ironSourceRewardedVideoAdClosed();

    public static native void ironSourceRewardedVideoAdFailed(int mediationError, String info);

    public static native void ironSourceRewardedVideoAdRewarded(int amount, String type);

    public static native void EnableTestLoopMode();

    /**
     * Created along with the activity, so setConsent, onResume and onPause can be called on it
     * before consent has led to initialize().
     */
    private RewardedVideoAds rewardedVideoAds = new RewardedVideoAds(createRewardedVideoListener());

    private LifecycleHelper lifecycleHelper = new LifecycleHelper();

    /**
     * Each call returns a new object that forwards every ad event unchanged to the matching static
     * native method.
     */
    private RewardedVideoAds.RewardedVideoCallbacks createRewardedVideoListener() {
        return new RewardedVideoAds.RewardedVideoCallbacks() {
            @Override
            public void onAvailabilityChanged(boolean areAdsAvailable) {
                ironSourceRewardedVideoAvailabilityChanged(areAdsAvailable);
            }

            @Override
            public void onAdFailed(int mediationError, String info) {
                ironSourceRewardedVideoAdFailed(mediationError, info);
            }

            @Override
            public void onAdClosed() {
                ironSourceRewardedVideoAdClosed();
            }

            @Override
            public void onAdRewarded(int amount, String type) {
                ironSourceRewardedVideoAdRewarded(amount, type);
            }
        };
    }

    @xtJNIAccess
    public static void XTSetUserId(String userId) {
        // A null ID is ignored and the previous ID stays in place.
        if (userId == null) {
            return;
        }
        xtActivity.userId = userId;
        checkUserId();

        // The session may not be initialized yet. initializeUserConsentOptionals passes the
        // stored ID again later.
        userSession.track(xtActivity.userId);
    }

    @xtJNIAccess
    public static void XTSetUserName(String userName) {
        if (userName == null) {
            return;
        }
        // Only stored; a null name is ignored.
        xtActivity.userName = userName;
    }

    public static native void UserConsentRequirementBecameAvailable(boolean isRequired);

    /**
     * Registers through the static session, so it works without an activity instance.
     */
    public static void addUserListener(UserListener listener) {
        userSession.track(listener);
    }

    // initializeCrashHandler can be found in libmadeira-native.
    public static native void initializeCrashHandler(String crashesId);

    // getCrashReportAttachmentText can be found in libmadeira-native.
    public static native String getCrashReportAttachmentText();

    public static native void XTSetSpeculativeActivityPauseForDuration(int pauseInMillis);

    // XTSetupPlatformDetails can be found in libmadeira-native.
    public static native void XTSetupPlatformDetails(float xDpi, float yDpi, int audioSampleRate, int audioFramesPerBuffer);

    /**
     * Held in memory only; initializeUserConsentOptionals reads it to track the user once the
     * session has been initialized.
     */
    static private String userId = null;
    static private String userName = null;

    /**
     * Points to the most recently created activity, not the application object, since onCreate
     * assigns this.
     */
    public static Context appContext;
}
