/*
 * Builds the settings screen: language sync, auto-login, two push-notification toggles, the
 * version and update link, and account links. Each push toggle follows the same cycle. Its
 * listener checks that the system allows this app's notifications and posts the new choice.
 * handle_Network then either stores the server's answer in shared preferences or flips the box
 * back through resetCheckBox. Returning from the language screen restarts this activity with the
 * SYNC extra, which makes init post the current language to the server.
 */
package com.welrenia.ticket.fw.setting.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welrenia.ticket.fw.R;
import com.welrenia.ticket.fw.common.dialog.LWDialog;
import com.welrenia.ticket.fw.common.vo.StatusVO;
import com.welrenia.ticket.fw.common.vo.UserVO;

import net.lanlalix.mobile.fw.activity.base.BaseActivity;
import net.lanlalix.mobile.fw.common.E4Application;
import net.lanlalix.mobile.fw.common.URL;
import net.lanlalix.mobile.fw.handler.E4Handler.ARG1;
import net.lanlalix.mobile.fw.handler.E4Handler.ARG2;
import net.lanlalix.mobile.fw.util.DeviceUtil;
import net.lanlalix.mobile.fw.util.LayoutUtil;
import net.lanlalix.mobile.fw.util.StringUtil;

import okhttp3.FormBody;

public class SettingActivity extends BaseActivity {
	private CheckBox cbPush;
	private CheckBox cbPushMkt;
	private boolean isPush;
	private boolean tempPush;

