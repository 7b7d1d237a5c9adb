/*
 * libPelriVexBase: the natives loaded by com.pelrivex.base.NDKLoad.
 * PelriVexLog.printLog goes to android.util.Log; PelriVexTools.getRsaEncryptNative(2) encrypt
 * with an RSA public key (PKCS#1 v1.5, blocks of keyBytes-11 joined, Base64 without line breaks).
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#include <openssl/evp.h>
#include <openssl/pem.h>
#include <openssl/rsa.h>
#include <openssl/x509.h>

/* Java prints a null String as "null". */
static const char *chars_or_null(JNIEnv *env, jstring s)
{
    return s != NULL ? (*env)->GetStringUTFChars(env, s, NULL) : "null";
}

static void release_chars(JNIEnv *env, jstring s, const char *c)
{
    if (s != NULL && c != NULL) {
        (*env)->ReleaseStringUTFChars(env, s, c);
    }
}

JNIEXPORT void JNICALL
Java_com_pelrivex_base_PelriVexLog_printLog(JNIEnv *env, jclass clazz, jint level, jstring tag,
                                            jstring className, jstring methodName, jint line,
                                            jstring log)
{
    /* Same text as the Java fallback: LogInfo.toString() + log. */
    const char *classChars = chars_or_null(env, className);
    const char *methodChars = chars_or_null(env, methodName);
    const char *logChars = chars_or_null(env, log);
    size_t size = strlen(classChars) + strlen(methodChars) + strlen(logChars) + 32;
    char *text = malloc(size);
    snprintf(text, size, "[ (%s:%d) %s] : %s", classChars, (int) line, methodChars, logChars);
    release_chars(env, className, classChars);
    release_chars(env, methodName, methodChars);
    release_chars(env, log, logChars);

    jstring msg = (*env)->NewStringUTF(env, text);
    free(text);
    if (msg == NULL) {
        return;
    }
    jclass logClass = (*env)->FindClass(env, "android/util/Log");
    if (logClass == NULL) {
        return;
    }
    jmethodID println = (*env)->GetStaticMethodID(env, logClass, "println",
                                                   "(ILjava/lang/String;Ljava/lang/String;)I");
    if (println == NULL) {
        return;
    }
    (*env)->CallStaticIntMethod(env, logClass, println, level, tag, msg);
}

/* The public key: a full PEM, or only the Base64 of the DER SubjectPublicKeyInfo. */
static EVP_PKEY *read_public_key(const char *pem)
{
    EVP_PKEY *key = NULL;
    if (strstr(pem, "-----BEGIN") != NULL) {
        BIO *bio = BIO_new_mem_buf(pem, -1);
        if (bio != NULL) {
            key = PEM_read_bio_PUBKEY(bio, NULL, NULL, NULL);
            BIO_free(bio);
        }
        return key;
    }
    size_t len = strlen(pem);
    char *b64 = malloc(len + 1);
    size_t n = 0;
    int pad = 0;
    for (size_t i = 0; i < len; i++) {
        if (pem[i] != ' ' && pem[i] != '\t' && pem[i] != '\r' && pem[i] != '\n') {
            b64[n++] = pem[i];
            if (pem[i] == '=') {
                pad++;
            }
        }
    }
    b64[n] = 0;
    unsigned char *der = malloc(n / 4 * 3 + 3);
    int derLen = EVP_DecodeBlock(der, (unsigned char *) b64, (int) n);
    if (derLen > pad) {
        const unsigned char *p = der;
        key = d2i_PUBKEY(NULL, &p, derLen - pad);
    }
    free(der);
    free(b64);
    return key;
}

