/*
 * Keeps process-wide state for the app: a weak static handle to the running Application, the
 * logged-in user, cached ticket and booking lists, flags, and references to specific activities
 * that other code stores and reads through paired setters and getters. onCreate stores the handle,
 * so getCurrentApplication returns null until it has run. The OkHttp client, font manager,
 * activity manager and activity list are each built on first request and then reused. exit walks
 * the registered activity references and finishes each one that is still running.
 */
package net.lanlalix.mobile.fw.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.welrenia.ticket.fw.common.vo.TicketInterface;
import com.welrenia.ticket.fw.common.vo.UserVO;
import com.welrenia.ticket.fw.main.activity.GuideActivity;
import com.welrenia.ticket.fw.main.activity.MainActivity;
import com.welrenia.ticket.fw.main.activity.SplashActivity;
import com.welrenia.ticket.fw.main.activity.WebViewActivity;
import com.welrenia.ticket.fw.setting.activity.SettingActivity;
import com.welrenia.ticket.fw.setting.activity.SettingLangActivity;
import com.welrenia.ticket.fw.ticket.activity.BarcodeScanActivity;
import com.welrenia.ticket.fw.ticket.activity.TicketActivity;

import java.lang.ref.WeakReference;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.lanlalix.mobile.fw.handler.E4Handler;
import net.lanlalix.mobile.fw.util.DeviceUtil;

import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;

/**
 * <pre>
 * Application Class
 * </pre>
 */
@SuppressWarnings("ALL")
public class E4Application extends Application {

	/** OkHttp Timeout */
	private static final int TIMEOUT = 15;

	/** Application Instance */
	private static WeakReference<E4Application> instance;

	/**
	 * Created empty on the first getActivityList call; this class never adds to it or reads it
	 * itself.
	 */
	private List<Activity> activityList;

	/** OkHttp3 General Client */
	private OkHttpClient okClient;

	private UserVO user;

	/** Main Activity */
	private MainActivity mainActivity;

	private boolean update;

	private FontManager fontManager;

	/**
	 * Starts false on each process start; only setOffline changes it.
	 */
	private boolean offline = false;

	private List<TicketInterface> ticketList;

	private List<TicketInterface> bookingList;

	private Map<String, String> schemeData;

	private String returlUrl;

	private E4Handler handler;

	private boolean isLoad;

	private SettingLangActivity settingLangActivity;
	
	private GuideActivity guideActivity; 

	/**
	 * <pre>
	 * Get Current Application
	 * </pre>
	 *
	 * @return
	 */
	public static E4Application getCurrentApplication() {

		// Null before setCurrentApplication has stored the handle; the WeakReference get can also
		// return null if the Application object is gone.
		if (instance != null) {
            return instance.get();
        }

		return null;
	}

	/* (non-Javadoc)
	 * @see android.app.Application#onCreate()
	 */
	@Override
	public void onCreate() {

		super.onCreate();
		// set current instance
		setCurrentApplication(this);
        // CookieSyncManager must be created before getInstance is called on it. Session cookies in
        // the WebView cookie store are then removed and synced, so a WebView session from an
        // earlier process does not carry over.
        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager.getInstance().removeSessionCookie();
        CookieSyncManager.getInstance().sync();
	}

	/**
	 * <pre>
	 * Set Current Application
	 * </pre>
	 *
	 * @param p_context
	 */
	public static void setCurrentApplication(Context p_context) {

		// The application context is cast to E4Application, so this only works when this class is
		// the app's Application class, whatever context is passed in.
		instance = new WeakReference<>(((E4Application) p_context.getApplicationContext()));
	}

	/**
	 * <pre>
	 * Has Login Information
	 * </pre>
	 *
	 * @return
	 */
	public boolean isLogin() {

		// Being logged in means only that a user object is held; passing null to setUser makes
		// this false.
		return null != getLoginUser();
	}

	/**
	 * @return the user
	 */
	public UserVO getLoginUser() {

		return user;
	}

	/**
	 * @param p_user
	 *            the user to set
	 */
	public void setUser(UserVO p_user) {

		this.user = p_user;
	}

	/**
	 * @return the mainActivity
	 */
	public MainActivity getMainActivity() {
		
		return mainActivity;
	}

	/**
	 * @param p_mainActivity the mainActivity to set
	 */
	public void setMainActivity(MainActivity p_mainActivity) {
		
		this.mainActivity = p_mainActivity;
	}

    private SettingActivity settingActivity;

    public SettingActivity getSettingActivity() {
        return settingActivity;
    }

    public void setSettingActivity(SettingActivity p_settingActivity) {
        this.settingActivity = p_settingActivity;
    }

    /**
	 * <pre>
	 * OkHttpClient 싱글톤 생성
	 * </pre>
	 *
	 * @return OkHttpClient
	 */
	public OkHttpClient getOkHttpClient() {
		
		// Built on the first call and the same client is returned afterwards, so every caller
		// shares its timeouts and cookie jar.
		if (okClient == null) {
			// This in-memory java.net cookie store, wrapped by JavaNetCookieJar, holds cookies for
			// OkHttp requests only and is separate from the WebView cookie store cleared in
			// onCreate.
			java.net.CookieManager cookieManager = new java.net.CookieManager();
			// ACCEPT_ALL keeps cookies from any host, not just the origin server.
			cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
			// Cookie Jar 정의 및 OkHttp Client 생성
			okClient = new OkHttpClient.Builder()
					.connectTimeout(TIMEOUT, TimeUnit.SECONDS)
					.writeTimeout(TIMEOUT, TimeUnit.SECONDS)
					.readTimeout(TIMEOUT, TimeUnit.SECONDS)
					.cookieJar(new JavaNetCookieJar(cookieManager))
					.build();
		}
		
		return okClient;
	}

