/* Stand-in for libmhealth365: baseline removal, beat detection, atrial fibrillation, noise and motion level. */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <math.h>
#include <stdint.h>

#define FN(name) Java_com_calnenex_process_SignalProcessor_##name
#define VERSION 100
#define MAXWIN 1024

/* baseline: centred moving average over 0.6 s, the sample is delayed by half the window */
typedef struct { int n, count, pos; long sum; int buf[MAXWIN]; } Baseline;
/* beats: adaptive threshold on the distance from a slow running mean, 250 ms refractory time */
typedef struct {
    int fs; long index, lastR, candIdx; double mean, env; int above, candVal, rr, noisy;
    int window[MAXWIN]; int wpos, wcount;
} Beats;
typedef struct { int count; int rr[8]; } Atf;
typedef struct { int window, motion, still, run, count; double sum; } Motion;

JNIEXPORT jlong JNICALL FN(createObject)(JNIEnv *e, jobject o) { return (jlong)(intptr_t)calloc(1, sizeof(int)); }
JNIEXPORT void JNICALL FN(deleteObject)(JNIEnv *e, jobject o, jlong h) { free((void *)(intptr_t)h); }

JNIEXPORT jlong JNICALL FN(createBastlineObject)(JNIEnv *e, jobject o, jint fs) {
    Baseline *b = calloc(1, sizeof(Baseline));
    b->n = fs * 6 / 10;
    if (b->n < 3) b->n = 3;
    if (b->n > MAXWIN) b->n = MAXWIN;
    return (jlong)(intptr_t)b;
}
JNIEXPORT void JNICALL FN(deleteBastlineObject)(JNIEnv *e, jobject o, jlong h) { free((void *)(intptr_t)h); }
JNIEXPORT jint JNICALL FN(deletBastline)(JNIEnv *e, jobject o, jlong h, jint x, jintArray state) {
    Baseline *b = (Baseline *)(intptr_t)h;
    if (!b) return -1;
    if (b->count == b->n) b->sum -= b->buf[b->pos]; else b->count++;
    b->buf[b->pos] = x;
    b->sum += x;
    b->pos = (b->pos + 1) % b->n;
    if (b->count < b->n) return -1;
    int mid = b->buf[(b->pos + b->n / 2) % b->n];
    int y = mid - (int)(b->sum / b->n) + 2048;
    return y < 1 ? 1 : (y > 4095 ? 4095 : y);
}

JNIEXPORT jlong JNICALL FN(createEcgObject)(JNIEnv *e, jobject o, jint fs) {
    Beats *b = calloc(1, sizeof(Beats));
    b->fs = fs > 0 ? fs : 200;
    b->lastR = -1;
    b->mean = 2048;
    return (jlong)(intptr_t)b;
}
JNIEXPORT void JNICALL FN(deleteEcgObject)(JNIEnv *e, jobject o, jlong h) { free((void *)(intptr_t)h); }
JNIEXPORT jint JNICALL FN(version)(JNIEnv *e, jobject o, jlong h) { return VERSION; }

/* out: [0] heart rate, [1] RR in samples (>0: a beat), [2] delay of the R wave in samples,
   [3] R amplitude, [4] status, [5] RR in ms, [6] label (0 normal) */
JNIEXPORT jboolean JNICALL FN(ecgProcessing)(JNIEnv *e, jobject o, jlong h, jint x, jintArray out, jintArray group) {
    Beats *b = (Beats *)(intptr_t)h;
    jint r[7] = {0, 0, 0, 0, 0, 0, 0};
    jboolean beat = JNI_FALSE;
    if (!b) return beat;
    b->mean += (x - b->mean) / b->fs;
    double d = fabs(x - b->mean);
    b->env = d > b->env ? d : b->env * (1.0 - 1.0 / (2.0 * b->fs));
    int win = b->fs > MAXWIN ? MAXWIN : b->fs;
    b->window[b->wpos] = x; b->wpos = (b->wpos + 1) % win; if (b->wcount < win) b->wcount++;
    double thr = b->env * 0.6;
    if (thr > 20 && d > thr && b->index - b->lastR > b->fs / 4) {
        if (!b->above || d > b->candVal) { b->candIdx = b->index; b->candVal = (int)d; }
        b->above = 1;
    } else if (b->above) {
        b->above = 0;
        if (b->lastR >= 0) {
            int rr = (int)(b->candIdx - b->lastR);
            r[0] = 60 * b->fs / rr;
            r[1] = rr;
            r[2] = (jint)(b->index - b->candIdx);
            r[3] = b->candVal;
            r[5] = rr * 1000 / b->fs;
            beat = JNI_TRUE;
        }
        b->lastR = b->candIdx;
    }
    b->index++;
    (*e)->SetIntArrayRegion(e, out, 0, 7, r);
    return beat;
}

