/*
 * Shows a progress screen while a payment runs and relays the outcome to RequestManager under the
 * order key taken from the launching intent. The result arrives as a broadcast, after which the
 * activity finishes. Pressing back reports a cancel instead. The receiver is registered in
 * onCreate and unregistered in onDestroy, and the progress bar is visible only while the activity
 * is resumed.
 */
package com.ixlefen.overseaspay.huaweipay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.jaltelio.hwpay.overseaspay.R;
import com.ixlefen.overseaspay.api.YWPayResponse;
import com.ixlefen.overseaspay.api.request.RequestManager;
import com.ixlefen.overseaspay.business.OverseasGlobalConstans;
import com.ixlefen.overseaspay.business.bean.PayOrderInfoBean;

public class HuaWeiPayMainActivity extends Activity {

    ProgressBar progressBar;
    PayOrderInfoBean payOrderInfoBean;
    /**
     * Key used to route the result to the waiting caller in RequestManager. It is -1 when the
     * intent carries the bean but no order_key, and stays 0 when no bean extra is present.
     */
    private int mOrderKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);


        if (getIntent() != null) {
            if (getIntent().getSerializableExtra("payOrderInfoBean") != null) {
                payOrderInfoBean = (PayOrderInfoBean) getIntent().getSerializableExtra("payOrderInfoBean");
                mOrderKey = getIntent().getIntExtra("order_key", -1);
            }
        }

        progressBar = findViewById(R.id.progressBar);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ixlefen.overseas.pay.result");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {     //只接收本应用内的支付结果广播
            registerReceiver(payResultReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Before Android 13, registration is guarded by a package-specific permission, so only
            // senders holding that permission can deliver the broadcast.
            registerReceiver(payResultReceiver, intentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //监听返回键，点击返回键取消支付
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Reports the cancel with order id -1, then passes the key on to the default handling.
            RequestManager.getInstance().callBack(mOrderKey, new YWPayResponse(OverseasGlobalConstans.ERROR_PAY_CANCEL, 0, "支付取消", "-1"));
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Created along with the activity instance, so it already exists when onCreate registers it.
     */
    BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing code extras read as 0, and a null or empty orderId becomes -1, the same
            // value the cancel path uses.
            int code = intent.getIntExtra("code", 0);
            int code2 = intent.getIntExtra("code2", 0);
            String msg = intent.getStringExtra("msg");
            String orderId = intent.getStringExtra("orderId");
            if (TextUtils.isEmpty(orderId)) {
                orderId = "-1";
            }
            RequestManager.getInstance().callBack(mOrderKey, new YWPayResponse(code, code2, msg, orderId));
            finish();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (payResultReceiver != null) {
            unregisterReceiver(payResultReceiver);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        progressBar.setVisibility(View.VISIBLE);
    }
}
