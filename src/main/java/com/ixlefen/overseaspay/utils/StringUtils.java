/*
 * Rounds a price half-up to two decimal places through BigDecimal, returning a double.
 */
package com.ixlefen.overseaspay.utils;

import java.math.BigDecimal;

public class StringUtils {

    /**
     * 格式化价格，四舍五入，保留两位
     */
    public static double formatPrice(double price) {
        return new BigDecimal(price).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
