/*
 * Reports the outcome of a gift activity lookup: the bean on success, or an error code otherwise.
 */
package com.ixlefen.overseaspay.callback;

import com.ixlefen.overseaspay.business.bean.GiftActivityBean;

public interface GetGiftActivityCallback {
    void success(GiftActivityBean giftActivityBean);

    void error(int code);
}
