// Stand-in for com.huawei.hms.iap.entity.IsEnvReadyResult (HMS IAP AAR).
package com.huawei.hms.iap.entity;

/**
 * Empty, unlike HMS's class, which carries a return code and status.
 */
public class IsEnvReadyResult {
}
