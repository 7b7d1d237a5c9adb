/*
 * Receives a product list as an array of channel beans, or an error code with a message.
 */
package com.ixlefen.overseaspay.callback;

import com.ixlefen.overseaspay.business.bean.ChannelInfoBean;

public interface GetProductItemtsCallback {
    void updateProductItems(ChannelInfoBean[] channelInfoBeans);

    void onError(int code, String msg);
}
