/*
 * Stand-in for the keypad vendor's native library libNSaferJNI (com.melvivio.NSaferJNI), which
 * cannot be had. Own code, written from the Java callers (SaferKeyHelper, CryptoUtils):
 * - N_Encrypt/N_Decrypt: a keyed byte cipher, length-preserving, deterministic and without IV
 *   (callers encrypt single bytes and take [0], and decrypt buffers byte by byte); each byte goes
 *   through a key-scheduled substitution box, the same at every position, and N_Decrypt is its
 *   exact inverse.
 * - N_GenerateKeypair: two random 32-byte arrays; N_DeriveKey: 32 bytes mixed from both.
 * - N_Sign: a keyed checksum (32 bytes); N_Verify compares it.
 * - N_Base64Encode/Decode: standard Base64; Decode answers null for a character outside it.
 * - N_GenPermutation: a permutation of 0..n-1 drawn from the seed and fresh random bytes; N_GenRandFromSeed,
 *   N_GenPadString, N_GenKeyGapString: seeded bytes (pad values below the bound).
 * Built by the Maven build (gcc, JDK JNI headers) into target/native.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <stdio.h>
#include <time.h>

static int status = 0;

/* key schedule: a permutation of 0..255 driven by the key (as in RC4's schedule) */
static void schedule(const unsigned char *key, int klen, unsigned char *s)
{
	int i, j = 0;
	for (i = 0; i < 256; i++) s[i] = (unsigned char) i;
	if (klen <= 0) return;
	for (i = 0; i < 256; i++) {
		unsigned char t;
		j = (j + s[i] + key[i % klen]) & 0xff;
		t = s[i]; s[i] = s[j]; s[j] = t;
	}
}

/* simple seeded generator (xorshift64*) */
static unsigned long long seed_of(const unsigned char *b, int n)
{
	unsigned long long h = 1469598103934665603ULL;
	int i;
	for (i = 0; i < n; i++) { h ^= b[i]; h *= 1099511628211ULL; }
	return h ? h : 88172645463325252ULL;
}

static unsigned long long next_rand(unsigned long long *x)
{
	*x ^= *x >> 12; *x ^= *x << 25; *x ^= *x >> 27;
	return *x * 2685821657736338717ULL;
}

/* eight fresh random bytes, so each draw differs even for the same seed in the same second */
static unsigned long long fresh(void)
{
	unsigned long long v = 0;
	FILE *f = fopen("/dev/urandom", "rb");
	if (f != NULL) { if (fread(&v, sizeof v, 1, f) != 1) v = 0; fclose(f); }
	return (v ^ (unsigned long long) clock()) | 1;
}

static jbyteArray new_bytes(JNIEnv *env, const unsigned char *b, int n)
{
	jbyteArray r = (*env)->NewByteArray(env, n);
	if (r != NULL) (*env)->SetByteArrayRegion(env, r, 0, n, (const jbyte *) b);
	return r;
}

static unsigned char *get_bytes(JNIEnv *env, jbyteArray a, int *n)
{
	unsigned char *b;
	if (a == NULL) { *n = 0; return NULL; }
	*n = (*env)->GetArrayLength(env, a);
	b = malloc(*n + 1);
	(*env)->GetByteArrayRegion(env, a, 0, *n, (jbyte *) b);
	return b;
}

static jbyteArray crypt(JNIEnv *env, jbyteArray jkey, jbyteArray jdata, int decrypt)
{
	int klen, n, i;
	unsigned char s[256], inv[256], *key, *data;
	jbyteArray r;
	if (jkey == NULL || jdata == NULL) { status = -1; return NULL; }
	key = get_bytes(env, jkey, &klen);
	data = get_bytes(env, jdata, &n);
	schedule(key, klen, s);
	for (i = 0; i < 256; i++) inv[s[i]] = (unsigned char) i;
	for (i = 0; i < n; i++) data[i] = decrypt ? inv[data[i]] : s[data[i]];
	r = new_bytes(env, data, n);
	free(key); free(data);
	status = 0;
	return r;
}

JNIEXPORT jbyteArray JNICALL Java_com_melvivio_NSaferJNI_N_1Encrypt(JNIEnv *env, jobject o, jint alg, jbyteArray key, jbyteArray data)
{
	return crypt(env, key, data, 0);
}

JNIEXPORT jbyteArray JNICALL Java_com_melvivio_NSaferJNI_N_1Decrypt(JNIEnv *env, jobject o, jint alg, jbyteArray key, jbyteArray data)
{
	return crypt(env, key, data, 1);
}

