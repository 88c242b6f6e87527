/*
 * Stand-in for the integrity engine libCodeGuard, a vendor native library that cannot be had; the
 * server stand-in (stubs/server/SecurityServerStub) serves the built file as the engine download.
 * Own code, written from its one Java caller (dorlato.codeguard.engine.MainService.start): the
 * result is computed from the arguments, "CG1:" and a 64-bit FNV-1a hash in hex of
 * appName|appKey|userName|hash|nonce. Built by the Maven build (gcc, JDK JNI headers) into
 * target/native.
 */
#include <jni.h>
#include <stdio.h>

static unsigned long long mix(JNIEnv *env, jstring s, unsigned long long h)
{
	const char *p, *c;
	if (s != NULL) {
		c = (*env)->GetStringUTFChars(env, s, NULL);
		for (p = c; *p; p++) { h ^= (unsigned char) *p; h *= 1099511628211ULL; }
		(*env)->ReleaseStringUTFChars(env, s, c);
	}
	h ^= '|';
	return h * 1099511628211ULL;
}

JNIEXPORT jstring JNICALL Java_dorlato_codeguard_engine_MainService_start(JNIEnv *env, jobject self,
		jstring appName, jstring appKey, jstring userName, jstring hash, jstring nonce)
{
	char out[32];
	unsigned long long h = 14695981039346656037ULL;
	h = mix(env, appName, h);
	h = mix(env, appKey, h);
	h = mix(env, userName, h);
	h = mix(env, hash, h);
	h = mix(env, nonce, h);
	snprintf(out, sizeof(out), "CG1:%016llx", h);
	return (*env)->NewStringUTF(env, out);
}
