package net.lanlalix.mobile.fw.activity.web;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welrenia.ticket.fw.R;
import com.welrenia.ticket.fw.common.dialog.LWDialog;
import com.welrenia.ticket.fw.main.activity.MainActivity;
import com.welrenia.ticket.fw.main.activity.WebViewActivity;
import com.welrenia.ticket.fw.main.fragment.WebFragment;
import com.welrenia.ticket.fw.main.service.DownloadImageService;
import com.quavifen.api.Quavifen;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import net.lanlalix.mobile.fw.activity.base.BaseActivity;
import net.lanlalix.mobile.fw.common.ActivityManager;
import net.lanlalix.mobile.fw.common.Consts;
import net.lanlalix.mobile.fw.common.E4Application;
import net.lanlalix.mobile.fw.common.URL;
import net.lanlalix.mobile.fw.handler.E4Handler;
import net.lanlalix.mobile.fw.util.DeviceUtil;
import net.lanlalix.mobile.fw.util.Dialog;
import net.lanlalix.mobile.fw.util.ELog;
import net.lanlalix.mobile.fw.util.StringUtil;

import okhttp3.FormBody;

import org.json.JSONException;

/**
 * Built from an E4WebView, which supplies both the hosting BaseActivity and the WebView this
 * client controls.
 */
public class E4WebViewClient extends WebViewClient
{
	/**
	 * Log tag passed to ELog for the web-command messages.
	 */
	private final String TAG = "E4WebViewClient";	
	/**
	 * Scheme prefix that marks a page-to-app command; the rest of the URL is
	 * "method?urlEncodedJson".
	 */
	private static final String JS_PREFIX = "lw://";
	/**
	 * Dialog ids that showDialog switches on; DIALOG_PROGRESS_MESSAGE has no case there, so it
	 * yields null.
	 */
	private static final int DIALOG_PROGRESS_WEBVIEW = 0;
	private static final int DIALOG_PROGRESS_MESSAGE = 1;
	private static final int DIALOG_ISP = 2;
	private static final int DIALOG_CARDAPP = 3;
	/**
	 * Card-app key that showDialog(DIALOG_CARDAPP) looks up. It is static, so it is shared by
	 * every instance, and it is set just before that call.
	 */
	private static String DIALOG_CARDNM = "";
	/**
	 * Request code passed to ActivityCompat.requestPermissions by receiptSave; it is public so
	 * permission results can be matched against it.
	 */
	public static final int MY_WRITE_EXTERNAL_STORAGE = 2;
	
	private BaseActivity activity;
	private WebView webview;
	private WebFragment wf;
	/**
	 * The activity's Dialog helper, captured once at construction; showProgress and closeProgress
	 * use it directly.
	 */
	private Dialog dialog;
	/**
	 * True while a page-requested progress dialog is showing; onPageStarted clears it and
	 * onPageFinished checks it before closing the dialog.
	 */
	private boolean isAjaxProgress;
	/**
	 * Holds the last ISP install dialog built by showDialog.
	 */
	private AlertDialog alertIsp;
	/**
	 * Path of the page that was showing at the last navigation request; the backkey command reads
	 * it to choose its action.
	 */
	private String currentURLPath = ""; // 백버튼이 동작하던 화면 저장


	public E4WebViewClient(final E4WebView webview)
	{
		ELog.info("__ WEBVIEW INTERFACE ACTIVITY : " + webview.getBaseActivity());
		this.activity = webview.getBaseActivity();
		this.webview = webview.getWebView();
		this.dialog = activity.getDialog();
		
		// Only a WebFragment host is kept as wf, so that onPageFinished can register it as the
		// main activity's back-key listener; activity-hosted views leave wf null.
		if (webview instanceof WebFragment) {
			this.wf = (WebFragment) webview;
		}
	}

	/**
	 * Delegates to the default WebViewClient handling, which cancels the load on a certificate
	 * error.
	 */
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
	{
		super.onReceivedSslError(view, handler, error);
	}