	/**
	 * <pre>
	 * Set Alarm
	 * </pre>
	 */
	public void registerAlarm() {
	}


	/**
	 * <pre>
	 *     Get UUID
	 * </pre>
	 */
	public String getUuid() {

		// Reads the device UUID through the stored application instance rather than this, so it
		// relies on onCreate having run.
		String uuID = DeviceUtil.getDeviceUUID(getCurrentApplication());
		// A null UUID becomes an empty string, so callers never receive null.
		uuID = (uuID == null) ? "" : uuID;

		return uuID;
	}

	/**
	 *
	 * <pre>
	 *     앱 업데이트 여부
	 * </pre>
	 * @param p_update
	 */
	public void setUpdate(boolean p_update) {

		this.update = p_update;
	}

	/**
	 *
	 * <pre>
	 *     앱 업데이트 여부
	 * </pre>
	 *
	 * @return
	 */
	public boolean isUpdate() {

		return this.update;
	}

	public FontManager getFontManager() {
		// Built once, which loads all five font assets on that first call.
		if(fontManager == null) {
			fontManager = new FontManager(this);
		}
		return fontManager;
	}

	public List<TicketInterface> getTicketList() {
		return ticketList;
	}

	public void setTicketList(List<TicketInterface> p_ticketList) {
		this.ticketList = p_ticketList;
	}

	public List<TicketInterface> getBookingList() {
		return bookingList;
	}

	public void setBookingList(List<TicketInterface> p_bookingList) {
		this.bookingList = p_bookingList;
	}

	private ActivityManager activityManager;

	public ActivityManager getActivityManager() {
		// ActivityManager.getInstance reaches this method, so the one instance created here serves
		// the whole process.
		if (activityManager == null) {
			activityManager = new ActivityManager();
		}
		return activityManager;
	}

	public boolean isOffline() {
		return offline;
	}

	public void setOffline(boolean p_offline) {
		this.offline = p_offline;
	}

	public String getReturlUrl() {
		return returlUrl;
	}

	public void setReturlUrl(String p_returlUrl) {
		this.returlUrl = p_returlUrl;
	}

	public void setSchemeData(Map<String, String> p_schemeData) {
		this.schemeData = p_schemeData;
	}

	public Map<String, String> getSchemeData() {
		return schemeData;
	}

	public void setE4Handler(E4Handler p_handler) {
		this.handler = p_handler;
	}

	public E4Handler getE4Handler() {
		return handler;
	}
	public List<Activity> getActivityList() {
		// Created lazily, so callers always get a non-null list they can add to.
		if(activityList == null)
			activityList = new ArrayList <>();
		return activityList;
	}

	public boolean isLoad() {
		return isLoad;
	}

	public void setLoad(boolean p_isLoad) {
		this.isLoad = p_isLoad;
	}

	public SettingLangActivity getSettingLangActivity() {
		return settingLangActivity;
	}

	public void setSettingLangActivity(SettingLangActivity p_settingLangActivity) {
		this.settingLangActivity = p_settingLangActivity;
	}

	public GuideActivity getGuideActivity() {
		return guideActivity;
	}

	public void setGuideActivity(GuideActivity p_guideActivity) {
		this.guideActivity = p_guideActivity;
	}

    private SplashActivity splashActivity;

    public SplashActivity getSplashActivity() {
        return splashActivity;
    }

    public void setSplashActivity(SplashActivity p_splashActivity) {
        this.splashActivity = p_splashActivity;
    }

    /**
     * <pre>
     * 등록된 Activity 를 모두 종료
     * </pre>
     */
    public void exit() {
        // Each check skips a reference that was never set or an activity already finishing. The
        // fields are not cleared afterwards, so a finished activity stays referenced until its
        // setter replaces it.
        if(mainActivity != null && !mainActivity.isFinishing())
            mainActivity.finish();
        if(settingActivity != null && !settingActivity.isFinishing())
            settingActivity.finish();
        if(settingLangActivity != null && !settingLangActivity.isFinishing())
            settingLangActivity.finish();
        if(guideActivity != null && !guideActivity.isFinishing())
            guideActivity.finish();
        if(splashActivity != null && !splashActivity.isFinishing())
            splashActivity.finish();
        if(barcodeScanActivity != null && !barcodeScanActivity.isFinishing())
            barcodeScanActivity.finish();
        if(webViewActivity != null && !webViewActivity.isFinishing())
            webViewActivity.finish();
        if(ticketActivity != null && !ticketActivity.isFinishing())
            ticketActivity.finish();
	}

	private BarcodeScanActivity barcodeScanActivity;

	public BarcodeScanActivity getBarcodeScanActivity() {
		return barcodeScanActivity;
	}

	public void setBarcodeScanActivity(BarcodeScanActivity p_barcodeScanActivity) {
		this.barcodeScanActivity = p_barcodeScanActivity;
	}

	private WebViewActivity webViewActivity;

	public WebViewActivity getWebViewActivity() {
		return webViewActivity;
	}

	public void setWebViewActivity(WebViewActivity p_webViewActivity) {
		this.webViewActivity = p_webViewActivity;
	}

	private TicketActivity ticketActivity;

	public TicketActivity getTicketActivity() {
		return ticketActivity;
	}

	public void setTicketActivity(TicketActivity p_ticketActivity) {
		this.ticketActivity = p_ticketActivity;
	}
}
