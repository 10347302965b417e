/*
 * Stand-in for the threat-detection native library that NativeDetection loads (its name is hidden
 * in the code): no Frida or Magisk detection engine, so nothing is ever detected.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_rendato_product_mobile_utils_NativeDetection_startFrida(JNIEnv *env, jclass cls) {
}

JNIEXPORT jboolean JNICALL Java_com_rendato_product_mobile_utils_NativeDetection_isFridaDetected(JNIEnv *env, jclass cls) {
  return JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_rendato_product_mobile_utils_NativeDetection_findMagiskdSocket(JNIEnv *env, jclass cls) {
  return 0;
}
