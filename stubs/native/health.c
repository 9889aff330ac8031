/* Stand-in for the ECG analysis library libhealth (com.dallatec.ECGSignalProcessor): beat detection, baseline removal, atrial fibrillation, noise and range. */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

#define MIDPOINT 2048
#define LIB_VERSION 100
#define RR_HISTORY 8

/* Baseline: a one-second moving average is taken away from every sample. */
typedef struct {
    int size, count, pos;
    long sum;
    int *ring;
} Baseline;

/* Beat detector on the baseline-free signal. */
typedef struct {
    int fs;
    long n;
    double mean;       /* slow mean of the input */
    double peakLevel;  /* running estimate of the R-peak height */
    int learned;
    int inBeat;
    int candidate;     /* height of the current peak above the mean */
    long candidatePos;
    long lastPeak;
    int rr[RR_HISTORY];
    int rrCount;
    int prev1, prev2;
    double noise;      /* mean second difference outside the QRS */
} Detector;

/* Atrial fibrillation: irregularity of the RR intervals given by the beat flag. */
typedef struct {
    int fs;
    long n, lastBeat;
    int rr[16];
    int count;
} Atf;

static int iabs(int v) { return v < 0 ? -v : v; }

JNIEXPORT jlong JNICALL Java_com_dallatec_ECGSignalProcessor_createBastlineObject(JNIEnv *env, jobject self, jint fs) {
    Baseline *b = calloc(1, sizeof(Baseline));
    b->size = fs > 0 ? fs : 200;
    b->ring = calloc(b->size, sizeof(int));
    return (jlong) (intptr_t) b;
}

JNIEXPORT jint JNICALL Java_com_dallatec_ECGSignalProcessor_deletBastline(JNIEnv *env, jobject self, jlong handle, jint sample, jintArray state) {
    Baseline *b = (Baseline *) (intptr_t) handle;
    if (b == NULL) return -1;
    if (b->count == b->size) b->sum -= b->ring[b->pos]; else b->count++;
    b->ring[b->pos] = sample;
    b->sum += sample;
    b->pos = (b->pos + 1) % b->size;
    jint base = (jint) (b->sum / b->count);
    jint out = sample - base + MIDPOINT;
    if (out < 0) out = 0;
    if (out > 4095) out = 4095;
    if (state != NULL && (*env)->GetArrayLength(env, state) >= 2) {
        jint values[2] = { base, b->count };
        (*env)->SetIntArrayRegion(env, state, 0, 2, values);
    }
    return out;
}

JNIEXPORT void JNICALL Java_com_dallatec_ECGSignalProcessor_deleteBastlineObject(JNIEnv *env, jobject self, jlong handle) {
    Baseline *b = (Baseline *) (intptr_t) handle;
    if (b == NULL) return;
    free(b->ring);
    free(b);
}

JNIEXPORT jlong JNICALL Java_com_dallatec_ECGSignalProcessor_createEcgObject(JNIEnv *env, jobject self, jint fs) {
    Detector *d = calloc(1, sizeof(Detector));
    d->fs = fs > 0 ? fs : 200;
    d->mean = -1;
    d->lastPeak = -1;
    return (jlong) (intptr_t) d;
}

JNIEXPORT void JNICALL Java_com_dallatec_ECGSignalProcessor_deleteEcgObject(JNIEnv *env, jobject self, jlong handle) {
    free((Detector *) (intptr_t) handle);
}

/*
 * One sample in. When a beat is found (one sample after its R peak has passed) it returns true and fills
 * beat[0] heart rate (bpm, mean of the last RR intervals), beat[1] RR (samples), beat[2] samples since the
 * peak, beat[5] beat type (1 normal) and beat[6] rhythm label (0 none, 11 pause, 15 tachycardia, 16 bradycardia).
 * The first beat has no RR and is not reported.
 */
