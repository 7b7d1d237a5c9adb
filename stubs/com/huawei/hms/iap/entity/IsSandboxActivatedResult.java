// Stand-in for com.huawei.hms.iap.entity.IsSandboxActivatedResult (HMS IAP AAR).
package com.huawei.hms.iap.entity;

/**
 * Empty; HMS's class reports whether the user and app are in sandbox.
 */
public class IsSandboxActivatedResult {
}
