/*
 * Gson fills the fields by name, so a reply without a code field keeps the int default 0 and reads
 * as success.
 */
package com.jaltelio.reader.Int.retrofit.rthttp.bean;

/**
 * The pay servers' wrapper: {"code":0,"message":...,"data":...}; code 0 is success.
 */
public class CommonResponseBean<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
