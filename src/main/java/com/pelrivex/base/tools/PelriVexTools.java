/*
 * Static helpers that rely on the application context held by SDKBaseInit. They cover paths in
 * internal and external app storage, copying to the clipboard, and reading asset files as UTF-8
 * text. They also offer an optional envelope and RSA step gated by PelriVexConfig.isEncrypt, an
 * email format check, time formatting, a system feature check and Base64 encoding. Encryption
 * calls native methods, so their native library must be loaded before getRsaEncrypt runs with
 * encryption on.
 */
package com.pelrivex.base.tools;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Base64;

import com.pelrivex.base.PelriVexConfig;
import com.pelrivex.base.PelriVexLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PelriVexTools {

    /**
     * 获取app存储路径
     */
    public static String getAppDirPath() {
        // Returns an empty string instead of a path when the SDK has no context yet.
        Context context = SDKBaseInit.getInstance().getContext();
        String appDir = "";
        if (context != null) {
            File mainDataDir = SDKBaseInit.getInstance().getContext().getFilesDir();
            appDir = mainDataDir.toString();
        }
        return appDir;
    }

    /**
     * 获取SD路径
     */
    public static String getExternalStorageDir(String subpath) {
        if (SDKBaseInit.getInstance().getContext() == null) {
            PelriVexLog.e("sdk not init");
            return "";
        }

        File file = SDKBaseInit.getInstance().getContext().getExternalFilesDir(null);

        // SdCard不存在或者被锁定
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            PelriVexLog.e("sdcard not exists");
            return "";
        } else {
            // SDK未初始化
            if (SDKBaseInit.getInstance().getContext() == null) {
                PelriVexLog.e("sdk not init");
                return "";
            }
            // 如果为null  设置为空
            if (subpath == null) {
                subpath = "";
            }
            // An empty subpath resolves to the external files directory itself; "logs" gives that
            // directory plus /logs.
            File subFile = new File(file, subpath);
            PelriVexLog.d("Sdcard filepath:" + subFile.getAbsolutePath());
            // 如果目录不存在，则创建目录
            if (!subFile.exists()) {
                // mkdir creates only the last level, so a nested subpath such as "a/b" fails when
                // "a" is missing, and the method then returns an empty string.
                boolean mk = subFile.mkdir();
                if (!mk) {
                    PelriVexLog.e("crate file failed, check permission");
                    return "";
                }
            }
            return subFile.getAbsolutePath();
        }

    }

    /**
     * 复制内容到剪贴板
     */
    public static void copyUnityLog(String logContent) {
        PelriVexLog.i("要复制的日志 : " + logContent);
        // Requires initConfig to have run, because the context is used here without a null check.
        ClipboardManager cm = (ClipboardManager) SDKBaseInit.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("PelriVex", logContent));
    }

    public static String getEncrypyJSON(String jsonTxt) {
        if (!PelriVexConfig.isEncrypt) {
            return jsonTxt;
        }
        // With encryption on, the text becomes {"es":"<jsonTxt>"}. It is inserted without
        // escaping, so callers must pass text with no double quotes or backslashes.
        StringBuilder jsonBuilder = new StringBuilder();
        jsonBuilder.append("{");

        jsonBuilder.append("\"es\":");
        jsonBuilder.append("\"");
        jsonBuilder.append(jsonTxt);
        jsonBuilder.append("\"");

        jsonBuilder.append("}");
        return jsonBuilder.toString();
    }

    public static String getRsaEncrypt(String data) {
        String result = data;
        if (PelriVexConfig.isEncrypt) {
            // Uses the public key PEM set through SDKBaseInit.setPubPem; with encryption off, the
            // input comes back unchanged.
            result = getRsaEncryptNative2(data, SDKBaseInit.getInstance().getPubPem());
        }
        return result;
    }

    /**
     * 获取assets目录文件内容的字符串
     */
    public static String getFileFromAssets(String filePath) {

        byte[] buffer = null;
        if (SDKBaseInit.getInstance().getContext() != null) {
            InputStream is = null;
            try {
                is = SDKBaseInit.getInstance().getContext().getAssets().open(filePath);
                // Sizes the buffer from available() and fills it with a single read call.
                buffer = new byte[is.available()];
                int len = is.read(buffer);
                if (len == -1) {
                    PelriVexLog.e("read assets file error");
                }
            } catch (IOException e) {
                e.printStackTrace();
                PelriVexLog.e(e.getMessage());
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            PelriVexLog.e("sdk not init!");
        }

        // Stays empty when the SDK is not initialised or the asset could not be opened.
        String jsonStr = "";
        if (buffer != null) {
            jsonStr = new String(buffer, StandardCharsets.UTF_8);
        }
        return jsonStr;
    }

    public static native String getRsaEncryptNative(String text);
    public static native String getRsaEncryptNative2(String text, String pem);


    public static boolean checkEmail(String email) {
        String RULE_EMAIL = "\\w+@\\w+\\.[a-z]+(\\.[a-z]+)?";

        //正则表达式的模式
        Pattern p = Pattern.compile(RULE_EMAIL);
        //正则表达式的匹配器
        Matcher m = p.matcher(email);
        //进行正则匹配
        return m.matches();
    }

    public static String timeToDate(long second) {
        // Takes seconds since the epoch and formats them in the device's default time zone, so 0
        // shows as 1970-01-01 00:00:00 only on a UTC device.
        Date date = new Date(second * 1000L);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }

    public static boolean isGooglePC() {
        PackageManager pm = SDKBaseInit.getInstance().getContext().getPackageManager();
        // Needs an initialised context; reports whether the system declares this feature string.
        return pm.hasSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE");
    }

    public static String base64Encode(byte[] src) {
        // NO_WRAP keeps the output on one line with no trailing newline; the ASCII output decodes
        // the same under the platform charset.
        byte[] dst = Base64.encode(src, Base64.NO_WRAP);
        return new String(dst);
    }

}
