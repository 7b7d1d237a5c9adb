package com.ixlefen.channel.huawei.pay;

/**
 * Same shape as IOverSeasApiCallBack, where T is the result type.
 */
public interface IapApiCallback<T> {

    /**
     * Method to be called when an operation is successful.
     */
    void onSuccess(T result);

    /**
     * Method to be called when an operation fails.
     */
    void onFail(Exception e);
}
