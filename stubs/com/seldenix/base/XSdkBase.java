// Stand-in for com.seldenix.base.XSdkBase, the game framework's base class of its SDK adapter
// (com.seldenix.XSdk), which the game owns. The game hands it its activity and listeners (public
// fields), calls the public jobs directly and the protected ones by name through call(). Without
// an SDK behind it every job does nothing and every has*() is false.
package com.seldenix.base;

import android.app.Activity;
import android.content.Intent;

import com.seldenix.base.listener.QueryNoticesListener;
import com.seldenix.base.listener.QueryProductsListener;

import org.json.JSONObject;

import java.util.List;

public class XSdkBase {

    public interface ResultListener {
        void onSuccess(String json);

        void onFailed(String msg, String json);
    }

    public interface LoginListener {
        void onSuccess(UserInfo user);

        void onFailed(String msg, String json);
    }

    public interface AntiAddictionListener {
        void onSuccess(int userType, int age, String json);
    }

    public interface JsonListener {
        void onResult(String json);
    }

    public interface BindAccountListener {
        void onSuccess(String channel, String json);

        void onFailed(String msg, String json);
    }

    public interface PayListener {
        void onSuccess(String orderId, String productId, String msg, String json);

        void onFailed(String orderId, String productId, String msg, String json);
    }

    public interface PushListener {
        void onSuccess(List<String> topics, String json);

        void onFailed(String msg, String json);
    }

    public interface QueryQuestionnaireListener {
        void onSuccess(int num, String json);

        void onFailed(String msg, String json);
    }

    /** The logged-in user. */
    public static class UserInfo {
        private String userId;
        private String token;
        private String rawData;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setRawData(String rawData) {
            this.rawData = rawData;
        }
    }

    public Activity activity;
    public UserInfo userInfo = new UserInfo();
    public ResultListener initListener;
    public ResultListener logoutListener;
    public ResultListener regAccountListener;
    public ResultListener deleteAccountListener;
    public ResultListener shareListener;
    public LoginListener loginListener;
    public AntiAddictionListener antiAddictionListener;
    public JsonListener rewardedVideoListener;
    public JsonListener customListener;
    public BindAccountListener bindAccountListener;
    public PayListener payListener;
    public PushListener pushListener;
    public QueryQuestionnaireListener queryQuestionnaireListener;
    public QueryNoticesListener queryNoticesListener;
    public QueryProductsListener queryProductsListener;

    /**
     * Runs the protected job of this name with parm; a job behind a has*() flag runs only when
     * the flag is set.
     */
    public void call(String job, JSONObject parm) {
        switch (job) {
            case "login": login(parm); break;
            case "queryNotices": queryNotices(parm); break;
            case "queryProducts": queryProducts(parm); break;
            case "eventReport": eventReport(parm); break;
            case "bindAccount": bindAccount(); break;
            case "openWebview": openWebview(parm); break;
            case "openGameCenter": if (hasGameCenter()) openGameCenter(parm); break;
            case "openUserCenter": if (hasUserCenter()) openUserCenter(parm); break;
            case "queryQuestionnaire": queryQuestionnaire(parm); break;
            case "openQuestionnaire": openQuestionnaire(parm); break;
            case "refreshOrder": refreshOrder(); break;
            case "addPushTopic": addPushTopic(parm); break;
            case "deletePushTopic": deletePushTopic(parm); break;
            case "getUserPushTopics": getUserPushTopics(parm); break;
            case "setLanguage": setLanguage(parm); break;
            case "initRewardedVideo": if (hasRewardedVideo()) initRewardedVideo(parm); break;
            case "playRewardedVideo": if (hasRewardedVideo()) playRewardedVideo(parm); break;
            case "share": if (hasShare()) share(parm); break;
            case "launchReviewFlow": if (hasLaunchReviewFlow()) launchReviewFlow(parm); break;
            case "requestPermission": requestPermission(parm); break;
            case "deleteAccount": if (hasDeleteAccount()) deleteAccount(); break;
            default: throw new IllegalArgumentException("no job " + job);
        }
    }

    /** Null as "". */
    protected static String toSafeString(String s) {
        return s == null ? "" : s;
    }

    public String getSdkVersion() {
        return "";
    }

    public void onCreate() {
    }

    public void initSdk() {
    }

    public void logout() {
    }

    public void pay(JSONObject parm) {
    }

    public void exit() {
    }

    public String getChannelId() {
        return "";
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void reportData(JSONObject parm) {
    }

    protected void login(JSONObject parm) {
    }

    protected void queryNotices(JSONObject parm) {
    }

    protected void queryProducts(JSONObject parm) {
    }

    protected void eventReport(JSONObject parm) {
    }

    protected void bindAccount() {
    }

    protected void openWebview(JSONObject parm) {
    }

    protected void openGameCenter(JSONObject parm) {
    }

    protected void openUserCenter(JSONObject parm) {
    }

    protected void queryQuestionnaire(JSONObject parm) {
    }

    protected void openQuestionnaire(JSONObject parm) {
    }

    protected void refreshOrder() {
    }

    protected void addPushTopic(JSONObject parm) {
    }

    protected void deletePushTopic(JSONObject parm) {
    }

    protected void getUserPushTopics(JSONObject parm) {
    }

    protected void setLanguage(JSONObject parm) {
    }

    protected void initRewardedVideo(JSONObject parm) {
    }

    protected void playRewardedVideo(JSONObject parm) {
    }

    protected boolean hasShare() {
        return false;
    }

    protected void share(JSONObject parm) {
    }

    protected boolean hasUserCenter() {
        return false;
    }

    protected boolean hasGameCenter() {
        return false;
    }

    protected boolean hasLaunchReviewFlow() {
        return false;
    }

    protected void launchReviewFlow(JSONObject parm) {
    }

    protected boolean hasRewardedVideo() {
        return false;
    }

    protected void requestPermission(JSONObject parm) {
    }

    protected boolean hasDeleteAccount() {
        return false;
    }

    protected void deleteAccount() {
    }
}
