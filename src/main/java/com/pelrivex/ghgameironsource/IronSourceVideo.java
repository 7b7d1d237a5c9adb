/*
 * Wraps IronSource rewarded video as a lazily created singleton. init sets up metadata, registers
 * a LevelPlay listener whose seven ad callbacks each send one report through ReportUtils and one
 * result through NotifyCallback, sets the user ID and starts IronSource. isInitIronSource turns
 * true only in the initialization-complete callback. play parses its request into the shared info
 * field, which report then reuses as the base of each event payload, and shows the ad on the main
 * thread if one is ready. The outcome callbacks for play are registered only by init, while
 * serverId set in init appears in every report.
 */
package com.pelrivex.ghgameironsource;

import android.app.Activity;
import android.text.TextUtils;

import com.pelrivex.api.common.PelriVexResult;
import com.pelrivex.api.common.PelriVexSDK;
import com.pelrivex.base.PelriVexLog;
import com.pelrivex.base.PelriVexUserData;
import com.pelrivex.base.thread.ThreadPoolManager;
import com.pelrivex.base.tools.SDKBaseInit;
import com.pelrivex.core.PelriVexBaseParams;
import com.pelrivex.tools.NotifyCallback;
import com.pelrivex.tools.report.ReportUtils;
import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IronSourceVideo {
    /**
     * Key under which the app key is looked up in the IRON_SOURCE_MODULE section of
     * NotifyCallback's config before it is passed to IronSource.init.
     */
    public static final String IRON_SOURCE_APP_KEY = "IRON_SOURCE_APP_KEY";
    public static final String IRON_SOURCE_MODULE = "IronSourceChannel";
    /**
     * Last play request as parsed JSON, or null if that parse failed; report writes its event
     * fields into this same object, so the play fields travel with every later report until the
     * next play replaces it.
     */
    private JSONObject info;
    /**
     * Server ID from init's config, joined as uid + "_" + serverId for the IronSource user ID,
     * e.g. uid 1001 and "s3" give "1001_s3". If the config is not valid JSON it keeps its previous
     * value, null on the first call, which concatenation prints as "null".
     */
    private String serverId;
    /**
     * Stays false while IronSource is still starting or if init returned early; the lifecycle
     * observer checks it before forwarding pause and resume.
     */
    private boolean isInitIronSource = false;

    private IronSourceVideo() {

    }

    public static IronSourceVideo getInstance() {
        return IronSourceVideo.Holder.ironSourceVideo;
    }

    public boolean isInitIronSource() {
        return isInitIronSource;
    }

    /**
     * The instance is built when Holder is first loaded, which is the first getInstance call, and
     * class loading runs that only once.
     */
    private static class Holder {
        private static IronSourceVideo ironSourceVideo = new IronSourceVideo();
    }


    /**
     * Returns with no callback at all when there is no SDK activity or rewarded video is switched
     * off. Success reaches the caller only later, from the InitializationListener.
     */
    public void init(PelriVexBaseParams baseParams, String config) {
        if (PelriVexSDK.getSDKActivity() == null || !SDKBaseInit.getInstance().isShowRewardedVideo()) {
            PelriVexLog.i("IronSourceVideo sdk not init! isShowRewardedVideo is " + SDKBaseInit.getInstance().isShowRewardedVideo());
            return;
        }
        PelriVexLog.i("IronSource init :" + config);
        try {
            // optString gives an empty string when server_id is absent, so the user ID becomes
            // "1001_" in that case.
            serverId = new JSONObject(config).optString("server_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final Activity context = PelriVexSDK.getSDKActivity();
        IntegrationHelper.validateIntegration(context);
        IronSource.setAdaptersDebug(true);

        IronSource.setMetaData("AdMob_TFCD", "true");
        IronSource.setMetaData("AppLovin_AgeRestrictedUser", "false");
        IronSource.setMetaData("Mintegral_COPPA", "true");
        // Every callback uses the methodId of this init call, so ad events caused by later play
        // calls are still delivered under init's method ID; each event has its own retCode from
        // 190101 to 190107.
        IronSource.setLevelPlayRewardedVideoListener(new LevelPlayRewardedVideoListener() {
            @Override
            public void onAdAvailable(AdInfo adInfo) {
                PelriVexLog.i("IronSource onAdAvailable " + adInfo.toString());
                report(adInfo, "AdAvailable", ReportCode.STATUS_AD_AVAILABLE);
                notifySuccess(baseParams.methodId, 190101, "IronSource onAdAvailable", adInfo.toString());
            }

            @Override
            public void onAdUnavailable() {
                PelriVexLog.i("IronSource onAdUnavailable");
                // No AdInfo exists here, so report omits the adInfo field and the result carries
                // an empty extra JSON.
                report(null, "AdUnavailable", ReportCode.STATUS_AD_UNAVAILABLE);
                notifySuccess(baseParams.methodId, 190102, "IronSource onAdUnavailable", "");
            }

            @Override
            public void onAdOpened(AdInfo adInfo) {
                PelriVexLog.i("IronSource onAdOpened " + adInfo.toString());
                report(adInfo, "AdOpened", ReportCode.STATUS_AD_OPEN);

                notifySuccess(baseParams.methodId, 190103, "IronSource onAdOpened", adInfo.toString());
            }

            @Override
            public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
                PelriVexLog.i("IronSource onAdShowFailed " + ironSourceError.toString() + " " + adInfo.toString());
                report(adInfo, "AdShowFailed", ReportCode.STATUS_AD_SHOW_FAILED);

                // Failure goes through notifyError so IronSource's own error code and message
                // reach the caller as thirdCode and thirdMsg.
                notifyError(baseParams.methodId, 190104, "IronSource onAdShowFailed", ironSourceError.getErrorCode(), ironSourceError.getErrorMessage());
            }

            @Override
            public void onAdClicked(Placement placement, AdInfo adInfo) {
                PelriVexLog.i("IronSource onAdClicked " + adInfo.toString());
                report(adInfo, "AdClicked", ReportCode.STATUS_AD_CLICKED);

                notifySuccess(baseParams.methodId, 190105, "IronSource onAdClicked", adInfo.toString());
            }

            @Override
            public void onAdRewarded(Placement placement, AdInfo adInfo) {
                PelriVexLog.i("IronSource onAdRewarded " + adInfo.toString() + "placement= " + placement.getPlacementName());
                report(adInfo, "AdRewarded", ReportCode.STATUS_AD_REWARDED);

                notifySuccess(baseParams.methodId, 190106, "IronSource onAdRewarded", adInfo.toString());
            }

            @Override
            public void onAdClosed(AdInfo adInfo) {
                PelriVexLog.i("IronSource onAdClosed " + adInfo.toString());
                report(adInfo, "AdClosed", ReportCode.STATUS_AD_CLOSED);

                notifySuccess(baseParams.methodId, 190107, "IronSource onAdClosed", adInfo.toString());
            }
        });
        SupersonicConfig.getConfigObj().setClientSideCallbacks(true);
        // Impression data is only logged, never reported or forwarded.
        IronSource.addImpressionDataListener(new ImpressionDataListener() {
            @Override
            public void onImpressionSuccess(ImpressionData impressionData) {
                if (impressionData != null) {
                    PelriVexLog.i("onImpressionSuccess " + impressionData);
                }
            }
        });
        PelriVexLog.i("IronSource init  uid " + PelriVexUserData.getInstance().getUid() + "_" + serverId);
        //在调用init（）函数之前设置用户ID
        IronSource.setUserId(PelriVexUserData.getInstance().getUid() + "_" + serverId);
        // The app key comes from plugin config, and only the rewarded video ad unit is started.
        IronSource.init(context, NotifyCallback.getConfigValue(IRON_SOURCE_MODULE, IRON_SOURCE_APP_KEY), new InitializationListener() {
            @Override
            public void onInitializationComplete() {
                PelriVexLog.i("IronSource onInitializationComplete ");
                // Set before notifying, so a caller reacting to "init success!" already sees
                // isInitIronSource as true.
                isInitIronSource = true;
                PelriVexLog.i("IronSource advertisingId is  " + IronSource.getAdvertiserId(context));
                notifySuccess(baseParams.methodId, "init success!");
            }
        }, IronSource.AD_UNIT.REWARDED_VIDEO);
        IronSource.shouldTrackNetworkState(context, true);


    }

    /**
     * If config is not JSON or lacks a placement, the method only logs an error and no callback is
     * sent.
     */
    public void play(PelriVexBaseParams baseParams, String config) {
        PelriVexLog.i(config);
        try {
            info = new JSONObject(config);
        } catch (JSONException e) {
            e.printStackTrace();
            info = null;
        }

        if (info != null && !TextUtils.isEmpty(info.optString("placement"))) {
            // Server parameters from an earlier play are cleared first, so each show carries only
            // the current uid; that uid uses the server_id from this request, not the serverId
            // field kept by init.
            IronSource.clearRewardedVideoServerParameters();
            String serverIdValue = info.optString("server_id");
            String placement = info.optString("placement");
            // AdStart is reported before availability is checked, so it is sent even when no ad
            // ends up being shown.
            report(null, "AdStart", ReportCode.STATUS_AD_START);
            HashMap<String, String> videoParams = new HashMap<>();
            videoParams.put("uid", PelriVexUserData.getInstance().getUid() + "_" + serverIdValue);
            IronSource.setRewardedVideoServerParameters(videoParams);
            IronSource.setDynamicUserId(PelriVexUserData.getInstance().getUid() + "_" + serverIdValue);
            // The availability check and the show both run on the main thread; when no ad is ready
            // the caller gets 190108 with a localized message from the core string resources and
            // thirdCode 0.
            ThreadPoolManager.getInstance().runInMainThread(new Runnable() {
                @Override
                public void run() {
                    if (IronSource.isRewardedVideoAvailable()) {
                        IronSource.showRewardedVideo(placement);
                    } else {
                        notifyError(baseParams.methodId, 190108, PelriVexSDK.getSDKActivity().getString(com.pelrivex.ghgamecore.R.string.str_code_video_play_error), 0, "");
                    }
                }
            });

        } else {
            PelriVexLog.e("playParams is  null ,please check !!!");
        }
    }

    /**
     * Builds the payload on top of info when present, so play fields such as placement are
     * included; otherwise it starts a fresh object. The six fixed fields are overwritten on each
     * call. Any exception is logged and swallowed, so reporting cannot break the ad callback that
     * called it.
     */
    private void report(AdInfo adInfo, String event, int status) {
        try {
            JSONObject jsonObject = info;
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            jsonObject.put("event_type", "Adbehavior");
            jsonObject.put("event", event);
            jsonObject.put("serverId", serverId);
            jsonObject.put("status", status);
            jsonObject.put("date", PelriVexUserData.getInstance().getCurrentTime());
            jsonObject.put("uid", PelriVexUserData.getInstance().getUid());
            if (adInfo != null) {
                jsonObject.put("adInfo", adInfo.toString());
            }

            ReportUtils.getInstance().reportRewardedVideoData(jsonObject, "Adbehavior", event);
        } catch (Exception e) {
            PelriVexLog.e(e.getMessage());
        }

    }

    /**
     * Used only for init completion: retCode 0 and no extra JSON. All three helpers send the
     * result's JSON string to NotifyCallback under the same plugin ID 1019.
     */
    public static void notifySuccess(int methodId, String msg) {
        PelriVexResult pelriVexResult = new PelriVexResult();
        pelriVexResult.methodId = methodId;
        pelriVexResult.retCode = 0;
        pelriVexResult.retMsg = msg;
        NotifyCallback.setPluginsCallbackResult(1019, methodId, pelriVexResult.getBaseJsonObject().toString());
    }

    /**
     * Event-level success result: retCode carries the event code and extraJson the AdInfo text.
     */
    public static void notifySuccess(int methodId, int retCode, String msg, String retJson) {
        PelriVexResult pelriVexResult = new PelriVexResult();
        pelriVexResult.methodId = methodId;
        pelriVexResult.retCode = retCode;
        pelriVexResult.retMsg = msg;
        pelriVexResult.extraJson = retJson;
        NotifyCallback.setPluginsCallbackResult(1019, methodId, pelriVexResult.getBaseJsonObject().toString());
    }

    /**
     * code and msg are the plugin's own values, while thirdCode and thirdMsg hold the ad
     * network's, or 0 and empty when there are none.
     */
    public static void notifyError(int methodId, int code, String msg, int thirdCode, String thirdMsg) {
        PelriVexResult pelriVexResult = new PelriVexResult();
        pelriVexResult.methodId = methodId;
        pelriVexResult.retCode = code;
        pelriVexResult.retMsg = msg;
        pelriVexResult.thirdCode = thirdCode;
        pelriVexResult.thirdMsg = thirdMsg;
        NotifyCallback.setPluginsCallbackResult(1019, methodId, pelriVexResult.getBaseJsonObject().toString());
    }
}
