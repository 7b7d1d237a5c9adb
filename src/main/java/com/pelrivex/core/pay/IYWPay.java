/*
 * Contract for starting a payment from base params and a JSON string.
 */
package com.pelrivex.core.pay;

import com.pelrivex.core.PelriVexBaseParams;

public interface IYWPay {
    void pay(PelriVexBaseParams params, String jsonObject);
}
