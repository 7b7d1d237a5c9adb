/*
 * Full-screen activity that shows one URL in a WebView and bridges that page to native code.
 * onCreate reads the request and base params from the intent, builds the views, configures the
 * WebView and starts loading. It then registers a WebviewHandler, running on its own
 * HandlerThread, with JSONProcessor. Page JavaScript reaches native code through prompt or alert
 * calls carrying JSON commands, which become handler messages, and through the AndroidMethod
 * object. Every native exit reports the close through PelriVexWebviewMethod; a vertical fling
 * hides or shows the toolbar, and file chooser requests are answered through one stored callback.
 */
package com.pelrivex.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.pelrivex.api.common.PelriVexSDK;
import com.pelrivex.api.webview.PelriVexWebviewRequest;
import com.pelrivex.base.PelriVexLog;
import com.pelrivex.base.PelriVexUserData;
import com.pelrivex.base.sp.GHSPUtils;
import com.pelrivex.core.PelriVexBaseParams;

import org.json.JSONObject;

/**
 * webview activity
 *
 */
public class PelriVexWebviewActivity extends Activity implements View.OnClickListener {

    /**
     * Extra key under which showWebView and PelriVexWebviewUtils.openUrl put the Serializable
     * request that getIntentData reads back.
     */
    public static final String WEBVIEW_REQUEST = "webview_request";

    public static final String WEBVIEW_USERINFO = "webview_userinfo";

    /**
     * Extra key for the base params that PelriVexWebviewMethod uses for the methodId of its close
     * result.
     */
    public static final String WEBVIEW_BASEPARAMS = "webview_params";

    private String mUrl;
    private WebView mWebview;
    private ProgressBar pb;
    private LinearLayout toolbar;
    private FrameLayout mContainer;
    private FrameLayout back;
    private FrameLayout forward;
    private FrameLayout refresh;
    private FrameLayout exit;
    private ImageView imBack;
    private ImageView imForward;
    private PelriVexWebviewMethod webViewMethod;

    /**
     * 2 横屏  1 竖屏
     */
    private int mWebViewOrientation;
    /**
     * Set by onShowFileChooser and cleared once a result is delivered, so at most one chooser
     * request is pending at a time.
     */
    private ValueCallback<Uri[]> filePathCallback;

    private PelriVexWebviewRequest request;
    private PelriVexBaseParams baseParams;

    /**
     * Starts the activity with only the request extra attached.
     */
    public static void showWebView(Context context, PelriVexWebviewRequest request) {
        Intent intent = new Intent(context, PelriVexWebviewActivity.class);
        intent.putExtra(WEBVIEW_REQUEST, request);
        context.startActivity(intent);
    }

