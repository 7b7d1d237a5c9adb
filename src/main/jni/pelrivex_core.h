/*
 * Helpers of libPelriVexCore for the natives that hand their work to a Java worker.
 * A Java exception thrown by a worker is left pending, so it reaches the Java caller.
 */
#ifndef PELRIVEX_CORE_H
#define PELRIVEX_CORE_H

#include <jni.h>

#define BASE_PARAMS_SIG "Lcom/pelrivex/core/PelriVexBaseParams;"

/* A new com.pelrivex.core.PelriVexBaseParams; a NULL channel or extraJson keeps the field's "". */
jobject new_params(JNIEnv *env, int methodId, const char *channel, jstring extraJson);

/* new cls(...) through the constructor with signature sig; NULL with the exception pending. */
jobject new_object(JNIEnv *env, const char *cls, const char *sig, ...);

/* The static void method cls.name(sig) called with the remaining arguments. */
void call_static_void(JNIEnv *env, const char *cls, const char *name, const char *sig, ...);

/* Whether the Java string s equals the text c (false for a null s). */
int jstr_equals(JNIEnv *env, jstring s, const char *c);

#endif
