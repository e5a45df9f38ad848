/*
 * Runs the splash screen against the local app server with a chosen version reply and checks where
 * it leads. The outcomes covered are the main screen, an update prompt, a network error, an
 * emergency notice, a rooted-device refusal, and automatic sign-in that stores the annual passes.
 * Each test reads the outcome from the latest dialog's text, the splash's next started intent and
 * whether the splash is finishing. Several tests stop or replace the shared server, or change
 * stored preferences, before calling splashWithVersion, so the order of steps inside a test
 * matters. One test calls the queue's HTTP client directly against an echoing endpoint.
 */
package com.welrenia.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.quavifen.api.http.Client;
import com.quavifen.api.http.Method;
import com.welrenia.ticket.fw.R;
import com.welrenia.ticket.fw.main.activity.MainActivity;
import com.welrenia.ticket.fw.main.activity.SplashActivity;

import net.lanlalix.mobile.fw.common.E4Application;
import net.lanlalix.mobile.fw.common.URL;
import net.lanlalix.mobile.fw.util.AES256Cipher;
import net.lanlalix.mobile.fw.util.SQLite3Helper;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;

/**
 * The splash behind the integrity check, which stays in force (it answers -100 here): each test
 * hands the splash the VERSION reply of the app server replacement (AppTest.splashWithVersion).
 */
public class SplashTest extends AppTest {

    /**
     * Takes the very next started intent without skipping any, so the caller sees exactly what the
     * splash started.
     */
    private static Intent nextStarted(SplashActivity splash) {
        return shadowOf(splash).getNextStartedActivity();
    }

