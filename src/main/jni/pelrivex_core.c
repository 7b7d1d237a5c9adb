/*
 * libPelriVexCore: the natives loaded by com.pelrivex.api.common.PelriVexSDK.loadSo.
 * Each native builds a com.pelrivex.core.PelriVexBaseParams and calls the Java worker that does
 * the work; results come back through NotifyCallback.setPluginsCallbackResult.
 */
#include <stdarg.h>
#include <stdlib.h>
#include <string.h>

#include "pelrivex_core.h"

#define LOGIN_UTILS "com/pelrivex/core/login/PelriVexLoginUtils"
#define BIND_UTILS "com/pelrivex/core/login/PelriVexBindUtils"
#define STRING_SIG "Ljava/lang/String;"

/* ---- helpers ---- */

jobject new_params(JNIEnv *env, int methodId, const char *channel, jstring extraJson)
{
    jobject params = new_object(env, "com/pelrivex/core/PelriVexBaseParams", "()V");
    if (params == NULL) {
        return NULL;
    }
    jclass cls = (*env)->GetObjectClass(env, params);
    (*env)->SetIntField(env, params, (*env)->GetFieldID(env, cls, "methodId", "I"), methodId);
    if (channel != NULL) {
        (*env)->SetObjectField(env, params, (*env)->GetFieldID(env, cls, "channel", STRING_SIG),
                               (*env)->NewStringUTF(env, channel));
    }
    if (extraJson != NULL) {
        (*env)->SetObjectField(env, params, (*env)->GetFieldID(env, cls, "extraJson", STRING_SIG),
                               extraJson);
    }
    (*env)->DeleteLocalRef(env, cls);
    return params;
}

jobject new_object(JNIEnv *env, const char *cls, const char *sig, ...)
{
    if ((*env)->ExceptionCheck(env)) {
        return NULL;
    }
    jclass c = (*env)->FindClass(env, cls);
    if (c == NULL) {
        return NULL;
    }
    jmethodID init = (*env)->GetMethodID(env, c, "<init>", sig);
    jobject obj = NULL;
    if (init != NULL) {
        va_list args;
        va_start(args, sig);
        obj = (*env)->NewObjectV(env, c, init, args);
        va_end(args);
    }
    (*env)->DeleteLocalRef(env, c);
    return obj;
}

void call_static_void(JNIEnv *env, const char *cls, const char *name, const char *sig, ...)
{
    /* A failure while building the arguments is already pending: the call is skipped. */
    if ((*env)->ExceptionCheck(env)) {
        return;
    }
    jclass c = (*env)->FindClass(env, cls);
    if (c == NULL) {
        return;
    }
    jmethodID method = (*env)->GetStaticMethodID(env, c, name, sig);
    if (method != NULL) {
        va_list args;
        va_start(args, sig);
        (*env)->CallStaticVoidMethodV(env, c, method, args);
        va_end(args);
    }
    (*env)->DeleteLocalRef(env, c);
}

int jstr_equals(JNIEnv *env, jstring s, const char *c)
{
    if (s == NULL) {
        return 0;
    }
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    int equal = chars != NULL && strcmp(chars, c) == 0;
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return equal;
}

/* ---- observers: module -> callback id ---- */

static struct {
    int module;
    int id;
    int set;
} observers[] = {{1001}, {1003}, {1004}, {1005}, {1006}, {1009}, {1019}, {9000}};

#define OBSERVER_COUNT (int) (sizeof(observers) / sizeof(observers[0]))

static void set_observer(int module, int id)
{
    for (int i = 0; i < OBSERVER_COUNT; i++) {
        if (observers[i].module == module) {
            observers[i].id = id;
            observers[i].set = 1;
        }
    }
}

JNIEXPORT void JNICALL
Java_com_pelrivex_api_login_PelriVexLogin_setLoginObserver(JNIEnv *env, jclass clazz, jint id)
{
    set_observer(1001, id);
}

JNIEXPORT void JNICALL
Java_com_pelrivex_api_permission_PelriVexPermission_setPermissionObserver(JNIEnv *env, jclass clazz,
                                                                          jint id)
{
    set_observer(1003, id);
}

JNIEXPORT void JNICALL
Java_com_pelrivex_api_webview_PelriVexWebview_setWebviewObserver(JNIEnv *env, jclass clazz, jint id)
{
    set_observer(1004, id);
}