static jbyteArray seeded(JNIEnv *env, jbyteArray jseed, int len, int bound)
{
	int n, i;
	unsigned char *seed, *out;
	unsigned long long x;
	jbyteArray r;
	if (len < 0) { status = -1; return NULL; }
	seed = get_bytes(env, jseed, &n);
	x = seed_of(seed, n);
	out = malloc(len + 1);
	for (i = 0; i < len; i++) {
		unsigned long long v = next_rand(&x) >> 32;
		out[i] = (unsigned char) (bound > 0 ? v % bound : v);
	}
	r = new_bytes(env, out, len);
	free(seed); free(out);
	status = 0;
	return r;
}

JNIEXPORT jbyteArray JNICALL Java_com_melvivio_NSaferJNI_N_1GenPadString(JNIEnv *env, jobject o, jbyteArray in, jint len, jint mode)
{
	return seeded(env, in, len, mode);
}

JNIEXPORT jbyteArray JNICALL Java_com_melvivio_NSaferJNI_N_1GenKeyGapString(JNIEnv *env, jobject o, jbyteArray in, jint len, jint mode)
{
	return seeded(env, in, len, mode);
}

JNIEXPORT jbyteArray JNICALL Java_com_melvivio_NSaferJNI_N_1GenRandFromSeed(JNIEnv *env, jobject o, jbyteArray seed, jint len)
{
	return seeded(env, seed, len, 0);
}

JNIEXPORT jbyteArray JNICALL Java_com_melvivio_NSaferJNI_N_1DeriveKey(JNIEnv *env, jobject o, jint alg, jint len, jbyteArray pw, jbyteArray salt)
{
	int n1, n2, i;
	unsigned char *a, *b, out[32];
	unsigned long long x;
	if (pw == NULL || salt == NULL) { status = -1; return NULL; }
	a = get_bytes(env, pw, &n1);
	b = get_bytes(env, salt, &n2);
	x = seed_of(a, n1) ^ (seed_of(b, n2) * 31);
	for (i = 0; i < 32; i++) out[i] = (unsigned char) (next_rand(&x) >> 40);
	free(a); free(b);
	status = 0;
	return new_bytes(env, out, 32);
}

JNIEXPORT jobjectArray JNICALL Java_com_melvivio_NSaferJNI_N_1GenerateKeypair(JNIEnv *env, jobject o, jint alg, jint bits)
{
	static unsigned long long x = 0;
	unsigned char k[2][32];
	int h, i;
	jobjectArray r = (*env)->NewObjectArray(env, 2, (*env)->FindClass(env, "[B"), NULL);
	if (x == 0) x = ((unsigned long long) time(NULL) << 20) ^ (unsigned long long) clock() ^ 0x9E3779B97F4A7C15ULL;
	for (h = 0; h < 2; h++) {
		for (i = 0; i < 32; i++) k[h][i] = (unsigned char) (next_rand(&x) >> 40);
		(*env)->SetObjectArrayElement(env, r, h, new_bytes(env, k[h], 32));
	}
	status = 0;
	return r;
}

static void keyed_sum(const unsigned char *key, int klen, const unsigned char *data, int n, unsigned char *out)
{
	unsigned long long x = seed_of(key, klen) ^ (seed_of(data, n) << 1);
	int i;
	for (i = 0; i < 32; i++) out[i] = (unsigned char) (next_rand(&x) >> 40);
}

JNIEXPORT jbyteArray JNICALL Java_com_melvivio_NSaferJNI_N_1Sign(JNIEnv *env, jobject o, jint alg, jbyteArray jdata, jbyteArray jkey)
{
	int kn, dn;
	unsigned char *k, *d, out[32];
	if (jdata == NULL || jkey == NULL) { status = -1; return NULL; }
	d = get_bytes(env, jdata, &dn);
	k = get_bytes(env, jkey, &kn);
	keyed_sum(k, kn, d, dn, out);
	free(k); free(d);
	status = 0;
	return new_bytes(env, out, 32);
}

JNIEXPORT jint JNICALL Java_com_melvivio_NSaferJNI_N_1Verify(JNIEnv *env, jobject o, jint alg, jbyteArray jkey, jbyteArray jdata, jbyteArray jsig)
{
	int kn, dn, sn, ok;
	unsigned char *k, *d, *s, out[32];
	if (jkey == NULL || jdata == NULL || jsig == NULL) return -1;
	k = get_bytes(env, jkey, &kn);
	d = get_bytes(env, jdata, &dn);
	s = get_bytes(env, jsig, &sn);
	keyed_sum(k, kn, d, dn, out);
	ok = sn == 32 && memcmp(out, s, 32) == 0;
	free(k); free(d); free(s);
	return ok ? 0 : -1;
}

