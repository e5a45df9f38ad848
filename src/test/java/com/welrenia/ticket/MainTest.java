/*
 * Opens MainActivity against the stub server and checks what it shows and starts: the web view's
 * first page and mixed-content setting, the top bar and footer buttons with the urls they load,
 * the drawer and the back key, the notices and push consent on first start, the two periodic
 * timers that must end with the screen, and the ticket badge after a login. Started screens are
 * read from the shared Robolectric queue, dialogs through ShadowDialog.
 */
package com.welrenia.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.welrenia.ticket.fw.R;
import com.welrenia.ticket.fw.main.activity.GuideActivity;
import com.welrenia.ticket.fw.main.activity.MainActivity;
import com.welrenia.ticket.waterpark.ticket.activity.WaterTicketActivity;

import net.lanlalix.mobile.fw.common.E4Application;
import net.lanlalix.mobile.fw.common.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import okhttp3.Request;

/** The main screen: web content, top bar, drawer, footer, first-start notices, consent, badge, back. */
public class MainTest extends AppTest {

    /**
     * Pops started intents until one names a component and returns that class name, dropping
     * implicit intents on the way. Returns null when none is left.
     */
    private static String startedClass(MainActivity main) {
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null) return i.getComponent().getClassName();
        }
        return null;
    }

    @Test
    public void topBarFooterAndBackKey() throws Exception {
        MainActivity main = open(MainActivity.class);
        assertEquals(URL.INDEX.url(), loaded(main));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((WebView) main.findViewById(R.id.web_wv)).getSettings().getMixedContentMode());
        // A first start also opens the guide screen.
        assertEquals(GuideActivity.class.getName(), startedClass(main));

        main.findViewById(R.id.top_btn_ticket).performClick();
        assertEquals(WaterTicketActivity.class.getName(), startedClass(main));

        int[] buttons = {R.id.btnTicketBooking, R.id.btnImgBottomMyTkt, R.id.btnBillingHistory, R.id.btnImgBottomParkInfo};
        int[] texts = {R.id.FrontMenuText_1, R.id.FrontMenuText_2, R.id.FrontMenuText_3, R.id.FrontMenuText_4};
        int[] labels = {R.string.waterpark_front_menu_text_1, R.string.waterpark_front_menu_text_2, R.string.waterpark_front_menu_text_3, R.string.waterpark_front_menu_text_4};
        // The fourth footer button loads the same product list as the first, plus
        // isSetPosForFooter=Y.
        String[] urls = {URL.PRODUCT_LIST.url(), URL.MY_TICKET.url(), URL.MY_PAGE_PAY_LIST.url(), URL.PRODUCT_LIST.url() + "?isSetPosForFooter=Y"};
        for (int i = 0; i < 4; i++) {
            assertEquals(main.getString(labels[i]), ((TextView) main.findViewById(texts[i])).getText().toString());
            main.findViewById(buttons[i]).performClick();
            assertEquals(urls[i], loaded(main));
        }

        DrawerLayout drawer = main.findViewById(R.id.dl_menu);
        main.findViewById(R.id.top_btn_menu).performClick();
        settle();
        assertTrue(drawer.isDrawerOpen(main.findViewById(R.id.fl_menu)));
        // With the drawer open, back only closes the drawer.
        main.onBackPressed();
        settle();
        assertFalse(drawer.isDrawerOpen(main.findViewById(R.id.fl_menu)));
        assertFalse(main.isFinishing());

        ((WebView) main.findViewById(R.id.web_wv)).clearHistory();
        main.onBackPressed();
        assertEquals(main.getString(R.string.msg_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * The notices come in a fixed order: the app security notice, the push consent question, then
     * the agreement message. Accepting sets PUSH locally, and a direct call through the app's own
     * client shows the server recorded agreeYn "1".
     */
    @Test
    public void firstStartShowsNoticesOnceAndKeepsTheConsent() throws Exception {
        MainActivity main = open(MainActivity.class);
        assertTrue(dialogText().contains(main.getString(R.string.app_sec_title)));
        ShadowDialog.getLatestDialog().findViewById(R.id.app_sec_tv_ok).performClick();
        settle();
        assertTrue(dialogText().contains(main.getString(R.string.setting_push_alert_confirm)));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_btn_confirm_ok).performClick();
        settle();
        assertTrue(dialogText().contains(main.getString(R.string.setting_push_alert_agree)));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("PUSH", false));
        String agreed = E4Application.getCurrentApplication().getOkHttpClient().newCall(new Request.Builder()
                .url(URL.SETTING_MKT_PUSH.url()).post(okhttp3.RequestBody.create(null, "")).build()).execute().body().string();
        assertTrue(agreed.contains("\"agreeYn\":\"1\""));

        // Empties the pending starts and the latest dialog, so the null checks below concern only
        // the second screen. On that second start neither the notices nor the guide appear again.
        startedClass(main);
        ShadowDialog.reset();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(startedClass(again));
    }

    @Test
    public void periodicTimersEndWithTheScreen() throws Exception {
        // Threads that exist before setup are excluded, so only non-daemon "Timer-" threads
        // (java.util.Timer's default names) started by this screen are counted.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        List<Thread> timers = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().startsWith("Timer-") && !t.isDaemon() && !before.contains(t)).collect(Collectors.toList());
        assertEquals(2, timers.size());
        main.pause().stop().destroy();
        for (Thread timer : timers) {
            // Each timer thread gets up to 5 seconds to end after destroy.
            timer.join(5000);
            assertFalse(timer.isAlive());
        }
    }

    /**
     * The badge shows the ticket count from each login's reply: 5 for the first user, then 2 after
     * the second login replaces it.
     */
    @Test
    public void memberBadgeShowsTheServersTicketCount() throws Exception {
        MainActivity main = open(MainActivity.class);
        login(main, "hong_gildong", "pass1234", "0");
        assertEquals("5", ((TextView) main.findViewById(R.id.txtMyTicketCount)).getText().toString());
        login(main, "park_manager", "pass5678", "0");
        assertEquals("2", ((TextView) main.findViewById(R.id.txtMyTicketCount)).getText().toString());
    }
}
