/*
 * Shows the signed-in account panel: it inflates view_user into itself, fills its labels from the
 * PelriVexUserData singleton and routes taps on its icons and links. initView binds the child
 * views, underlines the three text links, runs initType and only then registers this view as the
 * click listener for all six controls. initType picks opType and the button text. onClick hands
 * opType to the registered UserViewInterface, opens web pages for the agreement and privacy links,
 * shows an EmailDialog for the service icon and asks IntegrateApi to delete the account. Until
 * setUserViewInterface is called, taps on the function and close icons do nothing.
 */
package com.pelrivex.integrate.view.n_login;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelrivex.api.webview.PelriVexWebview;
import com.pelrivex.base.PelriVexUserData;
import com.pelrivex.core.sdkutils.ChannelUtils;
import com.pelrivex.core.sdkutils.LanguageUtils;
import com.pelrivex.integrate.R;
import com.pelrivex.integrate.api.IntegrateApi;
import com.pelrivex.integrate.view.dialog.EmailDialog;
import com.pelrivex.tools.NotifyCallback;

public class UserView extends ConstraintLayout implements View.OnClickListener{
    private ImageView ivClose;
    private ImageView ivFunc;
    private TextView tvFunc;
    private TextView tvName;
    private TextView tvAlertBind;
    private TextView tvId;
    private TextView tvxy;//用户协议
    private TextView tvzc;//隐私政策
    private TextView tvDestroy;//账号注销
    /**
     * Stays null until setUserViewInterface is called, which is why onClick checks it before each
     * use.
     */
    private UserViewInterface userViewInterface;
    private ImageView ivService;
    public UserView(Context context) {
        super(context);
        this.initView(context);
    }

    private void initView(Context context) {
        // Inflation must come first: the findViewById calls below search the children this
        // attaches to the view.
        LayoutInflater.from(context).inflate(R.layout.view_user, this);
        ivClose = findViewById(R.id.iv_close);
        ivFunc = findViewById(R.id.iv_func);
        ivService = findViewById(R.id.iv_service);
        tvFunc = findViewById(R.id.tv_func);
        tvName = findViewById(R.id.tv_name);
        tvAlertBind = findViewById(R.id.tv_alert_bind);
        tvId = findViewById(R.id.tv_id);
        tvxy = findViewById(R.id.tv_xy);
        tvzc = findViewById(R.id.tv_zc);
        tvDestroy = findViewById(R.id.tv_destroy);

        // setFlags replaces the whole flag set with the underline flag alone, which clears
        // anti-aliasing, so each link gets setAntiAlias(true) again right after.
        tvxy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvxy.getPaint().setAntiAlias(true);
        tvzc.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvzc.getPaint().setAntiAlias(true);
        tvDestroy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvDestroy.getPaint().setAntiAlias(true);
        // Runs after all views are bound because it writes to ivFunc, tvFunc, tvAlertBind, tvName
        // and tvId; it is public, so it can be called again to refresh the labels after the user
        // data changes.
        initType();
        tvxy.setOnClickListener(this);
        tvzc.setOnClickListener(this);
        tvDestroy.setOnClickListener(this);
        ivService.setOnClickListener(this);
        ivFunc.setOnClickListener(this);
        ivClose.setOnClickListener(this);
    }