	/**
	 * Returning true means the app handled the request and the WebView will not load it; false
	 * lets the WebView continue with the url itself.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		ELog.info("__ SHOULD OVERRIDE URL : " + url);
		
		// view.getUrl() is the page currently shown, not the requested url, so the brightness,
		// count and path checks below react to the page being left.
		String strURL = view.getUrl();
		Uri uri = Uri.parse(strURL);
		
		String authority = uri.getAuthority();
		String host = uri.getHost();
		String path = uri.getPath();
		String query = uri.getQuery();

		Log.d("[lkc4888]", "[E4WebViewClient][shouldOverrideUrlLoading] : " + "scheme = " + uri.getScheme() + " / " + "Host = " + host + " / " + "path = " + path + " / " + " / " + "auth = " + authority);
		Log.d("[lkc4888]", "[E4WebViewClient][shouldOverrideUrlLoading] : " + "strURL = " + strURL + " / " + "query = " + query);
		// Saved for the backkey command in webviewInterface.
		currentURLPath = path;
		
		//---------------------------------------------------------------------
		// 밝기 조정 화면 넘기는부분 
		if(strURL.contains("/app/tkt/myTicket.do")) {
			// The ticket page gets full brightness, 1.0f; on any other page the earlier brightness
			// is restored, but only if DeviceUtil.brightnessmax_flag shows it was raised.
			DeviceUtil.backlight(activity, 1.0f);
		} else {
			if(DeviceUtil.brightnessmax_flag)
				DeviceUtil.backlight_rollback(activity);
		}
		//---------------------------------------------------------------------
		
		String strPath = Uri.parse(view.getUrl()).getPath();

		// When the payment-finished page is left while the user is logged in, the MainActivity
		// ticket counters are reset and the previous count is backed up before a fresh count
		// request is posted.
		if (strPath.equalsIgnoreCase(URL.PAY_FINISH_PAGE.url(true))) {
			if (E4Application.getCurrentApplication().isLogin()) {
				MainActivity.myTktCount_run = 0;
				MainActivity.myTktCount_backup = MainActivity.myTktCount;
				Log.d("lkc4888", "[E4WebViewClient][shouldOverrideUrlLoading] : " + "myTktCount " + "PAY_FINISH_PAGE");
				activity.post(URL.TICKET_MY_COUNT.url(), E4Handler.ARG1.TICKET_MY_COUNT);
			}
		} else if (strPath.equalsIgnoreCase("/app/tkt/myPagePayList_newadv.do")) {
			Log.d("lkc4888", "[E4WebViewClient][shouldOverrideUrlLoading] : " + "myTktCount " + "/app/tkt/myPagePayList_newadv.do");
			if (E4Application.getCurrentApplication().isLogin()) {
				activity.post(URL.TICKET_MY_COUNT.url(), E4Handler.ARG1.TICKET_MY_COUNT);
			}
		}
		
		// Command URLs never reach the WebView: parse failures are only printed, and true is
		// returned in every case.
		if (url.startsWith(JS_PREFIX)) {
			try {
				webviewInterface(url);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return true;
		} else if(url.startsWith("app://ticketScan")){
			// Starts the scan screen by class name; this branch has no return, so control
			// continues into the intent handling below.
			Intent intent = new Intent();
			intent.setClassName(activity, "com.welrenia.ticket.seoulsky.ticket.activity.RegVisitDtActivity");
			activity.startActivity(intent);
		} else if (url.startsWith("tel:")) {
			// replaceAll removes every "tel:" occurrence, so "tel:123" becomes "123", which
			// DeviceUtil.call receives with false.
			String strNumberInfo = url.replaceAll("tel:", "");
			DeviceUtil.call(activity, strNumberInfo, false);
			return true;
		} else if("weixin".equals(Uri.parse(url).getScheme())) {
			Uri uri_wx = Uri.parse(url);
			Log.e("weixin", url);
			// Hands the weixin URL to whatever app handles it, with request code 1.
			Intent intent = new Intent(Intent.ACTION_VIEW,uri_wx);
			activity.startActivityForResult(intent,1);
			return true;
		} else if(String.valueOf(Uri.parse(url).getHost()).contains("eximbay.com")) {
			// Referer 값을 추가
			Map<String, String> headers = new HashMap<>();
			headers.put("Referer", "https://secureapi.eximbay.com/");
			view.loadUrl(url, headers);
			return true;
		} else if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("javascript:")) {
			// Web and javascript URLs are loaded explicitly through the view before false is
			// returned.
			view.loadUrl(url);
			return false;
		}

		/////////////////////////////////////////////////////////////////////////////////////
		// Others Application
		/////////////////////////////////////////////////////////////////////////////////////
		Intent intent = null;
		try {
			Log.d("<INIPAYMOBILE>", "intent url : " + url);
			// Any other scheme is parsed as an intent URI; a URI that cannot be parsed is left to
			// the WebView by returning false.
			intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
			Log.d("<INIPAYMOBILE>", "intent getDataString : " + intent.getDataString());
			Log.d("<INIPAYMOBILE>", "intent getPackage : " + intent.getPackage());
		} catch (URISyntaxException ex) {
			Log.e("<INIPAYMOBILE>", "URI syntax error : " + url + ":" + ex.getMessage());
			return false;
		}

		// Only the data string of the parsed intent survives: a new ACTION_VIEW intent is built
		// from it, so the package and extras of the parsed intent are not carried over.
		Uri dataUri = Uri.parse(intent.getDataString());
		intent = new Intent(Intent.ACTION_VIEW, dataUri);
		
		try {
			activity.startActivity(intent);
			// Both a successful launch and every fallback end with true, so only the parse failure
			// above returns false.
			if (url.startsWith("ispmobile://")) {
				return true;
			}
		} catch (ActivityNotFoundException e) {
			Log.e("INIPAYMOBILE", "INIPAYMOBILE, ActivityNotFoundException INPUT >> " + url);
			Log.e("INIPAYMOBILE", "INIPAYMOBILE, uri.getScheme()" + intent.getDataString());
			if (url.startsWith("ispmobile://")) {
				// The ISP scheme gets its own install dialog, built in showDialog(DIALOG_ISP).
				showDialog(DIALOG_ISP);
				return true;
			} else if (intent.getDataString().startsWith("hdcardappcardansimclick://")) {
				// Each card branch stores a key in DIALOG_CARDNM; every key set here has an entry
				// in both tables of getCardInstallAlertDialog.
				DIALOG_CARDNM = "HYUNDAE";
				Log.e("INIPAYMOBILE", "INIPAYMOBILE, 현대앱카드설치 ");
				showDialog(DIALOG_CARDAPP);
				return true;
			} else if (intent.getDataString().startsWith("shinhan-sr-ansimclick://")) {
				DIALOG_CARDNM = "SHINHAN";
				Log.e("INIPAYMOBILE", "INIPAYMOBILE, 신한카드앱설치 ");
				showDialog(DIALOG_CARDAPP);
				return true;
			} else if (intent.getDataString().startsWith("mpocket.online.ansimclick://")) {
				DIALOG_CARDNM = "SAMSUNG";
				Log.e("INIPAYMOBILE", "INIPAYMOBILE, 삼성카드앱설치 ");
				showDialog(DIALOG_CARDAPP);
				return true;
			} else if (intent.getDataString().startsWith("lottesmartpay://")) {
				DIALOG_CARDNM = "LOTTE";
				Log.e("INIPAYMOBILE", "INIPAYMOBILE, 롯데모바일결제 설치 ");
				showDialog(DIALOG_CARDAPP);
				return true;
			} else if (intent.getDataString().startsWith("lotteappcard://")) {
				DIALOG_CARDNM = "LOTTEAPPCARD";
				Log.e("INIPAYMOBILE", "INIPAYMOBILE, 롯데앱카드 설치 ");
				showDialog(DIALOG_CARDAPP);
				return true;
			} else if (intent.getDataString().startsWith("kb-acp://")) {
				DIALOG_CARDNM = "KB";
				Log.e("INIPAYMOBILE", "INIPAYMOBILE, KB카드앱설치 ");
				// For this scheme and the next two, a blank page is loaded into the view before
				// the install dialog appears.
				view.loadData("<html><body></body></html>", "text/html", "euc-kr");
				showDialog(DIALOG_CARDAPP);
				return true;
			} else if (intent.getDataString().startsWith("hanaansim://")) {
				DIALOG_CARDNM = "HANASK";
				Log.e("INIPAYMOBILE", "INIPAYMOBILE, 하나카드앱설치 ");
				view.loadData("<html><body></body></html>", "text/html", "euc-kr");
				showDialog(DIALOG_CARDAPP);
				return true;
			} else if (intent.getDataString().startsWith("lmslpay://")) {
				DIALOG_CARDNM = "L.POINT";
				Log.e("INIPAYMOBILE", "INIPAYMOBILE, 엘포인트앱설 ");
				view.loadData("<html><body></body></html>", "text/html", "euc-kr");
				showDialog(DIALOG_CARDAPP);
				return true;
			} else if (intent.getDataString().startsWith("droidxantivirusweb")) {
				Log.d("<INIPAYMOBILE>", "ActivityNotFoundException, droidxantivirusweb 문자열로 인입될시 마켓으로 이동되는 예외 처리: ");
				Intent ixIntent;
				ixIntent = new Intent(Intent.ACTION_VIEW);
				ixIntent.setData(Uri.parse("market://search?q=net.nshc.droidxantivirus"));
				activity.startActivity(ixIntent);
			} else if (url.startsWith("intent://")) {
				Log.d("<INIPAYMOBILE>", "Custom URL (intent://) 로 인입될시 마켓으로 이동되는 예외 처리: ");

				try {
					Intent excepIntent = null;
					// The url is parsed again here because the intent built above kept only the
					// data string, not the package.
					excepIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					String installStr = excepIntent.getPackage();

					Log.d("<INIPAYMOBILE>", "excepIntent getPackage : " + installStr);

					Intent marketIntent;
					marketIntent = new Intent(Intent.ACTION_VIEW);
					marketIntent.setData(Uri.parse("market://search?q=" + installStr));
					activity.startActivity(marketIntent);
				} catch (URISyntaxException unex) {
					Log.e("<INIPAYMOBILE>", "INTENT:// 인입될시 예외 처리  오류 : " + unex);
				}
			}

		}
		// Unknown schemes that were not handled above also end here.
		return true;
	}

	/**
	 * Shows the activity's progress dialog for each new page, unless the activity is finishing.
	 */
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		ELog.info("__ PAGE START : " + url);

