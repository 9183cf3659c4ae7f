/*
 * Runs sign-in as a state machine over ConnectionState: beginConnect checks availability,
 * buildClient creates the client once, reconnect enters Connecting, the client's callbacks lead to
 * onConnected and SigningIn, and onSignInResult reads the token subject and reaches SignedIn. The
 * host activity must call onStart and onStop and forward onActivityResult, which matches request
 * codes against the current state to resume waiting steps. Every branch that reports onError or
 * onCancelled first calls resetConnection. Whether onStart connects depends on a ConnectPolicy
 * stored as an ordinal under "GPGS" in the "settings" preferences.
 */
package io.bravaria;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public final class GooglePlaySignIn {
  // Constants.
  private static final int RC_RESOLVE_CONNECTION = 9001;
  /**
   * Request codes for the activities and dialogs started here; onActivityResult accepts each one
   * only while the state matches the step that started it.
   */
  private static final int RC_SIGN_IN_RESULT = 9002;
  private static final int RC_RESOLVE_GMS_AVAILABILITY_DIALOG = 9003;
  private static final int RC_RESOLVE_GMS_AVAILABILITY_INTENT = 9004;

  private final String clientId;
  /**
   * Read from preferences in the constructor and changed afterwards only by
   * storeShouldAutoConnect.
   */
  private ConnectPolicy connectPolicy;
  /**
   * Set in onStart and cleared in onStop; the constructor's activity argument only loads the
   * policy, so setUserInitiatedDesiredState returns early before the first onStart.
   */
  private Activity activity;
  private ConnectionState state;
  private GooglePlaySignInCallbacks callback;
  /**
   * Built once by buildClient and kept through resetConnection, so later connects reuse the same
   * client.
   */
  private com.google.android.gms.common.api.f client;
  /**
   * Pending intent kept between showing the availability dialog in beginConnect and handling its
   * result in onActivityResult.
   */
  private PendingIntent resolutionIntent;
  /**
   * Set when the user asks for a state change and cleared by resetConnection; it decides whether
   * onStop reports a cancel and whether a sign-in persists ENABLED.
   */
  private boolean userInitiated;
  /**
   * True only until the first onStart, so the AUTO policy connects just once per instance.
   */
  private boolean autoConnectPending;
  /**
   * playerId and subject are set together on SignedIn and cleared together; getPlayerId ties one
   * to the other.
   */
  private String playerId;
  private String subject;

  /**
   * Stored by ordinal, so the constant order is part of the saved format: AUTO is 0, ENABLED 1,
   * DISABLED 2.
   */
  private enum ConnectPolicy {
    AUTO,
    ENABLED,
    DISABLED;
  }

  enum ConnectionState {
    Disconnected,
    Connecting,
    Suspended,
    ResolvingError,
    SigningIn,
    SignedIn;
  }

  public interface GooglePlaySignInCallbacks {
    void onCancelled();
    void onSignedOut();
    void onError(String error);
    void onSignedIn(String playerId, String playerName, String idToken);
  }

  public GooglePlaySignIn(Activity activity, String clientId, GooglePlaySignInCallbacks callback) {
    this.clientId = clientId;
    this.connectPolicy = loadConnectPolicy(activity);
    this.callback = callback;
    this.state = ConnectionState.Disconnected;
    this.userInitiated = false;
    this.playerId = null;
    this.subject = null;
    this.autoConnectPending = true;
  }

  public void onStart(Activity activity) {
    log("onStart");
    this.activity = activity;

    boolean connectIsAllowed;
    boolean autoConnect = autoConnectPending;
    autoConnectPending = false;
    // Example: with AUTO the first onStart connects and later ones do not; ENABLED connects on
    // every onStart and DISABLED never does.
    connectIsAllowed =
        connectPolicy == ConnectPolicy.ENABLED
            || (connectPolicy == ConnectPolicy.AUTO && autoConnect);

    if (connectIsAllowed) {
      beginConnect();
    }
  }

  public void onStop() {
    log("onStop");

    // Computed before resetConnection, which sets state to Disconnected and clears userInitiated
    // and would make this always false.
    boolean shouldCancelCallback =
        (userInitiated
            && (state == ConnectionState.Connecting
                || state == ConnectionState.ResolvingError
                || state == ConnectionState.SigningIn));
    activity = null;
    resetConnection();

    if (shouldCancelCallback) {
      callback.onCancelled();
    }
  }

  public void setUserInitiatedDesiredState(final boolean desired) {
    log("setUserInitiatedDesiredState:" + desired);

    final Activity currentActivity = activity;
    // With no activity nothing changes, not even userInitiated.
    if (currentActivity == null) return;

    userInitiated = true;

    if (!desired) {
      // Persists DISABLED on the calling thread, before the UI-thread work below runs.
      storeShouldAutoConnect(false);
    }

    currentActivity.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            log("setUserInitiatedDesiredState@2:" + desired);
            if (desired) {
              // A connect request in any other state is ignored, since a connection is already
              // under way or done.
              if (state == ConnectionState.Disconnected
                  || state == ConnectionState.Suspended) {
                beginConnect();
              }
            } else {
              // Each client call has its own try so an IllegalStateException from one still lets
              // the next one run.
              if (client != null) {
                try {
                  com.google.android.gms.auth.api.a_2.h.c(client);
                } catch (IllegalStateException e) {
                  // Ignore.
                }
                try {
                  com.google.android.gms.games.a_2.b(client);
                } catch (IllegalStateException e) {
                  // Ignore.
                }

                try {
                  client.g();
                } catch (IllegalStateException e) {
                  // Ignore.
                }
              }

              // Signs out by setting fields directly rather than calling resetConnection, so
              // userInitiated and resolutionIntent keep their values and the listener hears
              // onSignedOut, not onCancelled.
              state = ConnectionState.Disconnected;
              playerId = null;
              subject = null;
              callback.onSignedOut();
            }
          }
        });
  }

  public boolean onActivityResult(int requestCode, int responseCode, Intent data) {
    // Returns true only for a request code whose step matches the current state; other results
    // return false for the host to handle.
    if (state == ConnectionState.ResolvingError && requestCode == RC_RESOLVE_CONNECTION) {
      log("onActivityResult:RC_RESOLVE_CONNECTION");

      // Recover from what maybe an error and reconnect.
      if (responseCode == Activity.RESULT_OK || responseCode == 10001) {
        reconnect();
      } else if (responseCode == Activity.RESULT_CANCELED) {
        resetConnection();
        callback.onCancelled();
      } else {
        resetConnection();
        callback.onError(
            "unexpected response from Google API Client while resolving connection, got = "
                + responseCode);
      }
      return true;
    } else if (state == ConnectionState.ResolvingError
        && requestCode == RC_RESOLVE_GMS_AVAILABILITY_DIALOG
        && resolutionIntent != null) {
      log("onActivityResult:RC_RESOLVE_GMS_AVAILABILITY_DIALOG");

      // Taken and cleared before sending so the intent is used only once.
      PendingIntent pendingIntent = resolutionIntent;
      resolutionIntent = null;
      if (responseCode == Activity.RESULT_OK) {
        try {
          pendingIntent.send();
        } catch (PendingIntent.CanceledException canceled) {
          resetConnection();
          callback.onError("Could not send Google API availability resolution intent");
        }
      } else {
        resetConnection();
        callback.onError("Google API is not available");
      }
      return true;
    } else if (state == ConnectionState.ResolvingError
        && requestCode == RC_RESOLVE_GMS_AVAILABILITY_INTENT) {
      log("onActivityResult:RC_RESOLVE_GMS_AVAILABILITY_INTENT");

      // Any response to this request, success included, ends in a cancel.
      resetConnection();
      callback.onCancelled();
      return true;
    } else if (state == ConnectionState.SigningIn && requestCode == RC_SIGN_IN_RESULT) {
      log("onActivityResult:RC_SIGN_IN_RESULT");
      if (responseCode == Activity.RESULT_OK) {
        // State is still SigningIn here, so onSignInResult accepts the decoded result.
        onSignInResult(com.google.android.gms.auth.api.a_2.h.a(data));
      } else if (responseCode == Activity.RESULT_CANCELED) {
        resetConnection();
        callback.onCancelled();
      } else {
        resetConnection();
        callback.onError("Google Sign In failed");
      }
      return true;
    }
    return false;
  }

  public com.google.android.gms.common.api.f getApiClient() {
    // The client object persists after a reset, but callers only see it while signed in.
    if (state == ConnectionState.SignedIn) {
      return client;
    }
    return null;
  }

  public String getPlayerId(String subject) {
    // Example: after signing in with subject "s1", getPlayerId("s1") returns the player id, while
    // "s2", null, or any call before sign-in returns null.
    if (subject == null || this.subject == null) {
      return null;
    } else if (!subject.equals(this.subject)) {
      return null;
    } else {
      return playerId;
    }
  }

  private void storeShouldAutoConnect(boolean autoConnect) {
    log("tryStoreShouldAutoConnect:" + autoConnect);

    // true maps to ENABLED and false to DISABLED; AUTO is never written back.
    ConnectPolicy newPolicy = autoConnect ? ConnectPolicy.ENABLED : ConnectPolicy.DISABLED;
    // Update in-memory. Even if we bail early for some reason, autoConnect applies for the
    // rest of the session.
    connectPolicy = newPolicy;

    if (activity == null) return;

    SharedPreferences preferences =
        activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
    // A missing key reads as AUTO; the value is written only when it differs, and apply saves
    // asynchronously.
    if (preferences.getInt("GPGS", ConnectPolicy.AUTO.ordinal()) != newPolicy.ordinal()) {
      SharedPreferences.Editor editor = preferences.edit();
      editor.putInt("GPGS", newPolicy.ordinal());
      editor.apply();
    }
  }

  private ConnectPolicy loadConnectPolicy(Context context) {
    SharedPreferences preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    // Indexes values() with the stored ordinal, so nothing stored gives AUTO and a stored 2 gives
    // DISABLED; an out-of-range number throws ArrayIndexOutOfBoundsException.
    return ConnectPolicy.values()[preferences.getInt("GPGS", ConnectPolicy.AUTO.ordinal())];
  }

  private void resetConnection() {
    state = ConnectionState.Disconnected;
    // client stays assigned so buildClient reuses it on the next connect.
    if (client != null) {
      client.g();
    }
    resolutionIntent = null;
    userInitiated = false;
    playerId = null;
    subject = null;
  }

  private void reconnect() {
    // Expects client to be non-null; state moves to Connecting first so onConnectionFailed accepts
    // failures from this attempt.
    state = ConnectionState.Connecting;
    client.a(2);
  }

  private void beginConnect() {
    log("beginConnect");
    // Without an activity the attempt resets and ends with onError.
    if (activity == null) {
      resetConnection();
      callback.onError("Internal lifetime exception, Google API outlived activity.");
      return;
    }

    com.google.android.gms.common.c_2 availability =
        com.google.android.gms.common.c_2.a();
    int result = availability.a(activity);
    // A nonzero result either starts a resolution, when availability.a(result) is true, or ends in
    // onError.
    if (result != 0) {
      if (availability.a(result)) {
        PendingIntent pendingError =
            availability.a(
                activity,
                result,
                RC_RESOLVE_GMS_AVAILABILITY_INTENT);
        if (pendingError == null) {
          resetConnection();
          callback.onError(
              "Google Play Services are not available. Error: " + availability.b(result));
          return;
        }

        // ResolvingError is set before the dialog appears so its cancel and the later activity
        // result pass their state checks.
        state = ConnectionState.ResolvingError;
        resolutionIntent = pendingError;
        availability.a(
            activity,
            result,
            RC_RESOLVE_GMS_AVAILABILITY_DIALOG,
            new DialogInterface.OnCancelListener() {
              @Override
              public void onCancel(DialogInterface dialog) {
                onErrorDialogCancel();
              }
            });
      } else {
        resetConnection();
        callback.onError("Google Play Services are not available. Error: " + availability.b(result));
        return;
      }
    } else {
      buildClient();

      // A null client after buildClient ends in onError instead of calling reconnect.
      if (client == null) {
        resetConnection();
        callback.onError("Cannot create GoogleApiClient");
      } else {
        reconnect();
      }
    }
  }

  private void buildClient() {
    // Returns early when a client already exists or no activity is set; callers check client
    // afterwards.
    if (client != null) return;

    if (activity == null) return;

    com.google.android.gms.auth.api.signin.GoogleSignInOptions.a_2 builder =
        new com.google.android.gms.auth.api.signin.GoogleSignInOptions.a_2(
                com.google.android.gms.auth.api.signin.GoogleSignInOptions.g);
    // Without a clientId the options are built from the default set alone.
    if (clientId != null) {
      builder = builder.a(clientId);
    }
    com.google.android.gms.auth.api.signin.GoogleSignInOptions gso = builder.c();

    com.google.android.gms.common.api.f.a_2 gac =
        new com.google.android.gms.common.api.f.a_2(activity)
            .a(com.google.android.gms.games.a_2.d)
            .a(com.google.android.gms.games.a_2.b);
    // The listeners route connection events into onConnected, onConnectionSuspended and
    // onConnectionFailed.
    client =
        gac.a(com.google.android.gms.auth.api.a_2.e, gso)
            .a(
                new com.google.android.gms.common.api.f.b() {
                  @Override
                  public void a(Bundle connectionHint) {
                    onConnected(connectionHint);
                  }

                  @Override
                  public void a(int cause) {
                    onConnectionSuspended(cause);
                  }
                })
            .a(
                new com.google.android.gms.common.api.f.c() {
                  @Override
                  public void a(ConnectionResult connectionResult) {
                    onConnectionFailed(connectionResult);
                  }
                })
            .b();
  }

  private void onConnected(Bundle connectionHint) {
    log("GoogleApiClient_onConnected");
    // SigningIn is set before the request so the state guard in onSignInResult accepts the result.
    state = ConnectionState.SigningIn;

    com.google.android.gms.common.api.g<com.google.android.gms.auth.api.signin.b>
        pending = com.google.android.gms.auth.api.a_2.h.b(client);
    // A result available now is handled inline; otherwise the listener delivers it later.
    if (pending.a()) {
      onSignInResult(pending.b());
    } else {
      pending.a(
          new com.google.android.gms.common.api.l<com.google.android.gms.auth.api.signin.b>() {
            @Override
            public void a(com.google.android.gms.auth.api.signin.b result) {
              onSignInResult(result);
            }
          });
    }
  }

  private void onConnectionSuspended(int cause) {
    log("GoogleApiClient_onConnectionSuspended");

    // Any active state becomes Suspended, from which setUserInitiatedDesiredState(true) can call
    // beginConnect again; Disconnected is left alone.
    if (state == ConnectionState.Connecting
        || state == ConnectionState.ResolvingError
        || state == ConnectionState.SigningIn
        || state == ConnectionState.SignedIn) {
      state = ConnectionState.Suspended;
    }
  }

  private void onConnectionFailed(ConnectionResult connectionResult) {
    log("GoogleApiClient_onConnectionFailed");
    // Failures are handled only while Connecting and ignored in every other state.
    if (state != ConnectionState.Connecting) return;

    if (!connectionResult.a()) {
      resetConnection();
      callback.onError(
          "Google Play Games login failed with unresolvable error, code = "
              + connectionResult.c());
      return;
    } else {
      try {
        // Set before starting the resolution so the RC_RESOLVE_CONNECTION result is accepted; if
        // sending fails, reconnect returns to Connecting.
        state = ConnectionState.ResolvingError;
        connectionResult.a(activity, RC_RESOLVE_CONNECTION);
      } catch (IntentSender.SendIntentException e) {
        reconnect();
      }
    }
  }

  private void onSignInResult(com.google.android.gms.auth.api.signin.b signInResult) {
    log("GoogleApiClient_onSignInResult");

    // Drops results that arrive after a reset or sign-out has left SigningIn.
    if (state != ConnectionState.SigningIn) return;

    if (signInResult.b().d() == 12501) {
      resetConnection();
      callback.onCancelled();
      return;
    }

    if (signInResult.b().d() == 4) {
      // Sign-in needs user interaction, show the sign-in screen.
      Intent intent = com.google.android.gms.auth.api.a_2.h.a(client);
      // State stays SigningIn so onActivityResult accepts the RC_SIGN_IN_RESULT answer.
      activity.startActivityForResult(intent, RC_SIGN_IN_RESULT);
      return;
    }

    if (signInResult.c()) {
      if (client.b(com.google.android.gms.games.a_2.d)) {

        com.google.android.gms.auth.api.signin.GoogleSignInAccount googleAccount =
            signInResult.a();

        com.google.android.gms.games.Player player =
            com.google.android.gms.games.a_2.m.a(client);

        // Both the account and the player object are required; either one missing ends in onError.
        if (googleAccount == null || player == null) {
          resetConnection();
          callback.onError("Login succeeded, but Play Games services refused client.");
          return;
        } else {
          String idToken = googleAccount.b();
          // The token's "sub" claim becomes both the stored subject and the id passed to
          // onSignedIn.
          String id = getSubjectFromToken(idToken);

          if (id == null) {
            resetConnection();
            callback.onError(
                "Login succeeded, but Play Games services supplied invalid access token.");
            return;
          }
          String gamesPlayerId = player.b();
          String name = player.c();

          // Only a user-initiated sign-in persists ENABLED, which makes every later onStart
          // connect.
          if (userInitiated) {
            storeShouldAutoConnect(true);
          }

          // State and ids are set before onSignedIn so the listener can already call getApiClient
          // and getPlayerId.
          state = ConnectionState.SignedIn;
          playerId = gamesPlayerId;
          subject = id;
          callback.onSignedIn(id, name, idToken);
          return;
        }
      } else {
        resetConnection();
        callback.onCancelled();
        return;
      }
    } else {
      resetConnection();
      callback.onError(
          "Google Sign In failed, code = "
              + com.google.android.gms.auth.api.signin.c.a(
                  signInResult.b().d()));
      return;
    }
  }

  private void onErrorDialogCancel() {
    log("GoogleApiAvailability_onErrorDialogCancel");
    // A cancel is ignored unless the availability dialog path is still active.
    if (state != ConnectionState.ResolvingError) return;

    resetConnection();
    callback.onCancelled();
  }

  private String getSubjectFromToken(String idToken) {
    JwtDecoder.DecodedToken decoded = JwtDecoder.decode(idToken);
    // Returns null for an undecodable token and for a missing or empty sub; for example, payload
    // {"sub":"123"} gives "123" and {"sub":""} gives null.
    if (decoded != null
        && decoded.payload.has("sub")
        && decoded.payload.optString("sub") != null
        && decoded.payload.optString("sub").length() != 0) {
      try {
        return decoded.payload.getString("sub");
      } catch (org.json.JSONException e) {
        return null;
      }
    }
    return null;
  }

  /**
   * Has an empty body, so every log call does nothing.
   */
  private void log(String message) {
  }
}
