/*
 * libPelriVexCore: the push, analytics, rewarded video and custom event natives.
 * MethodIds: push 1801 registerPushToken, 1802 setPushTag, 1803 deletePushTag, 1804 addPushTopic,
 * 1805 deletePushTopic, 1806 getUserTopics (1807 is the worker's own, for incoming messages);
 * rewarded video 1901 init (whose listener sends the 1901xx events), 1902 play; custom event 1501.
 * The analytics workers read nothing of their params and have no observer: methodId 0.
 */
#include <stdarg.h>
#include <stdio.h>

#include "pelrivex_core.h"

#define STRING_SIG "Ljava/lang/String;"
#define PUSH "com/pelrivex/push/FirebasePush"
#define FIREBASE_ANALYZE "com/pelrivex/analytics/FirebaseAnalyze"
#define APPSFLYER_ANALYZE "com/pelrivex/analytics/AppsFlyerAnalyze"
#define ADJUST_ANALYZE "com/pelrivex/analytics/AdjustAnalyze"
#define IRONSOURCE_VIDEO "com/pelrivex/ghgameironsource/IronSourceVideo"

/* cls.getInstance().name(sig) with the remaining arguments. */
static void call_singleton_void(JNIEnv *env, const char *cls, const char *name, const char *sig, ...)
{
    if ((*env)->ExceptionCheck(env)) {
        return;
    }
    jclass c = (*env)->FindClass(env, cls);
    if (c == NULL) {
        return;
    }
    char instance_sig[128];
    snprintf(instance_sig, sizeof(instance_sig), "()L%s;", cls);
    jmethodID get_instance = (*env)->GetStaticMethodID(env, c, "getInstance", instance_sig);
    jobject instance = get_instance == NULL ? NULL : (*env)->CallStaticObjectMethod(env, c, get_instance);
    jmethodID method = instance == NULL ? NULL : (*env)->GetMethodID(env, c, name, sig);
    if (method != NULL) {
        va_list args;
        va_start(args, sig);
        (*env)->CallVoidMethodV(env, instance, method, args);
        va_end(args);
    }
    (*env)->DeleteLocalRef(env, c);
}

/* The String that the static cls.name() returns. */
static jstring call_static_string(JNIEnv *env, const char *cls, const char *name)
{
    jclass c = (*env)->FindClass(env, cls);
    if (c == NULL) {
        return NULL;
    }
    jmethodID method = (*env)->GetStaticMethodID(env, c, name, "()" STRING_SIG);
    jstring value = method == NULL ? NULL : (*env)->CallStaticObjectMethod(env, c, method);
    (*env)->DeleteLocalRef(env, c);
    return value;
}

/* ---- PelriVexPush, observer 1009 ---- */

static void push_call(JNIEnv *env, const char *name, int methodId, jstring topic)
{
    if (topic == NULL) {
        call_static_void(env, PUSH, name, "(" BASE_PARAMS_SIG ")V", new_params(env, methodId, NULL, NULL));
    } else {
        call_static_void(env, PUSH, name, "(" BASE_PARAMS_SIG STRING_SIG ")V",
                         new_params(env, methodId, NULL, NULL), topic);
    }
}

JNIEXPORT void JNICALL
Java_com_pelrivex_api_push_PelriVexPush_registerPushToken(JNIEnv *env, jclass clazz)
{
    push_call(env, "registerPushToken", 1801, NULL);
}

JNIEXPORT void JNICALL
Java_com_pelrivex_api_push_PelriVexPush_setPushTag(JNIEnv *env, jclass clazz, jstring tag)
{
    push_call(env, "setPushTag", 1802, tag);
}

JNIEXPORT void JNICALL
Java_com_pelrivex_api_push_PelriVexPush_deletePushTag(JNIEnv *env, jclass clazz, jstring tag)
{
    push_call(env, "deletePushTag", 1803, tag);
}

JNIEXPORT void JNICALL
Java_com_pelrivex_api_push_PelriVexPush_addPushTopic(JNIEnv *env, jclass clazz, jstring topic)
{
    push_call(env, "addPushTopic", 1804, topic);
}

JNIEXPORT void JNICALL
Java_com_pelrivex_api_push_PelriVexPush_deletePushTopic(JNIEnv *env, jclass clazz, jstring topic)
{
    push_call(env, "deletePushTopic", 1805, topic);
}

JNIEXPORT void JNICALL
Java_com_pelrivex_api_push_PelriVexPush_getUserTopics(JNIEnv *env, jclass clazz)
{
    push_call(env, "getUserTopics", 1806, NULL);
}

/* ---- PelriVexAnalytics, no observer ---- */

/* The worker of an event's target, as XSdk names it; NULL for any other. */
static const char *analytics_target(JNIEnv *env, jstring target)
{
    if (jstr_equals(env, target, "AppsFlyer")) {
        return APPSFLYER_ANALYZE;
    }
    if (jstr_equals(env, target, "firebase")) {
        return FIREBASE_ANALYZE;
    }
    if (jstr_equals(env, target, "Adjust")) {
        return ADJUST_ANALYZE;
    }
    return NULL;
}

JNIEXPORT void JNICALL
Java_com_pelrivex_api_analytics_PelriVexAnalytics_init(JNIEnv *env, jclass clazz)
{
    call_singleton_void(env, FIREBASE_ANALYZE, "init", "()V");
    call_singleton_void(env, APPSFLYER_ANALYZE, "init", "()V");
    call_singleton_void(env, ADJUST_ANALYZE, "init", "()V");
}

