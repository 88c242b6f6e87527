/*
 * Stand-in for the anti-virus app's native library libauthmanager
 * (com.telsarix.v3mobileplus.interfaces.AuthManager), which cannot be had. Own code, written from
 * its Java caller: initAuth(package) keeps the caller's package name (0 on success, -1 for null);
 * createAuthKey() returns a key computed from it: the package name, '|', and a 64-bit FNV-1a hash
 * of it in hex. Built by the Maven build (gcc, JDK JNI headers) into target/native.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static char pkg[256];

JNIEXPORT jint JNICALL Java_com_telsarix_v3mobileplus_interfaces_AuthManager_initAuth(JNIEnv *env, jobject self, jstring name)
{
	const char *s;
	if (name == NULL) return -1;
	s = (*env)->GetStringUTFChars(env, name, NULL);
	strncpy(pkg, s, sizeof(pkg) - 1);
	(*env)->ReleaseStringUTFChars(env, name, s);
	return 0;
}

JNIEXPORT jstring JNICALL Java_com_telsarix_v3mobileplus_interfaces_AuthManager_createAuthKey(JNIEnv *env, jobject self)
{
	unsigned long long h = 14695981039346656037ULL;
	const char *p;
	char out[300];
	for (p = pkg; *p; p++) { h ^= (unsigned char) *p; h *= 1099511628211ULL; }
	snprintf(out, sizeof(out), "%s|%016llx", pkg, h);
	return (*env)->NewStringUTF(env, out);
}
