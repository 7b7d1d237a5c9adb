/*
 * Hosts one HUAWEI payment: on create it builds a HuaWeiPay for the order bean held by the base
 * activity and starts it, shows a progress bar while in the foreground, forwards activity results
 * to HuaWeiPay and, when back closes the screen, reports a cancel for the stored order key.
 */
package com.ixlefen.channel.huawei.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.ixlefen.channel.huawei.R;
import com.ixlefen.overseaspay.api.YWPayResponse;

public class HuaWeiPayMainActivity extends OverseasPayBaseActivity {

    ProgressBar progressBar;

    private HuaWeiPay mHuaWeiPay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        progressBar = findViewById(R.id.progressBar);
        // Without an order bean nothing starts and mHuaWeiPay stays null, which onActivityResult
        // tolerates.
        if (payOrderInfoBean != null) {
            mHuaWeiPay = new HuaWeiPay(this, payOrderInfoBean);
            mHuaWeiPay.startPay();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The base decides whether back closes the screen; the cancel goes out only then.
        boolean closes = super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK && closes) {
            RequestManager.getInstance().callBack(mOrderKey, new YWPayResponse(Constants.ERROR_PAY_CANCEL,
                    0, "支付取消", "-1"));
        }
        return closes;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hidden while paused, as when the login or payment screen is on top, and shown again on
        // return.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Login and buy results are consumed by HuaWeiPay; any other request code, or a missing
        // HuaWeiPay, falls back to the base handling.
        if (null == mHuaWeiPay || !mHuaWeiPay.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
