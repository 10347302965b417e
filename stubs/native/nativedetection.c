/*
 * Stand-in for the threat-detection native library that NativeDetection loads (its name is hidden
 * in the code), doing the detector's work from /proc: findMagiskdSocket counts the Unix sockets
 * whose name holds "magisk" (/proc/net/unix); startFrida looks for Frida, its agent mapped into
 * this process (/proc/self/maps) or a listener on its default port 27042 (/proc/net/tcp), and
 * keeps the result that isFridaDetected reports.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static jboolean fridaDetected = JNI_FALSE;

/* The number of lines of the file that hold the text; 0 when it cannot be read. */
static int countLines(const char *path, const char *text) {
  char line[4096];
  int count = 0;
  FILE *file = fopen(path, "r");
  if (file == NULL) {
    return 0;
  }
  while (fgets(line, sizeof line, file) != NULL) {
    if (strstr(line, text) != NULL) {
      count++;
    }
  }
  fclose(file);
  return count;
}

JNIEXPORT void JNICALL Java_com_rendato_product_mobile_utils_NativeDetection_startFrida(JNIEnv *env, jclass cls) {
  /* 27042 is 69A2 in hex; a listening socket has no remote address and state 0A. */
  fridaDetected = countLines("/proc/self/maps", "frida") > 0 || countLines("/proc/net/tcp", ":69A2 00000000:0000 0A") > 0;
}

JNIEXPORT jboolean JNICALL Java_com_rendato_product_mobile_utils_NativeDetection_isFridaDetected(JNIEnv *env, jclass cls) {
  return fridaDetected;
}

JNIEXPORT jint JNICALL Java_com_rendato_product_mobile_utils_NativeDetection_findMagiskdSocket(JNIEnv *env, jclass cls) {
  return countLines("/proc/net/unix", "magisk");
}