    /**
     * Set only by initType: 0 for the guest case, 1 otherwise; passed unchanged to
     * UserViewInterface.func when the function icon is tapped.
     */
    private int opType;
    /**
     * Two stages run in order: the first chooses between the "Guest" and account layouts by
     * channel, then the ChannelUtils check, when true, overwrites every field and forces opType 1.
     * For example, a "Guest" channel under that check ends with opType 1, the bind hint hidden,
     * and the login type taken from getLoginChannel() instead of getChannel().
     */
    public void initType() {
        if(TextUtils.equals(PelriVexUserData.getInstance().getChannel(),"Guest")){
            opType = 0;
            ivFunc.setImageResource(R.drawable.ic_bind);
            tvFunc.setText(getContext().getString(R.string.str_account_bind));
            tvAlertBind.setVisibility(VISIBLE);
            tvName.setText(getContext().getString(R.string.str_login_type)+": "+getContext().getString(R.string.str_guest));
            tvId.setText(getContext().getString(R.string.str_guest)+"ID: "+getUserId());
        }else{
            opType = 1;
            ivFunc.setImageResource(R.drawable.ic_change_account);
            tvFunc.setText(getContext().getString(R.string.str_change_account));
            tvAlertBind.setVisibility(GONE);
            tvName.setText(getContext().getString(R.string.str_login_type)+": "+PelriVexUserData.getInstance().getChannel());
            tvId.setText(getContext().getString(R.string.str_account)+"ID: "+getUserId());
        }
        if(ChannelUtils.isHuaweiChannel()){
            opType = 1;
            ivFunc.setImageResource(R.drawable.ic_change_account);
            tvFunc.setText(getContext().getString(R.string.str_change_account));
            tvAlertBind.setVisibility(GONE);
            tvName.setText(getContext().getString(R.string.str_login_type)+": "+PelriVexUserData.getInstance().getLoginChannel());
            tvId.setText(getContext().getString(R.string.str_account)+"ID: "+getUserId());
        }
    }
    /**
     * Returns the first non-empty value in this order: email, name, display name, then uid. For
     * example, with an empty email and name "abc" it returns "abc"; uid is returned as is, even
     * when empty.
     */
    public String getUserId(){
        String uid;
        if (!TextUtils.isEmpty(PelriVexUserData.getInstance().getEmail())) { // 邮箱登录
            uid = PelriVexUserData.getInstance().getEmail();
        } else if (!TextUtils.isEmpty(PelriVexUserData.getInstance().getName())) {
            uid = PelriVexUserData.getInstance().getName();
        } else if (!TextUtils.isEmpty(PelriVexUserData.getInstance().getDisplayName())) {
            uid = PelriVexUserData.getInstance().getDisplayName();
        } else {
            uid = PelriVexUserData.getInstance().getUid();
        }
        return uid;
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.tv_zc){// 隐私
            // The page address comes from the BaseSetting config entry WEB_PRIVACY, passed through
            // LanguageUtils.getLanguageUrl, and opens in the orientation IntegrateApi reports.
            PelriVexWebview.openUrl(LanguageUtils.getLanguageUrl(NotifyCallback.getConfigValue("BaseSetting", "WEB_PRIVACY")),"",false, IntegrateApi.getInstance().getScreenOrientation(),true,false);
        }else if(view.getId() == R.id.tv_xy){//协议
            PelriVexWebview.openUrl(LanguageUtils.getLanguageUrl(NotifyCallback.getConfigValue("BaseSetting", "WEB_AGREEMENT")),"",false, IntegrateApi.getInstance().getScreenOrientation(),true,false);
        }else if(view.getId() == R.id.iv_func){//账号绑定 切换账号
            if (null != userViewInterface) {
                userViewInterface.func(opType);
            }
        }else if(view.getId() == R.id.iv_close){
            if (null != userViewInterface) {
                userViewInterface.close();
            }
        }else if(view.getId() == R.id.iv_service){
            // A new EmailDialog is built on every tap of the service icon.
            EmailDialog emailDialog = new EmailDialog(getContext());
            emailDialog.createDialog().setListener(new EmailDialog.IsOkListener() {
                @Override
                public void isOk(boolean isOk) {

                }
            }).show();
        }else if(view.getId() == R.id.tv_destroy){
            // Starts account deletion straight away; this view gets no result back.
            IntegrateApi.getInstance().accountDelete();
        }
    }

    public void setUserViewInterface(UserViewInterface userViewInterface) {
        this.userViewInterface = userViewInterface;
    }

    /**
     * Implemented by the host to react to the panel: func receives the opType chosen in initType
     * (0 or 1), and close is called when the close icon is tapped.
     */
    public interface UserViewInterface {
        /**
         * 账号操作
         */
        void func(int type);
        /**
         * 关闭
         */
        void close();
    }
}
