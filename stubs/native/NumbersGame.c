/*
 * Stand-in for libNumbersGame, the native game, which is not in this repository.
 * It implements MainActivity's native methods by logging what the Java side hands over
 * (android.util.Log, tag "NumbersGame"; nativeError as an error), and returns the game's
 * Remote Config defaults from the system property numbersgame.defaults, or "{}".
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static void log_to(JNIEnv *env, const char *level, jstring message)
{
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID method = (*env)->GetStaticMethodID(env, log, level, "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "NumbersGame");
    (*env)->CallStaticIntMethod(env, log, method, tag, message);
}

/* Logs "name first [second] [number]"; a NULL second and a negative number are left out. */
static void log_call(JNIEnv *env, const char *name, jstring first, jstring second, jint number)
{
    const char *a = first ? (*env)->GetStringUTFChars(env, first, NULL) : "null";
    const char *b = second ? (*env)->GetStringUTFChars(env, second, NULL) : "";
    const char *gap = second ? " " : "";
    char amount[16] = "";
    if (number >= 0)
        snprintf(amount, sizeof amount, " %d", number);
    int size = snprintf(NULL, 0, "%s %s%s%s%s", name, a, gap, b, amount) + 1;
    char *text = malloc(size);
    snprintf(text, size, "%s %s%s%s%s", name, a, gap, b, amount);
    if (first)
        (*env)->ReleaseStringUTFChars(env, first, a);
    if (second)
        (*env)->ReleaseStringUTFChars(env, second, b);
    log_to(env, "i", (*env)->NewStringUTF(env, text));
    free(text);
}

JNIEXPORT void JNICALL Java_com_taltanex_gametothink_MainActivity_nativeLog(JNIEnv *env, jobject self, jstring message)
{
    log_to(env, "i", message);
}

JNIEXPORT void JNICALL Java_com_taltanex_gametothink_MainActivity_nativeError(JNIEnv *env, jobject self, jstring message)
{
    log_to(env, "e", message);
}

JNIEXPORT void JNICALL Java_com_taltanex_gametothink_MainActivity_nativeUserReward(JNIEnv *env, jobject self, jstring uid, jstring reward_type, jint reward_amount)
{
    log_call(env, "nativeUserReward", uid, reward_type, reward_amount);
}

JNIEXPORT void JNICALL Java_com_taltanex_gametothink_MainActivity_nativeNerveEvent(JNIEnv *env, jobject self, jstring event_name, jstring payload)
{
    log_call(env, "nativeNerveEvent", event_name, payload, -1);
}

JNIEXPORT void JNICALL Java_com_taltanex_gametothink_MainActivity_nativeRemoteConfigParametersUpdated(JNIEnv *env, jobject self, jstring json)
{
    log_call(env, "nativeRemoteConfigParametersUpdated", json, NULL, -1);
}

JNIEXPORT jstring JNICALL Java_com_taltanex_gametothink_MainActivity_nativeRemoteConfigParameters(JNIEnv *env, jobject self)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, get,
        (*env)->NewStringUTF(env, "numbersgame.defaults"), (*env)->NewStringUTF(env, "{}"));
}
