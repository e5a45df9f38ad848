/*
 * Shows a web page in a WebView and connects its back button and activity results to that page.
 * create stores the URL in the fragment arguments, and onCreateView reads it back, configures the
 * WebView in setWebView and loads the page. While hosted by MainActivity, the fragment registers
 * as the activity's back-press listener. onBackPressed then either sends the user to the index
 * page, asks the page's own script to handle back, or hands control back to the activity.
 * onActivityResult passes file-chooser results to the chrome client and popup results to a
 * JavaScript callback in the page.
 */
package com.welrenia.ticket.fw.main.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.welrenia.ticket.fw.R;
import com.welrenia.ticket.fw.main.activity.MainActivity;

import net.lanlalix.mobile.fw.activity.base.BaseActivity;
import net.lanlalix.mobile.fw.activity.base.BaseFragment;
import net.lanlalix.mobile.fw.activity.web.E4ChromeClient;
import net.lanlalix.mobile.fw.activity.web.E4WebViewClient;
import net.lanlalix.mobile.fw.common.Consts;
import net.lanlalix.mobile.fw.common.E4Application;
import net.lanlalix.mobile.fw.common.URL;
import net.lanlalix.mobile.fw.util.StringUtil;

public class WebFragment extends BaseFragment implements MainActivity.OnBackPressedListener, E4WebViewClient.E4WebView {
	private View root;
	private WebView webView;
	private E4ChromeClient chromeClient;
	private MainActivity mainActivity;
	
	/**
	 * The URL is stored under the argument key "URL", the key onCreateView reads, so the framework
	 * keeps it when it recreates the fragment.
	 */
	public static WebFragment create(String url) {
		Bundle args = new Bundle();
		args.putString("URL", url);
		
		WebFragment fragment = new WebFragment();
		fragment.setArguments(args);
		
		return fragment;
	}
	
	public static WebFragment create(URL url) {
		return create(url.url());
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			WebView.setWebContentsDebuggingEnabled(false);
		}
		// Only a MainActivity host gets the back-press listener; with any other host mainActivity
		// stays null and onBackPressed does nothing.
		if(getActivity() instanceof MainActivity) {
			mainActivity = (MainActivity)getActivity();
			mainActivity.setOnKeyBackPressedListener(this);
		}
		
		root = inflater.inflate(R.layout.fragment_web, container, false);
		String url = getArguments().getString("URL");
		
		webView = root.findViewById(R.id.web_wv);
		setWebView();
		
		webView.loadUrl(url);
		
		return root;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void setWebView() {
		// The chrome client is kept in a field because onActivityResult hands file-chooser results
		// back to it.
		chromeClient = new E4ChromeClient(getBaseActivity());
		webView.setWebChromeClient(chromeClient);
		webView.setWebViewClient(new E4WebViewClient(this));
		webView.clearCache(true);

		WebSettings webSettings = webView.getSettings();
		webView.setVerticalScrollBarEnabled(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setTextZoom(100);
		webSettings.setDomStorageEnabled(true);
		
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            info("__ LOLLIPOP WEBVIEW SETUP! / AdventureWebFragment");

            // On LOLLIPOP and later, HTTP subresources on HTTPS pages are blocked, and cookies,
            // including third-party ones, are accepted for this WebView.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		}
	}

	@Override
	public void onBackPressed() {
		info("__ ON BACK PRESSED : " + webView.canGoBack());
		if (mainActivity != null) {
			// With WebView history, back is decided by the current page; without history, control
			// goes back to the activity.
			if (webView != null && webView.canGoBack()) {
				// Pages reached directly from the menu, matched by substring against their paths
				// or the "appReceipt" marker, go to the index page instead of stepping back
				// through WebView history.
				String currentURLPath = webView.getUrl();
				Log.d("[devlog]", "[WebFragment][onBackPressed] : currentURLPath = " + currentURLPath);
				// 메뉴 직속 페이지에서 뒤로가기 누를 경우 >>> Index 페이지로 이동
				if(currentURLPath.contains(URL.MY_PAGE_PAY_LIST.url(true)) ||
						currentURLPath.contains(URL.MY_TICKET.url(true)) ||
						currentURLPath.contains(URL.COUPON.url(true)) ||
						currentURLPath.contains(URL.COUPON_DOWNLIST.url(true)) ||
						currentURLPath.contains(URL.LOGIN_VIEW.url(true)) ||
						currentURLPath.contains(URL.NOTICE.url(true))||
						currentURLPath.contains(URL.PAY_FINISH_PAGE.url(true)) ||
						currentURLPath.contains(URL.MEDIA_GUIDE_LIST.url(true)) ||
						currentURLPath.contains(URL.FACL_GUIDE.url(true)) ||
						currentURLPath.contains(URL.MEMBER_AUTH_REGIST.url(true)) ||
						currentURLPath.contains(URL.MEMBER_AUTH_UNREGIST.url(true))||
						currentURLPath.contains("appReceipt"))
					E4Application.getCurrentApplication().getMainActivity().loadUrl(URL.INDEX.url());
				else {
					// The listener is registered again, and the page's mbf_BackPressed script
					// decides how to go back.
					mainActivity.setOnKeyBackPressedListener(this);
					webView.loadUrl("javascript: mbf_BackPressed();");
				}
			} else {
				// This fragment stops being the activity's back listener, and the activity then
				// handles back itself.
				mainActivity.setOnKeyBackPressedListener(null);
				mainActivity.onBackPressed();
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// File-chooser results go to the chrome client whatever the result code, so data may be
		// null there; popup results are used only with RESULT_OK.
		if(requestCode == Consts.REQUEST_INPUT_FILE) {
			chromeClient.uploadResult(data);
		} else if(resultCode == BaseActivity.RESULT_OK && requestCode == Consts.REQUEST_POPUP) {
			String resultFunc = data.getStringExtra("CALLBACK");
			String resultValue = data.getStringExtra("DATA");
			
			if(StringUtil.isNullOrBlank(resultFunc)) return;
			
			// Escaping keeps DATA inside one single-quoted JavaScript string. Backslashes are
			// escaped first, so the backslashes added before quotes and line breaks are not
			// doubled. Example: CALLBACK onDone and DATA it's produce javascript: onDone('it\'s').
			String script = String.format("javascript: %s('%s')", resultFunc, resultValue.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r"));
			getWebView().loadUrl(script);
		}
	}
	
	@Override
	public WebView getWebView() {
		return webView;
	}
	
	@Override
	public BaseActivity getBaseActivity() {
		// The cast throws ClassCastException if the host activity does not extend BaseActivity.
		return (BaseActivity)getActivity();
	}
}
