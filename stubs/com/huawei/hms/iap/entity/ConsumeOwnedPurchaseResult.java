// Stand-in for com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult (HMS IAP AAR).
package com.huawei.hms.iap.entity;

/**
 * Empty, unlike HMS's result, which carries the consumed purchase data.
 */
public class ConsumeOwnedPurchaseResult {
}
