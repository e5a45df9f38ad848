package com.welrenia.ticket;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;

import com.welrenia.ticket.fw.R;
import com.welrenia.ticket.fw.main.activity.MainActivity;
import com.welrenia.ticket.fw.main.activity.SplashActivity;

import net.lanlalix.mobile.fw.common.E4Application;
import net.lanlalix.mobile.fw.common.URL;
import net.lanlalix.mobile.fw.handler.E4Handler.ARG1;
import net.lanlalix.mobile.fw.util.SQLite3Helper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import start.AppStart;

/** Each test runs the app under Robolectric against a fresh app server replacement on loopback. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected AppServer server;
    /** The server's url, kept after a test stops it. */
    protected String host;

    @Before
    public void startServer() throws Exception {
        server = new AppServer(new File("stubs/appserver/data.json"));
        server.start(0);
        URL.HOST = host = server.url();
        AppStart.device();
        ReflectionHelpers.setStaticField(SQLite3Helper.class, "instance", null); // it would keep an earlier test's database
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets the main looper run until the app's requests and background tasks are done. */
    protected static void settle() throws InterruptedException {
        AppStart.settle();
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) throws InterruptedException {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    protected static <T extends Activity> T open(Class<T> cls) throws InterruptedException {
        return open(cls, null);
    }

    /**
     * The splash stops at the integrity check (-100 here); behind it, the server's VERSION reply
     * goes on as version() would have posted it.
     */
    protected SplashActivity splashWithVersion(String appVerNm) throws Exception {
        SplashActivity splash = open(SplashActivity.class);
        URL.HOST = host; // startProcess() set it to host_real
        splash.post(URL.VERSION.url(), new FormBody.Builder().add("deviceId", E4Application.getCurrentApplication().getUuid())
                .add("osDivCd", splash.getString(R.string.cd_os_div)).add("appDivCd", splash.getString(R.string.cd_app_div))
                .add("appVerNm", appVerNm).add("langCd", "ko"), ARG1.VERSION);
        settle();
        return splash;
    }

    /** What the main screen's web view was asked to load last. */
    protected static String loaded(MainActivity main) {
        return shadowOf((WebView) main.findViewById(R.id.web_wv)).getLastLoadedUrl();
    }

    /** Runs a bridge command as a page of the main web view does: it navigates to the lw:// url. */
    protected static void bridge(MainActivity main, String command, String json) throws Exception {
        WebView web = main.findViewById(R.id.web_wv);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "lw://" + command + "?" + URLEncoder.encode(json, "UTF-8"));
        settle();
    }

    /** The login page's lw://login: id and password in Base64. */
    protected static void login(MainActivity main, String id, String pwd, String autoYn) throws Exception {
        login(main, id, pwd, "", autoYn);
    }

    protected static void login(MainActivity main, String id, String pwd, String returnUrl, String autoYn) throws Exception {
        bridge(main, "login", String.format("{\"id\":\"%s\",\"pwd\":\"%s\",\"returnUrl\":\"%s\",\"autoYn\":\"%s\"}",
                Base64.encodeToString(id.getBytes(), Base64.NO_WRAP), Base64.encodeToString(pwd.getBytes(), Base64.NO_WRAP), returnUrl, autoYn));
    }

    /** From now on, every request that screens opened later send goes through the interceptor. */
    protected static void intercept(Interceptor interceptor) throws Exception {
        E4Application app = E4Application.getCurrentApplication();
        Field field = E4Application.class.getDeclaredField("okClient");
        field.setAccessible(true);
        field.set(app, app.getOkHttpClient().newBuilder().addInterceptor(interceptor).build());
    }

    /** From now on, the path of every request that screens opened later send is added to the list returned. */
    protected static List<String> recordRequests() throws Exception {
        List<String> paths = new ArrayList<>();
        intercept(chain -> { paths.add(chain.request().url().encodedPath()); return chain.proceed(chain.request()); });
        return paths;
    }

    /** The texts of the dialog shown last, or "" when none is showing. */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : AppStart.texts(dialog.getWindow().getDecorView());
    }
}
