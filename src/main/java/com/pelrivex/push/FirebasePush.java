/*
 * Connects the SDK to Firebase Cloud Messaging and mirrors token and topic changes on a backend.
 * The request methods share one path: an optional login check, then isGooglePlayServiceAvailable,
 * then a Firebase task. Only when that task succeeds, a JSON body passed through
 * PelriVexTools.getRsaEncrypt and getEncrypyJSON is posted to the endpoint named by
 * HttpConfig.getFireBaseUrl. Results reach the caller through notifySuccess, notifyError or
 * notifyTopicList, tagged with the caller's methodId and sent through NotifyCallback with leading
 * value 1009. A Firebase failure therefore never reaches the server.
 */
package com.pelrivex.push;

import android.app.Application;

import com.pelrivex.api.common.PelriVexResult;
import com.pelrivex.api.push.TopicList;
import com.pelrivex.base.PelriVexLog;
import com.pelrivex.base.PelriVexUserData;
import com.pelrivex.base.net.HttpConfig;
import com.pelrivex.base.net.NetResponeCallback;
import com.pelrivex.base.tools.PelriVexTools;
import com.pelrivex.base.tools.SDKBaseInit;
import com.pelrivex.core.PelriVexBaseParams;
import com.pelrivex.tools.NotifyCallback;
import com.pelrivex.tools.net.HttpFactory;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONObject;

/**
 * Holds no state of its own. Every method is static and reads login status and uid from
 * PelriVexUserData at the moment it runs.
 */
