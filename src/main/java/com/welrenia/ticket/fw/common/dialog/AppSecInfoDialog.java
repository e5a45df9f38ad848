/*
 * Shows a full-screen, bottom-anchored information sheet and records in the default shared
 * preferences that it has been built. The OK view forwards a neutral-button click to the caller's
 * optional listener before closing, while back closes without notifying it.
 */
package com.welrenia.ticket.fw.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.welrenia.ticket.fw.R;

import net.lanlalix.mobile.fw.util.LayoutUtil;

public class AppSecInfoDialog extends Dialog implements View.OnClickListener {

	private Activity activity;
	private DialogInterface.OnClickListener listener;

	public static void show(Activity activity, DialogInterface.OnClickListener listener) {
		new AppSecInfoDialog(activity, listener).show();
	}

	public AppSecInfoDialog(Activity activity, DialogInterface.OnClickListener listener) {
		super(activity, android.R.style.Theme_Translucent_NoTitleBar);
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lp.dimAmount = 0.5f;
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(lp);

		setContentView(R.layout.dialog_app_sec_info);

		initLayout();

		LayoutUtil.autoResize(getWindow().getDecorView().getRootView());

		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		// commit() writes synchronously, and this runs on every onCreate, so APP_SEC_FIRST is set
		// to true each time the sheet is built.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("APP_SEC_FIRST", true).commit();
	}

	private void initLayout() {
		activity.getString(R.string.cd_app_div);

		findViewById(R.id.app_sec_tv_ok).setOnClickListener(this);
	}

    @Override
    public void onClick(View v) {
		// The listener receives this dialog as the DialogInterface and BUTTON_NEUTRAL as which.
		// With a null listener the tap only dismisses.
		if(listener != null && v.getId() == R.id.app_sec_tv_ok)
			listener.onClick(this, DialogInterface.BUTTON_NEUTRAL);
        dismiss();
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }

}
