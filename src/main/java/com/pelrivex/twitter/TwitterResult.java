/*
 * Holds the outcome of the access token exchange as plain fields with getters and setters. Until a
 * setter runs, success is false, result is null and code is 0.
 */
package com.pelrivex.twitter;

/**
 * What the access token exchange gave: on success the reply (a query string), else the HTTP
 * status message and the error code to report.
 */
public class TwitterResult {
    private boolean success;
    private String result;
    private int code;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