public class FirebasePush {
    /**
     * 获取推送Token，回调中不做处理
     */
    public static void initFirebase(){
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                    }
                });
    }

    /**
     * 注册推送Token 需要登录后进行
     */
    public static void registerPushToken(final PelriVexBaseParams baseParams) {
        // Login is checked before Play Services, so a logged-out user gets 100006 even on a device
        // without Google Play services.
        if (!PelriVexUserData.getInstance().getIsLogin()){
            notifyError(baseParams.methodId, 100006, "need login","");
            return;
        }

        // On failure isGooglePlayServiceAvailable has already sent its error, so this line only
        // stops.
        if(!isGooglePlayServiceAvailable(baseParams)) return;

        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // The token is read only from a task that succeeded, because
                        // Task.getResult on a failed task throws.
                        if (task.isSuccessful()) {
                            try{
                                JSONObject json = new JSONObject();
                                // uid is read when the token arrives, not when the call was made.
                                // A logout or account switch in between changes which uid is sent.
                                json.put("uid", PelriVexUserData.getInstance().getUid());
                                json.put("firebase_token",task.getResult());
                                String params = json.toString();
                                PelriVexLog.i("register firebase token. params : "+params);
                                // The plain params, including the token, are logged just above.
                                // Only the wrapped result of the two PelriVexTools calls is
                                // posted.
                                String encryRet = PelriVexTools.getRsaEncrypt(params);
                                String encryRetJson = PelriVexTools.getEncrypyJSON(encryRet);
                                // Passes null as the third argument, as every post in this class
                                // does. The response body is used only on failure, where it
                                // becomes retMsg under code 180101.
                                HttpFactory.getInstance().postReportRequest(HttpConfig.getInstance().getFireBaseUrl("tokenSave"), encryRetJson, null, new NetResponeCallback() {
                                    @Override
                                    public void onSuccess(String res) {
                                        notifySuccess(baseParams.methodId,"register success!");
                                    }

                                    @Override
                                    public void onFailed(int code, String res) {
                                        PelriVexLog.e("token register error!  code : "+code+"  msg : "+res);
                                        notifyError(baseParams.methodId,180101,res,"");
                                    }
                                });
                            }catch(Exception e) {
                                // If building or wrapping the body throws, the error is only
                                // logged and the caller receives no callback for this methodId.
                                PelriVexLog.e(e.getMessage());
                            }

                        }else {
                            PelriVexLog.e("firebase get token failed!");
                            // A failed token fetch is reported as 100010, separate from the 180301
                            // sent when Play Services itself is unavailable.
                            notifyError(baseParams.methodId,100010,"","google service not Available");
                        }
                    }
                });
    }

    /**
     * 设置topic
     * */
    public static void setPushTag(final PelriVexBaseParams baseParams,final String tag) {

        // No login check here, unlike addPushTopic, so a guest can subscribe to a tag.
        if(!isGooglePlayServiceAvailable(baseParams)) return;

        // The device subscribes before the server hears of the tag. If the post then fails, the
        // device stays subscribed and the caller gets 180201.
        FirebaseMessaging.getInstance().subscribeToTopic(tag)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            try{
                                JSONObject json = new JSONObject();
                                // The body carries only the tag under "firebase_topic", with no
                                // uid, which separates this request from addPushTopic's userTopic
                                // post.
                                json.put("firebase_topic", tag);
                                String encryRet = PelriVexTools.getRsaEncrypt(json.toString());
                                String encryRetJson = PelriVexTools.getEncrypyJSON(encryRet);
                                // Logs the wrapped body, while the other methods log the plain
                                // JSON.
                                PelriVexLog.i("set topic : "+encryRetJson);

                                HttpFactory.getInstance().postReportRequest(HttpConfig.getInstance().getFireBaseUrl("topicInsert"), encryRetJson, null, new NetResponeCallback() {
                                    @Override
                                    public void onSuccess(String res) {
                                        notifySuccess(baseParams.methodId,"set topic success");
                                    }

                                    @Override
                                    public void onFailed(int code, String res) {
                                        PelriVexLog.e("topic set error!  code : "+code+"  msg : "+res);
                                        notifyError(baseParams.methodId,180201,res,"");
                                    }
                                });
                            }catch(Exception e) {
                                PelriVexLog.e(e.getMessage());
                            }
                        }else {
                            PelriVexLog.e("firebase set topic failed!");
                            // A Firebase failure and a backend failure both report 180201 here, so
                            // the code alone does not show which step failed.
                            notifyError(baseParams.methodId,180201,"","firebase set topic failed!");
                        }
                    }
                });

    }

    /**
     * 删除指定标签
     */
    public static void deletePushTag(final PelriVexBaseParams baseParams,final String tag) {

        if(!isGooglePlayServiceAvailable(baseParams)) return;

        // Follows setPushTag in reverse: unsubscribe first, then post to topicDelete. Failures
        // report 180301, the same code isGooglePlayServiceAvailable uses.
        FirebaseMessaging.getInstance().unsubscribeFromTopic(tag)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            try{
                                JSONObject json = new JSONObject();
                                json.put("firebase_topic", tag);
                                String params = json.toString();
                                PelriVexLog.i("del topic : "+params);
                                String encryRet = PelriVexTools.getRsaEncrypt(params);
                                String encryRetJson = PelriVexTools.getEncrypyJSON(encryRet);

                                HttpFactory.getInstance().postReportRequest(HttpConfig.getInstance().getFireBaseUrl("topicDelete"), encryRetJson, null, new NetResponeCallback() {
                                    @Override
                                    public void onSuccess(String res) {
                                        notifySuccess(baseParams.methodId,"delete topic success");
                                    }

                                    @Override
                                    public void onFailed(int code, String res) {
                                        PelriVexLog.e("topic set error!  code : "+code+"  msg : "+res);
                                        notifyError(baseParams.methodId,180301,res,"");
                                    }
                                });
                            }catch(Exception e) {
                                PelriVexLog.e(e.getMessage());
                            }

                        }else {
                            PelriVexLog.e("firebase delete topic failed!");
                            notifyError(baseParams.methodId,180301,"firebase delete topic failed!","");
                        }
                    }
                });
    }

    /**
     * 上报用户关联的Topic
     * */
    public static void addPushTopic(final PelriVexBaseParams baseParams,final String topic){
        // Login is required because the uid goes into the body; logged-out callers get 100006
        // before any Firebase work.
        if(!PelriVexUserData.getInstance().getIsLogin()){
            notifyError(baseParams.methodId,100006,"need login","");
            return;
        }

        if(!isGooglePlayServiceAvailable(baseParams)) return;

        // Subscribes through Firebase as setPushTag does, but reports to userTopic with the uid
        // and the topic under key "topic" rather than "firebase_topic".
        FirebaseMessaging.getInstance().subscribeToTopic(topic)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            try{
                                JSONObject json = new JSONObject();
                                json.put("topic", topic);
                                json.put("uid",PelriVexUserData.getInstance().getUid());
                                String params = json.toString();
                                PelriVexLog.d("params : "+params);
                                String encryRet = PelriVexTools.getRsaEncrypt(params);
                                String encryRetJson = PelriVexTools.getEncrypyJSON(encryRet);

                                HttpFactory.getInstance().postReportRequest(HttpConfig.getInstance().getFireBaseUrl("userTopic"), encryRetJson, null, new NetResponeCallback() {
                                    @Override
                                    public void onSuccess(String res) {
                                        notifySuccess(baseParams.methodId,"set topic success");
                                    }

                                    @Override
                                    public void onFailed(int code, String res) {
                                        PelriVexLog.e("topic set error!  code : "+code+"  msg : "+res);
                                        notifyError(baseParams.methodId,180201,res,"");
                                    }
                                });
                            }catch(Exception e) {
                                PelriVexLog.e(e.getMessage());
                            }
                        }else {
                            PelriVexLog.e("firebase set topic failed!");
                            notifyError(baseParams.methodId,180201,"","firebase set topic failed!");
                        }
                    }
                });
    }

    /**
     * 删除用户关联的Topic
     * */
    public static void deletePushTopic(final PelriVexBaseParams baseParams,final String topic){
        // Counterpart of addPushTopic, with the same login check and body. It unsubscribes and
        // posts to delUser, and failures use 180301 instead of 180201.
        if(!PelriVexUserData.getInstance().getIsLogin()){
            notifyError(baseParams.methodId,100006,"need login","");
            return;
        }

        if(!isGooglePlayServiceAvailable(baseParams)) return;

        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            try{
                                JSONObject json = new JSONObject();
                                json.put("topic", topic);
                                json.put("uid",PelriVexUserData.getInstance().getUid());
                                String params = json.toString();
                                PelriVexLog.i("params : "+params);
                                String encryRet = PelriVexTools.getRsaEncrypt(params);
                                String encryRetJson = PelriVexTools.getEncrypyJSON(encryRet);

                                HttpFactory.getInstance().postReportRequest(HttpConfig.getInstance().getFireBaseUrl("delUser"), encryRetJson, null, new NetResponeCallback() {
                                    @Override
                                    public void onSuccess(String res) {
                                        notifySuccess(baseParams.methodId,"delete topic success");
                                    }

                                    @Override
                                    public void onFailed(int code, String res) {
                                        PelriVexLog.e("topic set error!  code : "+code+"  msg : "+res);
                                        notifyError(baseParams.methodId,180301,res,"");
                                    }
                                });
                            }catch(Exception e) {
                                PelriVexLog.e(e.getMessage());
                            }

                        }else {
                            PelriVexLog.e("firebase delete topic failed!");
                            notifyError(baseParams.methodId,180301,"firebase delete topic failed!","");
                        }
                    }
                });
    }

    /**
     * 获取用户关联的topic list
     * */
    public static void getUserTopics(final PelriVexBaseParams baseParams){
        //先判断用户是否已登录
        if(!PelriVexUserData.getInstance().getIsLogin()){
            notifyError(baseParams.methodId,100006,"need login","");
            return;
        }
        //再去请求
        try{
            // There is no Play Services check and no Firebase call here. The list comes only from
            // the backend, so this path does not depend on Google Play services.
            JSONObject json = new JSONObject();
            json.put("uid",PelriVexUserData.getInstance().getUid());
            String params = json.toString();
            PelriVexLog.i("params : "+params);
            String encryRet = PelriVexTools.getRsaEncrypt(params);
            String encryRetJson = PelriVexTools.getEncrypyJSON(encryRet);

            HttpFactory.getInstance().postReportRequest(HttpConfig.getInstance().getFireBaseUrl("userTopicList"), encryRetJson, null, new NetResponeCallback() {
                @Override
                public void onSuccess(String res) {
                    // The raw response string goes to notifyTopicList unparsed, so callers receive
                    // in topic_list whatever format the server returns.
                    notifyTopicList(baseParams.methodId,"get topic list succcess",res);
                }

                @Override
                public void onFailed(int code, String res) {
                    PelriVexLog.e("topic set error!  code : "+code+"  msg : "+res);
                    // A failed list request reports 180301, the same code as a failed topic
                    // delete.
                    notifyError(baseParams.methodId,180301,res,"");
                }
            });
        }catch(Exception e) {
            PelriVexLog.e(e.getMessage());
        }
    }

    public static void deletePushToken() {
    }

    /**
     * Sends its own error before returning false and never sends a success, so callers only need
     * to return on false.
     */
    public static boolean isGooglePlayServiceAvailable(final PelriVexBaseParams baseParams) {
        // With no SDK context this returns false and the caller hears 180301.
        Application application = SDKBaseInit.getInstance().getContext();
        if (application == null) {
            PelriVexLog.e("sdk not init");
            notifyError(baseParams.methodId,180301,"sdk not init","");
            return false;
        }
        // GoogleApiAvailabilityLight returns the status without showing any UI. Any result other
        // than ConnectionResult.SUCCESS, such as services missing, disabled or needing an update,
        // is reported as unsupported.
        GoogleApiAvailabilityLight api = GoogleApiAvailabilityLight.getInstance();
        int retStatus = api.isGooglePlayServicesAvailable(application.getApplicationContext());

        if (retStatus != ConnectionResult.SUCCESS) {
            notifyError(baseParams.methodId,180301,"google service not support!","");
            return false;
        }
        return true;
    }


    public static void getPushToken() {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (task.isSuccessful()) {
                            String newToken = task.getResult();
                        }
                    }
                });
    }

    /**
     * retCode is fixed at 0. The result is serialized with TopicList.getTopicList, while the two
     * helpers below use getBaseJsonObject.
     */
    public static void notifyTopicList(int methodId, String msg, String topic_list){
        TopicList result = new TopicList();
        result.methodId = methodId;
        result.retCode = 0;
        result.retMsg = msg;
        result.topic_list = topic_list;
        NotifyCallback.setPluginsCallbackResult(1009, methodId, result.getTopicList());
    }

    /**
     * Within this class it is called only from the onSuccess of a backend post, so retCode 0 means
     * both the Firebase step and the server step succeeded.
     */
    public static void notifySuccess(int methodId,String msg){
        PelriVexResult result = new PelriVexResult();
        result.methodId = methodId;
        result.retCode = 0;
        result.retMsg = msg;
        NotifyCallback.setPluginsCallbackResult(1009, methodId, result.getBaseJsonObject().toString());
    }

    /**
     * extraMsg is never read, so only code and msg reach the caller. Call sites that put their
     * text in extraMsg send an empty retMsg; for example, the 100010 token failure reaches the
     * caller with retMsg "".
     */
    public static void notifyError(int methodId,int code,String msg,String extraMsg){
        PelriVexResult errResult = new PelriVexResult();
        errResult.methodId = methodId;
        errResult.retCode = code;
        errResult.retMsg = msg;
        NotifyCallback.setPluginsCallbackResult(1009, methodId, errResult.getBaseJsonObject().toString());
    }
}
