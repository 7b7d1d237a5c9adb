/*
 * Issues a blocking HTTP GET to requestUrl with fixed headers taken from PelriVexConfig, the
 * current session and the SDKBaseInit channel. The whole response body is buffered and passed to
 * success only for status 200. Any other status goes to error with its code and message, and an
 * IOException goes to error with HttpConstant.HTTP_ERROR. Subclasses supply the two callbacks and
 * may override the timeouts.
 */
package com.pelrivex.base.net;

import com.pelrivex.base.PelriVexConfig;
import com.pelrivex.base.PelriVexLog;
import com.pelrivex.base.PelriVexUserData;
import com.pelrivex.base.tools.AppTools;
import com.pelrivex.base.tools.SDKBaseInit;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class AbstractGetNetwork implements Runnable {

    public String requestUrl;

    public AbstractGetNetwork(String url) {
        requestUrl = url;
    }

    /**
     * Runs synchronously, so success or error is invoked on the same thread that calls realGet or
     * run.
     */
    public void realGet() {


        HttpURLConnection connection = null;
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        String result;

        try {
            PelriVexLog.i("request url : " + requestUrl);
            URL url = new URL(requestUrl);
            // Wrapped by Firebase Performance's instrument so the request is measured. The result
            // is cast because instrument returns a plain URLConnection.
            connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            //设置请求方式
            connection.setRequestMethod("GET");
            //设置链接和读取超时时间
            connection.setConnectTimeout(connTimeOut());
            connection.setReadTimeout(readTimeOut());
            //设置请求头
            connection.setRequestProperty("Connection", "close");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("system", PelriVexConfig.SYSTEM);
            connection.setRequestProperty("app-id", PelriVexConfig.APP_ID);
            connection.setRequestProperty("app-version", AppTools.getVersionName());
            connection.setRequestProperty("app-sdk-version", PelriVexConfig.X_SDK_VERSION);
            // getTokenType() ends with a space, so this yields "<type> <token>". Before any login
            // it is a single space.
            connection.setRequestProperty("Authorization", PelriVexUserData.getInstance().getTokenType() + PelriVexUserData.getInstance().getToken());
            connection.setRequestProperty(PelriVexConfig.AUTH_HEADER_KEY, PelriVexConfig.AUTH_HEADER_VALUE);
            connection.setRequestProperty("channel", String.valueOf(SDKBaseInit.getInstance().getChannelId()));
            connection.setRequestProperty("channelName", String.valueOf(SDKBaseInit.getInstance().getChannelName()));
            connection.setRequestProperty("device-id", PelriVexConfig.DEVICE_ID);
            //开启连接
            connection.connect();


            // getResponseCode sends the request if needed and reads the status. Only exactly 200
            // counts as success; other 2xx codes such as 204 go to error.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();

                outputStream = new ByteArrayOutputStream();

                int len;
                //定义缓冲区
                byte[] buffer = new byte[1024];
                //循环读取数据

                //除点读取数据直到返回-1表示结束
                while ((len = inputStream.read(buffer)) != -1) {
                    //使用字节数组输出流接收
                    //拼接字符串
                    outputStream.write(buffer, 0, len);
                }
                // The loop above reads 1 KB chunks until read returns -1, so the full body is
                // buffered before success sees it.
                result = outputStream.toString();
                success(result);
            } else {
                error(connection.getResponseCode(), connection.getResponseMessage());
            }
        } catch (IOException e) {
            // A malformed URL, a connect or read timeout and any other I/O failure all land here
            // with the exception's message.
            error(HttpConstant.HTTP_ERROR, e.getMessage());
            e.printStackTrace();
        } finally {
            //释放资源
            try {
                // Inside finally, so the streams are closed on the success, error-status and
                // exception paths alike.
                if (outputStream != null) {
                    outputStream.close();
                }

                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void run() {
        realGet();
    }

    public abstract void error(int code, String msg);

    public abstract void success(String result);


    boolean isNeededToken() {
        return false;
    }

    /**
     * 30 s to connect and 10 s per read by default. Subclasses may override these.
     */
    public int connTimeOut() {
        return 30000;
    }

    public int readTimeOut() {
        return 10000;
    }
}
