/*
 * Stand-in for the app's native library ndktest, whose real values are hidden and stay unknown.
 * srks() gives the POST key name and mywrd() the web service's base address (ending in "/"), read
 * at call time from the Java system properties ndktest.srks and ndktest.mywrd; the pom sets them
 * for the tests and a test or a -D may change them, so that every run talks to a server on this
 * machine. An unset property gives "".
 */
#include <jni.h>

static jstring property(JNIEnv *env, const char *name) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, get,
            (*env)->NewStringUTF(env, name), (*env)->NewStringUTF(env, ""));
}

JNIEXPORT jstring JNICALL Java_ork_capta_sadmin_capcha_SplashScreenActivity_srks(JNIEnv *env, jobject self) {
    return property(env, "ndktest.srks");
}

JNIEXPORT jstring JNICALL Java_ork_capta_sadmin_capcha_SplashScreenActivity_mywrd(JNIEnv *env, jobject self) {
    return property(env, "ndktest.mywrd");
}