	/**
	 * Turning general push off is always sent. Turning it on is sent only when system
	 * notifications are enabled; otherwise the box is flipped back to unchecked and the user is
	 * offered the system settings.
	 */
	CompoundButton.OnCheckedChangeListener pushCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(checkNotificationEnabled() || !isChecked) {
				sendPushSetting();
			} else {
				resetCheckBox(true, cbPush, pushCheckedChangeListener);
				showSettingDialog();
			}
		}
	};

	/**
	 * Follows the same rule as the general toggle, but sends the checked state itself instead of
	 * the inverse of a stored value.
	 */
	CompoundButton.OnCheckedChangeListener pushMktCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(checkNotificationEnabled() || !isChecked) {
				sendPushMktSetting(isChecked);
			} else {
				resetCheckBox(true, cbPushMkt, pushMktCheckedChangeListener);
				showSettingDialog();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		LayoutUtil.autoResize(this);
		init();
		initMenu();
	}

	private void init() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		//***** 언어 동기화
		if(this.getIntent().getBooleanExtra("SYNC", false)) {
			// Only the language code of the current locale is sent, and the response comes back
			// tagged SYNCDATA.
			String lang = getResources().getConfiguration().locale.getLanguage();
			FormBody.Builder body = new FormBody.Builder();
			body.add("lang", lang);
			post(URL.LANG_SYNC.url(), body, ARG1.SYNCDATA);
		}

		//***** 개인정보관리
		UserVO userVo = getE4Application().getLoginUser();

		// Without a logged-in user, or with a blank login id, the personal section is hidden and
		// the auto-login box never gets a listener.
		if(userVo == null || StringUtil.isNullOrBlank(userVo.getLoginId())) {
			findView(R.id.set_tv_title_personal).setVisibility(View.GONE);
			findView(R.id.set_rl_wrap_personal).setVisibility(View.GONE);
		} else {
			boolean isAutoLogin = preferences.getBoolean("AUTO_LOGIN", false);
			info("__ 자동로그인 여부 : " + isAutoLogin);

			CheckBox cb = findView(R.id.set_cb_auto_login);
			cb.setChecked(isAutoLogin);
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					debug("__ AUTO LOGIN CHECKED : " + isChecked);
					SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					// commit writes synchronously, so the choice is stored before the handler
					// returns.
					preferences.edit().putBoolean("AUTO_LOGIN", isChecked).commit();
				}
			});
		}

		//***** 푸시알림설정

		isPush = preferences.getBoolean("PUSH_NOTI", true);
		// PUSH_NOTI defaults to on and PUSH to off. Each box is checked before its listener is
		// attached, so restoring the saved state sends no request.
		cbPush = findView(R.id.set_cb_push_noti);
		if(isPush) cbPush.setChecked(true);
		cbPush.setOnCheckedChangeListener(pushCheckedChangeListener);

		info("__ PUSH LOCAL : " + isPush);

		boolean isPushMkt = preferences.getBoolean("PUSH", false);
		cbPushMkt = findView(R.id.set_cb_push);

		if(isPushMkt) {
			cbPushMkt.setChecked(true);
		}

		cbPushMkt.setOnCheckedChangeListener(pushMktCheckedChangeListener);

		info("__ PUSH MKT : " + isPushMkt);

		//***** 언어변경
		findView(R.id.set_rl_1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), SettingLangActivity.class);
				// Request code 0 is never checked; any return from the language screen goes
				// through onActivityResult.
				startActivityForResult(intent, 0);
			}
		});

		//***** 버전정보
		String version = DeviceUtil.getAppVersionName(getApplicationContext());
		((TextView)findView(R.id.set_tv_version)).setText(version);

		// The version button becomes a market link only when the application reports an update.
		if(getE4Application().isUpdate()) {
			TextView btnUpdate = findView(R.id.set_btn_version);
			btnUpdate.setText(R.string.set_update);
			btnUpdate.setTextColor(Color.parseColor("#e12f36"));
			btnUpdate.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					DeviceUtil.goMarket(getApplicationContext(), getPackageName());
				}
			});
		}

		//***** 상단 설정
		findTextView(R.id.top_sub_tv_title).setText(R.string.title_set);
		findView(R.id.top_sub_btn_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findView(R.id.top_sub_btn_menu).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openMenu();
			}
		});
		findView(R.id.top_sub_tv_right).setVisibility(View.GONE);

		if(userVo == null || StringUtil.isNullOrBlank(userVo.getLoginId())) {
			findView(R.id.set_wrap_user_info).setVisibility(View.GONE);
		} else {
			findView(R.id.set_wrap_user_info).setVisibility(View.VISIBLE);
		}

		/*회원정보 및 비밀번호 변경*/
		OnClickListener userInfoClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				info("__ 회원정보관리 : " + v);
				getResources().getConfiguration().locale.getLanguage();

				// One listener serves both buttons; the view id selects the account-info SSO page
				// or the password SSO page.
				if (v.getId() == R.id.set_btn_user_info) { // 회원정보 관리
					ssoCallscreen(URL.CHANGEINFO.ssoUrl());

				} else if (v.getId() == R.id.set_btn_user_pwd) { // 회원비밀번호 변경
					ssoCallscreen(URL.CHANGEPWD.ssoUrl());
				}
			}
		};

		findView(R.id.set_btn_user_info).setOnClickListener(userInfoClickListener);
		findView(R.id.set_btn_user_pwd).setOnClickListener(userInfoClickListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, including from the system settings opened by
		// moveToSettings. If notifications are now off while either box is checked, unchecking the
		// general box fires its listener and sends an off request. If general push is off but
		// marketing is on, marketing is unchecked through its own listener.
		if(cbPush != null && cbPushMkt != null) {
			if(!checkNotificationEnabled() && (cbPush.isChecked() || cbPushMkt.isChecked())) {
				cbPush.setChecked(false);
			} else if(!cbPush.isChecked() && cbPushMkt.isChecked()) {
				cbPushMkt.setChecked(false);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request and result codes are ignored. A new SettingActivity with SYNC set replaces this
		// one, and the main activity's menu and index page are reloaded.
		Intent intent = new Intent(this, SettingActivity.class);
		intent.putExtra("SYNC", true);
		this.startActivity(intent);

		getE4Application().getMainActivity().refreshMenu();
		getE4Application().getMainActivity().loadUrl(URL.INDEX);
		finish();
	}

	@Override
	protected void handle_Network(ARG1 arg1, ARG2 arg2, Object result) {
		info("__ ARG1 : " + arg1.name());
		info("__ OBJ : " + result);

		// A non-JSON result or a failed status shows an error dialog, using the server's message
		// when there is one and the generic network error otherwise.
		if(arg1 == ARG1.USER_INFO || arg1 == ARG1.USER_PWD) {
			if(!(result instanceof JsonObject)) {
				networkErrorDialog("");
				return;
			}

			JsonObject json = (JsonObject)result;
			StatusVO statusVo = StatusVO.newInstance(json);

			if(statusVo.isFail()) {
				networkErrorDialog(statusVo.getMessage());
				return;
			}

			String custId = json.get("custId").getAsString();
			String sid = json.get("sid").getAsString();
			String domain = json.get("domain").getAsString();

			String url = String.format("%s/door/user/mobile/change_user_info.jsp?sid=%s&pageflag=%s&custid=%s&sch=%s",
					domain, sid, (arg1 == ARG1.USER_INFO ? "I" : "P"), custId, getString(R.string.scheme));

			DeviceUtil.openBrowser(this, url);
		} else if(arg1 == ARG1.PUSH) {
			// ARG2.SUCCESS only means the request went through; the status inside the JSON still
			// decides whether the change counts.
			boolean isResult = arg2 == ARG2.SUCCESS;
			if(isResult) {
				// Once general push is off, marketing push is unchecked too, which fires its
				// listener and sends its own request.
				if(!cbPush.isChecked() && cbPushMkt.isChecked()) {
					cbPushMkt.setChecked(false);
				}
				JsonObject json = (JsonObject)result;
				StatusVO statusVo = StatusVO.newInstance(json);

				if(statusVo.isFail()) {
					resetCheckBox(true, cbPush, pushCheckedChangeListener);
					showAlertDialog(statusVo.getMessage());
				} else {
					// Only here does the pending value from sendPushSetting become isPush and
					// reach PUSH_NOTI. Example: stored on, box unchecked gives tempPush false and
					// alarmYn N, and on success PUSH_NOTI becomes false.
					isPush = tempPush;
					getSharedPreference().edit().putBoolean("PUSH_NOTI", isPush).commit();
					boolean isKeep = json.get("agreeYn").getAsString().equals("1");
					if(isKeep) {
						cbPush.setChecked(true);
					}
				}
			}

			// A failed request flips the box back and shows the generic network error.
			if(!isResult) {
				showAlertDialog(getString(R.string.msg_network_error));
				resetCheckBox(true, cbPush, pushCheckedChangeListener);
			}
		}  else if(arg1 == ARG1.PUSH_REG) {
			JsonObject json = (JsonObject)result;
			StatusVO statusVo = StatusVO.newInstance(json);

			// On failure the marketing box is flipped back. On success the stored PUSH value
			// follows the server's agreeYn, not the box.
			if(statusVo == null || statusVo.isFail()) {
				resetCheckBox(true, cbPushMkt, pushMktCheckedChangeListener);
				showAlertDialog(statusVo == null ? getString(R.string.msg_network_error) : statusVo.getMessage());
			} else {
				boolean isKeep = json.get("agreeYn").getAsString().equals("1");
				getSharedPreference().edit().putBoolean("PUSH", isKeep).commit();
			}
		} else if(arg1 == ARG1.CHECK_EMPLOYEE_REGIST) {
			JsonObject json = (JsonObject)result;
			String groupEmpYN = json.get("GroupEmpYN").getAsString();

			Log.d("devlog", "[AdvSettingActivity][handle_Network] : " +
					"arg1 = " + arg1 +
					" / arg2 = " + arg2 +
					" / json = " + json +
					" / groupEmpYN = " + groupEmpYN);

			// A GroupEmpYN of Y, in any letter case, sends the main activity to the unregister
			// page; any other value sends it to the register page.
			if (groupEmpYN.equalsIgnoreCase("Y")) {		// 인증 때문에 계열사인 경우
				E4Application.getCurrentApplication().getMainActivity().loadUrl(URL.MEMBER_AUTH_UNREGIST.url());
			} else {		// 일반(인증不 사용) + 인증 사용한 회원
				Log.d("devlog", "[AdvSettingActivity][handle_Network] : Regist No >>> groupEmpYN = " + groupEmpYN);
				E4Application.getCurrentApplication().getMainActivity().loadUrl(URL.MEMBER_AUTH_REGIST.url());
			}

		}
	}



	protected void networkErrorDialog(String message) {
		showAlertDialog(StringUtil.isNullOrBlank(message) ? getString(R.string.msg_network_error) : message);
		return;
	}

	/**
	 * [기능] 알림이 설정되었는지 체크
	 */
	private boolean checkNotificationEnabled() {
		if (DeviceUtil.areNotificationsEnabled(this)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The listener is detached during setChecked so the change does not reach the push listeners
	 * and send a request. bReverse true flips the box; false sets the state it already has,
	 * leaving it unchanged.
	 */
	private void resetCheckBox(boolean bReverse, CheckBox checkBox, CompoundButton.OnCheckedChangeListener checkedChangeListener) {
		if(checkBox == null)
			return;

		checkBox.setOnCheckedChangeListener(null);

		if(bReverse)
			checkBox.setChecked(!checkBox.isChecked());
		else
			checkBox.setChecked(checkBox.isChecked());

		checkBox.setOnCheckedChangeListener(checkedChangeListener);
	}

	/**
	 * 앱 알림 OFF 안내 다이얼로그 표시
	 */
	private void showAllOffDialog() {
		showAlertDialog("앱 알림 받기가 거부되어 있어 알림 설정이 자동으로 OFF 되었습니다.");
	}

	/**
	 * The dialog closes with the back key but not on outside touches; the positive button opens
	 * the system notification settings and the other button dismisses it.
	 */
	private void showSettingDialog() {
		String title = getString(R.string.dialog_title);
		String msg = "알림 받기를 허용으로 설정해 주세요. 확인 버튼을 누르면 설정화면으로 이동합니다.";
		String positiveText = getString(R.string.dialog_ok);
		String negativeText = getString(R.string.dialog_cancel);

		LWDialog dialog = new LWDialog(this, title, msg);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setConfirmButton(positiveText, negativeText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					moveToSettings();
				} else {
					dialogInterface.dismiss();
				}
			}
		});
		dialog.show();
	}

	private void moveToSettings() {
		Intent intent;
		// O and later name the app with EXTRA_APP_PACKAGE; LOLLIPOP through N use the app_package
		// and app_uid extras; older versions open the general app details page.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Open the specific App Info page:
			intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
			intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Open the generic Apps page:
			intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
			intent.putExtra("app_package", getPackageName());
			intent.putExtra("app_uid", getApplicationInfo().uid);
		} else {
			intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setData(Uri.parse("package:" + getPackageName()));
		}
		startActivity(intent);
	}
	/**
	 * agreeYn carries 1 or 0 for the checked state, and the response is routed to the PUSH_REG
	 * branch of handle_Network.
	 */
	private void sendPushMktSetting(boolean isMkt) {
		FormBody.Builder body = new FormBody.Builder();
		body.add("agreeYn", isMkt ? "1" : "0");
		post(URL.SETTING_MKT_PUSH_REG.url(), body, ARG1.PUSH_REG);
	}

	// PUSH 설정
	private void sendPushSetting() {
		// The request asks for the opposite of the stored isPush, not the box state, and tempPush
		// holds that value until handle_Network confirms success. It posts to the same URL as the
		// marketing setting, but with alarmYn Y or N and the tag PUSH.
		tempPush = !isPush;
		FormBody.Builder body = new FormBody.Builder();
		body.add("alarmYn", tempPush ? "Y" : "N");
		post(URL.SETTING_MKT_PUSH_REG.url(), body, ARG1.PUSH);
	}
}