    /**
     * Fed every touch on the WebView; only its fling callback has any effect.
     */
    private GestureDetector mGestureDetector;
    /**
     * Owns the looper that WebviewHandler runs on, so JS commands are handled off the main thread;
     * it is quit in onDestroy.
     */
    private HandlerThread thread;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Window features must be requested before setContentView, which is why the window setup
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 全屏显示
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // Any orientation other than landscape, including an undefined one, is stored as portrait.
        int orientation = getResources().getConfiguration().orientation;
        if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            mWebViewOrientation = Configuration.ORIENTATION_LANDSCAPE;
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            mWebViewOrientation = Configuration.ORIENTATION_PORTRAIT;
        }

        // Must run before initWebView, which hands baseParams to PelriVexWebviewMethod, and before
        // loadUrl, which needs mUrl.
        getIntentData();

        setContentView(R.layout.pelrivex_webview_activity);
        mGestureDetector = new GestureDetector(this, onGestureListener);

        // initView creates mWebview, so it has to precede initWebView and loadUrl.
        initView();
        initWebView();

        loadUrl();


        // Each activity instance starts its own thread and replaces the handler held by the shared
        // JSONProcessor.
        thread = new HandlerThread("handler-thread-activity");
        thread.start();
        WebviewHandler webviewHandler = new WebviewHandler(thread.getLooper());

        JSONProcessor.getInstance().init(webviewHandler);

        mWebview.requestFocus();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        request = (PelriVexWebviewRequest) intent.getSerializableExtra(WEBVIEW_REQUEST);
        baseParams = (PelriVexBaseParams) intent.getSerializableExtra(WEBVIEW_BASEPARAMS);

        mUrl = request.url;

        PelriVexLog.i("screenOrientation value : " + request.screenOrientation);

        // On API 26 the requested orientation is left unchanged; on other levels only the three
        // known constants change it, and any other value keeps the default.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            switch (request.screenOrientation) {
                case WebviewConstants.WEBVIEW_SCREEN_DIRECTION_SENSOR:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    break;
                case WebviewConstants.WEBVIEW_SCREEN_DIRECTION_PORTRAIT:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    break;
                case WebviewConstants.WEBVIEW_SCREEN_DIRECTION_LANDSCAPE:
                    //横屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    break;
            }
        }

        PelriVexLog.i("webview url : " + mUrl);
    }


    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        // 设置WebChromeClient
        mWebview.setWebChromeClient(new CustomWebChromeClient());
        // 设置WebViewClient
        mWebview.setWebViewClient(new android.webkit.WebViewClient() {

            // Returning false lets the WebView load http, https, file and ftp links itself. Every
            // other scheme returns true, so the WebView never loads it and the link is handed to
            // another app instead. Failures, such as no app being able to handle the link, are
            // only logged.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                PelriVexLog.i("url : " + url);
                /* 协议过滤  */
                if (PelriVexWebviewUtils.isValidLink(url)) {
                    return false;
                } else if (PelriVexWebviewUtils.isSystemScheme(url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        webView.getContext().startActivity(intent);
                    } catch (Exception e) {
                        PelriVexLog.e(e.getMessage());
                    }
                } else {
                    try {
                        // Other schemes, including intent: URIs, are parsed into an Intent. A URI
                        // that cannot be parsed throws and is logged, so the page stays where it
                        // was.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        // 只允许可由浏览器打开的组件，并清除显式目标
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        webView.getContext().startActivity(intent);
                    } catch (Exception e) {
                        PelriVexLog.e(e.getMessage());
                    }
                }
                return true;
            }


            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Refreshes the back and forward icons after every finished load, because
                // navigation changes the history.
                checkBtnBackForwardState();
            }

        });
        // 移除系统内置的JavaScript接口
        mWebview.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebview.removeJavascriptInterface("accessibility");
        mWebview.removeJavascriptInterface("accessibilityTraversal");
        // 设置JavaScript接口
        webViewMethod = new PelriVexWebviewMethod(this, baseParams);
        // Page scripts call the @JavascriptInterface methods of webViewMethod through
        // window.AndroidMethod, for example AndroidMethod.closeView().
        mWebview.addJavascriptInterface(webViewMethod, "AndroidMethod");

        // The storage paths set below come from getDir with mode 0 (MODE_PRIVATE), which gives
        // app-private directories.
        WebSettings webSettings = mWebview.getSettings();
        // 启用JavaScript支持
        webSettings.setJavaScriptEnabled(true);
        // 允许WebView读取本地文件
        webSettings.setAllowFileAccess(true);
        // 不允许从文件URL访问其他文件URL
        webSettings.setAllowFileAccessFromFileURLs(false);
        // 不允许文件URL访问所有来源
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 启用支持缩放
        webSettings.setSupportZoom(true);
        // 启用内置缩放控件
        webSettings.setBuiltInZoomControls(true);
        // 允许使用广域视图端口
        webSettings.setUseWideViewPort(true);
        // 不支持多窗口
        webSettings.setSupportMultipleWindows(false);
        // 不显示缩放控件
        webSettings.setDisplayZoomControls(false);
        // 设置为概览模式
        webSettings.setLoadWithOverviewMode(true);
        // 启用缓存
        webSettings.setAppCacheEnabled(true);
        // 启用数据库
        webSettings.setDatabaseEnabled(true);
        // 启用 DOM 存储
        webSettings.setDomStorageEnabled(true);
        // 启用地理位置服务
        webSettings.setGeolocationEnabled(true);
        // 设置应用缓存最大大小
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // 设置应用缓存路径
        webSettings.setAppCachePath(this.getDir("appcache", 0).getPath());
        // 设置数据库路径
        webSettings.setDatabasePath(this.getDir("databases", 0).getPath());
        // 设置地理位置数据库路径
        webSettings.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());
        // 设置默认的插件状态
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // 设置渲染优先级为高
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    }

    private void initView() {
        pb = (ProgressBar) findViewById(R.id.loding);
        toolbar = (LinearLayout) findViewById(R.id.tool_bar);
        mContainer = (FrameLayout) findViewById(R.id.fl_container);
        back = (FrameLayout) findViewById(R.id.btn_back);
        forward = (FrameLayout) findViewById(R.id.btn_go);
        refresh = (FrameLayout) findViewById(R.id.btn_refresh);
        exit = (FrameLayout) findViewById(R.id.btn_exit);
        imBack = (ImageView) findViewById(R.id.im_back);
        imForward = (ImageView) findViewById(R.id.im_forward);

        // Created in code rather than from the layout, then added to fl_container at full width
        // and height.
        mWebview = new WebView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mContainer.addView(mWebview, layoutParams);

        back.setOnClickListener(this);
        forward.setOnClickListener(this);
        exit.setOnClickListener(this);
        refresh.setOnClickListener(this);

        mWebview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false after feeding the detector leaves scrolling, taps and zoom to
                // the WebView itself.
                mGestureDetector.onTouchEvent(event);
                return false;
            }
        });
    }

    private void loadUrl() {
        // An empty URL leaves the WebView blank.
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        mWebview.loadUrl(mUrl);
    }

    /**
     * Only swaps the icons; the buttons stay clickable, and onClick checks the history again
     * before navigating.
     */
    private void checkBtnBackForwardState() {
        imForward.setImageResource(mWebview.canGoForward() ? R.drawable.ic_forward : R.drawable.ic_not_forward);
        imBack.setImageResource(mWebview.canGoBack() ? R.drawable.ic_back : R.drawable.ic_not_back);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            if (mWebview.canGoBack()) mWebview.goBack();
        } else if (id == R.id.btn_go) {
            if (mWebview.canGoForward()) mWebview.goForward();
        } else if (id == R.id.btn_exit) {
            // Reports the close to the SDK before finishing; closeViewCallBack does not finish the
            // activity itself.
            webViewMethod.closeViewCallBack();
            finish();
        } else if (id == R.id.btn_refresh) {
            mWebview.reload();
        }

    }

    @Override
    public void onBackPressed() {
        // Back first walks the page history; only when no history is left does it report the close
        // and leave.
        if (mWebview == null) {
            super.onBackPressed();
        } else if (mWebview.canGoBack()) {
            mWebview.goBack();
        } else {
            webViewMethod.closeViewCallBack();
            super.onBackPressed();
        }
    }

    private void callJSMethod(String data) {
        // 组装JS回调，数据作为转义后的字符串参数传入
        StringBuilder sb = new StringBuilder("PelriVexCallJS");
        // JSONObject.quote escapes the data and wraps it in quotes, so the data {"uid":1} yields
        // the script PelriVexCallJS("{\"uid\":1}"). The page therefore receives a string, not an
        // object.
        sb.append("(").append(JSONObject.quote(data)).append(")");
        PelriVexLog.i("call js : " + sb.toString());

        // Called from WebviewHandler's background thread, while WebView methods must run on the UI
        // thread, so the call is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebview.evaluateJavascript(sb.toString(), new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        // s is the script's return value encoded as JSON, which is "null" when the
                        // function returns nothing.
                        PelriVexLog.i("h5 result : " + s);
                    }
                });

            }
        });
    }


    /**
     * Runs on the HandlerThread looper created in onCreate, not on the main thread, and receives
     * the codes posted by JSONProcessor.
     */
    class WebviewHandler extends Handler {

        public WebviewHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case JSONProcessor.PELRIVEX_CLOSE_WEB:
                    finish();
                    break;
                case JSONProcessor.PELRIVEX_GET_USERINFO:
                    // Only a logged-in user gets a reply; otherwise the page's request goes
                    // unanswered. The stored login_data string, which defaults to empty, is what
                    // gets passed to PelriVexCallJS.
                    if (PelriVexUserData.getInstance().getIsLogin()) {
                        String data = GHSPUtils.getInstance().getString(PelriVexSDK.getSDKActivity(), "login_data", "");
                        callJSMethod(data);
                    }
                    break;
                case JSONProcessor.PELRIVEX_COPY_DATA:
                    // Carries the Bundle built in JSONProcessor.copyData, which holds the text
                    // under copy_data.
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        String copyData = bundle.getString("copy_data");
                        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        // Puts the text on the clipboard as a plain-text clip labelled PelriVex,
                        // then confirms with a short toast.
                        clipboardManager.setPrimaryClip(ClipData.newPlainText("PelriVex", copyData));
                        Toast.makeText(PelriVexWebviewActivity.this, getString(R.string.str_copy), Toast.LENGTH_SHORT).show();

                    }
            }
        }
    }


    /**
     * Every callback returns false, so no gesture is ever consumed.
     */
    GestureDetector.OnGestureListener onGestureListener = new GestureDetector.OnGestureListener() {
        // 用户轻触触摸屏，由1个MotionEvent ACTION_DOWN触发
        public boolean onDown(MotionEvent e) {
            return false;
        }

        // 用户长按触摸屏
        public void onLongPress(MotionEvent e) {
        }

        // 用户按下触摸屏并拖动
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            return false;
        }

        // 用户按下触摸屏，快速滑动后松开
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // Y grows downward, so a fling from y 500 to y 300 gives 200 > 20 and hides the
            // toolbar, and the reverse fling shows it. Moves of 20 pixels or less change nothing.
            if (e1.getY() - e2.getY() > 20) {
                //上移
                toolbar.setVisibility(View.GONE);
            }
            if (e2.getY() - e1.getY() > 20) {
                //下移
                toolbar.setVisibility(View.VISIBLE);
            }
            return false;
        }

        // 赶在MotionEvent ACTION_DOWN之后, 用于触摸反馈(按下处理下一步，是显示，还是滚动)
        public void onShowPress(MotionEvent e) {
        }


        // 手指抬起，轻击时，由1个MotionEvent ACTION_UP触发
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }


    };

    /**
     * Uses the page's prompt() and alert() calls as the channel that carries JSON commands to
     * JSONProcessor.
     */
    class CustomWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // Any non-empty message is swallowed without a dialog, whether or not it is a command;
            // only an empty message gets the default dialog.
            if (!TextUtils.isEmpty(message)) {
                PelriVexLog.i("收到的数据 " + message);
                if (JSONProcessor.getInstance().isCanProcessor(message)) {
                    JSONProcessor.getInstance().jsProcessor(message, url);
                }
                // The confirm text becomes prompt()'s return value in the page, so the page gets
                // its own message back after the prefix.
                result.confirm("收到的数据 ：" + message);
                return true;
            } else {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            if (!TextUtils.isEmpty(message)) {
                PelriVexLog.i("收到的数据 " + message);
                if (JSONProcessor.getInstance().isCanProcessor(message)) {
                    JSONProcessor.getInstance().jsProcessor(message, url);
                }
                // Confirming at once lets alert() return in the page without any dialog being
                // shown.
                result.confirm();
                return true;
            } else {
                return super.onJsAlert(view, url, message, result);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true means the WebView waits for onReceiveValue on this callback;
            // onActivityResultAboveL answers it with the picked URIs or with null.
            PelriVexWebviewActivity.this.filePathCallback = filePathCallback;
            openImageChooserActivity();
            return true;
        }
    }

    private void openImageChooserActivity() {
        // Offers openable images only; 1001 is the request code that onActivityResult and
        // onActivityResultAboveL check for.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), 1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1001) {
            onActivityResultAboveL(requestCode, resultCode, intent);
        }
    }

    /**
     * Also returns early when no chooser callback is pending, for example on a second result after
     * one was already delivered.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != 1001
                || filePathCallback == null) {
            return;
        }
        Uri[] results = null;

        // A cancelled or failed pick leaves results null, which tells the WebView that no file was
        // chosen.
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // A multi-item pick fills one URI per clip item. When the intent also has a data
                // string, the single-URI array built from that string replaces the list.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null) results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // Clearing the field afterwards lets the next file chooser request start fresh.
        filePathCallback.onReceiveValue(results);
        filePathCallback = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebview != null) {
            mWebview.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebview != null) {
            mWebview.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // destroy releases the WebView, and quitSafely lets messages already due run before the
        // handler thread stops.
        if (mWebview != null) mWebview.destroy();
        if (thread != null) thread.quitSafely();
    }
}
