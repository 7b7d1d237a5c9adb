/*
 * Reads the stored rows still in state 0 and passes each one's ids, receipt, signature and uid to
 * OverseasPayHelper as a retry.
 */
package com.ixlefen.overseaspay.order;

import com.ixlefen.overseaspay.business.OverseasPayHelper;
import com.ixlefen.overseaspay.order.db.BilingOrderDbManger;
import com.ixlefen.overseaspay.order.db.BilingOrderInfoBean;

/**
 * Re-sends the subscription deliveries the device still owes the pay server.
 */
public class ProcessSubsOrdersHelper {

    /**
     * Each stored row with state 0 goes to the server again as a retry (notifySubsOrder with
     * isAgain true), which marks it 1 once the server accepts it.
     */
    public void processGoogleSubsOrder() {
        // Before BilingOrderDbManger.init has run, the list is empty, so nothing is sent.
        for (BilingOrderInfoBean bean : BilingOrderDbManger.getInstance().getListByState(0)) {
            OverseasPayHelper.getInstance().notifySubsOrder(true, bean.getTxnId(), bean.getReceipt(),
                    bean.getSignature(), bean.getOrderId(), bean.getUid());
        }
    }
}
