/*
 * Shows a cancelable popup asking the user to accept two documents, with both document titles
 * inside one sentence rendered as tappable links that open a web view. createDialog inflates the
 * layout and builds the dialog, setListener wires the controls and builds the linked text, and
 * show sizes and displays the window. They must run in that order, because each later step reads
 * the fields the earlier one sets. The ok button reports true and the cancel button reports false,
 * while the close icon and back press only dismiss.
 */
package com.pelrivex.integrate.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrivex.api.webview.PelriVexWebview;
import com.pelrivex.core.sdkutils.LanguageUtils;
import com.pelrivex.integrate.R;
import com.pelrivex.integrate.api.IntegrateApi;
import com.pelrivex.tools.NotifyCallback;

public class AgreementDialog {
    /**
     * Null until createDialog runs; setListener and show both dereference it.
     */
    private Dialog mDialog;

    private View content;

    private Context mContext;

    public AgreementDialog(Context context){
        mContext = context;
    }

    public AgreementDialog createDialog(){
        content = LayoutInflater.from(mContext).inflate(R.layout.dialog_agreement, null);

        // create() runs the AlertDialog's own setup now, so the layout set two lines below
        // replaces the default content instead of being overwritten by that setup when show()
        // runs.
        mDialog = new AlertDialog.Builder(mContext).create();
        mDialog.create();
        mDialog.setCancelable(true);
        mDialog.setContentView(content);
        return this;
    }

    public AgreementDialog setListener(IsOkListener listener){
        TextView bt_ok = content.findViewById(R.id.bt_ok);
        TextView bt_cancel = content.findViewById(R.id.bt_cancel);
        ImageView iv_close = content.findViewById(R.id.iv_close);
        TextView tv_alert_text = content.findViewById(R.id.tv_alert_text);
        // Without LinkMovementMethod the spans would draw as links but taps would never reach
        // their onClick.
        tv_alert_text.setMovementMethod(LinkMovementMethod.getInstance());
        tv_alert_text.setText(handleAgreeText());
        // A transparent highlight hides the background that would otherwise flash behind a link
        // while it is pressed.
        tv_alert_text.setHighlightColor(mContext.getResources().getColor(android.R.color.transparent));
        iv_close.setOnClickListener(v -> mDialog.dismiss());
        // With a null listener the ok and cancel buttons get no handler at all, so only the close
        // icon or back press closes the dialog.
        if (listener!=null){
            bt_ok.setOnClickListener(v -> {
                listener.isOk(true);
                mDialog.dismiss();
            });

            bt_cancel.setOnClickListener(v -> {
                listener.isOk(false);
                mDialog.dismiss();
            });
        }
        return this;
    }

    /**
     * 设置协议跳转
     */
    private SpannableStringBuilder handleAgreeText() {
        // The five strings are joined in this order: prefix, agreement link, joining text, privacy
        // link, suffix.
        String readPrefix = mContext.getString(R.string.str_agreement_one_read);
        String agreementText = mContext.getString(R.string.str_agreement_two);
        String readJoin = mContext.getString(R.string.str_agreement_three_read);
        String privacyText = mContext.getString(R.string.str_agreement_four);
        String readSuffix = mContext.getString(R.string.str_agreement_five_read);
        SpannableStringBuilder sp = new SpannableStringBuilder();

        SpannableString agreementLink = new SpannableString(agreementText);
        // The span covers the whole agreement text, and EXCLUSIVE_EXCLUSIVE keeps it from growing
        // over the joining text appended right after it.
        agreementLink.setSpan(new NoLineClickSpan(){
            @Override
            public void onClick(View widget) {
                // The URL comes from the BaseSetting WEB_AGREEMENT config value adjusted by
                // LanguageUtils, and the page opens in the orientation IntegrateApi reports.
                PelriVexWebview.openUrl(LanguageUtils.getLanguageUrl(NotifyCallback.getConfigValue("BaseSetting", "WEB_AGREEMENT")),
                        "",false, IntegrateApi.getInstance().getScreenOrientation(),true,false);
            }}, 0, agreementText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        SpannableString privacyLink = new SpannableString(privacyText);
        privacyLink.setSpan(new NoLineClickSpan(){
            @Override
            public void onClick(View widget) {
                PelriVexWebview.openUrl(LanguageUtils.getLanguageUrl(NotifyCallback.getConfigValue("BaseSetting", "WEB_PRIVACY")),
                        "",false, IntegrateApi.getInstance().getScreenOrientation(),true,false);
            }}, 0, privacyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        sp.append(readPrefix).append(agreementLink).append(readJoin).append(privacyLink).append(readSuffix);
        return sp;
    }

    /**
     * Each anonymous subclass supplies the real onClick; this class only sets link colour and
     * removes the underline.
     */
    private class NoLineClickSpan extends ClickableSpan {
        @Override
        public void onClick(View view) {}

        @Override
        public void updateDrawState(TextPaint ds) {
            // linkColor comes from the TextView's link colour, so links keep the themed colour
            // without an underline.
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }

    public AgreementDialog show(){
        ColorDrawable colorDrawable = new ColorDrawable(0);
        // The width is 85% of the screen, truncated by the int cast: a 1080 px screen gives 918
        // px. It is written into the window attributes before show() applies them.
        mDialog.getWindow().getAttributes().width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.85f);
        // A transparent decor background leaves only the inflated layout's own background visible.
        mDialog.getWindow().getDecorView().setBackground(colorDrawable);
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Clearing this flag gives the window the default behaviour toward the input method.
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mDialog.show();
        return this;
    }

    public interface IsOkListener {
        void isOk(boolean ok);
    }
}