JNIEXPORT jboolean JNICALL Java_com_dallatec_ECGSignalProcessor_ecgProcessing(JNIEnv *env, jobject self, jlong handle, jint sample, jintArray beatArray, jintArray extraArray) {
    Detector *d = (Detector *) (intptr_t) handle;
    if (d == NULL) return JNI_FALSE;
    long n = d->n++;
    if (d->mean < 0) d->mean = sample;
    d->mean += (sample - d->mean) / (2.0 * d->fs);
    int height = iabs((int) (sample - d->mean));

    if (n >= 2) {
        int second = iabs(sample - 2 * d->prev1 + d->prev2);
        if (!d->inBeat && (d->lastPeak < 0 || n - d->lastPeak > d->fs / 8))
            d->noise += (second - d->noise) / d->fs;
    }
    d->prev2 = d->prev1;
    d->prev1 = sample;

    if (!d->learned) {
        if (height > d->peakLevel) d->peakLevel = height;
        if (n < d->fs) return JNI_FALSE;
        d->learned = 1;
    }
    int threshold = (int) (d->peakLevel * 0.5);
    int refractory = d->fs / 4;
    if (height > threshold && height > 20 && (d->lastPeak < 0 || n - d->lastPeak > refractory)) {
        if (!d->inBeat || height > d->candidate) {
            d->candidate = height;
            d->candidatePos = n;
        }
        d->inBeat = 1;
        return JNI_FALSE;
    }
    if (!d->inBeat) {
        /* a lost rhythm lets the threshold come down */
        if (d->lastPeak >= 0 && n - d->lastPeak > 3L * d->fs) d->peakLevel *= 0.99;
        return JNI_FALSE;
    }
    d->inBeat = 0;
    d->peakLevel = 0.875 * d->peakLevel + 0.125 * d->candidate;
    long previous = d->lastPeak;
    d->lastPeak = d->candidatePos;
    if (previous < 0) return JNI_FALSE;

    int rr = (int) (d->candidatePos - previous);
    d->rr[d->rrCount % RR_HISTORY] = rr;
    d->rrCount++;
    int used = d->rrCount < RR_HISTORY ? d->rrCount : RR_HISTORY;
    long total = 0;
    for (int i = 0; i < used; i++) total += d->rr[i];
    int rate = (int) ((60L * d->fs * used + total / 2) / total);

    jint beat[7] = { 0 };
    beat[0] = rate;
    beat[1] = rr;
    beat[2] = (jint) (n - d->candidatePos);
    beat[5] = 1;
    if (rr > 2 * d->fs) beat[6] = 11;
    else if (rate > 120) beat[6] = 15;
    else if (rate < 50) beat[6] = 16;
    if (beatArray != NULL && (*env)->GetArrayLength(env, beatArray) >= 7)
        (*env)->SetIntArrayRegion(env, beatArray, 0, 7, beat);
    if (extraArray != NULL && (*env)->GetArrayLength(env, extraArray) >= 3) {
        jint extra[3] = { rr, d->candidate, (jint) d->noise };
        (*env)->SetIntArrayRegion(env, extraArray, 0, 3, extra);
    }
    return JNI_TRUE;
}

/* Noise level 0 (clean) to 3 (unusable): second-difference energy between beats against the R height. */
JNIEXPORT jint JNICALL Java_com_dallatec_ECGSignalProcessor_noisePrecessing(JNIEnv *env, jobject self, jlong handle) {
    Detector *d = (Detector *) (intptr_t) handle;
    if (d == NULL || d->peakLevel <= 0) return 0;
    double ratio = d->noise / d->peakLevel;
    if (ratio < 0.05) return 0;
    if (ratio < 0.1) return 1;
    if (ratio < 0.2) return 2;
    return 3;
}

/* Range from the R height (1 mV is about 273 units): 1 small, 2 normal, 3 large. */
JNIEXPORT jint JNICALL Java_com_dallatec_ECGSignalProcessor_getrange(JNIEnv *env, jobject self, jlong handle) {
    Detector *d = (Detector *) (intptr_t) handle;
    if (d == NULL || !d->learned) return 2;
    if (d->peakLevel < 137) return 1;
    if (d->peakLevel > 819) return 3;
    return 2;
}

JNIEXPORT jint JNICALL Java_com_dallatec_ECGSignalProcessor_version(JNIEnv *env, jobject self, jlong handle) {
    return LIB_VERSION;
}

JNIEXPORT jlong JNICALL Java_com_dallatec_ECGSignalProcessor_createATFObject(JNIEnv *env, jobject self, jint fs) {
    Atf *a = calloc(1, sizeof(Atf));
    a->fs = fs > 0 ? fs : 200;
    a->lastBeat = -1;
    return (jlong) (intptr_t) a;
}

JNIEXPORT void JNICALL Java_com_dallatec_ECGSignalProcessor_deleteATFObject(JNIEnv *env, jobject self, jlong handle) {
    free((Atf *) (intptr_t) handle);
}

/*
 * Result: 0 too few beats yet, 1 regular, 3 irregular, 4 atrial fibrillation
 * (mean successive RR difference above 15% of the mean RR over the last 16 beats).
 */
JNIEXPORT jint JNICALL Java_com_dallatec_ECGSignalProcessor_atrialFibrillation(JNIEnv *env, jobject self, jlong handle, jint sample, jint beatFlag, jint bpm) {
    Atf *a = (Atf *) (intptr_t) handle;
    if (a == NULL) return 0;
    long n = a->n++;
    if (beatFlag) {
        if (a->lastBeat >= 0) {
            a->rr[a->count % 16] = (int) (n - a->lastBeat);
            a->count++;
        }
        a->lastBeat = n;
    }
    if (a->count < 8) return 0;
    int used = a->count < 16 ? a->count : 16;
    long total = 0, diff = 0;
    for (int i = 0; i < used; i++) {
        total += a->rr[i];
        if (i > 0) diff += iabs(a->rr[i] - a->rr[i - 1]);
    }
    double irregular = (double) diff / (used - 1) / ((double) total / used);
    if (irregular > 0.15) return 4;
    if (irregular > 0.08) return 3;
    return 1;
}
