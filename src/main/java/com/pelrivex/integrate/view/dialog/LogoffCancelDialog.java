/*
 * Shows a non-cancelable popup with the current login type and an account identifier taken from
 * PelriVexUserData. It offers three icons: one calls IntegrateApi.accountDelete, one opens the
 * email popup, and one logs out. Each icon also dismisses this dialog. createDialog, then
 * setContent, then show must be called in that order.
 */
package com.pelrivex.integrate.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrivex.api.login.PelriVexLogin;
import com.pelrivex.base.PelriVexUserData;
import com.pelrivex.core.sdkutils.ChannelUtils;
import com.pelrivex.integrate.R;
import com.pelrivex.integrate.api.IntegrateApi;

public class LogoffCancelDialog {
    private Dialog mDialog;

    private View content;

    private Context mContext;

    public LogoffCancelDialog(Context context){
        mContext = context;
    }

    public LogoffCancelDialog createDialog(){
        content = LayoutInflater.from(mContext).inflate(R.layout.dialog_logoff_cancel, null);

        mDialog = new AlertDialog.Builder(mContext).create();
        mDialog.create();
        mDialog.setCancelable(false);
        mDialog.setContentView(content);
        return this;
    }

    public LogoffCancelDialog setContent(){
        TextView tv_name = content.findViewById(R.id.tv_name);
        TextView tv_id = content.findViewById(R.id.tv_id);
        String loginTypeStr = mDialog.getContext().getString(R.string.str_login_type);
        String accountStr = mDialog.getContext().getString(R.string.str_account);
        // This is an exact, case-sensitive match on "Guest", and a null channel takes the else
        // branch. Example: with channel "Guest", an empty email and name "abc", the id line
        // becomes the guest string followed by "ID：abc". The guest branch uses a full-width colon,
        // while the other branch uses ": ".
        if (TextUtils.equals(PelriVexUserData.getInstance().getChannel(), "Guest")){
            String guestStr = mDialog.getContext().getString(R.string.str_guest);
            tv_name.setText(loginTypeStr+"："+guestStr);
            tv_id.setText(guestStr+"ID："+getUserId());
        }else {
            tv_name.setText(loginTypeStr+"："+PelriVexUserData.getInstance().getChannel());
            tv_id.setText(accountStr+"ID: "+getUserId());
        }

        // This runs after the if/else, so on a Huawei channel the non-guest format always wins,
        // even for a "Guest" channel.
        if (ChannelUtils.isHuaweiChannel()){
            tv_name.setText(loginTypeStr+"："+PelriVexUserData.getInstance().getChannel());
            tv_id.setText(accountStr+"ID: "+getUserId());
        }
        ImageView iv_logoff_cancel = content.findViewById(R.id.iv_logoff_cancel);
        ImageView iv_line_service = content.findViewById(R.id.iv_line_service);
        ImageView iv_switch = content.findViewById(R.id.iv_switch);

        iv_logoff_cancel.setOnClickListener(v -> {
            // The dialog closes right after the call, without waiting for any result from
            // accountDelete.
            IntegrateApi.getInstance().accountDelete();
            mDialog.dismiss();
        });

        iv_line_service.setOnClickListener(v -> {
            // A null listener means the email popup reports nothing back to this dialog.
            new EmailDialog(mDialog.getContext()).createDialog().setListener(null).show();
            mDialog.dismiss();
        });

        iv_switch.setOnClickListener(v -> {
            PelriVexLogin.logout();
            mDialog.dismiss();
        });
        return this;
    }

    public LogoffCancelDialog show(){
        ColorDrawable colorDrawable = new ColorDrawable(0);
        // 85% of screen width, truncated: 720 px gives 612 px.
        mDialog.getWindow().getAttributes().width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.85f);
        mDialog.getWindow().getDecorView().setBackground(colorDrawable);
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mDialog.show();
        return this;
    }

    /**
     * Returns the first non-empty value among email, name and display name, where null and "" both
     * count as empty. If all three are empty it falls back to uid unchecked, so a null uid appears
     * as the text "null" once concatenated.
     */
    private String getUserId(){
        String userId;
        if (!TextUtils.isEmpty(PelriVexUserData.getInstance().getEmail())){
            userId = PelriVexUserData.getInstance().getEmail();
        }else if (!TextUtils.isEmpty(PelriVexUserData.getInstance().getName())){
            userId = PelriVexUserData.getInstance().getName();
        }else if (!TextUtils.isEmpty(PelriVexUserData.getInstance().getDisplayName())){
            userId = PelriVexUserData.getInstance().getDisplayName();
        }else {
            userId = PelriVexUserData.getInstance().getUid();
        }
        return userId;
    }
}
