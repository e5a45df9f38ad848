/*
 * Shows a full-screen, dimmed bottom sheet that tells an annual-pass holder how many days remain,
 * built from the AnnualVO passed to the static show helper. onCreate sets the window attributes,
 * inflates the layout, fills the message, then resizes the views and clears the window background.
 * Every click on the registered views dismisses the sheet, and the rejoin view also reopens the
 * annual ticket page.
 */
package com.welrenia.ticket.fw.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.welrenia.ticket.fw.R;
import com.welrenia.ticket.fw.common.vo.AnnualVO;

import net.lanlalix.mobile.fw.common.E4Application;
import net.lanlalix.mobile.fw.common.URL;
import net.lanlalix.mobile.fw.util.LayoutUtil;

public class AnnualInfoDialog extends Dialog implements View.OnClickListener {

	private Activity activity;
	private AnnualVO annualVO;

	public static void show(Activity activity, AnnualVO annualVO) {
		new AnnualInfoDialog(activity, annualVO).show();
	}

	public AnnualInfoDialog(Activity activity, AnnualVO annualVO) {
		super(activity, android.R.style.Theme_Translucent_NoTitleBar);
		this.activity = activity;
		this.annualVO = annualVO;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The window fills the screen and dims what is behind it to half strength, and bottom
		// gravity anchors the content to the lower edge.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lp.dimAmount = 0.5f;
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(lp);

		setContentView(R.layout.dialog_annual_valid_info);

		initLayout();

		LayoutUtil.autoResize(getWindow().getDecorView().getRootView());

		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}

	private void initLayout() {
		findViewById(R.id.dialog_annual_ll_valid_info).setOnClickListener(this);
		findViewById(R.id.dialog_annual_tv_rejoin).setOnClickListener(this);

        TextView tvMsg = (TextView) findViewById(R.id.dialog_annual_tv_msg);

		String remain = String.valueOf(annualVO.remainDays());
        String expiryMsg = String.format(getContext().getString(R.string.annual_rejoin_info_1), annualVO.getAplyMembNm());
        String remainMsg = String.format(getContext().getString(R.string.annual_rejoin_info_2), remain);

		int spanColor = Color.parseColor("#e12f36");
		SpannableStringBuilder spannable = new SpannableStringBuilder(remainMsg);
        // Colors the first remain.length()+1 characters of the second message red, so for 30 days
        // indices 0 to 2 are tinted. remainMsg must be at least that long, or setSpan throws
        // IndexOutOfBoundsException.
        spannable.setSpan(new ForegroundColorSpan(spanColor), 0, remain.length()+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Both parts are appended, so any text the layout already gives this view stays in front
		// of them.
		tvMsg.append(expiryMsg);
		tvMsg.append(" ");
		tvMsg.append(spannable);
	}

    @Override
    public void onClick(View v) {
        // Rejoin loads the annual ticket URL in the app's main activity and finishes the activity
        // that opened this dialog, before the shared dismiss below.
        if(v.getId() == R.id.dialog_annual_tv_rejoin) {
			E4Application.getCurrentApplication().getMainActivity().loadUrl(URL.TICKET_ANNUAL.url());
			activity.finish();
		}

        dismiss();
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }

}
