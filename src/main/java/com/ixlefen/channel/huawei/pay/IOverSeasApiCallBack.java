/*
 * Generic callback for an async result of type T, or an exception.
 */
package com.ixlefen.channel.huawei.pay;

public interface IOverSeasApiCallBack<T> {
    void onSuccess(T result);

    void onFail(Exception e);
}
