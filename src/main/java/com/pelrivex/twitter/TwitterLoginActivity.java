/*
 * Runs a Twitter OAuth 1.0a login inside a full-screen WebView and hands the resulting tokens
 * either to a bind helper or to the game server's login endpoint. onCreate reads the callback URL
 * and server host, builds the WebView, and then, on a network thread, gets a request token through
 * twitter4j before loading Twitter's authorize page on the UI thread. When the WebView is sent to
 * a URL containing the server host, the client takes oauth_token and oauth_verifier from it and
 * exchanges them for an access token with a raw HTTP POST. Each outcome is reported through
 * NotifyCallback under request code 1001, tagged with the method id from the intent, and the
 * activity then finishes.
 */
package com.pelrivex.twitter;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrivex.api.common.PelriVexSDK;
import com.pelrivex.api.login.PelriVexLoginResult;
import com.pelrivex.base.PelriVexConfig;
import com.pelrivex.base.PelriVexLog;
import com.pelrivex.base.PelriVexUserData;
import com.pelrivex.base.StringLanguageUtil;
import com.pelrivex.base.net.HttpConfig;
import com.pelrivex.base.net.HttpConstant;
import com.pelrivex.base.net.NetResponeCallback;
import com.pelrivex.base.thread.ThreadPoolManager;
import com.pelrivex.base.tools.PelriVexTools;
import com.pelrivex.core.login.PelriVexBindUtils;
import com.pelrivex.core.login.PelriVexLoginUtils;
import com.pelrivex.tools.NotifyCallback;
import com.pelrivex.tools.net.HttpFactory;
import com.pelrivex.tools.report.ReportUtils;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import twitter4j.OAuthAuthorization;
import twitter4j.TwitterException;

public class TwitterLoginActivity extends AppCompatActivity {

