/*
 * Shows a non-cancelable popup whose only handler is the switch icon, which logs out through
 * PelriVexLogin and then dismisses. createDialog, setListener and show must be called in that
 * order. If setListener is skipped, nothing in the dialog can close it, because back press is
 * disabled.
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

import com.pelrivex.api.login.PelriVexLogin;
import com.pelrivex.integrate.R;

public class LogoffDoneDialog {
    private Dialog mDialog;

    private View content;

    private Context mContext;

    public LogoffDoneDialog(Context context){
        mContext = context;
    }

    public LogoffDoneDialog createDialog(){
        content = LayoutInflater.from(mContext).inflate(R.layout.dialog_logoff_done, null);

        mDialog = new AlertDialog.Builder(mContext).create();
        mDialog.create();
        // Back press is blocked, so the logout tap is the only exit.
        mDialog.setCancelable(false);
        mDialog.setContentView(content);
        return this;
    }

    public LogoffDoneDialog setListener(){
        ImageView iv_switch = content.findViewById(R.id.iv_switch);

        iv_switch.setOnClickListener(v -> {
            // Logout is requested before the dialog is dismissed.
            PelriVexLogin.logout();
            mDialog.dismiss();
        });
        return this;
    }

    public LogoffDoneDialog show(){
        ColorDrawable colorDrawable = new ColorDrawable(0);
        // 85% of screen width, truncated: 1080 px gives 918 px.
        mDialog.getWindow().getAttributes().width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.85f);
        mDialog.getWindow().getDecorView().setBackground(colorDrawable);
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mDialog.show();
        return this;
    }
}
