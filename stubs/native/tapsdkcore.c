/*
 * Stand-in for the native open-log core (libtapsdkcore.so): it exports the JNI methods of
 * com.taptap.sdk.openlog.internal.TapOpenLogRemote and records each call, one line
 * "<method> <arguments>" per call, in <data_dir>/openlog_calls.txt, where data_dir comes from
 * the configuration JSON handed to onAppStarted. Calls before onAppStarted go to stderr.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static char data_dir[1024];

static void record(JNIEnv *env, const char *method, jstring a, jstring b) {
  const char *sa = a ? (*env)->GetStringUTFChars(env, a, NULL) : NULL;
  const char *sb = b ? (*env)->GetStringUTFChars(env, b, NULL) : NULL;
  FILE *out = stderr;
  char path[1100];
  if (data_dir[0]) {
    snprintf(path, sizeof path, "%s/openlog_calls.txt", data_dir);
    out = fopen(path, "a");
    if (!out) out = stderr;
  }
  fprintf(out, "%s%s%s%s%s\n", method, sa ? " " : "", sa ? sa : "", sb ? " " : "", sb ? sb : "");
  if (out != stderr) fclose(out);
  if (sa) (*env)->ReleaseStringUTFChars(env, a, sa);
  if (sb) (*env)->ReleaseStringUTFChars(env, b, sb);
}

/* Reads the "data_dir" string of the configuration JSON, undoing its escapes. */
static void read_data_dir(const char *json) {
  const char *p = strstr(json, "\"data_dir\":\"");
  size_t n = 0;
  if (!p) return;
  for (p += 12; *p && *p != '"' && n < sizeof data_dir - 1; p++) {
    if (*p == '\\' && p[1]) p++;
    data_dir[n++] = *p;
  }
  data_dir[n] = 0;
}

#define FN(name) Java_com_taptap_sdk_openlog_internal_TapOpenLogRemote_##name

JNIEXPORT jint JNICALL FN(onAppStarted)(JNIEnv *env, jobject self, jstring config) {
  const char *s = (*env)->GetStringUTFChars(env, config, NULL);
  read_data_dir(s);
  (*env)->ReleaseStringUTFChars(env, config, s);
  record(env, "onAppStarted", config, NULL);
  return 0;
}

JNIEXPORT void JNICALL FN(enableModules)(JNIEnv *env, jobject self, jstring m) { record(env, "enableModules", m, NULL); }
JNIEXPORT void JNICALL FN(disableModules)(JNIEnv *env, jobject self, jstring m) { record(env, "disableModules", m, NULL); }
JNIEXPORT void JNICALL FN(onLogin)(JNIEnv *env, jobject self, jstring id) { record(env, "onLogin", id, NULL); }
JNIEXPORT void JNICALL FN(onLogout)(JNIEnv *env, jobject self) { record(env, "onLogout", NULL, NULL); }
JNIEXPORT void JNICALL FN(onBackground)(JNIEnv *env, jobject self) { record(env, "onBackground", NULL, NULL); }
JNIEXPORT void JNICALL FN(onForeground)(JNIEnv *env, jobject self) { record(env, "onForeground", NULL, NULL); }
JNIEXPORT void JNICALL FN(sendOpenlog)(JNIEnv *env, jobject self, jstring key, jstring content) {
  record(env, "sendOpenlog", key, content);
}
JNIEXPORT void JNICALL FN(setExtraAppDurationParams)(JNIEnv *env, jobject self, jstring p) {
  record(env, "setExtraAppDurationParams", p, NULL);
}
JNIEXPORT void JNICALL FN(onAppStopped)(JNIEnv *env, jobject self) { record(env, "onAppStopped", NULL, NULL); }
