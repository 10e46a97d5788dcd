/* Stands in for the vendor's libvoisestruct (JNI side of com.solrinor.voice.VoiseStruct): per chip
 * family (0 V3S, 1 Goke1, 2 Goke2) a sample rate, tone length and amplitude, and the tone list
 * for ssid, password, code and open flag. Tones: start, start, each byte as low then high nibble
 * (ssid, separator, password, separator, code's four nibbles, open flag), the low byte of the
 * byte sum, end, end; a gap tone goes between two equal tones. */
#include <jni.h>

static const int RATE[3] = {16000, 44100, 44100};
static const int DURATION[3] = {20, 20, 25};
static const int AMPLITUDE[3] = {32767, 30000, 28000};
static const int BASE[3] = {2000, 4000, 8000};
static const int STEP[3] = {150, 180, 220};

/* nibbles 0..15, then 16 start, 17 end, 18 separator, 19 gap */
static int freq(int family, int symbol) { return BASE[family] + symbol * STEP[family]; }

struct out { int *buf; int size; int count; int family; int last; };

static void tone(struct out *o, int symbol) {
    int f = freq(o->family, symbol);
    if (f == o->last && o->count < o->size) o->buf[o->count++] = freq(o->family, 19);
    if (o->count < o->size) o->buf[o->count++] = f;
    o->last = f;
}

static void byte(struct out *o, int b, int *sum) {
    tone(o, b & 0x0f);
    tone(o, (b >> 4) & 0x0f);
    *sum += b & 0xff;
}

static jint build(JNIEnv *env, int family, jbyteArray ssid, jint ssidLen, jbyteArray pass, jint passLen,
                  jshort code, jint open, jintArray data, jint size) {
    jsize n = (*env)->GetArrayLength(env, data);
    struct out o = {0, size < n ? size : n, 0, family, -1};
    int sum = 0, i;
    jbyte *s = (*env)->GetByteArrayElements(env, ssid, 0);
    jbyte *p = (*env)->GetByteArrayElements(env, pass, 0);
    if (ssidLen > (*env)->GetArrayLength(env, ssid)) ssidLen = (*env)->GetArrayLength(env, ssid);
    if (passLen > (*env)->GetArrayLength(env, pass)) passLen = (*env)->GetArrayLength(env, pass);
    o.buf = (*env)->GetIntArrayElements(env, data, 0);
    tone(&o, 16);
    tone(&o, 16);
    for (i = 0; i < ssidLen; i++) byte(&o, s[i], &sum);
    tone(&o, 18);
    for (i = 0; i < passLen; i++) byte(&o, p[i], &sum);
    tone(&o, 18);
    byte(&o, code & 0xff, &sum);
    byte(&o, (code >> 8) & 0xff, &sum);
    tone(&o, open & 0x0f);
    byte(&o, sum & 0xff, &sum);
    tone(&o, 17);
    tone(&o, 17);
    (*env)->ReleaseIntArrayElements(env, data, o.buf, 0);
    (*env)->ReleaseByteArrayElements(env, ssid, s, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, pass, p, JNI_ABORT);
    return o.count;
}

static int family(jint idx) { return idx < 0 || idx > 2 ? 0 : idx; }

JNIEXPORT jint JNICALL Java_com_solrinor_voice_VoiseStruct_getFreqDuration(JNIEnv *env, jobject self, jint idx) {
    return DURATION[family(idx)];
}

JNIEXPORT jint JNICALL Java_com_solrinor_voice_VoiseStruct_getAudioSample(JNIEnv *env, jobject self, jint idx) {
    return RATE[family(idx)];
}

JNIEXPORT jint JNICALL Java_com_solrinor_voice_VoiseStruct_getAmplitude(JNIEnv *env, jobject self, jint idx) {
    return AMPLITUDE[family(idx)];
}

JNIEXPORT jint JNICALL Java_com_solrinor_voice_VoiseStruct_getVoiseStructV3s(JNIEnv *env, jobject self,
        jbyteArray ssid, jint ssidLen, jbyteArray pass, jint passLen, jshort code, jint open, jintArray data, jint size) {
    return build(env, 0, ssid, ssidLen, pass, passLen, code, open, data, size);
}

JNIEXPORT jint JNICALL Java_com_solrinor_voice_VoiseStruct_getVoiseStructGoke1(JNIEnv *env, jobject self,
        jbyteArray ssid, jint ssidLen, jbyteArray pass, jint passLen, jshort code, jint open, jintArray data, jint size) {
    return build(env, 1, ssid, ssidLen, pass, passLen, code, open, data, size);
}

JNIEXPORT jint JNICALL Java_com_solrinor_voice_VoiseStruct_getVoiseStructGoke2(JNIEnv *env, jobject self,
        jbyteArray ssid, jint ssidLen, jbyteArray pass, jint passLen, jshort code, jint open, jintArray data, jint size) {
    return build(env, 2, ssid, ssidLen, pass, passLen, code, open, data, size);
}
