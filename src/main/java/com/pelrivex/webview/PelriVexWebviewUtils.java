/*
 * Opens a requested URL in the system browser or in PelriVexWebviewActivity after appending query
 * parameters to it. openUrl turns each key of the params' extra JSON into an encoded pair. When
 * the request asks for user info, it also adds login fields, or reports an error and stops if no
 * user is logged in. notifyError reports through the same callback channel the close result uses,
 * and the two scheme checks decide how the activity's WebView handles each navigation.
 */
package com.pelrivex.webview;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.pelrivex.api.common.PelriVexResult;
import com.pelrivex.api.common.PelriVexSDK;
import com.pelrivex.api.webview.PelriVexWebviewRequest;
import com.pelrivex.base.PelriVexConfig;
import com.pelrivex.base.PelriVexLog;
import com.pelrivex.base.PelriVexUserData;
import com.pelrivex.core.PelriVexBaseParams;
import com.pelrivex.tools.NotifyCallback;

import java.util.Iterator;

import org.json.JSONObject;

public class PelriVexWebviewUtils {

    public static void openUrl(PelriVexWebviewRequest request, PelriVexBaseParams params) {
        if (request == null) {
            PelriVexLog.e("params is empty");
            return;
        }

        if (TextUtils.isEmpty(request.url)) {
            PelriVexLog.e("url is empty");
            return;
        }

        StringBuilder builder = new StringBuilder();
        String extrajson = params.extraJson;

        // Keys are appended as they are and only values are URL-encoded, so {"lang":"en us"} gives
        // &lang=en%20us. A string that is not a JSON object adds nothing.
        if (!TextUtils.isEmpty(extrajson)) {
            try {
                JSONObject jsonObject = new JSONObject(extrajson);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = jsonObject.optString(key);
                    builder.append("&").append(key).append("=").append(Uri.encode(value));
                }
            } catch (Exception e) {
                PelriVexLog.e("extrajson not jsonobject");
            }
        }


        // Requesting user info without a login reports code 100006 and returns before anything is
        // opened.
        if (request.isUseUserinfo) {
            if (!PelriVexUserData.getInstance().getIsLogin()) {
                notifyError(params.methodId, 100006, "need login!");
                PelriVexLog.e("need login");
                return;
            }

            // Channel, uid and token are URL-encoded here; GAME_ID, the timestamp and SDK_VERSION
            // are appended as they are.
            builder.append("&gameid=").append(PelriVexConfig.GAME_ID)
                    .append("&channelid=").append(Uri.encode(PelriVexUserData.getInstance().getChannel()))
                    .append("&os=Android")
                    .append("&ts=").append(PelriVexUserData.getInstance().getCurrentTime())
                    .append("&sdk_version=").append(PelriVexConfig.SDK_VERSION)
                    .append("&openid=").append(Uri.encode(PelriVexUserData.getInstance().getUid()))
                    .append("&token=").append(Uri.encode(PelriVexUserData.getInstance().getToken()));
        }

        String url = request.url;
        Intent intent;
        if (!TextUtils.isEmpty(builder.toString())) {
            StringBuilder sb = new StringBuilder(url);
            // The parameters start with "&", so a url with a query takes them as they are.
            sb.append(url.contains("?") ? "" : "?").append(builder.toString());
            url = sb.toString();
        }

        // The browser path passes no params and starts no PelriVexWebviewMethod, so it never
        // reports a close result.
        if (request.isUseSystemBrowser) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            // The full URL is written back into the request so that the activity's getIntentData
            // loads it with the parameters.
            request.url = url;
            intent = new Intent(PelriVexSDK.getSDKActivity(), PelriVexWebviewActivity.class);
            intent.putExtra(PelriVexWebviewActivity.WEBVIEW_REQUEST, request);
            intent.putExtra(PelriVexWebviewActivity.WEBVIEW_BASEPARAMS, params);
        }


        PelriVexSDK.getSDKActivity().startActivity(intent);
    }


    public static void notifyError(int methodId, int retCode, String retMsg) {
        PelriVexResult result = new PelriVexResult();
        result.retCode = retCode;
        result.retMsg = retMsg;
        result.methodId = methodId;
        // Uses the same 1004 channel and methodId key as the web view close result, so the caller
        // can match the error to its request.
        NotifyCallback.setPluginsCallbackResult(1004, methodId, result.getBaseJsonObject().toString());
    }


    protected static boolean isValidLink(String link) {
        String[] protocols = {"http:", "https:", "file:", "ftp"};
        for (int i = 0; i < protocols.length; i++) {
            if (link.startsWith(protocols[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Links matched here, such as tel:123, are opened by shouldOverrideUrlLoading with a plain
     * ACTION_VIEW intent.
     */
    protected static boolean isSystemScheme(String link) {
        String[] protocols = {"mailto:", "geo:", "tel:", "smsto:"};
        for (int i = 0; i < protocols.length; i++) {
            if (link.startsWith(protocols[i])) {
                return true;
            }
        }
        return false;
    }


}
