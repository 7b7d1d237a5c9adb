/*
 * Base for blocking HTTP POST requests: realPost sends params as a UTF-8 body with the same fixed
 * headers as the GET class, plus a Content-Type and optional extra headers. Only status 200
 * delivers the buffered body to success. Other statuses, and any IOException as
 * HttpConstant.HTTP_ERROR, go to error. Subclasses implement the callbacks and can tune the
 * timeouts and, within this package, the content type. run delegates to realPost, so the callbacks
 * fire on the running thread.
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
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public abstract class AbstractNetwork implements Runnable {

    public String requestUrl;
    public String params;
    /**
     * Applied after the fixed headers, so an entry whose key matches a fixed header replaces that
     * header's value. Null means no extras.
     */
    public Map<String, String> extraHeader;
    public boolean isNeedToken = true;
    public AbstractNetwork(String url, String params) {

        requestUrl = url;
        this.params = params;
    }
    public AbstractNetwork(String url, String params,boolean isNeedToken) {

        requestUrl = url;
        this.params = params;
        this.isNeedToken=isNeedToken;
    }

    public void setExtraHeader(Map<String, String> extra) {
        this.extraHeader = extra;
    }

    /**
     * final, so every subclass uses this exact request sequence and customises it only through the
     * overridable hooks.
     */
    public final void realPost() {

        HttpURLConnection connection = null;
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        String result;
        try {
            // Logs the URL and the full request body.
            PelriVexLog.i("request url : " + requestUrl + "   request params : " + params);
            URL url = new URL(requestUrl);
            connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            //设置请求方式
            connection.setRequestMethod("POST");
            //设置请求头
            connection.setRequestProperty("Content-Type", getPostType());
            connection.setRequestProperty("Connection", "close");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("system", PelriVexConfig.SYSTEM);
            connection.setRequestProperty("app-id", PelriVexConfig.APP_ID);
            connection.setRequestProperty("app-version", AppTools.getVersionName());
            connection.setRequestProperty("app-sdk-version", PelriVexConfig.X_SDK_VERSION);
            connection.setRequestProperty("Authorization", PelriVexUserData.getInstance().getTokenType() + PelriVexUserData.getInstance().getToken());
            connection.setRequestProperty("channel", String.valueOf(SDKBaseInit.getInstance().getChannelId()));
            connection.setRequestProperty("channelName", String.valueOf(SDKBaseInit.getInstance().getChannelName()));

            connection.setRequestProperty("device-id", PelriVexConfig.DEVICE_ID);
            connection.setRequestProperty(PelriVexConfig.AUTH_HEADER_KEY, PelriVexConfig.AUTH_HEADER_VALUE);
            if (extraHeader != null) {
                for (String key : extraHeader.keySet()) {
                    connection.setRequestProperty(key, extraHeader.get(key));
                }
            }
            //设置允许输入输出
            connection.setDoInput(true);
            // Output must be enabled before connect, or writing the body later fails.
            connection.setDoOutput(true);
            //设置不使用缓存
            connection.setUseCaches(false);
            // Timeouts are set before connect so they apply to the connection attempt.
            connection.setConnectTimeout(connTimeOut());
            connection.setReadTimeout(readTimeOut());
            //开启连接
            connection.connect();

            //输出
            OutputStreamWriter stream = new OutputStreamWriter(connection.getOutputStream(), StandardCharsets.UTF_8);
            // The writer is flushed and closed so the body is complete before getResponseCode
            // reads the reply.
            stream.write(params);
            stream.flush();
            stream.close();
            // As in the GET class, only exactly 200 counts as success.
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
                result = outputStream.toString();
                PelriVexLog.i("back str : " + result);
                success(result);
            } else {

                // error receives the server's status and reason phrase, and the reason is then
                // logged.
                int code = connection.getResponseCode();
                String msg = connection.getResponseMessage();
                error(code, msg);

                PelriVexLog.e(msg);
            }
        } catch (IOException e) {
            // Connection, write and read failures all arrive here as HttpConstant.HTTP_ERROR with
            // the exception message.
            error(HttpConstant.HTTP_ERROR, e.getMessage());
            PelriVexLog.e(e.getMessage());
            e.printStackTrace();
        } finally {
            //释放资源
            try {
                if (outputStream != null) {
                    outputStream.close();
                }

                if (inputStream != null) {
                    inputStream.close();
                }
                // Disconnecting in finally releases the connection on every path.
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void run() {
        realPost();
    }

    public abstract void error(int code, String msg);

    public abstract void success(String result);

    public abstract void tokenFailed();

    public int connTimeOut() {
        return 30000;
    }

    /**
     * Sent as the Content-Type header by realPost.
     */
    String getPostType() {
        return "application/json";
    }

    public int readTimeOut() {
        return 10000;
    }
}
