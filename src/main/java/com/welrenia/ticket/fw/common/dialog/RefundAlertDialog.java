/*
 * Shows a full-screen refund notice over a dimmed, transparent background. The static show builds
 * the dialog from a fragment's activity. onCreate sets the window attributes, inflates the layout
 * and fills its texts through initLayout. A click on the OK, cancel or close view goes to the
 * caller's listener, and then the dialog dismisses itself. The back key dismisses it without
 * telling the listener.
 */
package com.welrenia.ticket.fw.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.welrenia.ticket.fw.R;

import net.lanlalix.mobile.fw.activity.base.BaseFragment;
import net.lanlalix.mobile.fw.util.LayoutUtil;

public class RefundAlertDialog extends Dialog implements View.OnClickListener {

    /**
     * May be null; onClick then only dismisses.
     */
    private DialogInterface.OnClickListener listener;
    private Activity activity;

    public static void show(BaseFragment fragment, DialogInterface.OnClickListener listener) {
        RefundAlertDialog dialog = new RefundAlertDialog(fragment, listener);
        dialog.show();
    }

    public RefundAlertDialog(BaseFragment fragment, DialogInterface.OnClickListener listener) {
        // The fragment must be attached, since getActivity() supplies both the dialog's context
        // and, through the activity field, every string lookup in initLayout.
        super(fragment.getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        this.listener = listener;
        this.activity = fragment.getActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh LayoutParams replaces the window's attributes as a whole, so only the values set
        // here apply: full width and height, centred, with the content behind dimmed by half.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.5f;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        setContentView(R.layout.dialog_refund);
        initLayout();
        // Runs after setContentView and initLayout so that the decor view already holds the
        // inflated and filled layout.
        LayoutUtil.autoResize(getWindow().getDecorView().getRootView());
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void initLayout() {
        // Colour of each attribute span in the description.
        int color = Color.parseColor("#3074c6");
        TextView tvMsg = (TextView) findViewById(R.id.dialog_ref_tv_msg);
        TextView tvDesc = (TextView) findViewById(R.id.dialog_ref_tv_desc1);

        String msg1Str = activity.getString(R.string.ticket_msg_repay_title);
        String msg2Str = activity.getString(R.string.ticket_msg_repay_title2);

        // The title joins the two strings with no separator and no styling.
        SpannableStringBuilder titlessb = new SpannableStringBuilder();
        titlessb.append(msg1Str);
        titlessb.append(msg2Str);

        tvMsg.setText(titlessb);

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // Messages 2 to 4, each followed by its highlighted attribute text
        for (int i = 2; i < 5; i++) {
            // Names are resolved at runtime, so i = 2, 3, 4 reads ticket_msg_repay_2 with
            // ticket_msg_repay_attr_2 through _4. A missing name gives identifier 0, and getString
            // then throws Resources.NotFoundException.
            String key = String.format("ticket_msg_repay_%d", i);
            String msg = activity.getString(activity.getResources().getIdentifier(key, "string", activity.getPackageName()));
            ssb.append(msg);

            key = String.format("ticket_msg_repay_attr_%d", i);
            String attr = activity.getString(activity.getResources().getIdentifier(key, "string", activity.getPackageName()));
            SpannableStringBuilder attrssb = new SpannableStringBuilder(attr);
            // EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to the plain text appended after
            // this span.
            attrssb.setSpan(new ForegroundColorSpan(color), 0, attr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(attrssb);

        }
        // The description ends with message 6, which is uncoloured.
        ssb.append(activity.getString(R.string.ticket_msg_repay_6));

        tvDesc.setText(ssb);

        TextView btnOK = (TextView) findViewById(R.id.dialog_ref_btn_ok);
        TextView btnCancel = (TextView) findViewById(R.id.dialog_ref_btn_cancel);
        findViewById(R.id.dialog_ref_btn_close).setOnClickListener(this);

        btnOK.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // OK maps to BUTTON_POSITIVE (-1), cancel to BUTTON_NEGATIVE (-2), and any other view,
        // here the close view, to 0.
        if (listener != null) {
            if (view.getId() == R.id.dialog_ref_btn_ok)
                listener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            else if (view.getId() == R.id.dialog_ref_btn_cancel)
                listener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            else
                listener.onClick(this, 0);
        }
        // Dismisses whether or not a listener is set.
        dismiss();
    }


    @Override
    public void onBackPressed() {
        // Closes without calling the listener, so the caller gets no callback for this path.
        dismiss();
    }

}