JNIEXPORT void JNICALL
Java_com_pelrivex_api_sdkutils_PelriVexSDKUtils_setSDKUtilsObserver(JNIEnv *env, jclass clazz,
                                                                    jint id)
{
    set_observer(1005, id);
}

JNIEXPORT void JNICALL
Java_com_pelrivex_api_user_PelriVexUser_setUserObserver(JNIEnv *env, jclass clazz, jint id)
{
    set_observer(1006, id);
}

JNIEXPORT void JNICALL
Java_com_pelrivex_api_push_PelriVexPush_setPushObserver(JNIEnv *env, jclass clazz, jint id)
{
    set_observer(1009, id);
}

JNIEXPORT void JNICALL
Java_com_pelrivex_api_video_PelriVexRewardedVideo_setRewardedVideoObserver(JNIEnv *env,
                                                                           jclass clazz, jint id)
{
    set_observer(1019, id);
}

JNIEXPORT void JNICALL
Java_com_pelrivex_api_pay_PelriVexPayNative_setPayObserver(JNIEnv *env, jclass clazz, jint id)
{
    set_observer(9000, id);
}

/* ---- NotifyCallback ---- */

JNIEXPORT void JNICALL
Java_com_pelrivex_tools_NotifyCallback_setPluginsCallbackResult(JNIEnv *env, jclass clazz,
                                                                jint module, jint methodId,
                                                                jstring json)
{
    for (int i = 0; i < OBSERVER_COUNT; i++) {
        if (observers[i].module == module && observers[i].set) {
            call_static_void(env, "com/pelrivex/api/common/PluginsCallbackManager", "notifyCallback",
                             "(I" STRING_SIG ")V", observers[i].id, json);
            return;
        }
    }
}

JNIEXPORT void JNICALL
Java_com_pelrivex_tools_NotifyCallback_copyUnityLog(JNIEnv *env, jclass clazz, jstring msg)
{
    call_static_void(env, "com/pelrivex/base/tools/PelriVexTools", "copyUnityLog",
                     "(" STRING_SIG ")V", msg);
}

/* The settings file, parsed once a non-empty text was read. Strings point into text. */
struct ini_entry {
    const char *section;
    const char *key;
    const char *value;
};

struct ini {
    char *text;
    int count;
    struct ini_entry *entries;
};

static struct ini *config;

static char *trim(char *s)
{
    while (*s == ' ' || *s == '\t' || *s == '\r') {
        s++;
    }
    char *end = s + strlen(s);
    while (end > s && (end[-1] == ' ' || end[-1] == '\t' || end[-1] == '\r')) {
        *--end = 0;
    }
    return s;
}

static struct ini *ini_parse(const char *source)
{
    struct ini *ini = calloc(1, sizeof(*ini));
    ini->text = strdup(source);
    int lines = 1;
    for (const char *p = source; *p; p++) {
        lines += *p == '\n';
    }
    ini->entries = calloc((size_t) lines, sizeof(struct ini_entry));
    const char *section = "";
    char *line = ini->text;
    while (line != NULL) {
        char *next = strchr(line, '\n');
        if (next != NULL) {
            *next++ = 0;
        }
        line = trim(line);
        if (*line == '[') {
            char *close = strchr(line, ']');
            if (close != NULL) {
                *close = 0;
            }
            section = trim(line + 1);
        } else if (*line != 0 && *line != ';' && *line != '#') {
            char *eq = strchr(line, '=');
            if (eq != NULL) {
                *eq = 0;
                struct ini_entry *e = &ini->entries[ini->count++];
                e->section = section;
                e->key = trim(line);
                e->value = trim(eq + 1);
            }
        }
        line = next;
    }
    return ini;
}

static void ini_free(struct ini *ini)
{
    free(ini->entries);
    free(ini->text);
    free(ini);
}

