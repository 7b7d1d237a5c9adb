// Stand-in for com.huawei.hms.iap.IapApiException (HMS IAP AAR): a failed IAP call and its status.
package com.huawei.hms.iap;

import com.huawei.hms.support.api.client.Status;

/**
 * The real one extends HMS ApiException, not plain Exception.
 */
public class IapApiException extends Exception {
    private final Status status;

    public IapApiException(Status status) {
        super(status.getStatusCode() + ": " + status.getStatusMessage());
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    public int getStatusCode() {
        return status.getStatusCode();
    }
}