    /**
     * Intent extra and config key names. TWITTER_CALLBACK, CONSUMER_KEY and CONSUMER_SECRET are
     * looked up under the TwitterChannel section through NotifyCallback.getConfigValue.
     */
    public static final String TWITTER_CALLBACK = "TWITTER_CALLBACK";
    public static final String CONSUMER_KEY = "CONSUMER_KEY";
    public static final String CONSUMER_SECRET = "CONSUMER_SECRET";
    public static final String METHOD_ID = "method_id";
    /**
     * The request token is appended as is, so a token abc gives the authorize URL ending in
     * oauth_token=abc.
     */
    public static final String OUATH_TOKEN_URL= "https://api.twitter.com/oauth/authorize?oauth_token=";
    /**
     * Server failure code that loginLocal's onFailed turns into result code 110106 for the caller.
     */
    public static final int SERVER_TWITTER_ERROR = 10030605;
    /**
     * Sent as the callback with the request-token call. An empty value makes onCreate finish
     * before any view is built.
     */
    public String CALLBACK = "";
    /**
     * Any WebView URL containing this host is treated as the OAuth redirect. It also serves as the
     * prefix that lets the access-token response be parsed as a URI query.
     */
    public String HOST = "";
    private int loginWebOrientation;
    private FrameLayout flContainer;
    private WebView loginWeb;
    private TextView tvTitle;
    private ProgressBar pb;
    /**
     * Sent as the platform field of the login request, passed to the bind helper, and used as the
     * channel in error reports.
     */
    private static final String channel = "Twitter";
    public static final String TwitterChannel = "TwitterChannel";
    /**
     * Read from the intent, defaulting to 0. It chooses bind (1105) or login, and it tags every
     * result sent back.
     */
    private int methodId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws, so all window
        // setup comes first.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // In landscape the fullscreen flag is set again through setFlags. Portrait keeps only the
        // flag added just above.
        if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation){
            loginWebOrientation = Configuration.ORIENTATION_LANDSCAPE;
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }else{
            loginWebOrientation = Configuration.ORIENTATION_PORTRAIT;
        }
        setContentView(R.layout.activity_twitter);
        // Read before the token request starts, so that error callbacks from it carry the right
        // method id.
        methodId = getIntent().getIntExtra(METHOD_ID, 0);
        CALLBACK = NotifyCallback.getConfigValue(TwitterChannel, TWITTER_CALLBACK);
        HOST = HttpConfig.getInstance().HTTP_SERVER;
        // A missing callback ends the screen without sending any result to the caller.
        if (TextUtils.isEmpty(CALLBACK)){
            PelriVexLog.e("twitter callback not found, check ini file");
            finish();
        }else{
            // Order matters: initView creates loginWeb, initWebView configures it, and only after
            // that may the token request load a URL into it. An exception here is only logged, and
            // the activity stays open with whatever was built.
            try {
                initView();
                initWebView();
                initTwitterOauthToken();
            }catch (Exception e){
                PelriVexLog.e(e.getMessage());
            }
        }
    }

    /**
     * Creates the WebView in code and adds it to fl_container so that it fills the container. If
     * this fails, loginWeb stays null and initWebView's first call throws, which onCreate's catch
     * logs.
     */
    public void initView(){
        try{
            flContainer = (FrameLayout) findViewById(R.id.fl_container);
            loginWeb = new WebView(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            flContainer.addView(loginWeb,params);
            tvTitle = (TextView) findViewById(R.id.title);
            pb = (ProgressBar) findViewById(R.id.loading);
        }catch (Exception e){
            PelriVexLog.e(e.getMessage());
        }
    }

    /**
     * A missing key or secret finishes the screen without any callback. getOAuthRequestToken does
     * blocking network I/O, so it runs on a network thread, and only loadUrl is posted back to the
     * UI thread.
     */
    private void initTwitterOauthToken(){
        final String key = NotifyCallback.getConfigValue(TwitterChannel, CONSUMER_KEY);
        final String secret = NotifyCallback.getConfigValue(TwitterChannel, CONSUMER_SECRET);
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(secret)){
            PelriVexLog.e("key or secret is empty, please check ini file");
            finish();
            return;
        }
        final OAuthAuthorization oAuthAuthorization = OAuthAuthorization.getInstance(key, secret);
        ThreadPoolManager.getInstance().runNetThread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String request_token = oAuthAuthorization.
                            getOAuthRequestToken(CALLBACK).getToken();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String url = OUATH_TOKEN_URL+request_token;
                            PelriVexLog.i(url);
                            loginWeb.loadUrl(url);
                        }
                    });

                } catch (TwitterException e) {
                    e.printStackTrace();
                    PelriVexLog.e(e.getMessage());
                    // Reports 110102 with Twitter's HTTP status as the third-party code and an
                    // empty third-party message.
                    notifyError(methodId, 110102, e.getMessage(), e.getStatusCode(), "");
                    finish();
                }
            }
        });
    }

    /**
     * The WebViewClient watches navigation for the redirect to HOST, and it shows the spinner
     * while Twitter pages load. The settings enable JavaScript and DOM storage, turn off the HTTP
     * cache, and fix text zoom at 100 percent.
     */
    private void initWebView(){
        loginWeb.setWebChromeClient(new CustomWebChromeClient());
        loginWeb.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A plain substring test, so a URL such as HOST?oauth_token=t&oauth_verifier=v
                // matches anywhere HOST appears in it.
                if (url.contains(HOST)){
                    Uri uri = Uri.parse(url);
                    final String oauth_token = uri.getQueryParameter("oauth_token");
                    final String oauth_verifier = uri.getQueryParameter("oauth_verifier");
                    // The exchange is blocking HTTP, so it runs off the UI thread. Its result
                    // leads to a bind, a login or an error, and each of these finishes the
                    // activity.
                    ThreadPoolManager.getInstance().runNetThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Builds a form-encoded body, for example
                                // oauth_token=t&oauth_verifier=v. The values are put in exactly as
                                // Uri returned them.
                                TwitterResult tr = getTwitterAccessToken("oauth_token="+oauth_token+"&oauth_verifier="+oauth_verifier);
                                // On success the body is prefixed with HOST and ? so that
                                // Uri.getQueryParameter can read it, for example
                                // HOST?oauth_token=a&oauth_token_secret=b&user_id=1&screen_name=n.
                                if (tr.isSuccess()){
                                    // the access token response is a query string:
                                    // oauth_token=&oauth_token_secret=&user_id=&screen_name=
                                    Uri twitterUrl = Uri.parse(HOST+"?"+tr.getResult());
                                    // Only methodId 1105 goes to PelriVexBindUtils.twitterBind and
                                    // closes right away. Every other id, including the default 0,
                                    // logs in through loginLocal, which closes once the server
                                    // answers.
                                    if (methodId == 1105){
                                        PelriVexBindUtils.twitterBind(methodId, channel, twitterUrl.getQueryParameter("oauth_token"),
                                                twitterUrl.getQueryParameter("oauth_token_secret"),
                                                twitterUrl.getQueryParameter("user_id"),
                                                twitterUrl.getQueryParameter("screen_name"));
                                        finish();
                                    }else{
                                        loginLocal(methodId, twitterUrl.getQueryParameter("oauth_token"),
                                                twitterUrl.getQueryParameter("oauth_token_secret"),
                                                twitterUrl.getQueryParameter("user_id"),
                                                twitterUrl.getQueryParameter("screen_name"));
                                    }
                                }else {
                                    // tr.getCode() is sent both as the result code and as the
                                    // third-party code. It is 110102 from getTwitterAccessToken,
                                    // and the message is the HTTP response message.
                                    notifyError(methodId, tr.getCode(), tr.getResult(), tr.getCode(), "");
                                    finish();
                                }
                            }catch (Exception e){
                                PelriVexLog.e(e.getMessage());
                                finish();
                            }

                        }
                    });
                }
                // Returning false lets the WebView go on loading the URL, including the HOST
                // redirect, while the token exchange runs in the background.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The spinner is shown only for URLs containing twitter, but onPageFinished hides
                // it after every page.
                if (url.contains("twitter")){
                    pb.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pb.setVisibility(View.GONE);
            }

        });
        // DOM storage is enabled twice, once here and again below. The second call has no further
        // effect.
        WebSettings webSettings = loginWeb.getSettings();
        //支持javascript
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDatabaseEnabled(true); //开启 database storage API 功能
        webSettings.setAppCacheEnabled(true);//开启 Application Caches 功能
        webSettings.setSavePassword(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setTextZoom(100);
    }

    /**
     * Answers any non-empty JavaScript prompt at once, echoing the message back with a prefix and
     * showing no dialog. An empty message falls back to the default handling. Page titles are
     * copied into the header TextView.
     */
    class CustomWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            if (!TextUtils.isEmpty(message)){
                result.confirm("receive data ："+ message);//返回数据给web页面
                return true;
            }else {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
            tvTitle.setText(title);
        }
    }

    /**
     * Puts the tokens, user id, screen name, game id, system, platform and device id into JSON,
     * RSA-encrypts it, and wraps it with getEncrypyJSON. It then posts the result without a user
     * token to the LOGIN_TWITTER URL under request code 1001.
     */
    private void loginLocal(final int methodId, String oauth_token,
                            String oauth_token_secret, String user_id,
                            String screen_name){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("oauth_token", oauth_token);
            jsonObject.put("oauth_token_secret", oauth_token_secret);
            jsonObject.put("user_id", user_id);
            jsonObject.put("screen_name", screen_name);
            jsonObject.put("game_id", PelriVexConfig.GAME_ID);
            jsonObject.put("system", PelriVexConfig.SYSTEM);
            jsonObject.put("platform", channel);
            jsonObject.put("device_id", PelriVexConfig.DEVICE_ID);
            String params = jsonObject.toString();
            PelriVexLog.i("twitter login params : user_id=" + user_id);
            String httpParams = PelriVexTools.getEncrypyJSON(PelriVexTools.getRsaEncrypt(params));
            HttpFactory.getInstance().postRequestNotToken(HttpConfig.getInstance().getUserUrl(HttpConstant.LOGIN_TWITTER), methodId,
                    1001, httpParams, new NetResponeCallback() {
                        @Override
                        public void onSuccess(String data) {
                            PelriVexLog.i("twitter login success result : " + data);
                            // Stores the server reply first, because the account status and the
                            // login-or-register flag are both read back from the user-data
                            // singleton.
                            PelriVexUserData.getInstance().setData(data, PelriVexSDK.getSDKActivity());
                            int accountStatus = PelriVexUserData.getInstance().getAccountStatus();
                            // Status -1 or 0 counts as success and status 1 means logoff has been
                            // applied for. Any other value sends no login result, but it still
                            // reports and finishes.
                            switch (accountStatus) {
                                case -1:
                                case 0:
                                    notifySuccess(methodId);
                                    break;
                                case 1:
                                    notifyAccountApplyLogoff(methodId, "账号已申请注销");
                                    break;
                            }
                            ReportUtils.getInstance().autoReport("user", PelriVexUserData.getInstance().getLoginOrReg());
                            finish();
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            // Maps server failures to caller codes: SERVER_TWITTER_ERROR becomes
                            // 110106, ACCOUNT_LOGOFF_DONE becomes 130103 with a localized message,
                            // and anything else becomes -100000. errormsg is used only for the log
                            // and the error report.
                            String errormsg = "";
                            if (code == SERVER_TWITTER_ERROR){
                                notifyError(methodId, 110106, "", 0, "");
                                errormsg = "server twitter line error";
                            }else if (code == PelriVexLoginUtils.ACCOUNT_LOGOFF_DONE){
                                TwitterLoginActivity.notifyAccountLogoffDone(methodId,
                                        StringLanguageUtil.getString(com.pelrivex.ghgamecore.R.string.str_account_logoff));
                                // A fixed message used only in the log and report below. The
                                // caller already got 130103.
                                errormsg = "\u8c03\u7528SDK\u5e73\u53f0\u767b\u5f55\u63a5\u53e3\u5931\u8d25!";
                            }else{
                                errormsg = "twitter server unknow error. code : "+code+"   msg : "+msg;
                                notifyError(methodId, -100000, "call twitter login unknow error",
                                        0,
                                        "");
                            }
                            // Every failure path logs, sends an abnormal-event report with the
                            // current time, and closes the screen.
                            PelriVexLog.e("twitter server unknow error. code : "+code+"   errormsg : "+errormsg);
                            ReportUtils.getInstance().autoErrorReport("abnormalt", "error", channel,
                                    "user", errormsg, PelriVexUserData.getInstance().getCurrentTime(), false);
                            finish();
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
            PelriVexLog.e(e.getMessage());
            finish();
        }
    }

    /**
     * Sends retCode 0 both to the login callback and to the plugin result channel 1001.
     */
    public void notifySuccess(int methodId) {
        PelriVexLoginResult loginResult = new PelriVexLoginResult();
        loginResult.methodId = methodId;
        loginResult.retCode = 0;
        loginResult.retMsg = "Twitter login success!";
        NotifyCallback.getLoginCallback(loginResult);
        NotifyCallback.setPluginsCallbackResult(1001, methodId,loginResult.getJson());
    }

    /**
     * Unlike the other notify methods, this one posts only to the plugin result channel and does
     * not call getLoginCallback.
     */
    public void notifyError(int methodId, int code, String result, int thirdCode, String thirdMsg){
        PelriVexLoginResult loginResult = new PelriVexLoginResult();
        loginResult.methodId = methodId;
        loginResult.retCode = code;
        loginResult.retMsg = result;
        loginResult.thirdMsg = thirdMsg;
        loginResult.thirdCode = thirdCode;
        NotifyCallback.setPluginsCallbackResult(1001, methodId,loginResult.getJson());
    }

    /**
     * Static so that it can be called without an activity instance. It sends 130102 to both
     * callback channels.
     */
    public static void notifyAccountApplyLogoff(int methodId, String result) {
        PelriVexLoginResult loginResult = new PelriVexLoginResult();
        loginResult.methodId = methodId;
        loginResult.retCode = 130102;
        loginResult.retMsg = result;
        NotifyCallback.getLoginCallback(loginResult);
        NotifyCallback.setPluginsCallbackResult(1001, methodId,loginResult.getJson());
    }

    /**
     * Sends 130103 to both callback channels. onFailed calls it when the server says the account's
     * logoff is complete.
     */
    public static void notifyAccountLogoffDone(int methodId, String result) {
        PelriVexLoginResult loginResult = new PelriVexLoginResult();
        loginResult.methodId = methodId;
        loginResult.retCode = 130103;
        loginResult.retMsg = result;
        NotifyCallback.getLoginCallback(loginResult);
        NotifyCallback.setPluginsCallbackResult(1001, methodId,loginResult.getJson());
    }

    /**
     * Blocking, so it must be called off the UI thread. On HTTP 200 it reads the whole body in 1
     * KB chunks, sets success, and stores the text. Any other status stores the response message
     * with code 110102.
     */
    public static TwitterResult getTwitterAccessToken(String params){
        HttpURLConnection connection = null;
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        OutputStreamWriter writer = null;
        // If an IOException is thrown, this object is returned with only the error code set.
        TwitterResult result = new TwitterResult();
        try {
            // The access token URL twitter4j is set to (twitter4j.oauth.accessTokenURL), so the
            // exchange goes to the host that issued the request token.
            URL url = new URL(System.getProperty("twitter4j.oauth.accessTokenURL", "https://api.twitter.com/oauth/access_token"));
            // Firebase Performance wraps the connection so that the request is measured, and the
            // HttpURLConnection cast still holds.
            connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            // The body is written after connect(). getResponseCode then sends the request and
            // waits for the reply.
            connection.connect();
            writer = new OutputStreamWriter(connection.getOutputStream(), StandardCharsets.UTF_8);
            writer.write(params);
            writer.flush();
            // Only 200 counts as success. A 401, for example, gives success false, code 110102,
            // and the status text as the result.
            if (connection.getResponseCode() == 200) {
                is = connection.getInputStream();
                baos = new ByteArrayOutputStream();
                int len = -1;
                byte[] buf = new byte[1024]; //1024表示每次写1K,可调整大小，比如 1024*2
                while ((len = is.read(buf)) != -1) {
                    baos.write(buf, 0, len);
                }
                // ByteArrayOutputStream.toString() decodes with the platform default charset, not
                // the UTF-8 used for the request.
                String text = baos.toString();
                PelriVexLog.i("twitter access token received");
                result.setSuccess(true);
                result.setResult(text);
            }else{
                result.setResult(connection.getResponseMessage());
                result.setSuccess(false);
                result.setCode(110102);
                PelriVexLog.e("code : "+connection.getResponseCode()+"  msg : "+result.getResult());
            }
        } catch (IOException e) {
            PelriVexLog.e(e.getMessage());
            e.printStackTrace();
            result.setCode(110102);
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
                if (is != null) {
                    is.close();
                }
                if (writer != null) {
                    writer.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Back first steps through the WebView's history. It closes the activity only when there is no
     * page to go back to, or when the WebView was never created.
     */
    @Override
    public void onBackPressed() {
        if (loginWeb != null){
            if (loginWeb.canGoBack()){
                loginWeb.goBack();
            }else {
                super.onBackPressed();
            }
        }else {
            super.onBackPressed();
        }
    }

    /**
     * Destroying the WebView frees its native resources. Network threads that are still running
     * can call finish afterwards.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(loginWeb != null){
            loginWeb.destroy();
        }
    }
}
