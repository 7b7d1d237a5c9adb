/*
 * libPelriVexCore: the web view, permission and SDK utility natives. Each builds a
 * com.pelrivex.core.PelriVexBaseParams and hands it to the Java worker; results come back on
 * 1004 (web view), 1003 (permissions) and 1005 (SDK utilities).
 * MethodIds: 1301 openUrl; 1201 request, 1202 check, 1203 settings (the worker's operations
 * 1, 2, 3); 1401 notice, 1402 privacy, 1403 agreement, 1404 region, 1405 questionnaire,
 * 1406 device id.
 */
#include "pelrivex_core.h"

#define STRING_SIG "Ljava/lang/String;"
#define PERMISSION_UTILS "com/pelrivex/permission/PermissionUtils"
#define SDK_UTILS "com/pelrivex/core/sdkutils/SDKUtils"

/* ---- PelriVexWebview, observer 1004 ---- */

JNIEXPORT void JNICALL
Java_com_pelrivex_api_webview_PelriVexWebview_openUrl(JNIEnv *env, jclass clazz, jstring url,
                                                     jstring extraJson, jboolean useSystemBrowser,
                                                     jint screenOrientation,
                                                     jboolean fullScreenEnable,
                                                     jboolean isUseUserinfo)
{
    /* Every caller passes the page's extra parameters (JSON) where "title" is declared. */
    jobject request = new_object(env, "com/pelrivex/api/webview/PelriVexWebviewRequest",
                                 "(" STRING_SIG "ZIZZ)V", url, useSystemBrowser,
                                 screenOrientation, fullScreenEnable, isUseUserinfo);
    call_static_void(env, "com/pelrivex/webview/PelriVexWebviewUtils", "openUrl",
                     "(Lcom/pelrivex/api/webview/PelriVexWebviewRequest;" BASE_PARAMS_SIG ")V",
                     request, new_params(env, 1301, NULL, extraJson));
}

/* ---- PelriVexPermission, observer 1003 ---- */

static void permission_call(JNIEnv *env, const char *name, int methodId, jstring permissions)
{
    call_static_void(env, PERMISSION_UTILS, name, "(" BASE_PARAMS_SIG STRING_SIG ")V",
                     new_params(env, methodId, NULL, NULL), permissions);
}

JNIEXPORT void JNICALL
Java_com_pelrivex_api_permission_PelriVexPermission_requestPermission(JNIEnv *env, jclass clazz,
                                                                      jstring permissions)
{
    permission_call(env, "requestPermissions", 1201, permissions);
}

JNIEXPORT void JNICALL
Java_com_pelrivex_api_permission_PelriVexPermission_checkPermission(JNIEnv *env, jclass clazz,
                                                                    jstring permissions)
{
    permission_call(env, "checkPermissions", 1202, permissions);
}

JNIEXPORT void JNICALL
Java_com_pelrivex_api_permission_PelriVexPermission_gotoSetting(JNIEnv *env, jclass clazz,
                                                                jstring permissions)
{
    permission_call(env, "gotoSetting", 1203, permissions);
}

/* ---- PelriVexSDKUtils, observer 1005 ---- */

/* The notice, privacy and agreement requests: worker(BP, a, language). */
static void request_data(JNIEnv *env, const char *name, int methodId, jstring a, jstring language)
{
    call_static_void(env, SDK_UTILS, name, "(" BASE_PARAMS_SIG STRING_SIG STRING_SIG ")V",
                     new_params(env, methodId, NULL, NULL), a, language);
}

JNIEXPORT void JNICALL
Java_com_pelrivex_api_sdkutils_PelriVexSDKUtils_getDeviceId(JNIEnv *env, jclass clazz)
{
    call_static_void(env, SDK_UTILS, "getDeviceId", "(" BASE_PARAMS_SIG ")V",
                     new_params(env, 1406, NULL, NULL));
}

JNIEXPORT void JNICALL
Java_com_pelrivex_api_sdkutils_PelriVexSDKUtils_getIpRegionId(JNIEnv *env, jclass clazz)
{
    call_static_void(env, SDK_UTILS, "getIpRegionId", "(" BASE_PARAMS_SIG ")V",
                     new_params(env, 1404, NULL, NULL));
}

/* Called as (serverId, language): the declared names do not match. */
JNIEXPORT void JNICALL
Java_com_pelrivex_api_sdkutils_PelriVexSDKUtils_requestNoticeData(JNIEnv *env, jclass clazz,
                                                                  jstring serverId,
                                                                  jstring language)
{
    request_data(env, "requestNoticeData", 1401, serverId, language);
}

JNIEXPORT void JNICALL
Java_com_pelrivex_api_sdkutils_PelriVexSDKUtils_requestPrivacyData(JNIEnv *env, jclass clazz,
                                                                   jstring region,
                                                                   jstring language)
{
    request_data(env, "requestPrivacy", 1402, region, language);
}

JNIEXPORT void JNICALL
Java_com_pelrivex_api_sdkutils_PelriVexSDKUtils_requestAgreementData(JNIEnv *env, jclass clazz,
                                                                     jstring region,
                                                                     jstring language)
{
    request_data(env, "requestAgreement", 1403, region, language);
}

/* Called as (serverId, "V" + version, language, roleId): the declared names do not match. */
JNIEXPORT void JNICALL
Java_com_pelrivex_api_sdkutils_PelriVexSDKUtils_getQuestionnaireNum(JNIEnv *env, jclass clazz,
                                                                    jstring serverId,
                                                                    jstring version,
                                                                    jstring language,
                                                                    jstring roleId)
{
    call_static_void(env, SDK_UTILS, "getQuestionnaireNum",
                     "(" BASE_PARAMS_SIG STRING_SIG STRING_SIG STRING_SIG STRING_SIG ")V",
                     new_params(env, 1405, NULL, NULL), serverId, version, language, roleId);
}