		if(activity.isFinishing()) {
			return;
		}
		
		activity.showProgressDialog();

		// Clears the page-requested progress flag, so the dialog shown here closes in
		// onPageFinished unless the page sends showProgress again.
		this.isAjaxProgress = false;
		super.onPageStarted(view, url, favicon);
	}

	/**
	 * Closes the progress dialog, resets the history on the index page and registers the fragment
	 * for back-key handling on any other page.
	 */
	@Override
	public void onPageFinished(WebView view, String url) 
	{

		ELog.info("__ PAGE FINISHED : " + url);
		// While the page's own showProgress is active, the dialog is left open for its
		// closeProgress command.
		if (!isAjaxProgress) { //Ajax progress 가 실행 중이지 않다면, 다이얼로그 종료
			if (this.activity != null && !activity.isFinishing()) {
				if(dialog != null)
					activity.closeProgressDialog();
			}
		}

		// 메인 페이지 로딩이 끝나면 캐시와 히스토리를 클리어
		if(url.contains(URL.INDEX.url())) {
			ELog.info("__ CLEAR HISTORY!");
			view.clearCache(true);
			view.clearHistory();
		}
		else {
			// Off the index page, a fragment host becomes the main activity's back-key listener.
			if(wf != null) {
				E4Application.getCurrentApplication().getMainActivity().setOnKeyBackPressedListener(wf);
			}
		}
		
		ELog.info("__ MAIN BACK INTERFACE IS? : " + E4Application.getCurrentApplication().getMainActivity().getOnKeyBackPressedListener());

		// Reset after every finished page, so a page's showProgress affects only the page load
		// that is in progress.
		this.isAjaxProgress = false;

		// 상품 목록 넷퍼넬 종료
		if(url.contains(URL.PRODUCT_LIST.url())) {
			// Quavifen.END is called whenever a product-list URL finishes loading.
			Quavifen.END();
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/*
	 * Javascript -> webview
	 */
	private void webviewInterface(final String strHead) throws JSONException, UnsupportedEncodingException
	{
		// Kept for receiptSave, which reads its "path" with getQueryParameter from this parsed
		// URI, not from the JSON.
		Uri uri = Uri.parse(strHead);
		Log.d("@@ckhwang...", "webviewInterface...");
		String url = strHead.replace(JS_PREFIX, "");

		JsonObject jsonObject = new JsonObject();
		String method = null;


		//method class분리한다.
		try{
			int index = url.indexOf("?");
			if (index > -1) { // 파라메터가 있는 경우
				method = url.substring(0, url.indexOf("?"));
				if(method.equals("login")){
					ELog.info(this.TAG, "__ WEB INTERFACE SCHEME : " + method);
				}else{
					// Apart from login, each "+" is turned into "%2b" before decoding, so that
					// URLDecoder keeps it: share?{"msg":"a+b"} decodes to a+b. For login, "+"
					// decodes to a space.
					url = url.replace("+", "%2b");
				}

				String param = url.substring(url.indexOf("?") + 1, url.length());
				String decode_params = URLDecoder.decode(param,"UTF-8");

				if(!StringUtil.isNullOrBlank(decode_params.trim())) {
					// A blank parameter leaves jsonObject empty, so each command falls back to its
					// defaults.
					jsonObject = new JsonParser().parse(decode_params).getAsJsonObject();
				}
			} else {
				// With no "?", the whole remainder is the method name and jsonObject stays empty.
				method = url.substring(0);
			}
		}catch(Exception e){
			// receiptSave 는 INTERFACE PARSING 아닌 기기 처리로 해야됨
			if(!method.equals("receiptSave") && !method.equals("clearCacheForAppWebview")){
				return;
			}
		}

		ELog.info(this.TAG,  "__ WEB INTERFACE METHOD : " + method);
	
		if (method.equals("deviceInfo")) {
			String appVersionName = DeviceUtil.getAppVersionName(activity);
			String model = Build.MODEL;
			String osVersion = DeviceUtil.getOSVersion();
			String platform = "Android";

			// Sends the device details back by calling the page's fnDeviceInfo with four quoted
			// string arguments.
			String callback = String.format("javascript:fnDeviceInfo('%s', '%s', '%s', '%s');", appVersionName, model, osVersion, platform);
			ELog.info("", "Callback js : " + callback);

			if(webview != null) {
				webview.loadUrl(callback);
			}
		} else if (method.equals("showProgress")) {
			// Setting the flag keeps onPageFinished from closing this page-requested dialog.
			isAjaxProgress = true;
			dialog.showProgressDialog();
		} else if (method.equals("closeProgress")) {
			// Does not reset isAjaxProgress; onPageStarted and onPageFinished do that.
			dialog.closeProgressDialog();
		} else if (method.equals("setTitle")) {
			String title = jsonObject.has("title") ? jsonObject.get("title").getAsString() : null;

			StringUtil.isNullOrBlank(title);
		 }
		 else if (method.equals("openBrowser")) {
			 // The url key is required; a blank value is ignored without any call.
			 String url_browser = jsonObject.has("url") ? jsonObject.get("url").getAsString() : "";
			 if (StringUtil.isNullOrBlank(url_browser)) {
				 return;
			 }
			 DeviceUtil.openBrowser(activity, url_browser);

		 } else if (method.equals("share")) {
			 String subject = jsonObject.has("title") ? jsonObject.get("title").getAsString() : "";
			 String msgText = jsonObject.has("msg") ? jsonObject.get("msg").getAsString() : "";
			 DeviceUtil.share(activity, subject, msgText);
		 } else if (method.equals("popup")) { 
			  // A blank url ends the command; charset, callback and title default to empty strings
			  // and go to WebViewActivity as extras.
			  String popupUrl = jsonObject.has("url") ? jsonObject.get("url").getAsString() : "";
			  if (StringUtil.isNullOrBlank(popupUrl)) return;
			  
			  String charset = jsonObject.has("charset") ? jsonObject.get("charset").getAsString() : "";
			  String callback = jsonObject.has("callback") ? jsonObject.get("callback").getAsString() : "";
			  String title = jsonObject.has("title") ? jsonObject.get("title").getAsString() : ""; 
			  
			  ELog.info("__ POPUP URL : " + popupUrl);
			  ELog.info("__ POPUP CALLBACK : " + callback);
			  
			  Intent intent = new Intent(); 
			  intent.setClass(activity, WebViewActivity.class); 
			  intent.putExtra("URL", popupUrl);
			  intent.putExtra("CALLBACK", callback);
			  intent.putExtra("CHARSET", charset);
			  intent.putExtra("TITLE", title);

			  // The result comes back under Consts.REQUEST_POPUP, and it is set by the closePopup
			  // command running inside that popup.
			  activity.startActivityForResult(intent, Consts.REQUEST_POPUP);
		 } else if (method.equals("closePopup")) {
			 // Works only when this client runs inside WebViewActivity, the popup opened by the
			 // popup command.
			 if (!(activity instanceof WebViewActivity)) {
				 return;
			 }
			 String data = jsonObject.has("data") ? jsonObject.get("data").getAsString() : "";
			 ELog.info("__ CLOSE POPUP DATA : " + data);

			 // The data is placed on the activity's own launch intent, which then becomes the
			 // RESULT_OK result before the activity finishes.
			 Intent intent = activity.getIntent();
			 intent.putExtra("DATA", data);
			 activity.setResult(Activity.RESULT_OK, intent);
			 activity.finish();
		} else if (method.equals("changeInfo")) {
			activity.ssoCallscreen(URL.CHANGEINFO.ssoUrl());

		} 
		else if (method.equals("join")) {
			//회원가입	
			activity.ssoCallscreen(URL.SSOJOIN.ssoUrl());
		} else if (method.equals("login")) {			

			// id, pwd 는 Base64 로 인코딩되어 전달됨
			String id64 = jsonObject.has("id") ? jsonObject.get("id").getAsString() : "";
			// id and pwd arrive Base64-encoded and are decoded with Base64.DEFAULT; a missing key
			// decodes the empty string.
			String  id = new String( Base64.decode(id64,Base64.DEFAULT));

			String pwd64 = jsonObject.has("pwd") ? jsonObject.get("pwd").getAsString() : "";
			String  pwd = new String( Base64.decode(pwd64,Base64.DEFAULT));

			String returnUrl = jsonObject.has("returnUrl") ? jsonObject.get("returnUrl").getAsString() : "";
			String autoLogin = jsonObject.has("autoYn") ? jsonObject.get("autoYn").getAsString() : "";

			activity.showProgressDialog();
			// The return URL is stored on the application before ssoLogin, so that it is in place
			// when the login flow reads it.
			E4Application.getCurrentApplication().setReturlUrl(returnUrl);

			ELog.info("__ LOGIN RETURN URL : " + E4Application.getCurrentApplication().getReturlUrl());
			
			FormBody.Builder builder = new FormBody.Builder();
			builder.add("id", id);
			builder.add("pwd", pwd);

			//SSO Login
			activity.ssoLogin(id, pwd);
			
			// AUTO_LOGIN is true only when autoYn is exactly "1"; commit writes synchronously.
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
       							editor.putBoolean("AUTO_LOGIN", autoLogin.equals("1"));		
							editor.commit();
		 } else if (method.equals("loginNon")) {
			 ELog.info("__ 비회원 로그인");

			String returnUrl = jsonObject.has("returnUrl") ? jsonObject.get("returnUrl").getAsString() : "";
			String reqNum = jsonObject.has("reqNum") ? jsonObject.get("reqNum").getAsString() : "";
			
			// Without reqNum, only a log line is written and no request is made.
			if(StringUtil.isNullOrBlank(reqNum)) {
				// 비회원 로그인 요청시 넘버 미존재
				ELog.info("__ 비회원 로그인 요청 넘버 미존재");
			} else {
				E4Application.getCurrentApplication().setReturlUrl(returnUrl);
				ELog.info("__ LOGIN RETURN URL : " + E4Application.getCurrentApplication().getReturlUrl());
				
				FormBody.Builder builder = new FormBody.Builder();
				builder.add("reqNum", reqNum);
				
				// The non-member login posts reqNum to LOGIN_NONE, and the reply is handled under
				// E4Handler.ARG1.LOGIN.
				activity.post(URL.LOGIN_NONE.url(), builder, E4Handler.ARG1.LOGIN);
			}

		} else if (method.equals("socialLogin")) {

			String returnUrl = jsonObject.has("returnUrl") ? jsonObject.get("returnUrl").getAsString() : "";
			String autoLogin = jsonObject.has("autoYn") ? jsonObject.get("autoYn").getAsString() : "";

			E4Application.getCurrentApplication().setReturlUrl(returnUrl);
			ELog.info("__ LOGIN RETURN URL : " + E4Application.getCurrentApplication().getReturlUrl());

			// The whole parsed JSON is handed to the main activity's handler, so the social-login
			// handler gets every key the page sent.
			E4Application.getCurrentApplication().getMainActivity().getHandler().sendMessage(E4Handler.WHAT.CUSTOM_WORK, E4Handler.ARG1.LOGIN_SOCIAL, E4Handler.ARG2.ETC, jsonObject);
			
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
       							editor.putBoolean("AUTO_LOGIN", autoLogin.equals("1"));
							editor.commit();

		 } else if(method.equals("logout")) {
			 // The page's callback name is passed to logout as is; an absent key gives an empty
			 // string.
			 String callbacks = jsonObject.has("callback") ? jsonObject.get("callback").getAsString() : "";
			 E4Application.getCurrentApplication().getMainActivity().logout(callbacks);

		 } else if(method.equals("menu")) {
			 // A popup opens its own menu; otherwise the main activity's menu opens. The local
			 // variable named activity shadows the field inside that block.
			 if(activity instanceof WebViewActivity) {
			 	activity.openMenu();
			 } else {
			 	MainActivity activity = E4Application.getCurrentApplication().getMainActivity();
			 	if(activity != null) {
					activity.openMenu();
				}
			 }
		 } else if(method.equals("ticket")) {
			 E4Application.getCurrentApplication().getMainActivity().loadUrl(URL.MY_TICKET.url());
		 } else if(method.equals("annual")) {
			 // After the annual-pass screen starts, the main activity's WebView is sent to the
			 // host root, so that returning from the screen lands on the main page.
			 Intent intent = ActivityManager.getInstance().getTicketAnnualIntent(activity);
			 activity.startActivity(intent);

			 //그다음 메인 페이지로 가게 
			 E4Application.getCurrentApplication().getMainActivity().loadUrl(URL.host());

		 }else if (method.equals("confirm")) {
			 // 컨펌창 함수 (알럿창과  확인 취소 버튼이 있음)
			 String callback = jsonObject.has("callback") ? jsonObject.get("callback").getAsString() : "";
			 // Title and button labels fall back to string resources; the message defaults to
			 // empty.
			 String dialogTitle = jsonObject.has("title") ? jsonObject.get("title").getAsString() : activity.getString(R.string.dialog_title);
			 String dialogMsg = jsonObject.has("message") ? jsonObject.get("message").getAsString() : "";
			 String dialogBtn1 = jsonObject.has("btn1Text") ? jsonObject.get("btn1Text").getAsString() : activity.getString(R.string.dialog_ok);
			 String dialogBtn2 = jsonObject.has("btn2Text") ? jsonObject.get("btn2Text").getAsString() : activity.getString(R.string.dialog_cancel);

			 LWDialog lwDialog = new LWDialog(activity, dialogTitle, dialogMsg);
			// Neither back nor an outside touch can close the dialog, so the callback always fires
			// with a button's which value.
			lwDialog.setCancelable(false);
		 	lwDialog.setCanceledOnTouchOutside(false);
			 lwDialog.setConfirmButton(dialogBtn1, dialogBtn2 ,new DialogInterface.OnClickListener() {

				 @Override
				 public void onClick(DialogInterface dialog, int which) {

					 // Calls the page function with the which value it receives: a callback
					 // fnConfirm and which 1 give "javascript: fnConfirm(1);".
					 String callbackStr = String.format("javascript: %s(%d);", callback, which);

					 webview.loadUrl(callbackStr);

					 dialog.dismiss();
				 }
			 });

			 lwDialog.show();
			 
		} else if (method.equals("exit")) {
			activity.exit();

		} else if (method.equals("loadAquUrl")) {

			// This command and the three load commands after it share the same steps: a value not
			// starting with "http" (which also covers https) is resolved through URL.url, so
			// "/app/x.do" becomes URL.url("/app/x.do"), and a blank value loads nothing.
			String loadUrl = jsonObject.has("url") ? jsonObject.get("url").getAsString() : "";
			ELog.info("__ LOAD AQU URL : " + loadUrl);
			
			if (!StringUtil.isNullOrBlank(loadUrl)) {
				if (!loadUrl.startsWith("http")) {
					loadUrl = URL.url(loadUrl);
				}
				
				webview.loadUrl(loadUrl);
			}
		} else if (method.equals("loadKidUrl")) {

			String loadUrl = jsonObject.has("url") ? jsonObject.get("url").getAsString() : "";
			ELog.info("__ LOAD KID URL : " + loadUrl);

			if (!StringUtil.isNullOrBlank(loadUrl)) {
				if (!loadUrl.startsWith("http")) {
					loadUrl = URL.url(loadUrl);
				}

				webview.loadUrl(loadUrl);
			}		
		} else if (method.equals("loadWatUrl")) {

			String loadUrl = jsonObject.has("url") ? jsonObject.get("url").getAsString() : "";
			ELog.info("__ LOAD WAT URL : " + loadUrl);

			if (!StringUtil.isNullOrBlank(loadUrl)) {
				if (!loadUrl.startsWith("http")) {
					loadUrl = URL.url(loadUrl);
				}

				webview.loadUrl(loadUrl);
			}
		
		} else if (method.equals("loadSkyUrl")) {

			String loadUrl = jsonObject.has("url") ? jsonObject.get("url").getAsString() : "";
			ELog.info("__ LOAD SKY URL : " + loadUrl);

			if (!StringUtil.isNullOrBlank(loadUrl)) {
				if (!loadUrl.startsWith("http")) {
					loadUrl = URL.url(loadUrl);
				}

				webview.loadUrl(loadUrl);
			}			
		} else if (method.equals("receiptSave")) {
			// Read from the original command URI, so this value is URL-decoded by Uri rather than
			// parsed as JSON.
			String url_receipt = uri.getQueryParameter("path");
			// From API 33 (TIRAMISU) the download service starts without asking for
			// WRITE_EXTERNAL_STORAGE.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				activity.startService(DownloadImageService.getDownloadService(activity, url_receipt, ""));

			}else {
				// 저장소 권한 획득.
				if (ContextCompat.checkSelfPermission(activity,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)
						== PackageManager.PERMISSION_GRANTED) {

					activity.startService(DownloadImageService.getDownloadService(activity, url_receipt, ""));

				} else {
					// 저장소 권한 요청. 요청 값은 MY_WRITE_EXTERNAL_STORAGE
					ActivityCompat.requestPermissions(activity,
							new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
							MY_WRITE_EXTERNAL_STORAGE);
				}
			}

		}		
		else if (method.equals("clearCacheForAppWebview")) {
		Log.d("lkc4888", "[E4WebViewClient][webviewInterface] : " + "do it. " + "App WebView Clear Cache. ~~~~~~~");
			// true also removes disk-cached files, not just memory.
			webview.clearCache(true);

		} else if (method.equals("receiptScan")) {
			String callback = jsonObject.has("callback") ? jsonObject.get("callback").getAsString() : "";

			try {
				Intent intent = new Intent();
				// Started by class name; if no activity matches, the failure is only logged.
				intent.setClassName(activity, "com.welrenia.ticket.kidspark.ticket.activity.KidsReceiptScanActivity");

				if (!StringUtil.isNullOrBlank(callback)) {
					intent.putExtra("CALLBACK", callback);
				}

				activity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				ELog.info("언더씨킹덤 영수증 스캔을 찾을수 없음.");
			}
		} else if (method.equals("ticketScan")) {
			Intent intent = new Intent();
			// Started by class name, and unlike receiptScan an ActivityNotFoundException is not
			// caught here.
			intent.setClassName(activity, "com.welrenia.ticket.seoulsky.ticket.activity.RegVisitDtActivity");
			activity.startActivity(intent);			
		} else if(method.equals("magicpass")) {
			Intent intent = new Intent();
			intent.setClassName(activity, "com.welrenia.ticket.kidspark.teamlab.TeamLabActivity");

			activity.startActivity(intent);
		} else if(method.equals("myTicketSync")){
			// 하단 MYTKT COUNT 갱신 요청
			Log.d("lkc4888", "[E4WebViewClient][webviewInterface] : " + "do it. " + "App " + "myTicketSync. " + "footer Count ~~~~~~~");

			// The footer ticket count is refreshed only for a logged-in user.
			boolean islogin =  E4Application.getCurrentApplication().isLogin();
			if(islogin)
			activity.post(URL.TICKET_MY_COUNT.url(), E4Handler.ARG1.TICKET_MY_COUNT);
		} else if(method.equals("backkey")){
			// 마이티켓 등에서 백키를 누르면 메인으로 이동
			if(currentURLPath.equalsIgnoreCase(URL.MY_TICKET.url(true))|| currentURLPath.equalsIgnoreCase(URL.MY_PAGE_PAY_LIST.url(true)) || currentURLPath.equalsIgnoreCase(URL.MEMBER_AUTH_REGIST.url(true)) || currentURLPath.equalsIgnoreCase(URL.MEMBER_AUTH_UNREGIST.url(true)))
			{
				Log.d("lkc4888", "[E4WebViewClient][webviewInterface] : " + "(1) backkey " + ">>> " + "currentURLPath = " + currentURLPath);
				webview.clearCache(true);
				webview.clearHistory();
				E4Application.getCurrentApplication().getMainActivity().loadUrl(URL.INDEX.url());
			} else if(currentURLPath.equalsIgnoreCase("/app/tkt/myPayDetail_newadv.do")){
				if (webview.canGoBack()) {
					webview.goBack();
				}
			}
		 }
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private AlertDialog getCardInstallAlertDialog(final String coCardNm)
	{
		// Both tables use the same keys that shouldOverrideUrlLoading stores in DIALOG_CARDNM: one
		// gives the display name, the other gives the store URI opened by the install button.
		final Hashtable cardNm = new Hashtable();
		cardNm.put("HYUNDAE", "현대 앱카드");
		cardNm.put("SAMSUNG", "삼성 앱카드");
		cardNm.put("LOTTE", "롯데 모바일결제");
		cardNm.put("LOTTEAPPCARD", "롯데 앱카드");
		cardNm.put("SHINHAN", "신한 앱카드");
		cardNm.put("KB", "국민 앱카드");
		cardNm.put("HANASK", "하나SK 통합안심클릭");
		cardNm.put("L.POINT", "L.POINT");

		final Hashtable cardInstallUrl = new Hashtable();
		cardInstallUrl.put("HYUNDAE", "market://details?id=com.hyundaicard.appcard");
		cardInstallUrl.put("SAMSUNG", "market://details?id=kr.co.samsungcard.mpocket");
		cardInstallUrl.put("LOTTE", "market://details?id=com.lotte.lottesmartpay");
		cardInstallUrl.put("LOTTEAPPCARD", "market://details?id=com.lcacApp");
		cardInstallUrl.put("SHINHAN", "market://details?id=com.shcard.smartpay");
		cardInstallUrl.put("KB", "market://details?id=com.kbcard.cxh.appcard");
		cardInstallUrl.put("HANASK", "market://details?id=com.ilk.visa3d");
		cardInstallUrl.put("L.POINT", "market://details?id=com.lottemembers.android");

		return (new AlertDialog.Builder(activity)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("알림")
				.setMessage(cardNm.get(coCardNm) + " 어플리케이션이 설치되어 있지 않습니다. \n설치를 눌러 진행 해 주십시요.")
				.setPositiveButton("설치", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton)
					{
						/////////////////////////////////////////////////////////////////////////////////////
						// 카드 앱이 설치되어 있지 않은 경우,
						// 사용자가 직접 설치하도록 설치경로로 연결한다.
						/////////////////////////////////////////////////////////////////////////////////////
						Uri mUri = Uri.parse((String)cardInstallUrl.get(coCardNm));
						Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
						Log.d("<INIPAYMOBILE>", "Call : " + mUri.toString());
						try {
							// Opens the store page; with no app able to handle the market URI, a
							// toast is shown instead.
							activity.startActivity(mIntent);
						} catch (android.content.ActivityNotFoundException e) {
							Toast.makeText(activity, cardNm.get(coCardNm) + "설치 url이 올바르지 않습니다", Toast.LENGTH_SHORT).show();
						}
					}
				})
				.setNegativeButton("취소", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton)
					{

						/* User clicked Cancel */
					}
				})
				.create());
	}

	/**
	 * Builds the dialog for an id; the ISP and card-app dialogs are shown here, while the progress
	 * dialog is only returned. Ids without a case return null.
	 */
	protected android.app.Dialog showDialog(int id)
	{
		switch (id) {
			case DIALOG_PROGRESS_WEBVIEW:
				ProgressDialog dialog = new ProgressDialog(activity);
				dialog.setMessage("로딩중입니다. \n잠시만 기다려주세요.");
				dialog.setIndeterminate(true);
				dialog.setCancelable(true);
				return dialog;
			case DIALOG_ISP:
				alertIsp = new AlertDialog.Builder(activity)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle("알림")
						.setMessage("모바일 ISP 어플리케이션이 설치되어 있지 않습니다. \n설치를 눌러 진행 해 주십시요.")
						.setPositiveButton("설치", new DialogInterface.OnClickListener() {
							// Install loads the ISP download page in this WebView instead of
							// opening the store.
							public void onClick(DialogInterface dialog, int whichButton)
							{
								// ISP 설치 페이지로 이동
								webview.loadUrl("http://mobile.vpay.co.kr/jsp/MISP/andown.jsp");
							}
						})
						.setNegativeButton("취소", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton)
							{

								/* User clicked Cancel */
							}
						})
						.create();
				alertIsp.show();
				return alertIsp;
			case DIALOG_CARDAPP:
				// Uses the key stored in DIALOG_CARDNM just before this call.
				AlertDialog cardDialog = getCardInstallAlertDialog(DIALOG_CARDNM);
				cardDialog.show();
				return cardDialog;
		}
		return null;
	}

	@Override
	public void onUnhandledKeyEvent(WebView view, KeyEvent event) {

        Log.d("lkc4888", "[E4WebViewClient][onUnhandledKeyEvent] " + "Web View URL = " + view.getUrl() + "/ " + "event.getKeyCode() = " + event.getKeyCode());
		// 마이티켓 화면에서 엔터 입력 시 키보드 숨김
		if(event.getKeyCode()== KeyEvent.KEYCODE_ENTER && view.getUrl().contains(URL.MY_TICKET.url(true))) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		}
	}

	/**
	 * Implemented by any screen that hosts an E4WebViewClient, which reads the activity and the
	 * WebView from it once, in the constructor.
	 */
	public interface E4WebView
	{
		BaseActivity getBaseActivity();
		WebView getWebView();
	}
}
