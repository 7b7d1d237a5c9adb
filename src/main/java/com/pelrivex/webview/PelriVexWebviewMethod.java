/*
 * Object exposed to page JavaScript as AndroidMethod; it records an account-deletion choice and
 * reports the web view's closing to the SDK. deleteAccount and cancelDeleteAccount set thirdCode
 * to 1 or 2, and the later call wins. Whichever close method runs next sends that value in the
 * result under 1004, keyed by baseParams.methodId. If neither was called, thirdCode stays 0.
 */
package com.pelrivex.webview;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.pelrivex.api.common.PelriVexResult;
import com.pelrivex.core.PelriVexBaseParams;
import com.pelrivex.tools.NotifyCallback;

public class PelriVexWebviewMethod {

    private Activity activity;

    private PelriVexBaseParams baseParams;
    private int webViewThirdCode = 0;

    public PelriVexWebviewMethod(Activity activity, PelriVexBaseParams params) {
        this.activity = activity;
        this.baseParams = params;
    }

    @JavascriptInterface
    public void deleteAccount() {
        webViewThirdCode = 1;
    }

    @JavascriptInterface
    public void cancelDeleteAccount() {
        webViewThirdCode = 2;
    }


    /**
     * 回调网页关闭结果并关闭页面
     */
    @JavascriptInterface
    public void closeView() {
        PelriVexResult result = new PelriVexResult();
        result.retCode = 110001;
        result.retMsg = "web view close";
        result.methodId = baseParams.methodId;
        result.thirdCode = webViewThirdCode;
        NotifyCallback.setPluginsCallbackResult(1004, baseParams.methodId, result.getBaseJsonObject().toString());
        // This is the close started from JavaScript; unlike closeViewCallBack, it also finishes
        // the activity.
        activity.finish();
    }

    /**
     * Used by the activity's exit button and back key, which call finish themselves afterwards.
     */
    public void closeViewCallBack() {
        PelriVexResult result = new PelriVexResult();
        result.retCode = 110001;
        result.retMsg = "web view close";
        result.methodId = baseParams.methodId;
        result.thirdCode = webViewThirdCode;
        NotifyCallback.setPluginsCallbackResult(1004, baseParams.methodId, result.getBaseJsonObject().toString());
    }


}
