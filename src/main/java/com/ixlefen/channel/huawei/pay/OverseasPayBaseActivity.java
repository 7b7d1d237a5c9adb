/*
 * Hosts a single pay flow. It reads the order bean and order key from the launching intent and
 * registers a receiver for the pay result action. The first result it receives goes to the
 * RequestManager callback stored under that key, and then the activity finishes. A back press
 * sends a cancel response instead, but only once mOrderId is non-null and more than
 * TIME_BETWEEN_ACTION ms have passed since creation. mOrderId is protected and set outside this
 * class. The receiver is unregistered in onDestroy.
 */
package com.ixlefen.channel.huawei.pay;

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

import com.ixlefen.overseaspay.api.YWPayResponse;

public class OverseasPayBaseActivity extends Activity {

    /**
     * Grace period in milliseconds after creation during which back presses are ignored.
     */
    protected final long TIME_BETWEEN_ACTION = 2000;
    private long activityCreateTime;
    protected PayGameOrderInfoBean payOrderInfoBean;
    private ProgressBar progressBar;
    protected int mOrderKey;
    /**
     * While mOrderId is null, back presses are ignored. cancelOrder sets it to an empty string,
     * not null, so afterwards the null check no longer blocks back presses.
     */
    protected String mOrderId = null;
    /**
     * Holds the last code received by the broadcast receiver. It is 0 until a broadcast arrives
     * and becomes -1 after cancelOrder.
     */
    private int payCode = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // The key is parsed before the receiver is registered, so any result that arrives already
        // has mOrderKey set.
        parseIntentData(intent);
        register();
        // The creation time is recorded for the back-press grace period checked in timeDistanceOk.
        activityCreateTime = System.currentTimeMillis();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false skips super, so the activity stays open and the pay's own result still
        // reaches the caller. Only a back press that closes it sends the cancel response; callBack
        // then removes the key, so a result broadcast that arrives later for the same key is
        // dropped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mOrderId == null) {
                return false;
            }
            if (!timeDistanceOk()) {
                return false;
            }
            RequestManager.getInstance().callBack(mOrderKey, new YWPayResponse(Constants.ERROR_PAY_CANCEL,
                    0, "支付取消", "-1"));
            // The order is cleared here only if the last broadcast received was already a cancel.
            if (payCode == Constants.ERROR_PAY_CANCEL) {
                cancelOrder();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears the order locally, with no server call. It does nothing when mOrderId is null or
     * empty; otherwise it sets mOrderId to an empty string and payCode to -1.
     */
    private void cancelOrder() {
        if (TextUtils.isEmpty(mOrderId)) {
            return;
        }
        mOrderId = "";
        payCode = -1;
    }

    /**
     * The difference must strictly exceed 2000 ms. A back press 1500 ms after creation fails the
     * check and is ignored, while one at 2500 ms passes.
     */
    private boolean timeDistanceOk() {
        long nowTime = System.currentTimeMillis();
        return nowTime - activityCreateTime > TIME_BETWEEN_ACTION;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregister();
    }

    /**
     * receive the result from ixlefen sdk
     */
    private final BroadcastReceiver payResultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing code or code2 reads as 0. code2 becomes the response's second code.
            int code = intent.getIntExtra("code", 0);
            int googleCode = intent.getIntExtra("code2", 0);
            String msg = intent.getStringExtra("msg");
            String orderId = intent.getStringExtra("orderId");
            // A missing order id is replaced by "-1", the same id the back-press cancel sends.
            if (TextUtils.isEmpty(orderId)) {
                orderId = "-1";
            }
            Log.d("sdk", "receive code=" + code);
            payCode = code;
            if (payCode == Constants.ERROR_PAY_CANCEL) {
                cancelOrder();
            }
            // callBack answers this key once and removes it, and finish closes the activity after
            // the first result.
            RequestManager.getInstance().callBack(mOrderKey, new YWPayResponse(code, googleCode, msg, orderId));
            finish();
        }
    };

    private void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ixlefen.overseas.pay.result");
        // From TIRAMISU on, a runtime receiver must state whether it is exported. NOT_EXPORTED
        // limits it to broadcasts from this app; before that, the app's own signature permission
        // does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(payResultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(payResultReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    private void unregister() {
        if (payResultReceiver != null) {
            unregisterReceiver(payResultReceiver);
        }
    }

    /**
     * If order_key is absent, mOrderKey stays 0, and callBack ignores it unless an order was put
     * under key 0. The -1 default applies only when the extra exists but isn't an int.
     */
    private void parseIntentData(Intent intent) {
        if (intent.hasExtra("ywGoodsRequest")) {
            payOrderInfoBean = (PayGameOrderInfoBean) getIntent().getSerializableExtra("ywGoodsRequest");
        }
        if (intent.hasExtra("order_key")) {
            mOrderKey = getIntent().getIntExtra("order_key", -1);
        }
    }

    private void reportLog(int code, int googleCode, String msg) {

    }

    private void cancelReport(String goodsOrderId, boolean isCloseByBackKey) {
        if (payOrderInfoBean == null) {
            return;
        }
        if (TextUtils.isEmpty(goodsOrderId)) {
            return;
        }
    }
}
