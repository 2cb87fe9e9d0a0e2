/*
 * Stand-in for the game's native library (the cocos2d-x engine and its Lua scripts, not rebuilt).
 * Each nativeOnEvent logs the handler and the event JSON through android.util.Log and returns the
 * JSON it was given.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static jstring on_event(JNIEnv *env, const char *owner, jint handler, jstring param) {
	const char *json = (*env)->GetStringUTFChars(env, param, NULL);
	size_t size = strlen(owner) + strlen(json) + 64;
	char *message = malloc(size);
	snprintf(message, size, "%s.nativeOnEvent handler=%d json=%s", owner, (int) handler, json);
	(*env)->ReleaseStringUTFChars(env, param, json);

	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
	jstring tag = (*env)->NewStringUTF(env, "seltenix");
	jstring text = (*env)->NewStringUTF(env, message);
	(*env)->CallStaticIntMethod(env, log, d, tag, text);
	free(message);
	return param;
}

JNIEXPORT jstring JNICALL Java_com_seltenix_lib_Dialog_nativeOnEvent(JNIEnv *env, jclass cls, jint handler, jstring param) {
	return on_event(env, "Dialog", handler, param);
}

JNIEXPORT jstring JNICALL Java_com_seltenix_lib_WebView_nativeOnEvent(JNIEnv *env, jclass cls, jint handler, jstring param) {
	return on_event(env, "WebView", handler, param);
}
