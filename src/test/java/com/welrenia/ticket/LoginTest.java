package com.welrenia.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.welrenia.ticket.fw.R;
import com.welrenia.ticket.fw.main.activity.MainActivity;
import com.welrenia.ticket.fw.main.activity.SplashActivity;
import com.welrenia.ticket.waterpark.ticket.activity.WaterTicketActivity;

import net.lanlalix.mobile.fw.common.E4Application;
import net.lanlalix.mobile.fw.common.URL;
import net.lanlalix.mobile.fw.handler.E4Handler.ARG1;
import net.lanlalix.mobile.fw.handler.E4Handler.ARG2;
import net.lanlalix.mobile.fw.handler.E4Handler.WHAT;
import net.lanlalix.mobile.fw.util.AES256Cipher;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Member, guest, token and social logins through the SSO stand-in to the app server, and logout. */
public class LoginTest extends AppTest {

    /**
     * Gives the logged-in user's name, or null when the application reports no login. The tests
     * use that null to mean logged out.
     */
    private static String user() {
        return E4Application.getCurrentApplication().isLogin() ? E4Application.getCurrentApplication().getLoginUser().getLoginNm() : null;
    }

    /**
     * Pops the shared queue of started intents until one matches, either by action or by component
     * class name, so one argument serves both kinds. Every intent popped before the match is
     * dropped, so a later call sees only newer starts. Returns null once the queue is empty.
     */
    private static Intent started(MainActivity main, String action) {
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (action.equals(i.getAction()) || i.getComponent() != null && i.getComponent().getClassName().equals(action)) return i;
        }
        return null;
    }

    /**
     * The first login passes an empty returnUrl and autoYn "1": it lands on INDEX and stores the
     * ids, encrypted with the key from R.string.lpointk. The second passes returnUrl "ticket" and
     * autoYn "0": it opens the ticket screen and turns AUTO_LOGIN off.
     */
    @Test
    public void loginKeepsTheEncryptedIdsGreetsAndReturns() throws Exception {
        MainActivity main = open(MainActivity.class);
        login(main, "hong_gildong", "pass1234", "1");
        assertEquals("홍길동", user());
        assertEquals(URL.INDEX.url(), loaded(main));
        assertEquals("홍길동님 환영합니다.", ((TextView) main.findViewById(R.id.menu_tv_name)).getText().toString());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        AES256Cipher aes = new AES256Cipher(main.getString(R.string.lpointk));
        assertEquals("1000012345", aes.aesDecode(prefs.getString("CUST_ID", null)));
        assertEquals("hong_gildong", aes.aesDecode(prefs.getString("LOGIN_ID", null)));
        assertTrue(aes.aesDecode(prefs.getString("ACE_TKN", null)).startsWith("ACES."));
        assertTrue(prefs.getBoolean("AUTO_LOGIN", false));

        login(main, "park_manager", "pass5678", "ticket", "0");
        assertEquals("박지훈", user());
        assertEquals(WaterTicketActivity.class.getName(), started(main, WaterTicketActivity.class.getName()).getComponent().getClassName());
        // The default here is true, so the check passes only if false was actually written.
        assertFalse(prefs.getBoolean("AUTO_LOGIN", true));
    }

    /**
     * Both failures keep the user logged out. Only the blank password offers a way on: confirming
     * its dialog opens the SSOLOGIN03 page in a browser.
     */
    @Test
    public void unknownIdAndBlankPasswordEndInTheServersMessages() throws Exception {
        MainActivity main = open(MainActivity.class);
        login(main, "nobody", "pass1234", "0");
        assertTrue(dialogText().contains("등록된 회원 정보가 없습니다."));
        assertNull(user());

        login(main, "hong_gildong", "", "0");
        assertTrue(dialogText().contains("5회 이상 잘못 입력"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_btn_ok).performClick();
        settle();
        // The query is stripped, so only the scheme, host and path of the opened page are
        // compared.
        assertEquals(URL.ssoHost() + URL.SSOLOGIN03.ssoUrl(), started(main, Intent.ACTION_VIEW).getData().buildUpon().clearQuery().build().toString());
        assertNull(user());
    }

    /**
     * A reqNum of a single space is refused; a real number logs in as a guest. A token passed
     * through an app link is only picked up when MainActivity resumes, not by the splash screen,
     * which just finishes.
     */
    @Test
    public void guestLoginAndAppLinkTokenLogin() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        settle();
        bridge(main, "loginNon", "{\"returnUrl\":\"\",\"reqNum\":\" \"}");
        assertNull(user());
        bridge(main, "loginNon", "{\"returnUrl\":\"\",\"reqNum\":\"3100190001\"}");
        assertEquals("정하늘", user());

        // The app link token is "SSO." followed by the account key in URL-safe Base64 without
        // wrapping. The social tests build their tokens the same way.
        String token = "SSO." + Base64.encodeToString("naver_member".getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("ticketapp-mtwta://login?ssoTkn=" + token))).setup().get();
        assertTrue(splash.isFinishing());
        // The login happens only after this pause/resume cycle, so the assertion must follow
        // settle().
        controller.pause().resume();
        settle();
        assertEquals("이서준", user());
        // a token the sign-on service no longer knows ends in the server's message
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("ticketapp-mtwta://login?ssoTkn=expired"))).setup();
        controller.pause().resume();
        settle();
        assertTrue(dialogText().contains("5회 이상 잘못 입력"));
    }

    /** A value as an older version stored it: in Base64 alone. */
    private static String legacy(String value) {
        // Base64.DEFAULT wraps its output and ends it with a line feed, unlike the NO_WRAP
        // encoding used elsewhere.
        return Base64.encodeToString(value.getBytes(), Base64.DEFAULT);
    }

    /**
     * Ids, and then the access token, are stored in the legacy plain-Base64 form, and each route
     * that reads them must write them back AES-encrypted with the decoded value.
     */
    @Test
    public void legacyBase64IdsAndTokenAreStoredDecoded() throws Exception {
        MainActivity main = open(MainActivity.class);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        AES256Cipher aes = new AES256Cipher(main.getString(R.string.lpointk));
        String rnw = "RNW." + Base64.encodeToString("hong_gildong".getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        String aces = "ACES." + Base64.encodeToString("hong_gildong".getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        // an auto-login that cannot reach the server keeps the ids decoded, and the next one sends them so
        prefs.edit().putString("CUST_ID", legacy("1000012345")).putString("LOGIN_ID", legacy("hong_gildong")).commit();
        // With the server down, the auto-login request fails, but the conversion of the stored ids
        // must still happen.
        server.stop();
        main.autoLogin(rnw, "20250101090000", aces);
        settle();
        assertEquals("1000012345 hong_gildong", aes.aesDecode(prefs.getString("CUST_ID", null)) + " " + aes.aesDecode(prefs.getString("LOGIN_ID", null)));
        // Port 0 takes any free port, which may differ from the last one, so URL.HOST and host are
        // both set again.
        server.start(0);
        URL.HOST = host = server.url();
        main.autoLogin(rnw, "20250101090000", aces);
        settle();
        assertEquals("홍길동", user());
        // the page's call screen, the menu's, and the one after a failed login keep the access token decoded
        prefs.edit().putString("ACE_TKN", legacy(aces)).commit();
        bridge(main, "changeInfo", "{}");
        assertEquals(aces, aes.aesDecode(prefs.getString("ACE_TKN", null)));
        prefs.edit().putString("ACE_TKN", legacy(aces)).commit();
        MenuTest.tap(main, "회원정보 관리");
        settle();
        assertEquals(aces, aes.aesDecode(prefs.getString("ACE_TKN", null)));
        prefs.edit().putString("ACE_TKN", legacy(aces)).commit();
        // A blank password fails, and confirming the dialog opens the call screen, which also
        // rewrites the token.
        login(main, "hong_gildong", "", "0");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_btn_ok).performClick();
        settle();
        assertEquals(aces, aes.aesDecode(prefs.getString("ACE_TKN", null)));
    }

    /**
     * The copCls values 01, 02 and 07 each log in as a different member.
     */
    @Test
    public void socialLoginsReachTheServerLogin() throws Exception {
        MainActivity main = open(MainActivity.class);
        String[][] accounts = {{"01", "최유나"}, {"02", "이서준"}, {"07", "김민지"}};
        for (String[] account : accounts) {
            bridge(main, "socialLogin", "{\"copCls\":\"" + account[0] + "\",\"returnUrl\":\"\",\"autoYn\":\"0\"}");
            assertEquals(account[1], user());
        }
        // the social mapping page gets the Kakao token that came back
        main.getHandler().sendMessage(WHAT.NETWORK, ARG1.LOGIN, ARG2.SUCCESS, JsonParser.parseString(
                "{\"Status\":{\"code\":\"S\",\"msgCode\":\"20\"},\"sid\":\"s1\",\"domain\":\"https://members.example\"}"));
        settle();
        assertTrue(started(main, Intent.ACTION_VIEW).getDataString().contains("copToken=kakao."
                + Base64.encodeToString("kakao_member".getBytes(), Base64.URL_SAFE | Base64.NO_WRAP) + "&copCls=07&"));
    }

    /**
     * A token given in MainActivity's own launch intent logs in once. After a later password login
     * with autoYn "1", a resume must not apply the token again: the password user and AUTO_LOGIN
     * stay.
     */
    @Test
    public void appLinkTokenLogsInOnlyOnce() throws Exception {
        String token = "SSO." + Base64.encodeToString("naver_member".getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("ticketapp-mtwta://login?ssoTkn=" + token))).setup();
        settle();
        assertEquals("이서준", user());
        login(controller.get(), "hong_gildong", "pass1234", "1");
        controller.pause().resume();
        settle();
        assertEquals("홍길동", user());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(controller.get()).getBoolean("AUTO_LOGIN", false));
    }

    /**
     * While logged in, the menu's login entry logs out. The logout resets the user, reloads INDEX,
     * zeroes the ticket badge, restores the entry's label and removes ACE_TKN.
     */
    @Test
    public void logoutFromTheMenuAndFromThePage() throws Exception {
        MainActivity main = open(MainActivity.class);
        login(main, "hong_gildong", "pass1234", "1");
        main.findViewById(R.id.menu_tv_login).performClick();
        settle();
        assertNull(user());
        assertEquals(URL.INDEX.url(), loaded(main));
        assertEquals("0", ((TextView) main.findViewById(R.id.txtMyTicketCount)).getText().toString());
        assertEquals(main.getString(R.string.menu_login), ((TextView) main.findViewById(R.id.menu_tv_login)).getText().toString());
        assertNull(PreferenceManager.getDefaultSharedPreferences(main).getString("ACE_TKN", null));

        // no access token stored: the server logout still runs
        login(main, "hong_gildong", "pass1234", "0");
        PreferenceManager.getDefaultSharedPreferences(main).edit().remove("ACE_TKN").commit();
        main.findViewById(R.id.menu_tv_login).performClick();
        settle();
        assertNull(user());

        login(main, "park_manager", "pass5678", "0");
        // The page-side logout runs the callback it names as a javascript: url in the web view.
        bridge(main, "logout", "{\"callback\":\"afterLogout\"}");
        assertNull(user());
        assertEquals("javascript: afterLogout();", loaded(main));
    }

    @Test
    public void loginReplyCodesOpenTheMemberPages() throws Exception {
        MainActivity main = open(MainActivity.class);
        String[][] cases = {{"11", "/door/sso/procCmpgnClear.jsp"}, {"04", "/app/login/LSLA200500.do"},
                {"20", "/app/login/LSLA200910.do"}, {"30", "/view/door/updateDmcyMbl.jsp"}, {"14", "/app/member/LSMC200100.do"}};
        for (String[] c : cases) {
            main.getHandler().sendMessage(WHAT.NETWORK, ARG1.LOGIN, ARG2.SUCCESS, JsonParser.parseString("{\"Status\":{\"code\":\"S\",\"msgCode\":\""
                    + c[0] + "\",\"message\":\"본인 확인이 필요합니다.\"},\"onlCno\":\"77\",\"sid\":\"s1\",\"domain\":\"https://members.example\",\"custid\":\"c1\"}"));
            settle();
            if (c[0].equals("14")) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_btn_ok).performClick();
            assertTrue(c[0], started(main, Intent.ACTION_VIEW).getDataString().startsWith("https://members.example" + c[1] + "?"));
            assertNull(user());
        }
    }
}
