/*
 * An alert dialog with a title, a message, an optional icon and either one OK button or a confirm
 * and cancel pair, laid out in a dimmed, full-size transparent window. Setters only store values
 * in fields. initLayout reads those fields once, during onCreate, so they must be set before the
 * dialog is first shown; later changes do not reach the views. A button tap goes through onClick,
 * which reports BUTTON_POSITIVE or BUTTON_NEGATIVE to the stored DialogInterface.OnClickListener
 * and then dismisses. The back key does not close it.
 */
package com.welrenia.ticket.fw.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.welrenia.ticket.fw.R;
import com.welrenia.ticket.fw.ticket.activity.TicketActivity;

import net.lanlalix.mobile.fw.util.LayoutUtil;
import net.lanlalix.mobile.fw.util.StringUtil;

public class LWDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private String title;
    private String message;
    private String positiveButton;
    private String negativeButton;
    /**
     * Defaults to GONE, so the icon stays hidden unless setIconVisibility is called.
     */
    private int iconVisibility = View.GONE;
    /**
     * Zero means no icon drawable; initLayout sets a background only for a nonzero id.
     */
    private int iconResId = 0;
    private DialogInterface.OnClickListener onClickListener;

    public LWDialog(Activity activity) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        this.activity = activity;
    }
    
    public LWDialog(Activity activity, String title, String content) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        this.activity = activity;
        this.title = title;
        this.message = content;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The soft keys are hidden only when the host is a TicketActivity.
        if (activity instanceof TicketActivity) {
            LayoutUtil.hideSoftkey(activity);
        }
        
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.5f;
        lpWindow.height = WindowManager.LayoutParams.FILL_PARENT;
        lpWindow.width = WindowManager.LayoutParams.FILL_PARENT;
        lpWindow.gravity = Gravity.CENTER;
        this.getWindow().setAttributes(lpWindow);
        this.setContentView(R.layout.dialog_alert);
        
        initLayout();
        // Runs after initLayout, so it sees the views with their texts and visibility already set.
        LayoutUtil.autoResize(getWindow().getDecorView().getRootView());
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void initLayout() {
        TextView tvTitle = (TextView) findViewById(R.id.dialog_alert_tv_title);
        TextView tvContent = (TextView) findViewById(R.id.dialog_alert_tv_ctnt);
        TextView tvDefOk = (TextView) findViewById(R.id.dialog_alert_btn_ok);
        
        // A null or blank title falls back to the default dialog title string, and the field keeps
        // that fallback.
        if (StringUtil.isNullOrBlank(title)) {
            title = activity.getString(R.string.dialog_title);
        }
        tvTitle.setText(title);
        tvContent.setText(message);
        
        if (StringUtil.isNullOrBlank(positiveButton)) {
            positiveButton = activity.getString(R.string.dialog_ok);
        }
        tvDefOk.setText(positiveButton);
        tvDefOk.setOnClickListener(this);
        
        // A negative label switches layouts: the single OK button is hidden and the confirm pair
        // shown, with the positive label reused on the confirm OK. For example,
        // setConfirmButton("Yes", null, l) keeps the single button labelled "Yes".
        if (!StringUtil.isNullOrBlank(negativeButton)) {
            tvDefOk.setVisibility(View.GONE);
            findViewById(R.id.dialog_alert_ll_confirm).setVisibility(View.VISIBLE);
            
            TextView tvConfirmOk = (TextView) findViewById(R.id.dialog_alert_btn_confirm_ok);
            TextView tvConfirmCancel = (TextView) findViewById(R.id.dialog_alert_btn_confirm_cancel);
            tvConfirmOk.setText(positiveButton);
            tvConfirmOk.setOnClickListener(this);
            tvConfirmCancel.setText(negativeButton);
            tvConfirmCancel.setOnClickListener(this);
        }
        
        View iconView = findViewById(R.id.dialog_alert_v_icon);
        iconView.setVisibility(iconVisibility);
        if (iconResId != 0) {
            iconView.setBackgroundResource(iconResId);
        }
    }

    @Override
    public void onClick(View v) {
        if (onClickListener != null) {
            int which = DialogInterface.BUTTON_POSITIVE;
            // Only the cancel button maps to BUTTON_NEGATIVE; both OK buttons report
            // BUTTON_POSITIVE.
            if (v.getId() == R.id.dialog_alert_btn_confirm_cancel) {
                which = DialogInterface.BUTTON_NEGATIVE; 
            }
            onClickListener.onClick(this, which);
        }
        // Dismisses whether or not a listener is set, after the listener has run.
        dismiss();
    }
    
    /**
     * Swallows the back key, so the user must pick a button.
     */
    @Override
    public void onBackPressed() {
        return;
    }
    
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Stores the resolved string in the field instead of the window title; it takes effect only at
     * onCreate.
     */
    @Override
    public void setTitle(int resId) {
        this.title = getContext().getString(resId);
    }
    
    public String getMessage() {
        return message;
    }
    
    public void setMessage(int resId) {
        this.message = getContext().getString(resId);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOnClickListener(DialogInterface.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
    
    public void setIconVisibility(int iconVisibility) {
        this.iconVisibility = iconVisibility;
    }
    
    public void setIconImage(int iconResId) {
        this.iconResId = iconResId;
    }
    
    /**
     * Also replaces any listener given earlier through setOnClickListener.
     */
    public void setConfirmButton(String positive, String negative, DialogInterface.OnClickListener onClickListener) {
        this.positiveButton = positive;
        this.negativeButton = negative;
        this.onClickListener = onClickListener;
    }
}