/* The settings, read through PelriVexTools.getFileFromAssets("sdk_config.ini"); NULL if empty. */
static struct ini *load_config(JNIEnv *env)
{
    struct ini *ini = __atomic_load_n(&config, __ATOMIC_ACQUIRE);
    if (ini != NULL) {
        return ini;
    }
    jclass tools = (*env)->FindClass(env, "com/pelrivex/base/tools/PelriVexTools");
    if (tools == NULL) {
        return NULL;
    }
    jmethodID read = (*env)->GetStaticMethodID(env, tools, "getFileFromAssets",
                                               "(" STRING_SIG ")" STRING_SIG);
    if (read == NULL) {
        return NULL;
    }
    jstring name = (*env)->NewStringUTF(env, "sdk_config.ini");
    jstring text = (*env)->CallStaticObjectMethod(env, tools, read, name);
    if (text == NULL) {
        return NULL;
    }
    const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
    if (chars != NULL && *chars != 0) {
        struct ini *parsed = ini_parse(chars);
        struct ini *expected = NULL;
        if (__atomic_compare_exchange_n(&config, &expected, parsed, 0, __ATOMIC_ACQ_REL,
                                        __ATOMIC_ACQUIRE)) {
            ini = parsed;
        } else {
            ini_free(parsed);
            ini = expected;
        }
    }
    (*env)->ReleaseStringUTFChars(env, text, chars);
    return ini;
}

JNIEXPORT jstring JNICALL
Java_com_pelrivex_tools_NotifyCallback_getConfigValue(JNIEnv *env, jclass clazz, jstring section,
                                                      jstring key)
{
    struct ini *ini = load_config(env);
    if ((*env)->ExceptionCheck(env)) {
        return NULL;
    }
    const char *value = "";
    if (ini != NULL && section != NULL && key != NULL) {
        const char *s = (*env)->GetStringUTFChars(env, section, NULL);
        const char *k = (*env)->GetStringUTFChars(env, key, NULL);
        /* The last of repeated keys wins. */
        for (int i = ini->count - 1; i >= 0; i--) {
            if (strcmp(ini->entries[i].section, s) == 0 && strcmp(ini->entries[i].key, k) == 0) {
                value = ini->entries[i].value;
                break;
            }
        }
        (*env)->ReleaseStringUTFChars(env, section, s);
        (*env)->ReleaseStringUTFChars(env, key, k);
    }
    return (*env)->NewStringUTF(env, value);
}

/* ---- PelriVexLogin, observer 1001 ---- */

/*
 * The sign-in plugins, by the channel name the UI and the server use; one instance each. Their
 * logout acts only on its class name as BP.channel; login and bind get the channel name, which
 * Play Games sends the server as loginChannel.
 */
static struct plugin {
    const char *name;
    const char *cls;
    const char *channel;
    jobject instance;
} plugins[] = {
    {"Google", "com/pelrivex/login/GoogleLogin", "GoogleLogin"},
    {"Facebook", "com/pelrivex/login/FacebookLogin", "FacebookLogin"},
    {"Line", "com/pelrivex/login/LineLogin", "LineLogin"},
    {"PlayGames", "com/pelrivex/login/PlayGamesLogin", "PlayGamesLogin"},
    {"Twitter", "com/pelrivex/login/TwitterLogin", "TwitterLogin"},
};

static struct plugin *find_plugin(JNIEnv *env, jstring name)
{
    for (size_t i = 0; i < sizeof(plugins) / sizeof(plugins[0]); i++) {
        if (jstr_equals(env, name, plugins[i].name)) {
            return &plugins[i];
        }
    }
    return NULL;
}

/* The plugin's instance, created on first use; NULL if its class is not there. */
static jobject plugin_instance(JNIEnv *env, struct plugin *p)
{
    if (p->instance == NULL) {
        jclass c = (*env)->FindClass(env, p->cls);
        if (c == NULL) {
            (*env)->ExceptionClear(env);
            return NULL;
        }
        (*env)->DeleteLocalRef(env, c);
        jobject obj = new_object(env, p->cls, "()V");
        if (obj == NULL) {
            return NULL;
        }
        p->instance = (*env)->NewGlobalRef(env, obj);
    }
    return p->instance;
}