/* noise: share of clipped samples over the last second, 0 clean .. 3 very noisy */
JNIEXPORT jint JNICALL FN(noisePrecessing)(JNIEnv *e, jobject o, jlong h) {
    Beats *b = (Beats *)(intptr_t)h;
    if (!b || b->wcount == 0) return 0;
    int clipped = 0;
    for (int i = 0; i < b->wcount; i++) if (b->window[i] <= 0 || b->window[i] >= 4095) clipped++;
    int share = clipped * 100 / b->wcount;
    return share > 50 ? 3 : share > 20 ? 2 : share > 5 ? 1 : 0;
}

JNIEXPORT jlong JNICALL FN(createATFObject)(JNIEnv *e, jobject o, jint fs) { return (jlong)(intptr_t)calloc(1, sizeof(Atf)); }
JNIEXPORT void JNICALL FN(deleteATFObject)(JNIEnv *e, jobject o, jlong h) { free((void *)(intptr_t)h); }
/* 0: too few beats or regular, 3: slightly irregular, 2: irregular, 4: irregular over 8 beats */
JNIEXPORT jint JNICALL FN(atrialFibrillation)(JNIEnv *e, jobject o, jlong h, jint x, jint isBeat, jint distMs) {
    Atf *a = (Atf *)(intptr_t)h;
    if (!a || !isBeat || distMs <= 0) return 0;
    memmove(a->rr, a->rr + 1, 7 * sizeof(int));
    a->rr[7] = distMs;
    if (a->count < 8) a->count++;
    if (a->count < 4) return 0;
    double mean = 0, ssd = 0;
    int first = 8 - a->count;
    for (int i = first; i < 8; i++) mean += a->rr[i];
    mean /= a->count;
    for (int i = first + 1; i < 8; i++) ssd += (double)(a->rr[i] - a->rr[i - 1]) * (a->rr[i] - a->rr[i - 1]);
    double irregular = sqrt(ssd / (a->count - 1)) / mean;
    if (irregular > 0.15) return a->count == 8 ? 4 : 2;
    return irregular > 0.08 ? 3 : 0;
}
JNIEXPORT void JNICALL FN(deleteHRVObject)(JNIEnv *e, jobject o, jlong h) { free((void *)(intptr_t)h); }

JNIEXPORT jlong JNICALL FN(createMotionObject)(JNIEnv *e, jobject o, jint window, jint motion, jint still, jint run) {
    Motion *m = calloc(1, sizeof(Motion));
    m->window = window > 0 ? window : 25; m->motion = motion; m->still = still; m->run = run;
    return (jlong)(intptr_t)m;
}
JNIEXPORT void JNICALL FN(deleteMotionObject)(JNIEnv *e, jobject o, jlong h) { free((void *)(intptr_t)h); }
/* result[0]: activity level over the window (0 still, 1 moving, 2 running), [1]: mean deviation from 1 g */
JNIEXPORT jboolean JNICALL FN(accProcessing)(JNIEnv *e, jobject o, jlong h, jint ax, jint ay, jint az, jdoubleArray result) {
    Motion *m = (Motion *)(intptr_t)h;
    if (!m) return JNI_FALSE;
    double g = sqrt((double)ax * ax + (double)ay * ay + (double)az * az);
    m->sum += fabs(g - 256.0);
    if (++m->count < m->window) return JNI_FALSE;
    double dev = m->sum / m->count;
    double r[6] = {0, dev, 0, 0, 0, 0};
    r[0] = dev > m->motion ? 2 : (dev > m->still ? 1 : 0);
    (*e)->SetDoubleArrayRegion(e, result, 0, 6, r);
    m->sum = 0; m->count = 0;
    return JNI_TRUE;
}
