/*
 * Shows a web page in a WebView, taking the URL, an optional title and an optional charset from
 * intent extras. initWebView configures the view and loads the URL, sending any query string as a
 * POST body, and shows a header with menu and close buttons only when a title is given. The chrome
 * client is kept so onActivityResult can return file-chooser results to it, while popup results
 * are passed to a JavaScript callback in the page. Network responses arriving here are forwarded
 * to the main screen's handler, and back presses step through the WebView history before closing.
 */
package com.welrenia.ticket.fw.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.welrenia.ticket.fw.R;

import java.net.URL;

import net.lanlalix.mobile.fw.activity.base.BaseActivity;
import net.lanlalix.mobile.fw.activity.web.E4ChromeClient;
import net.lanlalix.mobile.fw.activity.web.E4WebViewClient;
import net.lanlalix.mobile.fw.common.Consts;
import net.lanlalix.mobile.fw.common.E4Application;
import net.lanlalix.mobile.fw.handler.E4Handler;
import net.lanlalix.mobile.fw.util.LayoutUtil;
import net.lanlalix.mobile.fw.util.StringUtil;

/**
 * web view기능이 필요한 화면 클래스.	<br>
 *
 */
public class WebViewActivity extends BaseActivity implements E4WebViewClient.E4WebView {

	/** web view */
	private WebView webView;
	/**
	 * Kept so onActivityResult can give file chooser results to the same client the WebView uses.
	 */
	private E4ChromeClient chromeClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_web);
		LayoutUtil.autoResize(this);

		E4Application.getCurrentApplication().setWebViewActivity(this);

		initWebView();
		initMenu();
	}

	/**
	 * Web View 초기화
	 */
	protected void initWebView() {
		// Callers must supply the URL extra; it is used below without a null check.
		String url = getIntent().getStringExtra("URL");

		webView = findViewById(R.id.web_webview);

		webView.setWebChromeClient(chromeClient = new E4ChromeClient(this));
		webView.setWebViewClient(new E4WebViewClient(this));
		// Clears the cache, disk files included, every time this screen is created.
		webView.clearCache(true);

		String title = getIntent().getStringExtra("TITLE");
		info("__ WEBVIEW TITLE : " + title);

		//타이틀이 없으면 껍데기 화면이 불필요함.
		if (!StringUtil.isNullOrBlank(title)) {
			findView(R.id.web_l_title).setVisibility(View.VISIBLE);

			findTextView(R.id.top_sub_tv_title).setText(title);

			findView(R.id.top_sub_btn_menu).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openMenu();
				}
			});

			findView(R.id.top_sub_btn_close).setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// Replies with RESULT_OK, the launching intent and an empty DATA extra, so a
					// caller waiting for a result always gets one on close.
					Intent data = getIntent();
					data.putExtra("DATA", "");
					setResult(Activity.RESULT_OK, data);
					finish();
				}
			});

			//web의 커스텀 back, right 버튼은 미사용이므로 숨김
			findView(R.id.top_sub_btn_back).setVisibility(View.GONE);
			findView(R.id.top_sub_tv_right).setVisibility(View.GONE);

		}

		WebSettings settings = webView.getSettings();
		webView.setVerticalScrollBarEnabled(false);
		settings.setJavaScriptEnabled(true);

		settings.setJavaScriptCanOpenWindowsAutomatically(true); // window.open
		// 관련
		settings.setSupportMultipleWindows(true); // window.open 관련

		settings.setDomStorageEnabled(true); // window.localStorage 관련 속성

		settings.setUseWideViewPort(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			info("__ LOLLIPOP WEBVIEW SETUP!");
			// An https page here may not load http subresources.
			settings.setMixedContentMode(
					WebSettings.MIXED_CONTENT_NEVER_ALLOW);

			CookieManager cookieManager =
					CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			// Third-party cookies are accepted for this WebView only.
			cookieManager.setAcceptThirdPartyCookies(webView, true);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		}

		// 쿼리가 있으면 POST 방식으로 전송
		if (url.contains("?")) {
			try {

				String charset = getIntent().getStringExtra("CHARSET");

				String popupUrl = url.substring(0, url.indexOf("?"));

				String postQuery = StringUtil.urlEncode(StringUtil.getQueryMap(new URL(url).getQuery()), charset);

				info("__ HOST : " + popupUrl);
				info("__ QUERY : " + new URL(url).getQuery());
				info("__ POPUP QUERY : " + postQuery);
				info("__ QUERY BYTE : " + new String(postQuery.getBytes(charset)));
				info("__ LAST URL : " + String.format("%s?%s", popupUrl, postQuery));

				webView.postUrl(popupUrl, postQuery.getBytes(charset));
			} catch (Exception e) {
				e.printStackTrace();

				webView.loadUrl(url);
			}
		} else {

			webView.loadUrl(url);
		}

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			// This static call turns off remote debugging for every WebView in the process, not
			// just this one.
			WebView.setWebContentsDebuggingEnabled(false);
		}
	}

	// 팝업에서 요청한 로그인, 마이티켓 수 응답은 메인 화면이 처리한다.
	@Override
	protected void handle_Network(E4Handler.ARG1 arg1, E4Handler.ARG2 arg2, Object obj) {
		// Login and ticket-count replies belong to the main screen, so the message is passed on
		// unchanged after the progress dialog closes.
		closeProgressDialog();
		E4Application.getCurrentApplication().getMainActivity().getHandler().sendMessage(E4Handler.WHAT.NETWORK, arg1, arg2, obj);
	}

	// 파일 선택(7000), 팝업(7001) 결과는 이 화면의 웹뷰로 (WebFragment 와 같이)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// File results are handed over whatever the result code, so data may be null on cancel.
		if (requestCode == Consts.REQUEST_INPUT_FILE) {
			chromeClient.uploadResult(data);
		} else if (resultCode == RESULT_OK && requestCode == Consts.REQUEST_POPUP && !StringUtil.isNullOrBlank(data.getStringExtra("CALLBACK"))) {
			// DATA must be set whenever CALLBACK is; it is escaped for a single-quoted JavaScript
			// string, backslashes first so the ones added later are not doubled, turning it's into
			// it\'s.
			webView.loadUrl(String.format("javascript: %s('%s')", data.getStringExtra("CALLBACK"), data.getStringExtra("DATA").replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")));
		}
	}

	@Override
	public void onBackPressed() {
		// Steps back through the page history and finishes only when none is left.
		if (!webView.canGoBack()) {
			finish();
		} else {
			webView.goBack();
		}
	}

	/**
	 * Both getters let the web view client reach this screen through the E4WebView interface.
	 */
	public WebView getWebView() {
		return webView;
	}

	public BaseActivity getBaseActivity() {
		return this;
	}
}
