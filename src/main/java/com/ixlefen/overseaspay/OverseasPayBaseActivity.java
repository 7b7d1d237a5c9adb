/*
 * Base pay screen that reads the order from its launch intent, listens for a local pay-result
 * broadcast, and relays each outcome to the caller through RequestManager.callBack under the order
 * key. A received result or an allowed back press ends the screen. When the result is a cancel,
 * the current order is also cancelled with OverseasPayHelper and the cancel outcome is reported as
 * a log. Subclasses set mOrderId once an order exists, and the back-press and cancel logic depend
 * on it.
 */
package com.ixlefen.overseaspay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ProgressBar;

import com.google.gson.JsonObject;
import com.ixlefen.overseaspay.api.YWPayResponse;
import com.ixlefen.overseaspay.api.request.RequestManager;
import com.ixlefen.overseaspay.api.request.YWGameGoods;
import com.ixlefen.overseaspay.business.OverseasGlobalConstans;
import com.ixlefen.overseaspay.business.OverseasPayHelper;
import com.ixlefen.overseaspay.business.OverseasReportLogApi;
import com.ixlefen.overseaspay.business.PayHelper;
import com.ixlefen.overseaspay.business.bean.PayGameOrderInfoBean;
import com.ixlefen.overseaspay.utils.ConvertBeanUtils;

public class OverseasPayBaseActivity extends Activity {

    /**
     * Minimum age in milliseconds before a back press may close the screen; checked by
     * timeDistanceOk.
     */
    protected final long TIME_BETWEEN_ACTION = 2000L;
    /**
     * Stays null until a subclass records an order, and becomes empty after an order failure or
     * after cancelOrder claims it.
     */
    protected String mOrderId = null;
    /**
     * Key of the caller's callback in RequestManager; stays 0 when the intent has no order_key
     * extra.
     */
    protected int mOrderKey;
    protected PayGameOrderInfoBean payOrderInfoBean;
    /**
     * Last code from the result broadcast; set to -1 once cancelOrder has started.
     */
    private int payCode = 0;
    private long activityCreateTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // Intent extras are read before the receiver is registered, so mOrderKey and
        // payOrderInfoBean are set before any result can arrive.
        parseIntentData(intent);

        register();

        activityCreateTime = System.currentTimeMillis();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning false skips super.onKeyDown, so the default back handling does not run and
            // the screen stays open, with no cancel reported.
            if (mOrderId == null)
                return false;

            // A back press within the first 2000 ms is swallowed: for example, when it is pressed
            // 1500 ms after onCreate, 1500 is not greater than 2000, so the screen stays.
            if (!timeDistanceOk())
                return false;

            // The cancel result is sent only for a back press that closes the screen.
            RequestManager.getInstance().callBack(mOrderKey, new YWPayResponse(OverseasGlobalConstans.ERROR_PAY_CANCEL, 0, "支付取消", "-1"));
            if (payCode == OverseasGlobalConstans.ERROR_PAY_CANCEL) {
                cancelOrder();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * mOrderId is cleared and payCode set to -1 before the asynchronous cancel, so a second call
     * for the same order, from the receiver and then a back press, finds an empty id and does
     * nothing.
     */
    private void cancelOrder() {
        if (!TextUtils.isEmpty(mOrderId)) {
            final String tempOrderId = mOrderId;
            mOrderId = "";
            payCode = -1;

            OverseasPayHelper payHelper = OverseasPayHelper.getInstance();
            payHelper.cancelOrder(tempOrderId, new PayHelper.OrderCancelCallback() {
                @Override
                public void orderCancel(final String orderId) {
                    cancelReport(orderId, true);
                    Log.d("sdk", "order[" + orderId + "] cancel success");
                }

                @Override
                public void orderCancelFail(final String orderId) {
                    cancelReport(orderId, false);
                    Log.d("sdk", "order[" + orderId + "] cancel fail");
                }
            });
        }
    }

    private boolean timeDistanceOk() {
        if ((System.currentTimeMillis() - activityCreateTime) > TIME_BETWEEN_ACTION)
            return true;
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregister();
        OverseasPayHelper.getInstance().onDestroy();
    }

    private void register() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ixlefen.overseas.pay.result");
        // The not-exported flag keeps broadcasts from other apps out of this receiver. Before
        // TIRAMISU the flag is ignored, so there the sender must hold the app's own signature
        // permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(payResultReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(payResultReceiver, intentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    private void unregister() {
        if (payResultReceiver != null)
            unregisterReceiver(payResultReceiver);
    }

    /**
     * When both goods extras are present, the payOrderInfoBean extra wins because it is read
     * second; the order_key default of -1 applies only when that extra exists with another type.
     */
    private void parseIntentData(Intent intent) {
        if (intent.hasExtra("ywGoodsRequest")) {
            YWGameGoods ywGoodsRequest = (YWGameGoods) getIntent().getSerializableExtra("ywGoodsRequest");
            if (ywGoodsRequest != null)
                payOrderInfoBean = ConvertBeanUtils.request2PayGameBean(ywGoodsRequest);
        }
        if (intent.hasExtra("payOrderInfoBean")) {
            payOrderInfoBean = (PayGameOrderInfoBean) getIntent().getSerializableExtra("payOrderInfoBean");
        }
        if (intent.hasExtra("order_key")) {
            mOrderKey = getIntent().getIntExtra("order_key", -1);
        }

    }

    private ProgressBar progressBar;

    private final BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing code and code2 extras read as 0, and an empty or missing orderId is passed
            // on as "-1".
            int code = intent.getIntExtra("code", 0);
            int googleCode = intent.getIntExtra("code2", 0);
            String msg = intent.getStringExtra("msg");
            String orderId = intent.getStringExtra("orderId");
            if (TextUtils.isEmpty(orderId)) {
                orderId = "-1";
            }
            Log.d("sdk", "receive code=" + code);
            payCode = code;
            // A cancel result also cancels the current order through cancelOrder before the caller
            // is told and the screen finishes.
            if (payCode == OverseasGlobalConstans.ERROR_PAY_CANCEL) {
                cancelOrder();
            }

            RequestManager.getInstance().callBack(mOrderKey, new YWPayResponse(code, googleCode, msg, orderId));
            finish();
        }
    };

    /**
     * Nothing is reported without order info or an order id; the log carries the pay point type
     * from payOrderInfoBean and whether the cancel succeeded.
     */
    private void cancelReport(String orderId, boolean isSuccess) {
        if (payOrderInfoBean != null && !TextUtils.isEmpty(orderId)) {
            int logCode = OverseasGlobalConstans.LOG_CODE_CANCEL_ORDER;
            int itemPayPoint = payOrderInfoBean.type;
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("code", logCode);
            jsonObject.addProperty("type", itemPayPoint);
            jsonObject.addProperty("orderId", orderId);
            jsonObject.addProperty("cancelStatus", isSuccess);
            reportLog(logCode, itemPayPoint, jsonObject.toString());
        }
    }

    /**
     * A null or empty extra is sent as an empty string; the app, area and open ids come from the
     * shared OverseasGlobalConstans.
     */
    private void reportLog(int errorCode, int payType, String extra) {
        OverseasReportLogApi.reportLog(
                OverseasGlobalConstans.getInstance().getAppId(),
                OverseasGlobalConstans.getInstance().getAreaId(),
                OverseasGlobalConstans.getInstance().getOpenId(),
                payType,
                errorCode,
                TextUtils.isEmpty(extra) ? "" : extra

        );
    }


}