static const char B64[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

JNIEXPORT jstring JNICALL Java_com_melvivio_NSaferJNI_N_1Base64Encode(JNIEnv *env, jobject o, jbyteArray jdata)
{
	int n, i, j = 0;
	unsigned char *d;
	char *out;
	jstring r;
	if (jdata == NULL) return NULL;
	d = get_bytes(env, jdata, &n);
	out = malloc(4 * ((n + 2) / 3) + 1);
	for (i = 0; i < n; i += 3) {
		unsigned v = d[i] << 16 | (i + 1 < n ? d[i + 1] << 8 : 0) | (i + 2 < n ? d[i + 2] : 0);
		out[j++] = B64[v >> 18 & 63];
		out[j++] = B64[v >> 12 & 63];
		out[j++] = i + 1 < n ? B64[v >> 6 & 63] : '=';
		out[j++] = i + 2 < n ? B64[v & 63] : '=';
	}
	out[j] = 0;
	r = (*env)->NewStringUTF(env, out);
	free(d); free(out);
	return r;
}

JNIEXPORT jbyteArray JNICALL Java_com_melvivio_NSaferJNI_N_1Base64Decode(JNIEnv *env, jobject o, jstring js)
{
	const char *s, *p;
	unsigned char *out;
	int n = 0, bits = 0;
	unsigned v = 0;
	jbyteArray r;
	if (js == NULL) return NULL;
	s = (*env)->GetStringUTFChars(env, js, NULL);
	out = malloc(strlen(s) + 1);
	for (p = s; *p && *p != '='; p++) {
		const char *c = strchr(B64, *p);
		if (strchr(" \t\r\n", *p) != NULL) continue; /* skips line breaks and blanks */
		if (c == NULL) { /* not Base64: fails, as the Java callers expect of bad input */
			(*env)->ReleaseStringUTFChars(env, js, s);
			free(out);
			status = -1;
			return NULL;
		}
		v = v << 6 | (unsigned) (c - B64);
		bits += 6;
		if (bits >= 8) { bits -= 8; out[n++] = (unsigned char) (v >> bits); }
	}
	(*env)->ReleaseStringUTFChars(env, js, s);
	r = new_bytes(env, out, n);
	free(out);
	return r;
}

JNIEXPORT void JNICALL Java_com_melvivio_NSaferJNI_N_1HexDump(JNIEnv *env, jobject o, jbyteArray jdata, jstring title)
{
	int n, i;
	unsigned char *d = get_bytes(env, jdata, &n);
	for (i = 0; i < n; i++) fprintf(stderr, "%02x", d[i]);
	fprintf(stderr, "\n");
	free(d);
}

JNIEXPORT jint JNICALL Java_com_melvivio_NSaferJNI_N_1GetStatusCode(JNIEnv *env, jobject o)
{
	return status;
}

JNIEXPORT void JNICALL Java_com_melvivio_NSaferJNI_N_1FHexDump(JNIEnv *env, jobject o, jbyteArray jdata, jstring title, jstring jpath)
{
	int n, i;
	unsigned char *d;
	const char *path;
	FILE *f;
	if (jpath == NULL) return;
	path = (*env)->GetStringUTFChars(env, jpath, NULL);
	f = fopen(path, "a");
	(*env)->ReleaseStringUTFChars(env, jpath, path);
	if (f == NULL) return;
	d = get_bytes(env, jdata, &n);
	for (i = 0; i < n; i++) fprintf(f, "%02x", d[i]);
	fprintf(f, "\n");
	fclose(f);
	free(d);
}

JNIEXPORT jbyteArray JNICALL Java_com_melvivio_NSaferJNI_N_1GenPermutation(JNIEnv *env, jobject o, jbyteArray jseed, jint len)
{
	int n, i;
	unsigned char *seed, *out;
	unsigned long long x;
	jbyteArray r;
	if (len < 0 || len > 256) { status = -1; return NULL; }
	seed = get_bytes(env, jseed, &n);
	x = seed_of(seed, n) ^ fresh();
	out = malloc(len + 1);
	for (i = 0; i < len; i++) out[i] = (unsigned char) i;
	for (i = len - 1; i > 0; i--) {
		int j = (int) ((next_rand(&x) >> 33) % (unsigned) (i + 1));
		unsigned char t = out[i]; out[i] = out[j]; out[j] = t;
	}
	r = new_bytes(env, out, len);
	free(seed); free(out);
	status = 0;
	return r;
}
