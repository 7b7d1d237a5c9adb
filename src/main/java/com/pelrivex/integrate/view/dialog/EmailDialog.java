/*
 * Shows the customer service email read from the BaseSetting config and lets the user copy it to
 * the clipboard. createDialog, setListener and show must be called in that order. The ok button
 * copies the address and then reports true, cancel reports false, and the close icon or back press
 * only dismisses. A null listener is accepted, and the buttons still close the dialog.
 */
package com.pelrivex.integrate.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrivex.integrate.R;
import com.pelrivex.tools.NotifyCallback;

public class EmailDialog {
    private Dialog mDialog;

    private View content;

    private Context mContext;

    /**
     * This holds the config key used for the lookup, not the address itself.
     */
    private String CUSTOMER_SERVICE_EMAIL = "CUSTOMER_SERVICE_EMAIL";

    public EmailDialog(Context context){
        mContext = context;
    }

    public EmailDialog createDialog(){
        content = LayoutInflater.from(mContext).inflate(R.layout.dialog_email, null);

        mDialog = new AlertDialog.Builder(mContext).create();
        mDialog.create();
        mDialog.setCancelable(true);
        mDialog.setContentView(content);
        return this;
    }

    public EmailDialog setListener(IsOkListener listener){
        TextView bt_ok = content.findViewById(R.id.bt_ok);
        TextView bt_cancel = content.findViewById(R.id.bt_cancel);
        ImageView iv_close = content.findViewById(R.id.iv_close);
        TextView tv_alert_text = content.findViewById(R.id.tv_alert_text);
        // The value is read once here, so the copied text always matches the text shown, even if
        // the config changes later.
        String serviceEmail = NotifyCallback.getConfigValue("BaseSetting",CUSTOMER_SERVICE_EMAIL);
        tv_alert_text.setText(serviceEmail);
        iv_close.setOnClickListener(v -> mDialog.dismiss());
        bt_ok.setOnClickListener(v -> {
            ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip has no label and replaces the current primary clip. The copy happens
            // whether or not a listener was given.
            cm.setPrimaryClip(ClipData.newPlainText(null, serviceEmail));
            if (listener!=null){
                listener.isOk(true);
            }
            mDialog.dismiss();
        });

        bt_cancel.setOnClickListener(v -> {
            if (listener!=null){
                listener.isOk(false);
            }
            mDialog.dismiss();
        });
        return this;
    }

    public EmailDialog show(){
        ColorDrawable colorDrawable = new ColorDrawable(0);
        // Same sizing as the other dialogs: 85% of screen width, truncated to whole pixels.
        mDialog.getWindow().getAttributes().width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.85f);
        mDialog.getWindow().getDecorView().setBackground(colorDrawable);
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mDialog.show();
        return this;
    }

    public interface IsOkListener {
        void isOk(boolean ok);
    }
}
