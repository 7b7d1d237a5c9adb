/*
 * libPelriVexCore, user: PelriVexUser.share, sendMessage and getFriendsList, worked by
 * com.pelrivex.core.user.PelriVexUserUtils. Results come back on observer 1006 (setUserObserver
 * is in pelrivex_core.c).
 * MethodIds: 1601 getFriendsList, 1602 sendMessage, 1603 share (the id com.seldenix.XSdk reads).
 */
#include "pelrivex_core.h"

#define STRING_SIG "Ljava/lang/String;"
#define USER_UTILS "com/pelrivex/core/user/PelriVexUserUtils"

/* Called as (channelName, data JSON) (com.seldenix.XSdk.share): the declared names do not match. */
JNIEXPORT void JNICALL
Java_com_pelrivex_api_user_PelriVexUser_share(JNIEnv *env, jclass clazz, jstring channelName,
                                              jstring data)
{
    call_static_void(env, USER_UTILS, "share", "(" BASE_PARAMS_SIG STRING_SIG STRING_SIG ")V",
                     new_params(env, 1603, NULL, NULL), channelName, data);
}

JNIEXPORT void JNICALL
Java_com_pelrivex_api_user_PelriVexUser_sendMessage(JNIEnv *env, jclass clazz, jstring jsonString,
                                                    jstring messageType)
{
    call_static_void(env, USER_UTILS, "sendMessage", "(" BASE_PARAMS_SIG STRING_SIG STRING_SIG ")V",
                     new_params(env, 1602, NULL, NULL), jsonString, messageType);
}

JNIEXPORT void JNICALL
Java_com_pelrivex_api_user_PelriVexUser_getFriendsList(JNIEnv *env, jclass clazz)
{
    call_static_void(env, USER_UTILS, "getFriendsList", "(" BASE_PARAMS_SIG ")V",
                     new_params(env, 1601, NULL, NULL));
}
