/*
 * Routes JSON commands sent from page JavaScript to the web view activity. A caller first checks a
 * message with isCanProcessor, then passes it to jsProcessor. jsProcessor reads the PelriVexMethod
 * field, maps its name to one of the three int codes, and posts that code as a Message to the
 * handler given to init. The single shared instance keeps only the most recent handler, so
 * commands reach whichever activity called init last. Commands are dropped while no handler has
 * been set.
 */
package com.pelrivex.webview;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.pelrivex.base.PelriVexLog;

import org.json.JSONObject;

/**
 * webview json processor
 *
 */
public class JSONProcessor {
    /**
     * These codes double as Message.what values, which WebviewHandler switches on, so they must
     * stay distinct from each other and from the 0 that getMethodType returns for unknown names.
     */
    public final static int PELRIVEX_CLOSE_WEB = 101;
    public final static int PELRIVEX_GET_USERINFO = 102;
    public final static int PELRIVEX_COPY_DATA = 103;
    /**
     * Created lazily by getInstance with no locking; every caller shares this one instance and the
     * handler stored in it.
     */
    private static JSONProcessor jsonProcessor;

    public static JSONProcessor getInstance() {
        if (jsonProcessor == null) {
            jsonProcessor = new JSONProcessor();
        }
        return jsonProcessor;
    }

    private JSONProcessor() {

    }

    private PelriVexWebviewActivity.WebviewHandler mWebViewHandler;

    public void init(PelriVexWebviewActivity.WebviewHandler handler) {
        mWebViewHandler = handler;
    }

    public static final String PELRIVEX_METHOD = "PelriVexMethod";

    public static final String PELRIVEX_GET_USERINFO_MN = "getUserInfo";
    public static final String CLOST_WEB = "close";
    public static final String COPY_DATA = "copy";

    /**
     * Only checks that msg parses as a JSON object with a PelriVexMethod key, not that the name is
     * known, so {"PelriVexMethod":"x"} passes here and is later ignored by dispatchEvent.
     */
    public boolean isCanProcessor(String msg) {
        PelriVexLog.i("js 调用参数 : " + msg);
        if (TextUtils.isEmpty(msg)) {
            PelriVexLog.i("msg is empty");
            return false;
        }
        try {
            JSONObject object = new JSONObject(msg);
            return object.has(PELRIVEX_METHOD);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    public void jsProcessor(String msg, String url) {
        try {
            JSONObject object = new JSONObject(msg);
            if (object.has(PELRIVEX_METHOD)) {
                dispatchEvent(getMethodType(object.optString(PELRIVEX_METHOD)), msg, url);
            } else {
                PelriVexLog.e("js method not exist.");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Codes without a case, including the 0 returned for unknown names, fall through the switch
     * and send nothing.
     */
    private void dispatchEvent(int methodType, String msg, String url) {
        switch (methodType) {
            case PELRIVEX_CLOSE_WEB:
            case PELRIVEX_GET_USERINFO:
                sendMsgToWebview(methodType, null);
                break;
            case PELRIVEX_COPY_DATA:
                copyData(methodType, msg);
                break;
        }
    }

    private void copyData(int methodType, String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            // optString yields an empty string when data is missing, so {"PelriVexMethod":"copy"}
            // still copies an empty text.
            String copyData = jsonObject.optString("data");
            Bundle bundle = new Bundle();
            bundle.putString("copy_data", copyData);
            sendMsgToWebview(methodType, bundle);
        } catch (Exception e) {
            PelriVexLog.e("copy data error.  error : " + e.getMessage());
        }
    }

    private void sendMsgToWebview(int methodType, Bundle bundle) {
        if (mWebViewHandler != null) {
            // Removing queued messages with the same code first means a burst of identical
            // commands leaves at most one pending delivery, and a newer copy request replaces an
            // older unhandled one along with its data.
            if (mWebViewHandler.hasMessages(methodType)) {
                mWebViewHandler.removeMessages(methodType);
            }
            Message msg = mWebViewHandler.obtainMessage(methodType);
            msg.setData(bundle);
            mWebViewHandler.sendMessage(msg);
        }
    }

    /**
     * Matching is exact and case-sensitive, so "Close" or "COPY" returns 0.
     */
    private int getMethodType(String methodStr) {
        switch (methodStr) {
            case PELRIVEX_GET_USERINFO_MN:
                return PELRIVEX_GET_USERINFO;
            case CLOST_WEB: //关闭网页
                return PELRIVEX_CLOSE_WEB;
            case COPY_DATA: //复制内容
                return PELRIVEX_COPY_DATA;
        }
        return 0;
    }


}
