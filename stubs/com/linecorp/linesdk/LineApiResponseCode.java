// Stand-in for com.linecorp.linesdk.LineApiResponseCode (LINE SDK AAR).
package com.linecorp.linesdk;

/**
 * Fewer values than LINE's enum, which also has SERVER_ERROR and NETWORK_ERROR.
 */
public enum LineApiResponseCode {
    SUCCESS,
    CANCEL,
    INTERNAL_ERROR
}
