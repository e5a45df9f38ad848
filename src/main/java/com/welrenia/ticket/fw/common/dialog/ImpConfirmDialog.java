/*
 * Shows a centered confirmation with a message, one or two descriptions and OK, cancel and close
 * controls, and reports the tapped control to an optional DialogInterface.OnClickListener. The
 * constructor used decides the description layout: the four-argument form leaves desc2 null, which
 * selects the single description view. Button labels come from setters that must be called before
 * the dialog is first shown, because initLayout reads them once during onCreate.
 */
package com.welrenia.ticket.fw.common.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.welrenia.ticket.fw.R;

import net.lanlalix.mobile.fw.activity.base.BaseActivity;
import net.lanlalix.mobile.fw.util.LayoutUtil;
import net.lanlalix.mobile.fw.util.StringUtil;

public class ImpConfirmDialog extends Dialog implements View.OnClickListener {

    private String message;
    private String desc1;
    private String desc2;
    /**
     * Optional label overrides, applied only when not null or blank.
     */
    private String txtPositiveButton;
    private String txtNegativeButton;
    private DialogInterface.OnClickListener listener;

    public static void show(BaseActivity activity, String message, String desc1, String desc2, DialogInterface.OnClickListener listener) {
        new ImpConfirmDialog(activity, message, desc1, desc2, listener).show();
    }

    /**
     * Stores all four values. The activity goes only to the Dialog constructor together with the
     * translucent no-title theme.
     */
    public ImpConfirmDialog(BaseActivity activity, String message, String desc1, String desc2, DialogInterface.OnClickListener listener) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        this.listener = listener;
        this.message = message;
        this.desc1 = desc1;
        this.desc2 = desc2;
    }

    public ImpConfirmDialog(BaseActivity activity, String message, String desc1, DialogInterface.OnClickListener listener) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        this.listener = listener;
        this.message = message;
        this.desc1 = desc1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.5f;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);

        setContentView(R.layout.dialog_imp_confirm);

        initLayout();

        LayoutUtil.autoResize(getWindow().getDecorView().getRootView());

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void initLayout() {
        TextView tvMsg = (TextView) findViewById(R.id.dialog_imp_tv_msg);
        TextView tvDesc1 = (TextView) findViewById(R.id.dialog_imp_tv_desc1);
        TextView tvDesc2 = (TextView) findViewById(R.id.dialog_imp_tv_desc2);

        tvMsg.setText(message);
        // There are three layouts. A null desc2 hides both description views and puts desc1 in the
        // single view. A blank desc2 shows desc1 alone, left-aligned, and hides the second view.
        // Otherwise both descriptions are shown.
        if(desc2 != null) {
            tvDesc1.setText(desc1);
            if(!StringUtil.isNullOrBlank(desc2)) {
                tvDesc2.setText(desc2);
            } else {
                tvDesc1.setGravity(Gravity.LEFT);
                tvDesc2.setVisibility(View.GONE);
            }
        } else {
            tvDesc1.setVisibility(View.GONE);
            tvDesc2.setVisibility(View.GONE);
            TextView tvDesc = (TextView) findViewById(R.id.dialog_imp_tv_desc_single);
            tvDesc.setText(desc1);
            tvDesc.setVisibility(View.VISIBLE);
        }

        TextView btnOk = (TextView) findViewById(R.id.dialog_imp_btn_ok);
        TextView btnCancel = (TextView) findViewById(R.id.dialog_imp_btn_cancel);

        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // Without a listener there is nothing to report, so cancel is hidden and OK switches to
        // another background drawable. OK still dismisses.
        if(listener == null) {
            btnOk.setBackgroundResource(R.drawable.popup_common_btn_confirm_b);
            btnCancel.setVisibility(View.GONE);
        }

        if(!StringUtil.isNullOrBlank(txtPositiveButton))
            btnOk.setText(txtPositiveButton);

        if(!StringUtil.isNullOrBlank(txtNegativeButton))
            btnCancel.setText(txtNegativeButton);

        findViewById(R.id.dialog_imp_btn_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(listener != null) {
            // which is BUTTON_POSITIVE for OK, BUTTON_NEGATIVE for cancel and 0 for the close
            // button. The listener runs before dismiss, and with no listener every control only
            // dismisses.
            if(v.getId() == R.id.dialog_imp_btn_ok)
                listener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            else if(v.getId() == R.id.dialog_imp_btn_cancel)
                listener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            else listener.onClick(this, 0);
        }
        dismiss();
    }

    @Override
    public void onBackPressed() {
        // Back dismisses without calling the listener.
        dismiss();
    }

    public void setPositiveButtonText(String txtPositiveButton) {
        // A null or blank value keeps the layout's own button text.
        this.txtPositiveButton = txtPositiveButton;
    }

    public void setNegativeButtonText(String txtNegativeButton) {
        this.txtNegativeButton = txtNegativeButton;
    }

}
