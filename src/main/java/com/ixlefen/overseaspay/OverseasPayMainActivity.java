/*
 * Concrete pay screen: after the base class has read the order, it shows a progress layout and
 * starts payment through OverseasPayHelper. It records the created order id so the base back-press
 * and cancel logic can act on it.
 */
package com.ixlefen.overseaspay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.jaltelio.hwpay.overseaspay.R;
import com.ixlefen.overseaspay.business.OverseasPayHelper;
import com.ixlefen.overseaspay.business.PayHelper;
import com.ixlefen.overseaspay.business.bean.PayOrderInfoBean;

public class OverseasPayMainActivity extends OverseasPayBaseActivity {

    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        progressBar = findViewById(R.id.progressBar);
        final OverseasPayHelper payHelper = OverseasPayHelper.getInstance();
        payHelper.startPay(OverseasPayMainActivity.this, payOrderInfoBean, new PayHelper.OrderCallback() {
            @Override
            public void orderSuccess(String orderId, PayOrderInfoBean orderInfoBean, String msg) {
                mOrderId = orderId;
            }

            @Override
            public void orderFail() {
                /** 清除订单号*/
                mOrderId = "";
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The progress bar is hidden while paused and shown again on resume, so it shows only
        // while this screen is in front.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are offered to OverseasPayHelper first; the default handling runs only when it
        // returns false.
        if (!OverseasPayHelper.getInstance().onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