/* PKCS#1 v1.5 blocks of keyBytes-11 input bytes, joined and Base64 encoded; NULL on failure. */
static char *rsa_encrypt_base64(const unsigned char *data, size_t len, const char *pem)
{
    EVP_PKEY *key = read_public_key(pem);
    if (key == NULL) {
        return NULL;
    }
    char *result = NULL;
    size_t keyBytes = (size_t) EVP_PKEY_get_size(key);
    size_t chunk = keyBytes - 11;
    /* An empty message is still one block, so the server decrypts it to "". */
    size_t blocks = len == 0 ? 1 : (len + chunk - 1) / chunk;
    unsigned char *cipher = malloc(blocks * keyBytes);
    EVP_PKEY_CTX *ctx = EVP_PKEY_CTX_new(key, NULL);
    if (ctx != NULL && EVP_PKEY_encrypt_init(ctx) > 0
            && EVP_PKEY_CTX_set_rsa_padding(ctx, RSA_PKCS1_PADDING) > 0) {
        size_t total = 0;
        size_t off = 0;
        int ok = 1;
        for (size_t b = 0; b < blocks && ok; b++) {
            size_t n = len - off < chunk ? len - off : chunk;
            size_t outLen = keyBytes;
            ok = EVP_PKEY_encrypt(ctx, cipher + total, &outLen, data + off, n) > 0;
            total += outLen;
            off += n;
        }
        if (ok) {
            result = malloc(total / 3 * 4 + 5);
            EVP_EncodeBlock((unsigned char *) result, cipher, (int) total);
        }
    }
    EVP_PKEY_CTX_free(ctx);
    free(cipher);
    EVP_PKEY_free(key);
    return result;
}

JNIEXPORT jstring JNICALL
Java_com_pelrivex_base_tools_PelriVexTools_getRsaEncryptNative2(JNIEnv *env, jclass clazz,
                                                                jstring text, jstring pem)
{
    if (text == NULL || pem == NULL) {
        return (*env)->NewStringUTF(env, "");
    }
    /* The real UTF-8 bytes, through String.getBytes(StandardCharsets.UTF_8). */
    jclass charsets = (*env)->FindClass(env, "java/nio/charset/StandardCharsets");
    jfieldID utf8Field = (*env)->GetStaticFieldID(env, charsets, "UTF_8",
                                                   "Ljava/nio/charset/Charset;");
    jobject utf8 = (*env)->GetStaticObjectField(env, charsets, utf8Field);
    jclass stringClass = (*env)->GetObjectClass(env, text);
    jmethodID getBytes = (*env)->GetMethodID(env, stringClass, "getBytes",
                                             "(Ljava/nio/charset/Charset;)[B");
    jbyteArray bytes = (*env)->CallObjectMethod(env, text, getBytes, utf8);
    if (bytes == NULL) {
        return NULL;
    }
    jsize len = (*env)->GetArrayLength(env, bytes);
    jbyte *data = (*env)->GetByteArrayElements(env, bytes, NULL);
    const char *key = (*env)->GetStringUTFChars(env, pem, NULL);
    char *result = rsa_encrypt_base64((const unsigned char *) data, (size_t) len, key);
    (*env)->ReleaseStringUTFChars(env, pem, key);
    (*env)->ReleaseByteArrayElements(env, bytes, data, JNI_ABORT);

    jstring out = (*env)->NewStringUTF(env, result != NULL ? result : "");
    free(result);
    return out;
}

JNIEXPORT jstring JNICALL
Java_com_pelrivex_base_tools_PelriVexTools_getRsaEncryptNative(JNIEnv *env, jclass clazz,
                                                               jstring text)
{
    /* The key set from the settings: SDKBaseInit.getInstance().getPubPem(). */
    jclass initClass = (*env)->FindClass(env, "com/pelrivex/base/tools/SDKBaseInit");
    if (initClass == NULL) {
        return NULL;
    }
    jmethodID getInstance = (*env)->GetStaticMethodID(env, initClass, "getInstance",
                                                      "()Lcom/pelrivex/base/tools/SDKBaseInit;");
    jmethodID getPubPem = (*env)->GetMethodID(env, initClass, "getPubPem", "()Ljava/lang/String;");
    if (getInstance == NULL || getPubPem == NULL) {
        return NULL;
    }
    jobject init = (*env)->CallStaticObjectMethod(env, initClass, getInstance);
    if ((*env)->ExceptionCheck(env)) {
        return NULL;
    }
    jstring pem = (*env)->CallObjectMethod(env, init, getPubPem);
    if ((*env)->ExceptionCheck(env)) {
        return NULL;
    }
    return Java_com_pelrivex_base_tools_PelriVexTools_getRsaEncryptNative2(env, clazz, text, pem);
}
