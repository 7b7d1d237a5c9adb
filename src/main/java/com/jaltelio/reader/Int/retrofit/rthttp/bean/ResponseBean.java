/*
 * Generic envelope for a server JSON reply, holding an int result code, a message string and a
 * payload of type T. The static factory wraps an existing object as a reply with result 0 and a
 * null message.
 */
package com.jaltelio.reader.Int.retrofit.rthttp.bean;

/**
 * 返回的Json，最外层的Json
 * 字段名与服务端Json的key一致，按名字反序列化
 */

public class ResponseBean<T> {

    private int Result;
    private String Message;
    private T Data;


    public int getResult() {
        return Result;
    }

    public void setResult(int result) {
        this.Result = result;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        this.Message = message;
    }

    public T getData() {
        return Data;
    }

    public void setData(T data) {
        this.Data = data;
    }

    @Override
    public String toString() {
        return "ResponseInfo{" +
                "Result=" + Result +
                ", msg='" + Message + '\'' +
                ", data=" + Data +
                '}';
    }

    /**
     * Returns the raw type, so callers cast or get unchecked access to getData; the result is set
     * to 0 explicitly even though that is already the int default.
     */
    public static <T> ResponseBean get(T bean) {
        ResponseBean<T> responseBean = new ResponseBean<>();
        responseBean.setResult(0);
        responseBean.setData(bean);
        return responseBean;
    }
}
