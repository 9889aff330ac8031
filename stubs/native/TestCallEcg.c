/* Stand-in for libTestCallEcg: the lead, analysis and filter settings of the ECG filter library, and its version. */
#include <jni.h>

#define FN(name) Java_test_com_TestCallEcgActivity_##name

static int lead = 0, analysing = 0, filter = 0;

JNIEXPORT void JNICALL FN(ECG_1init)(JNIEnv *e, jclass c, jint device) { lead = device; analysing = 0; filter = 0; }
JNIEXPORT void JNICALL FN(ECG_1Ana_1init)(JNIEnv *e, jclass c) { analysing = 1; }
JNIEXPORT void JNICALL FN(ECG_1Filter_1init)(JNIEnv *e, jclass c, jint flags) { filter = flags; }
JNIEXPORT jint JNICALL FN(ECG_1getVersion)(JNIEnv *e, jclass c) { return 20171202; }