    /**
     * Presses OK on the newest dialog. The tests call it only after checking that dialog's text.
     */
    private static void ok() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_btn_ok).performClick();
    }

    @Test
    public void currentVersionPassesTheQueueToTheMainScreen() throws Exception {
        // With a 4.5 reply, the splash starts the main screen and finishes itself.
        SplashActivity splash = splashWithVersion("4.5");
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void oldVersionsAskForTheUpdate() throws Exception {
        // A 3.9 reply forces the update: OK opens the store page and the splash ends.
        SplashActivity splash = splashWithVersion("3.9");
        assertTrue(dialogText().contains(splash.getString(R.string.msg_need_update)));
        ok();
        assertEquals("market://details?id=com.welrenia.ticket.waterpark", nextStarted(splash).getDataString());
        assertTrue(splash.isFinishing());

        // A 4.4 reply only suggests the update. Cancelling the confirm dialog lets the splash go
        // on to the main screen.
        splash = splashWithVersion("4.4");
        assertTrue(dialogText().contains(splash.getString(R.string.msg_update_confirm)));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_btn_confirm_cancel).performClick();
        settle();
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void failedVersionCheckShowsTheNetworkErrorAndExits() throws Exception {
        // Stopping the server first makes the version request fail.
        server.stop();
        SplashActivity splash = splashWithVersion("4.5");
        assertTrue(dialogText().contains(splash.getString(R.string.msg_network_error)));
        ok();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void emergencyNoticeShowsOncePerSeqAndCanClose() throws Exception {
        // Copies the stub data with one notice of seq 7 put in place of the empty notices array.
        // Its start and end use the stub's today-relative placeholders, one day back and one day
        // ahead.
        String data = new String(Files.readAllBytes(new File("stubs/appserver/data.json").toPath()), StandardCharsets.UTF_8)
                .replace("\"notices\": []", "\"notices\": [{\"seq\": \"7\", \"title\": \"긴급 공지\", \"contents\": \"파도풀 점검 중입니다.\", \"finishYN\": \"1\","
                        + " \"notiStartDate\": \"${today-1}\", \"notiEndDate\": \"${today+1}\"}]");
        File file = File.createTempFile("data", ".json");
        Files.write(file.toPath(), data.getBytes(StandardCharsets.UTF_8));
        server.stop();
        // The running server is swapped for one that serves the copy, and host is updated so later
        // requests reach the new address.
        server = new AppServer(file);
        server.start(0);
        host = server.url();

        SplashActivity splash = splashWithVersion("4.5");
        // The first splash shows the notice text and, after OK, finishes instead of going on.
        assertTrue(dialogText().contains("파도풀 점검 중입니다."));
        ok();
        assertTrue(splash.isFinishing());

        // A notice with the same seq is not shown again, so the second splash goes straight to the
        // main screen.
        splash = splashWithVersion("4.5");
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    /** The queue's control call goes through Client as the queue makes it; this endpoint echoes the fields. */
    @Test
    public void queueClientSendsItsFieldsIntact() throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("errorMsg", "대기 순번 확인"));
        String url = host + "/app/usr/ssoLoginFailMessage.do";
        JSONObject post = new JSONObject(Client.execute(url, Method.POST, null, params, 3, 443)).getJSONObject("Message");
        assertEquals("대기 순번 확인", post.getString("errorMsg"));
        // The GET must keep the query already on the URL and still send the form field, so the
        // echo holds both frnYn and errorMsg.
        JSONObject get = new JSONObject(Client.execute(url + "?frnYn=Y", Method.GET, null, params, 3, 443)).getJSONObject("Message");
        assertEquals("Y", get.getString("frnYn"));
        assertEquals("대기 순번 확인", get.getString("errorMsg"));
    }

    @Test
    public void rootedDeviceIsRefused() throws Exception {
        // Once a package with this name is installed in the shadow package manager, the splash
        // refuses the device with the rooted-device message.
        PackageInfo su = new PackageInfo();
        su.packageName = "eu.chainfire.supersu";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(su);
        SplashActivity splash = splashWithVersion("4.5");
        assertTrue(dialogText().contains(splash.getString(R.string.msg_root_device)));
        ok();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void autoLoginSignsInAgainAndStoresTheAnnualPasses() throws Exception {
        // A real main screen is set up, logged in with "1" and then torn down, so the splash has
        // only stored data to sign in from.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        login(main.get(), "hong_gildong", "pass1234", "1");
        assertTrue(E4Application.getCurrentApplication().isLogin());
        main.pause().stop().destroy();

        SplashActivity splash = splashWithVersion("4.5");
        // After the splash the member is signed in again, and two annual passes are in the local
        // store.
        assertEquals("홍길동", E4Application.getCurrentApplication().getLoginUser().getLoginNm());
        assertEquals(2, SQLite3Helper.getInstance(splash).getAnnualTicketList().size());
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(splash);
        // With AUTO_LOGIN false, the splash leaves the user logged out and still reaches the main
        // screen.
        prefs.edit().putBoolean("AUTO_LOGIN", false).commit();
        splash = splashWithVersion("4.5");
        assertFalse(E4Application.getCurrentApplication().isLogin());
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void autoLoginMovesLegacyBase64TokensAndGoesOnWithoutARenewToken() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        login(main.get(), "hong_gildong", "pass1234", "1");
        main.pause().stop().destroy();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main.get());
        // The four stored values are AES-encrypted with a key from resources. Each one is
        // decrypted here and rewritten as plain Base64 to reproduce the older storage form.
        AES256Cipher aes = new AES256Cipher(main.get().getString(R.string.lpointk));
        String[] keys = {"RNW_TKN", "ACE_TKN", "CUST_ID", "LOGIN_ID"};
        String[] plain = new String[keys.length];
        SharedPreferences.Editor legacy = prefs.edit();
        for (int i = 0; i < keys.length; i++) {
            plain[i] = aes.aesDecode(prefs.getString(keys[i], null));
            legacy.putString(keys[i], Base64.encodeToString(plain[i].getBytes(), Base64.DEFAULT));
        }
        legacy.commit();

        SplashActivity splash = splashWithVersion("4.5");
        assertEquals("홍길동", E4Application.getCurrentApplication().getLoginUser().getLoginNm());
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        // The splash signs in from the Base64 values and writes them back encrypted, so each key
        // decrypts again to its plain value. The key name is the assertion message.
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], plain[i], aes.aesDecode(prefs.getString(keys[i], null)));
        }

        // With the renew token removed, the splash still reaches the main screen.
        prefs.edit().remove("RNW_TKN").commit();
        splash = splashWithVersion("4.5");
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void failedAnnualSyncStillReachesTheMainScreen() throws Exception {
        // Every request to the annual-sync path throws an IOException, while all other requests go
        // through unchanged.
        intercept(chain -> {
            if (chain.request().url().encodedPath().equals(URL.TICKET_ANNUAL_SYNC.url(true))) throw new IOException("offline");
            return chain.proceed(chain.request());
        });
        SplashActivity splash = splashWithVersion("4.5");
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }
}
