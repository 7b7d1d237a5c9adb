/*
 * Exchanges the stored refresh token for a new access token with one synchronous POST to the user
 * "refresh" path. It then saves the returned token, expiry and type into PelriVexUserData. The
 * body is the JSON object with "refresh_token", passed through PelriVexTools.getRsaEncrypt and
 * then getEncrypyJSON. The headers carry app, SDK, channel and device values from PelriVexConfig,
 * AppTools and SDKBaseInit. The method blocks for the whole network round trip, so it must run off
 * the Android main thread. It returns true only when a non-empty access_token was stored.
 */
package com.pelrivex.base.net;

import android.text.TextUtils;

import com.pelrivex.base.PelriVexConfig;
import com.pelrivex.base.PelriVexLog;
import com.pelrivex.base.PelriVexUserData;
import com.pelrivex.base.tools.AppTools;
import com.pelrivex.base.tools.PelriVexTools;
import com.pelrivex.base.tools.SDKBaseInit;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class RefreshToken {
    public static boolean getToken() {
        // With no refresh token stored there is nothing to exchange, so it returns false without
        // sending a request.
        if (TextUtils.isEmpty(PelriVexUserData.getInstance().getRefreshToken())) {
            return false;
        }
        boolean isSuc = false;
        JSONObject params = new JSONObject();
        try {
            params.put("refresh_token", PelriVexUserData.getInstance().getRefreshToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The order matters: the JSON text is RSA-encrypted first, and that result is what
        // getEncrypyJSON wraps into the sent body.
        String params_encoder = PelriVexTools.getEncrypyJSON(PelriVexTools.getRsaEncrypt(params.toString()));
        HttpURLConnection conn = null;
        OutputStreamWriter writer = null;
        InputStream in = null;
        ByteArrayOutputStream baos = null;
        try {
            PelriVexLog.i("refresh token : " + HttpConfig.getInstance().getUserUrl(HttpConstant.REFRESH));
            URL url = new URL(HttpConfig.getInstance().getUserUrl(HttpConstant.REFRESH));
            // Wraps the connection for Firebase Performance Monitoring. The cast assumes the
            // configured server is an http or https URL.
            conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            conn.setRequestMethod("POST");
            // Connect and read each time out after 30000 ms. A timeout is raised as an
            // IOException, which the outer catch logs, so the method returns false.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("system", PelriVexConfig.SYSTEM);
            conn.setRequestProperty("app-id", PelriVexConfig.APP_ID);
            conn.setRequestProperty("app-version", AppTools.getVersionName());
            conn.setRequestProperty("app-sdk-version", PelriVexConfig.X_SDK_VERSION);
            conn.setRequestProperty(PelriVexConfig.AUTH_HEADER_KEY, PelriVexConfig.AUTH_HEADER_VALUE);
            conn.setRequestProperty("channel",String.valueOf(SDKBaseInit.getInstance().getChannelId()));
            conn.setRequestProperty("channelName",String.valueOf(SDKBaseInit.getInstance().getChannelName()));
            conn.setRequestProperty("device-id", PelriVexConfig.DEVICE_ID);
            //设置应用程序要从网络连接读取数据
            conn.setDoInput(true);
            //post 请求
            conn.setDoOutput(true);
            //设置是否使用缓存
            conn.setUseCaches(false);
            // Getting the output stream already opens the connection, so the later connect() call
            // has no further effect.
            OutputStream os = conn.getOutputStream();
            writer = new OutputStreamWriter(os, StandardCharsets.UTF_8);
            writer.write(params_encoder);
            writer.flush();
            conn.connect();
            int responseCode = conn.getResponseCode();
            // Only status 200 is read. Any other status, including other 2xx codes, is logged with
            // its reason phrase and returns false.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                //通过conn取得输入流，并读取全部内容
                in = conn.getInputStream();
                baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
                // Decodes with the platform default charset, which is UTF-8 on Android.
                String result = baos.toString();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    // A body code of 0 means success, and "data" must then exist. Otherwise
                    // getJSONObject throws, the inner catch swallows it, and the result stays
                    // false.
                    if (code == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        long expiresAt = data.optLong("expires_at");
                        String tokenType = data.optString("token_type");
                        String accessToken = data.optString("access_token");
                        // Each field is saved on its own: an expiry of 0 or an empty type leaves
                        // the stored value as it was. Only a non-empty access_token makes the call
                        // report success.
                        if (!TextUtils.isEmpty(accessToken)) {
                            PelriVexUserData.getInstance().updateToken(accessToken);
                            isSuc = true;
                        }
                        if (expiresAt != 0) {
                            PelriVexUserData.getInstance().updateTokenExpire(expiresAt);
                        }
                        if (!TextUtils.isEmpty(tokenType)) {
                            PelriVexUserData.getInstance().updateTokenType(tokenType);
                        }

                    } else {
                        String message = jsonObject.optString("message");
                        PelriVexLog.e("refresh token failed. msg : " + message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                String message = conn.getResponseMessage();
                PelriVexLog.e("refresh token error,  code : " + responseCode + "   msg : " + message);
            }
        } catch (IOException e) {
            PelriVexLog.e("refresh token error : " + e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
                if (in != null) {
                    in.close();
                }
                if (writer != null) {
                    writer.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return isSuc;
    }
}