JNIEXPORT void JNICALL
Java_com_pelrivex_api_analytics_PelriVexAnalytics_reportEvent(JNIEnv *env, jclass clazz,
                                                              jstring eventName, jstring params,
                                                              jstring target)
{
    /* Called as (eventName, params, target): the declared names do not match. */
    const char *cls = analytics_target(env, target);
    if (cls != NULL) {
        call_singleton_void(env, cls, "reportEvent", "(" BASE_PARAMS_SIG STRING_SIG STRING_SIG ")V",
                            new_params(env, 0, NULL, NULL), eventName, params);
    }
}

JNIEXPORT void JNICALL
Java_com_pelrivex_api_analytics_PelriVexAnalytics_reportRevenue(JNIEnv *env, jclass clazz,
                                                                jstring eventName, jstring currency,
                                                                jstring revenue, jstring params,
                                                                jstring target)
{
    /* Called as (eventName, currency, revenue, params, target). */
    const char *cls = analytics_target(env, target);
    if (cls != NULL) {
        call_singleton_void(env, cls, "reportRevenue",
                            "(" BASE_PARAMS_SIG STRING_SIG STRING_SIG STRING_SIG STRING_SIG ")V",
                            new_params(env, 0, NULL, NULL), eventName, currency, revenue, params);
    }
}

JNIEXPORT void JNICALL
Java_com_pelrivex_api_analytics_PelriVexAnalytics_reportAdRevenue(JNIEnv *env, jclass clazz,
                                                                  jint appId, jint channelId,
                                                                  jstring baseJson, jstring adCode,
                                                                  jstring placement, jstring source,
                                                                  jstring currency, jstring revenue)
{
    /* Adjust's ad revenue has no place for appId, channelId and baseJson. */
    call_singleton_void(env, ADJUST_ANALYZE, "reportAdRevenue",
                        "(" BASE_PARAMS_SIG STRING_SIG STRING_SIG STRING_SIG STRING_SIG STRING_SIG ")V",
                        new_params(env, 0, NULL, NULL), adCode, placement, source, currency, revenue);
}

JNIEXPORT void JNICALL
Java_com_pelrivex_api_analytics_PelriVexAnalytics_trackThirdPartySharing(JNIEnv *env, jclass clazz,
                                                                         jboolean isEnable,
                                                                         jstring thirdAnalyticsName,
                                                                         jstring thirdAnalyticsUserId,
                                                                         jstring jsonData)
{
    /* Adjust's sharing settings are per partner name; the partner's user id has no place there. */
    call_singleton_void(env, ADJUST_ANALYZE, "trackThirdPartySharing", "(Z" STRING_SIG STRING_SIG ")V",
                        isEnable, thirdAnalyticsName, jsonData);
}

JNIEXPORT void JNICALL
Java_com_pelrivex_api_analytics_PelriVexAnalytics_trackCeasurementConsent(JNIEnv *env, jclass clazz,
                                                                          jboolean isEnable)
{
    call_singleton_void(env, ADJUST_ANALYZE, "trackMeasurementConsent", "(Z)V", isEnable);
}

JNIEXPORT void JNICALL
Java_com_pelrivex_api_analytics_PelriVexAnalytics_gdprForgetme(JNIEnv *env, jclass clazz)
{
    call_singleton_void(env, ADJUST_ANALYZE, "gdprForgetMe", "()V");
}

JNIEXPORT jstring JNICALL
Java_com_pelrivex_api_analytics_PelriVexAnalytics_getAdjustNetwork(JNIEnv *env, jclass clazz)
{
    return call_static_string(env, ADJUST_ANALYZE, "getAdjustNetwork");
}

JNIEXPORT jstring JNICALL
Java_com_pelrivex_api_analytics_PelriVexAnalytics_getAppsFlyerNetwork(JNIEnv *env, jclass clazz)
{
    return call_static_string(env, APPSFLYER_ANALYZE, "getAppsFlyerNetwork");
}

/* ---- PelriVexRewardedVideo, observer 1019 ---- */

JNIEXPORT void JNICALL
Java_com_pelrivex_api_video_PelriVexRewardedVideo_init(JNIEnv *env, jclass clazz, jstring location)
{
    call_singleton_void(env, IRONSOURCE_VIDEO, "init", "(" BASE_PARAMS_SIG STRING_SIG ")V",
                        new_params(env, 1901, NULL, NULL), location);
}

JNIEXPORT void JNICALL
Java_com_pelrivex_api_video_PelriVexRewardedVideo_play(JNIEnv *env, jclass clazz, jstring location)
{
    call_singleton_void(env, IRONSOURCE_VIDEO, "play", "(" BASE_PARAMS_SIG STRING_SIG ")V",
                        new_params(env, 1902, NULL, NULL), location);
}

/* ---- PelriVexReport ---- */

JNIEXPORT void JNICALL
Java_com_pelrivex_api_report_PelriVexReport_reportEvent(JNIEnv *env, jclass clazz, jstring eventName,
                                                        jstring eventType, jstring eventValue)
{
    /* eventValue is the event's data: JSON object text, which the worker sends with base fields. */
    call_static_void(env, "com/pelrivex/core/report/PelriVexReportLocal", "reportCustomEvent",
                     "(" BASE_PARAMS_SIG STRING_SIG STRING_SIG "Z)V",
                     new_params(env, 1501, NULL, eventValue), eventType, eventName, JNI_TRUE);
}
