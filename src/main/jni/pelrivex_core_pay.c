/*
 * libPelriVexCore, pay: PelriVexPayNative.init and pay, worked by com.pelrivex.ywpay.YWPay.
 * Results come back on observer 9000 (setPayObserver is in pelrivex_core.c).
 */
#include "pelrivex_core.h"

#define YWPAY "com/pelrivex/ywpay/YWPay"

/* The game passes its app and area ids (com.seldenix.yw.Adapter): YWPay's gameId and channelId. */
JNIEXPORT void JNICALL
Java_com_pelrivex_api_pay_PelriVexPayNative_init(JNIEnv *env, jclass clazz, jint gameId,
                                                 jint channelId)
{
    jobject params = new_params(env, 9001, NULL, NULL);
    call_static_void(env, YWPAY, "init", "(" BASE_PARAMS_SIG "II)V", params, gameId, channelId);
}

JNIEXPORT void JNICALL
Java_com_pelrivex_api_pay_PelriVexPayNative_pay(JNIEnv *env, jclass clazz, jstring extraData)
{
    jobject params = new_params(env, 9002, NULL, NULL);
    call_static_void(env, YWPAY, "pay", "(" BASE_PARAMS_SIG "Ljava/lang/String;)V", params,
                     extraData);
}
