/*
 * Builds the email-code login or bind panel: an email field, a code field with a get-code button,
 * a horizontal channel list and a close icon. init(opType) sets the mode, 0 for login and 1 for
 * bind, then fills the channel list through LoginUtils and LoginAdapter and resets the texts and
 * get-code button. Button taps check the email and code, then call PelriVexLogin, while channel
 * taps arrive through login(String). The get-code countdown runs on TimeHandler and shares
 * isCanGetCode with the button handler. It starts only through the public startTime, and destroy
 * or the close icon stop it.
 */
package com.pelrivex.integrate.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrivex.api.common.PelriVexSDK;
import com.pelrivex.api.login.PelriVexLogin;
import com.pelrivex.api.webview.PelriVexWebview;
import com.pelrivex.base.sp.GHSPUtils;
import com.pelrivex.base.tools.PelriVexTools;
import com.pelrivex.core.sdkutils.ChannelUtils;
import com.pelrivex.core.sdkutils.LanguageUtils;
import com.pelrivex.integrate.R;
import com.pelrivex.integrate.api.IntegrateApi;
import com.pelrivex.tools.NotifyCallback;
import com.ixlefen.game.union.YWGameUnionSDK;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginAndBindView extends ConstraintLayout implements View.OnClickListener, LoginAdapter.LoginTypeInterface {

    private TextView tvOpType;
    private TextView tvTipType;
    private TextView tvMoreType;
    private ImageView ivClose;
    private Button btnGetCode;
    private Button btnNext;
    private RecyclerView rvLogin;
    private EditText etAccount;
    private EditText etCode;
    private LoginAdapter loginAdapter;
    /**
     * Set only by init; it drives the labels, the send-code scene, which call the next button
     * makes and how a channel tap is handled.
     */
    private int opType;
    private LABInterface labInterface;
    private TimeHandler timeHandler;
    /**
     * False while the countdown is above zero; the get-code tap returns early until the handler or
     * destroy sets it back to true.
     */
    private boolean isCanGetCode = true;

    private TextView tvAgreementTwo;
    private TextView tvAgreementFour;
    private CheckBox cb;
    /**
     * True after a channel bind starts and false after an email bind starts; callers read it
     * through isNeedConfirm.
     */
    private boolean isNeedConfirm = false;

    public LoginAndBindView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * 页面初始化
     *
     * @param context
     */
    private void initView(Context context) {
        // Inflating with this as root attaches the layout's children directly, so the findViewById
        // calls below search this view's own tree.
        LayoutInflater.from(context).inflate(R.layout.view_login_bind, this);
        tvOpType = (TextView) findViewById(R.id.tv_op_type);
        tvTipType = (TextView) findViewById(R.id.tv_tip_type);
        tvMoreType = (TextView) findViewById(R.id.tv_more_type);
        ivClose = (ImageView) findViewById(R.id.iv_close);
        btnGetCode = (Button) findViewById(R.id.btn_get_code);
        btnNext = (Button) findViewById(R.id.btn_next);
        rvLogin = (RecyclerView) findViewById(R.id.rv_login);
        etAccount = (EditText) findViewById(R.id.et_account);
        etCode = (EditText) findViewById(R.id.et_code);

        ivClose.setOnClickListener(this);
        btnGetCode.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    private void initLoginType() {
        // A new adapter is made on each init, so switching mode rebuilds the list rather than
        // reusing the old rows.
        loginAdapter = new LoginAdapter();
        loginAdapter.setLoginTypeInterface(this);
        loginAdapter.setOpType(opType);
        rvLogin.setHasFixedSize(false);
        rvLogin.setAdapter(loginAdapter);
        // 设置列表为横向布局
        rvLogin.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Done last, after the adapter has its opType and the layout manager is set, so the notify
        // inside setLoginData binds rows with the right view types.
        loginAdapter.setLoginData(LoginUtils.getLoginList(opType, getContext()));
    }

    /**
     * 设置页面样式
     *
     * @param opType
     */
    public void init(int opType) {
        // Must run before the view is used: it stores opType, which initLoginType and initUI both
        // read.
        this.opType = opType;
        initLoginType();
        initUI();
    }

    private void initUI() {
        btnGetCode.setTextColor(Color.WHITE);
        // Cancels a countdown left from an earlier init so a pending tick cannot overwrite the
        // reset button text below.
        if (timeHandler != null) {
            timeHandler.removeCallbacksAndMessages(null);
        }
        isCanGetCode = true;
        btnGetCode.setText(getContext().getString(R.string.str_get_code));
        btnGetCode.setBackgroundResource(R.drawable.bg_get_code);
        switch (opType) {
            case 0:
                tvOpType.setText(getContext().getString(R.string.str_account_login));
                tvTipType.setText(getContext().getString(R.string.str_mail_login));
                tvMoreType.setText(getContext().getString(R.string.str_more_login_type));
                btnNext.setText(getContext().getString(R.string.str_login_immediately));
                break;
            case 1:
                tvOpType.setText(getContext().getString(R.string.str_account_bind));
                tvTipType.setText(getContext().getString(R.string.str_mail_bind));
                tvMoreType.setText(getContext().getString(R.string.str_more_bind_type));
                btnNext.setText(getContext().getString(R.string.str_bind_immediately));
                break;
        }
        if (PelriVexSDK.getAppLanguage().equals("in_ID")) {
            etCode.setTextSize(10);
        }
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            // Stops the countdown and drops the handler, so the next startTime creates a new one.
            if (timeHandler != null) {
                timeHandler.removeCallbacksAndMessages(null);
                timeHandler = null;
            }
            if (labInterface != null) {
                labInterface.close();
                // The code field is cleared only when a close listener has been set.
                etCode.setText("");
            }
        } else if (v.getId() == R.id.btn_get_code) {
            if (!isCanGetCode) {
                return;
            }
            String email = etAccount.getText().toString().trim();
            if (TextUtils.isEmpty(email)) {
                Toast.makeText(getContext(), getContext().getString(R.string.str_input_email_please), Toast.LENGTH_SHORT).show();
                return;
            }
            if (!PelriVexTools.checkEmail(email)) {
                Toast.makeText(getContext(), getContext().getString(R.string.str_please_input_correct_email), Toast.LENGTH_SHORT).show();
                return;
            }
            // Scene sent with the code: "login" for opType 0, "register" for opType 1, and empty
            // for any other value.
            String sence = "";
            switch (opType) {
                case 0:
                    sence = "login";
                    break;
                case 1:
                    sence = "register";
                    break;
            }
            PelriVexLogin.sendCode("email", email, "", sence, "");
        } else if (v.getId() == R.id.btn_next) {
            String email = etAccount.getText().toString().trim();
            if (TextUtils.isEmpty(email)) {
                Toast.makeText(getContext(), getContext().getString(R.string.str_input_email_please), Toast.LENGTH_SHORT).show();
                return;
            }
            if (!PelriVexTools.checkEmail(email)) {
                Toast.makeText(getContext(), getContext().getString(R.string.str_please_input_correct_email), Toast.LENGTH_SHORT).show();
                return;
            }
            String code = etCode.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                Toast.makeText(getContext(), getContext().getString(R.string.str_please_input_email_code), Toast.LENGTH_SHORT).show();
                return;
            }

            if (opType == 0) {
                PelriVexLogin.mailCaptchaLogin(email, code, "");
            } else if (opType == 1) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("email", email);
                    jsonObject.put("captcha", code);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Cleared for an email bind, while a channel bind in login(String) sets it true.
                isNeedConfirm = false;
                // The email and captcha go as a JSON string under the fixed channel "Customer".
                PelriVexLogin.bind("Customer", "", jsonObject.toString());
            }
            // Runs after the login or bind call in every mode, stopping the countdown and
            // re-enabling the get-code button; the typed email and code stay in their fields.
            destroy();
        } else if (v.getId() == R.id.tv_agreement_two) {
            // Agreement
            PelriVexWebview.openUrl(LanguageUtils.getLanguageUrl(NotifyCallback.getConfigValue("BaseSetting", "WEB_AGREEMENT")), "", false, IntegrateApi.getInstance().getScreenOrientation(), true, false);
        } else if (v.getId() == R.id.tv_agreement_four) {
            // Privacy
            PelriVexWebview.openUrl(LanguageUtils.getLanguageUrl(NotifyCallback.getConfigValue("BaseSetting", "WEB_PRIVACY")), "", false, IntegrateApi.getInstance().getScreenOrientation(), true, false);
        }
    }

    public void setLabInterface(LABInterface labInterface) {
        this.labInterface = labInterface;
    }

    /**
     * 渠道选择点击事件
     *
     * @param channel
     */
    @Override
    public void login(String channel) {
        // In login mode the chosen channel is also stored as last_login_channel, which
        // LoginUtils.isLastLogin reads to mark that row the next time the list is built.
        switch (opType) {
            case 0:
                // When this check is true, the channel name is wrapped in JSON and passed to the
                // union SDK login with the login activity. Otherwise it goes to PelriVexLogin.login.
                if (ChannelUtils.isHuaweiChannel()) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject();
                        jsonObject.put("channel", channel);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    YWGameUnionSDK.login(PelriVexSDK.getmLoginActivity(), jsonObject);
                } else {
                    PelriVexLogin.login(channel, "", "");
                }
                // 保存选中的登录方式
                GHSPUtils.getInstance().putString(getContext(), "last_login_channel", channel);
                break;
            case 1:
                // Marks that this bind came from a channel tap; isNeedConfirm reports it to the
                // caller.
                isNeedConfirm = true;
                PelriVexLogin.bind(channel, "", "");
                break;
        }
    }

    public void startTime() {
        if (timeHandler == null) {
            // The no-argument Handler binds to the calling thread's looper, so startTime must run
            // on the UI thread for the ticks to update the button.
            timeHandler = new TimeHandler();
        }
        btnGetCode.setBackgroundResource(R.drawable.bg_et);
        btnGetCode.setTextColor(Color.parseColor("#B1B1B1"));
        // 60 秒倒计时
        timeHandler.sendMessage(Message.obtain(timeHandler, 60));
    }

    private class TimeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Each message carries the seconds left in what. Example: 60 shows "60s" and queues 59
            // one second later, and so on down to 0, which restores the resend text and button
            // style, so there are 61 ticks over 60 seconds.
            int time = msg.what;
            btnGetCode.setText(time + "s");
            if (time <= 0) {
                isCanGetCode = true;
                btnGetCode.setText(getContext().getString(R.string.str_resend));
                btnGetCode.setTextColor(Color.WHITE);
                btnGetCode.setBackgroundResource(R.drawable.bg_get_code);
                // Reaching zero also drops any other ticks still queued on this handler.
                timeHandler.removeCallbacksAndMessages(null);
            } else {
                isCanGetCode = false;
                Message message = new Message();
                message.what = time - 1;
                timeHandler.sendMessageDelayed(message, 1000);
            }

        }
    }

    public boolean isNeedConfirm() {
        return isNeedConfirm;
    }

    /**
     * Only stops the countdown, leaving the code button usable; the view and its listeners remain.
     * It can be called repeatedly.
     */
    public void destroy() {
        if (timeHandler != null) {
            timeHandler.removeCallbacksAndMessages(null);
            timeHandler = null;
        }
        // Restores the button only when a countdown was still running; otherwise its current text
        // and style are kept.
        if (!isCanGetCode) {
            isCanGetCode = true;
            btnGetCode.setText(getContext().getString(R.string.str_resend));
            btnGetCode.setTextColor(Color.WHITE);
            btnGetCode.setBackgroundResource(R.drawable.bg_get_code);
        }
    }

    /**
     * Notified when the close icon is tapped, after the countdown has been stopped.
     */
    public interface LABInterface {
        void close();
    }
}
