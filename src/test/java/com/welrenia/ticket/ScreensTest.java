/*
 * Opens each screen through AppTest's open and checks one visible detail of its layout. Every test
 * except the splash test opens MainActivity first, so the screen under test starts from it.
 */
package com.welrenia.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.welrenia.ticket.fw.R;
import com.welrenia.ticket.fw.main.activity.MainActivity;
import com.welrenia.ticket.fw.main.activity.SplashActivity;
import com.welrenia.ticket.fw.setting.activity.SettingActivity;
import com.welrenia.ticket.fw.setting.activity.SettingLangActivity;
import com.welrenia.ticket.fw.ticket.activity.TicketAnnualActivity;
import com.welrenia.ticket.waterpark.ticket.activity.WaterTicketActivity;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Each screen opens with its layout; the screens reached from the main screen open over it. */
public class ScreensTest extends AppTest {

    @Test
    public void splashStopsAtTheIntegrityCheck() throws Exception {
        SplashActivity splash = open(SplashActivity.class);
        // The alert must contain -100. Once it is confirmed, the splash finishes without starting
        // another screen.
        assertTrue(dialogText().contains("-100"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_btn_ok).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void ticketScreenPagesAddTicketAndRegisterPass() throws Exception {
        open(MainActivity.class);
        WaterTicketActivity ticket = open(WaterTicketActivity.class);
        // The ticket pager has two pages, and the second banner is visible.
        assertEquals(2, ((ViewPager) ticket.findViewById(R.id.ticket_vp)).getAdapter().getCount());
        assertEquals(View.VISIBLE, ticket.findViewById(R.id.ticket_banner_2).getVisibility());
    }

    @Test
    public void annualScreenShowsTheRegisterPage() throws Exception {
        open(MainActivity.class);
        TicketAnnualActivity annual = open(TicketAnnualActivity.class);
        assertEquals(1, ((ViewPager) annual.findViewById(R.id.annual_vp)).getAdapter().getCount());
        // isShown, unlike getVisibility, also needs every ancestor to be visible.
        assertTrue(annual.findViewById(R.id.annual_btn_register).isShown());
    }

    @Test
    public void settingScreenShowsTheVersion() throws Exception {
        open(MainActivity.class);
        SettingActivity setting = open(SettingActivity.class);
        assertEquals("4.5", ((TextView) setting.findViewById(R.id.set_tv_version)).getText().toString());
        // in landscape the 20 px margin scales by the long reference side, 1280
        RuntimeEnvironment.setQualifiers("+land");
        // The screen is opened again because setQualifiers affects screens created afterwards.
        setting = open(SettingActivity.class);
        int width = setting.getResources().getDisplayMetrics().widthPixels;
        // Integer division truncates: a 1920 px wide display gives 20 * 1920 / 1280 = 30, and a
        // 1000 px one gives 20000 / 1280, which truncates to 15.
        assertEquals(20 * width / 1280, ((ViewGroup.MarginLayoutParams) setting.findViewById(R.id.set_tv_version).getLayoutParams()).leftMargin);
    }

    @Test
    public void languageScreenMarksKorean() throws Exception {
        open(MainActivity.class);
        SettingLangActivity lang = open(SettingLangActivity.class);
        // The first item's mark is shown and the third item's is hidden.
        assertEquals(View.VISIBLE, lang.findViewById(R.id.set_lang_iv_1).getVisibility());
        assertEquals(View.GONE, lang.findViewById(R.id.set_lang_iv_3).getVisibility());
    }
}
