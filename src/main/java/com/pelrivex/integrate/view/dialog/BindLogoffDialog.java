/*
 * Shows a non-cancelable popup with three ways out: the service icon opens the email popup, the
 * switch icon logs out through PelriVexLogin, and the ok button just closes. Each of the three
 * also dismisses this dialog. createDialog must run before setListener and show, since both read
 * the view and dialog it creates.
 */
package com.pelrivex.integrate.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrivex.api.login.PelriVexLogin;
import com.pelrivex.integrate.R;

public class BindLogoffDialog {
    private Dialog mDialog;

    private View content;

    private Context mContext;

    public BindLogoffDialog(Context context){
        mContext = context;
    }

    public BindLogoffDialog createDialog(){
        content = LayoutInflater.from(mContext).inflate(R.layout.dialog_bind_logoff, null);

        mDialog = new AlertDialog.Builder(mContext).create();
        mDialog.create();
        // Back press cannot close it, so once setListener has run, one of the three taps is the
        // only exit.
        mDialog.setCancelable(false);
        mDialog.setContentView(content);
        return this;
    }

    public BindLogoffDialog setListener(){
        ImageView iv_line_service = content.findViewById(R.id.iv_line_service);
        ImageView iv_switch = content.findViewById(R.id.iv_switch);
        TextView bt_ok = content.findViewById(R.id.bt_ok);

        iv_line_service.setOnClickListener(v -> {
            // The email popup gets a null listener, so its buttons close it without reporting
            // back. It is shown before this dialog is dismissed.
            new EmailDialog(mDialog.getContext()).createDialog().setListener(null).show();
            mDialog.dismiss();
        });

        iv_switch.setOnClickListener(v -> {
            PelriVexLogin.logout();
            mDialog.dismiss();
        });

        bt_ok.setOnClickListener(v -> mDialog.dismiss());
        return this;
    }

    public BindLogoffDialog show(){
        ColorDrawable colorDrawable = new ColorDrawable(0);
        // 85% of screen width, truncated: 1000 px gives 850 px.
        mDialog.getWindow().getAttributes().width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.85f);
        mDialog.getWindow().getDecorView().setBackground(colorDrawable);
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mDialog.show();
        return this;
    }
}