/* The plugin's login(BP, "") with BP.channel = the channel, or logout(BP) with its class name. */
static void call_plugin(JNIEnv *env, struct plugin *p, int methodId, int login)
{
    jobject obj = plugin_instance(env, p);
    if (obj == NULL) {
        return;
    }
    jobject params = new_params(env, methodId, login ? p->name : p->channel, NULL);
    if (params == NULL) {
        return;
    }
    jclass c = (*env)->GetObjectClass(env, obj);
    jmethodID method;
    if (login) {
        method = (*env)->GetMethodID(env, c, "login", "(" BASE_PARAMS_SIG STRING_SIG ")V");
        if (method != NULL) {
            (*env)->CallVoidMethod(env, obj, method, params, (*env)->NewStringUTF(env, ""));
        }
    } else {
        method = (*env)->GetMethodID(env, c, "logout", "(" BASE_PARAMS_SIG ")V");
        if (method != NULL) {
            (*env)->CallVoidMethod(env, obj, method, params);
        }
    }
}

static void json_put(JNIEnv *env, jobject json, const char *key, jstring value)
{
    if ((*env)->ExceptionCheck(env)) {
        return;
    }
    jclass c = (*env)->GetObjectClass(env, json);
    jmethodID put = (*env)->GetMethodID(env, c, "put",
                                        "(" STRING_SIG "Ljava/lang/Object;)Lorg/json/JSONObject;");
    if (put != NULL) {
        (*env)->CallObjectMethod(env, json, put, (*env)->NewStringUTF(env, key), value);
    }
    (*env)->DeleteLocalRef(env, c);
}

JNIEXPORT void JNICALL
Java_com_pelrivex_api_login_PelriVexLogin_getLoginAccount(JNIEnv *env, jclass clazz)
{
    call_static_void(env, LOGIN_UTILS, "getLoginAccount", "(" BASE_PARAMS_SIG ")V",
                     new_params(env, 1112, NULL, NULL));
}

JNIEXPORT void JNICALL
Java_com_pelrivex_api_login_PelriVexLogin_autoLogin(JNIEnv *env, jclass clazz)
{
    call_static_void(env, LOGIN_UTILS, "autoLogin", "(" BASE_PARAMS_SIG ")V",
                     new_params(env, 1107, NULL, NULL));
}

JNIEXPORT void JNICALL
Java_com_pelrivex_api_login_PelriVexLogin_login(JNIEnv *env, jclass clazz, jstring account,
                                                jstring password, jstring region)
{
    if (jstr_equals(env, account, "Guest")) {
        call_static_void(env, LOGIN_UTILS, "guestLogin", "(" BASE_PARAMS_SIG ")V",
                         new_params(env, 1101, NULL, NULL));
        return;
    }
    struct plugin *p = find_plugin(env, account);
    if (p != NULL) {
        call_plugin(env, p, 1101, 1);
        return;
    }
    /* Account and password: the credentials go in extraJson. */
    jobject json = new_object(env, "org/json/JSONObject", "()V");
    if (json == NULL) {
        return;
    }
    json_put(env, json, "username", account);
    json_put(env, json, "password", password);
    json_put(env, json, "region", region);
    if ((*env)->ExceptionCheck(env)) {
        return;
    }
    jclass c = (*env)->GetObjectClass(env, json);
    jstring text = (*env)->CallObjectMethod(
            env, json, (*env)->GetMethodID(env, c, "toString", "()" STRING_SIG));
    call_static_void(env, LOGIN_UTILS, "loginWithPwd", "(" BASE_PARAMS_SIG ")V",
                     new_params(env, 1101, NULL, text));
}

JNIEXPORT void JNICALL
Java_com_pelrivex_api_login_PelriVexLogin_mailCaptchaLogin(JNIEnv *env, jclass clazz, jstring email,
                                                           jstring captcha, jstring region)
{
    call_static_void(env, LOGIN_UTILS, "mailLogin",
                     "(" BASE_PARAMS_SIG STRING_SIG STRING_SIG ")V",
                     new_params(env, 1109, NULL, NULL), email, captcha);
}

JNIEXPORT void JNICALL
Java_com_pelrivex_api_login_PelriVexLogin_mainResetPwd(JNIEnv *env, jclass clazz, jstring email,
                                                       jstring captcha, jstring password,
                                                       jstring region)
{
    call_static_void(env, LOGIN_UTILS, "mailResetPwd",
                     "(" BASE_PARAMS_SIG STRING_SIG STRING_SIG STRING_SIG ")V",
                     new_params(env, 1110, NULL, NULL), email, password, captcha);
}

