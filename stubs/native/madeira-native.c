/* Stand-in for the game engine libmadeira-native: each native method of xtActivity logs its call. */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

#define FN(type, name) JNIEXPORT type JNICALL Java_io_bravaria_xtActivity_##name

static char last[64] = "none";

/* Logs "<name> <args>" through android.util.Log.i under the tag madeira-native. */
static void logCall(JNIEnv *env, const char *name, const char *format, ...) {
  char message[1024];
  int n = snprintf(message, sizeof message, "%s", name);
  va_list args;
  va_start(args, format);
  vsnprintf(message + n, sizeof message - n, format, args);
  va_end(args);
  snprintf(last, sizeof last, "%s", name);

  jclass log = (*env)->FindClass(env, "android/util/Log");
  jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
  (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "madeira-native"),
                              (*env)->NewStringUTF(env, message));
}

static const char *text(JNIEnv *env, jstring s, char *buffer) {
  if (s == NULL) return "null";
  const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
  snprintf(buffer, 512, "%s", chars);
  (*env)->ReleaseStringUTFChars(env, s, chars);
  return buffer;
}

static int length(JNIEnv *env, jbyteArray bytes) {
  return bytes == NULL ? -1 : (*env)->GetArrayLength(env, bytes);
}

FN(void, unlockCallback)(JNIEnv *env, jclass c, jboolean success, jstring id, jlong item) {
  char a[512];
  logCall(env, "unlockCallback", " %d %s %lld", success, text(env, id, a), (long long) item);
}

FN(void, FBLoginCallbackOnPhotoLoadFailed)(JNIEnv *env, jclass c, jstring userId) {
  char a[512];
  logCall(env, "FBLoginCallbackOnPhotoLoadFailed", " %s", text(env, userId, a));
}

FN(void, FBLoginCallbackOnPhotoLoadSuccess)(JNIEnv *env, jclass c, jstring userId, jbyteArray data, jint w, jint h) {
  char a[512];
  logCall(env, "FBLoginCallbackOnPhotoLoadSuccess", " %s %d %d %d", text(env, userId, a), length(env, data), w, h);
}

FN(void, GPGSAvatarFetchCallback)(JNIEnv *env, jclass c, jstring id, jboolean success, jbyteArray data, jint w, jint h) {
  char a[512];
  logCall(env, "GPGSAvatarFetchCallback", " %s %d %d %d %d", text(env, id, a), success, length(env, data), w, h);
}

FN(void, ironSourceRewardedVideoAvailabilityChanged)(JNIEnv *env, jclass c, jboolean available) {
  logCall(env, "ironSourceRewardedVideoAvailabilityChanged", " %d", available);
}

FN(void, ironSourceRewardedVideoAdClosed)(JNIEnv *env, jclass c) {
  logCall(env, "ironSourceRewardedVideoAdClosed", "");
}

FN(void, ironSourceRewardedVideoAdFailed)(JNIEnv *env, jclass c, jint code, jstring info) {
  char a[512];
  logCall(env, "ironSourceRewardedVideoAdFailed", " %d %s", code, text(env, info, a));
}

FN(void, ironSourceRewardedVideoAdRewarded)(JNIEnv *env, jclass c, jint amount, jstring type) {
  char a[512];
  logCall(env, "ironSourceRewardedVideoAdRewarded", " %d %s", amount, text(env, type, a));
}

FN(void, EnableTestLoopMode)(JNIEnv *env, jclass c) {
  logCall(env, "EnableTestLoopMode", "");
}

FN(void, UserConsentRequirementBecameAvailable)(JNIEnv *env, jclass c, jboolean required) {
  logCall(env, "UserConsentRequirementBecameAvailable", " %d", required);
}

FN(void, initializeCrashHandler)(JNIEnv *env, jclass c, jstring directory) {
  char a[512];
  logCall(env, "initializeCrashHandler", " %s", text(env, directory, a));
}

FN(jstring, getCrashReportAttachmentText)(JNIEnv *env, jclass c) {
  char attachment[128];
  snprintf(attachment, sizeof attachment, "last engine call: %s", last);
  logCall(env, "getCrashReportAttachmentText", "");
  return (*env)->NewStringUTF(env, attachment);
}

FN(void, XTSetSpeculativeActivityPauseForDuration)(JNIEnv *env, jclass c, jint millis) {
  logCall(env, "XTSetSpeculativeActivityPauseForDuration", " %d", millis);
}

FN(void, XTSetupPlatformDetails)(JNIEnv *env, jclass c, jfloat x, jfloat y, jint rate, jint frames) {
  logCall(env, "XTSetupPlatformDetails", " %.1f %.1f %d %d", x, y, rate, frames);
}

FN(void, GPGSConnectionSucceeded)(JNIEnv *env, jclass c, jstring playerId, jstring name, jstring token) {
  char a[512], b[512], t[512];
  logCall(env, "GPGSConnectionSucceeded", " %s %s %s", text(env, playerId, a), text(env, name, b), text(env, token, t));
}

FN(void, GPGSConnectionLogout)(JNIEnv *env, jclass c) {
  logCall(env, "GPGSConnectionLogout", "");
}

FN(void, GPGSConnectionCancel)(JNIEnv *env, jclass c) {
  logCall(env, "GPGSConnectionCancel", "");
}

FN(void, GPGSConnectionError)(JNIEnv *env, jclass c, jstring error) {
  char a[512];
  logCall(env, "GPGSConnectionError", " %s", text(env, error, a));
}
