/*
 * Builds the third-party sign-in or bind panel: a button list, a fold/unfold toggle, a close
 * button and an agreement checkbox with links to the user agreement and privacy pages. A tap from
 * NewLoginAdapter first passes the agreement check. dealWithChannel then either hands Mail to
 * ThirdChannelInterface or starts the login or bind in the SDK. opType, set by setType, picks
 * login or bind behavior and which LoginUtils2 lists are shown, and isFold tracks which list the
 * toggle last loaded.
 */
package com.pelrivex.integrate.view.n_login;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrivex.api.common.PelriVexSDK;
import com.pelrivex.api.login.PelriVexLogin;
import com.pelrivex.api.webview.PelriVexWebview;
import com.pelrivex.core.sdkutils.ChannelUtils;
import com.pelrivex.core.sdkutils.LanguageUtils;
import com.pelrivex.integrate.R;
import com.pelrivex.integrate.api.IntegrateApi;
import com.pelrivex.integrate.view.dialog.AgreementDialog;
import com.pelrivex.tools.NotifyCallback;
import com.ixlefen.game.union.YWGameUnionSDK;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdChannelView extends ConstraintLayout implements View.OnClickListener {

    private RecyclerView rvLogin;
    private TextView tvLoginType;
    private TextView tvMore;
    private ImageView ivClose;
    private CheckBox cb;
    private TextView tv_agree;
    /**
     * True while the shorter list is showing; the tv_more handler flips it and swaps the list and
     * label.
     */
    private boolean isFold = true;
    private ThirdChannelInterface thirdChannelInterface;
    private ConstraintLayout llView;
    // type --> 0 是登录界面,  1是绑定界面
    private int opType;
    /**
     * Cleared when Mail is chosen and set after a bind call; the owner reads it through
     * isConfirmBind(). Starts true.
     */
    private boolean isConfirmBind = true;

    private NewLoginAdapter newLoginAdapter;

    public ThirdChannelView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_channel, this);
        rvLogin = findViewById(R.id.rv_new_login);
        tvLoginType = findViewById(R.id.tv_login_type);
        tvMore = findViewById(R.id.tv_more);
        llView = findViewById(R.id.ll_view);
        ivClose = findViewById(R.id.iv_close);
        cb = findViewById(R.id.cb_agreement);
        tv_agree = findViewById(R.id.tv_agreement);
        llView.setVisibility(GONE);
        // Creates the adapter that setType and the toggle later fill. Because this runs during
        // construction, setType can be called any time afterwards.
        initLogin(context);
        tvMore.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        // 协议文字显示
        handleAgreeText();
    }

    /**
     * Type 0 configures login and type 1 configures bind; both load the full list and set the
     * toggle's "more" label. Any other value only stores opType and keeps the folded login list
     * from initLogin. dealWithChannel then acts on no button except Mail.
     */
    public void setType(int type) {
        this.opType = type;
        if (type == 0) {
            // 更多登陆按钮
            tvMore.setText(getContext().getString(R.string.str_more_login));
            // 设置类型
            tvLoginType.setText(getContext().getString(R.string.str_login_type));
            // 所有登入方式
            newLoginAdapter.setNewLoginDataList(LoginUtils2.getAllChannel());
        } else if (type == 1) {
            // 更多绑定按钮
            tvMore.setText(getContext().getString(R.string.str_more_bind));
            // 设置类型
            tvLoginType.setText(getContext().getString(R.string.str_bind_type));
            // 所有绑定方式
            newLoginAdapter.setNewLoginDataList(LoginUtils2.getBindAllChannel());
        }
    }

    private void initLogin(Context context) {
        // 初始化第三方登录，未勾选协议时先弹出协议对话框
        newLoginAdapter = new NewLoginAdapter(new NewLoginAdapter.NewLoginInterface() {
            @Override
            public void login(String channel) {
                // With the box unchecked, the tap only opens the agreement dialog. Accepting
                // checks the box but does not repeat the tap, so the user must tap the button
                // again.
                if (getCBIsCheck()) {
                    dealWithChannel(channel);
                } else {
                    AgreementDialog dialog = new AgreementDialog(context);
                    dialog.createDialog().setListener(new AgreementDialog.IsOkListener() {
                        @Override
                        public void isOk(boolean isOk) {
                            if (isOk) {
                                cb.setChecked(true);
                            }
                        }
                    }).show();
                }
            }
        });
        // The item count changes when folding, so the RecyclerView is not told its size is fixed.
        rvLogin.setHasFixedSize(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        rvLogin.setLayoutManager(linearLayoutManager);
        rvLogin.setAdapter(newLoginAdapter);
        // Starts with the folded login list until setType loads another.
        newLoginAdapter.setNewLoginDataList(LoginUtils2.getChannel());
    }

    /**
     * Routes a tapped label. Mail goes to the interface with the current opType, and other labels
     * start a login (opType 0) or a bind (opType 1).
     */
    private void dealWithChannel(String channel) {
        if (TextUtils.equals("Mail", channel)) {
            // Without an interface set, a Mail tap does nothing and isConfirmBind keeps its value.
            if (thirdChannelInterface != null) {
                thirdChannelInterface.mail(opType);
                isConfirmBind = false;
            }
        } else {
            if (opType == 0) {
                // 华为的登录传参需要json
                if (ChannelUtils.isHuaweiChannel()) {
                    // On Huawei the label is wrapped as JSON, e.g. {"channel":"Huawei"}, and sent
                    // to YWGameUnionSDK.login with the login activity.
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject();
                        jsonObject.put("channel", channel);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // 登录
                    YWGameUnionSDK.login(PelriVexSDK.getmLoginActivity(), jsonObject);
                } else {
                    // Google Play 以 PlayGames 登录
                    channel = ("Google Play".equals(channel)) ? "PlayGames" : channel;
                    // Reverses LoginUtils2.getLoginWayByChannel for Play Games. Other labels such
                    // as "Google" or "Guest" are passed unchanged.
                    PelriVexLogin.login(channel, "", "");
                }
            } else if (opType == 1) {
                // Binds use the label as shown, with no "Google Play" conversion; the bind lists
                // do not contain that label.
                PelriVexLogin.bind(channel, "", "");
                isConfirmBind = true;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Toggles between the folded and full lists. In login mode a non-Huawei channel goes from
        // Google, Facebook, Line to those three plus the Mail row. In bind mode both states load
        // getBindAllChannel, so only the label changes.
        if (v.getId() == R.id.tv_more) {
            if (isFold) {
                isFold = false;
                if (opType == 0) {
                    tvMore.setText(getContext().getString(R.string.str_fold_login));
                    newLoginAdapter.setNewLoginDataList(LoginUtils2.getAllChannel());
                } else {
                    tvMore.setText(getContext().getString(R.string.str_fold_bind));
                    newLoginAdapter.setNewLoginDataList(LoginUtils2.getBindAllChannel());
                }
            } else {
                newLoginAdapter.setNewLoginDataList(opType == 0 ? LoginUtils2.getChannel() : LoginUtils2.getBindAllChannel());
                isFold = true;
                if (opType == 0) {
                    tvMore.setText(getContext().getString(R.string.str_more_login));
                } else {
                    tvMore.setText(getContext().getString(R.string.str_more_bind));
                }
            }
        } else if (v.getId() == R.id.iv_close) {
            // Closing is left to the owner; nothing happens without an interface.
            if (thirdChannelInterface != null) {
                thirdChannelInterface.close();
            }
        }
    }

    /**
     * 处理协议的文本
     */
    private void handleAgreeText() {
        // The final text is one, the user-agreement link (two), three, the privacy link (four),
        // then five.
        String strAgreementOne = getContext().getString(R.string.str_agreement_one);
        String strAgreementUser = getContext().getString(R.string.str_agreement_two);
        String strAgreementAnd = getContext().getString(R.string.str_agreement_three);
        String strAgreementPrivacy = getContext().getString(R.string.str_agreement_four);
        String strAgreementEnd = getContext().getString(R.string.str_agreement_five);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString spannableString = new SpannableString(strAgreementUser);
        // Each link is a ClickableSpan over its whole string. It opens the configured page, passed
        // through LanguageUtils.getLanguageUrl, in the SDK web view.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PelriVexWebview.openUrl(
                        // 用户协议
                        LanguageUtils.getLanguageUrl(NotifyCallback.getConfigValue("BaseSetting", "WEB_AGREEMENT")),
                        "",
                        false, IntegrateApi.getInstance().getScreenOrientation(), true, false);
            }
        }, 0, strAgreementUser.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString privacySpan = new SpannableString(strAgreementPrivacy);
        privacySpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PelriVexWebview.openUrl(
                        // 隐私政策
                        LanguageUtils.getLanguageUrl(NotifyCallback.getConfigValue("BaseSetting", "WEB_PRIVACY")),
                        "",
                        false, IntegrateApi.getInstance().getScreenOrientation(), true, false);
            }
        }, 0, strAgreementPrivacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.append(strAgreementOne).append(spannableString).append(strAgreementAnd).append(privacySpan).append(strAgreementEnd);
        // LinkMovementMethod routes taps on the TextView to the ClickableSpans; without it the
        // links do not respond.
        tv_agree.setMovementMethod(LinkMovementMethod.getInstance());
        tv_agree.setText(builder);
    }

    private boolean getCBIsCheck() {
        return cb.isChecked();
    }

    public void setThirdChannelInterface(ThirdChannelInterface thirdChannelInterface) {
        this.thirdChannelInterface = thirdChannelInterface;
    }

    public interface ThirdChannelInterface {
        void mail(int opType);

        void close();
    }

    /**
     * Lets the owner tell whether the last action was a bind (true) or a Mail tap (false).
     */
    public boolean isConfirmBind() {
        return isConfirmBind;
    }

}