JNIEXPORT void JNICALL
Java_com_pelrivex_api_login_PelriVexLogin_smsCaptchaLogin(JNIEnv *env, jclass clazz, jstring phone,
                                                          jstring captcha, jstring internationCode,
                                                          jstring region)
{
    call_static_void(env, LOGIN_UTILS, "loginCaptcha",
                     "(" BASE_PARAMS_SIG STRING_SIG STRING_SIG STRING_SIG ")V",
                     new_params(env, 1108, NULL, NULL), phone, captcha, internationCode);
}

JNIEXPORT void JNICALL
Java_com_pelrivex_api_login_PelriVexLogin_smsResetPwd(JNIEnv *env, jclass clazz, jstring phone,
                                                      jstring password, jstring captcha,
                                                      jstring internationCode, jstring region)
{
    call_static_void(env, LOGIN_UTILS, "smsResetPwd",
                     "(" BASE_PARAMS_SIG STRING_SIG STRING_SIG STRING_SIG STRING_SIG ")V",
                     new_params(env, 1111, NULL, NULL), phone, internationCode, password, captcha);
}

JNIEXPORT void JNICALL
Java_com_pelrivex_api_login_PelriVexLogin_register(JNIEnv *env, jclass clazz, jstring account,
                                                   jstring password, jstring nickName,
                                                   jstring challengeId, jstring captcha,
                                                   jstring region, jstring dynamicSecretId,
                                                   jstring extra)
{
    jobject info = new_object(env, "com/pelrivex/core/login/RegisterReqInfo",
                              "(" STRING_SIG STRING_SIG STRING_SIG STRING_SIG
                              STRING_SIG STRING_SIG STRING_SIG STRING_SIG ")V",
                              account, password, nickName, challengeId, captcha, region,
                              dynamicSecretId, extra);
    call_static_void(env, LOGIN_UTILS, "register",
                     "(" BASE_PARAMS_SIG "Lcom/pelrivex/core/login/RegisterReqInfo;)V",
                     new_params(env, 1102, NULL, NULL), info);
}

JNIEXPORT void JNICALL
Java_com_pelrivex_api_login_PelriVexLogin_logout(JNIEnv *env, jclass clazz)
{
    call_static_void(env, LOGIN_UTILS, "logout", "(" BASE_PARAMS_SIG ")V",
                     new_params(env, 1104, NULL, NULL));
}

JNIEXPORT void JNICALL
Java_com_pelrivex_api_login_PelriVexLogin_channelLogout(JNIEnv *env, jclass clazz,
                                                        jstring extraData)
{
    struct plugin *p = find_plugin(env, extraData);
    if (p != NULL) {
        call_plugin(env, p, 1104, 0);
    }
}

JNIEXPORT void JNICALL
Java_com_pelrivex_api_login_PelriVexLogin_sendCode(JNIEnv *env, jclass clazz, jstring type,
                                                   jstring account, jstring area, jstring scene,
                                                   jstring dynamicSecretId)
{
    /* Called as ("email", email, "", scene, ""): the declared names do not match. */
    call_static_void(env, LOGIN_UTILS, "sendCode",
                     "(" BASE_PARAMS_SIG STRING_SIG STRING_SIG STRING_SIG STRING_SIG ")V",
                     new_params(env, 1103, NULL, NULL), type, account, area, scene);
}

JNIEXPORT void JNICALL
Java_com_pelrivex_api_login_PelriVexLogin_bind(JNIEnv *env, jclass clazz, jstring account,
                                               jstring password, jstring region)
{
    if (jstr_equals(env, account, "Customer")) {
        /* Mail bind: region holds {"email","captcha"}. */
        call_static_void(env, BIND_UTILS, "bindMail", "(" BASE_PARAMS_SIG STRING_SIG ")V",
                         new_params(env, 1105, NULL, NULL), region);
        return;
    }
    struct plugin *p = find_plugin(env, account);
    if (p != NULL) {
        call_plugin(env, p, 1105, 1);
    }
}

JNIEXPORT void JNICALL
Java_com_pelrivex_api_login_PelriVexLogin_confirmBind(JNIEnv *env, jclass clazz)
{
    call_static_void(env, BIND_UTILS, "confirmBind", "(" BASE_PARAMS_SIG ")V",
                     new_params(env, 1106, NULL, NULL));
}
