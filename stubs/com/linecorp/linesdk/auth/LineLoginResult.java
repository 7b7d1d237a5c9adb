// Stand-in for com.linecorp.linesdk.auth.LineLoginResult (LINE SDK AAR).
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;

/**
 * Unlike LINE's result, there is no getLineProfile or getLineIdToken here.
 */
public class LineLoginResult {
    private final LineApiResponseCode responseCode;
    private final LineCredential lineCredential;
    private final LineApiError errorData;

    LineLoginResult(LineApiResponseCode responseCode, LineCredential lineCredential, LineApiError errorData) {
        this.responseCode = responseCode;
        this.lineCredential = lineCredential;
        this.errorData = errorData;
    }

    public LineApiResponseCode getResponseCode() {
        return responseCode;
    }

    /** Null unless the login succeeded. */
    public LineCredential getLineCredential() {
        return lineCredential;
    }

    public LineApiError getErrorData() {
        return errorData;
    }
}
