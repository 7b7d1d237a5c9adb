// Stand-in for com.huawei.hms.iap.entity.IsSandboxActivatedReq (HMS IAP AAR).
package com.huawei.hms.iap.entity;

public class IsSandboxActivatedReq {
}
