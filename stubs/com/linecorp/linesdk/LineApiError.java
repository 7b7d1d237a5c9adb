// Stand-in for com.linecorp.linesdk.LineApiError (LINE SDK AAR).
package com.linecorp.linesdk;

public class LineApiError {
    public enum ErrorCode {
        NOT_DEFINED
    }

    private final String message;

    public LineApiError(String message) {
        this.message = message;
    }

    /**
     * Fixed here; LINE's errors keep their own code.
     */
    public ErrorCode getErrorCode() {
        return ErrorCode.NOT_DEFINED;
    }

    public String getMessage() {
        return message;
    }
}
