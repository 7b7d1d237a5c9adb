/*
 * Receives one subscription item's info, or an error code with a message.
 */
package com.ixlefen.overseaspay.callback;

import com.ixlefen.overseaspay.business.bean.SubscribeInfoBean;

public interface GetSubsItemtCallback {
    void updateSubsItem(SubscribeInfoBean subscribeInfoBean);

    void onError(int code, String msg);
}
