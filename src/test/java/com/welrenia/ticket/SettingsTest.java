/*
 * Drives the settings, language and guide screens through their views and checks the preferences,
 * server state and started intents that each action leaves behind. Most tests open the main screen
 * first and then the screen under test. Results are read back from the default shared preferences
 * and from each activity shadow's queue of started intents. Because the helper that reads that
 * queue consumes what it passes, a test that starts several activities has to read the queues in
 * order. One test posts to the marketing-push endpoint itself to see what the server holds.
 */
package com.welrenia.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.welrenia.ticket.fw.R;
import com.welrenia.ticket.fw.main.activity.GuideActivity;
import com.welrenia.ticket.fw.main.activity.MainActivity;
import com.welrenia.ticket.fw.setting.activity.SettingActivity;
import com.welrenia.ticket.fw.setting.activity.SettingLangActivity;

import net.lanlalix.mobile.fw.common.E4Application;
import net.lanlalix.mobile.fw.common.URL;

import org.junit.Test;
import start.AppStart;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import okhttp3.Request;
import okhttp3.RequestBody;

/** Settings, language and guide screens. */
public class SettingsTest extends AppTest {

    /**
     * Typed lookup of a settings checkbox. The generic findViewById casts to CheckBox, so an id
     * that names another kind of view fails with a ClassCastException.
     */
    private static CheckBox box(SettingActivity setting, int id) {
        return setting.findViewById(id);
    }

    /**
     * Pops started intents off the activity's shadow queue until one is not for the guide screen,
     * and returns that one. An intent with no component, such as a URL view, counts as a match.
     * Every guide intent it passes is consumed, and null means the queue ran dry.
     */
    private static Intent next(android.app.Activity activity) {
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (i.getComponent() == null || !i.getComponent().getClassName().equals(GuideActivity.class.getName())) return i;
        }
        return null;
    }

    /**
     * Posts an empty form to the marketing-push endpoint through the application's own OkHttp
     * client and returns the raw reply body. The call is synchronous, and the tests search the
     * body for the agreeYn value.
     */
    private static String marketingOnServer() throws Exception {
        return E4Application.getCurrentApplication().getOkHttpClient().newCall(new Request.Builder()
                .url(URL.SETTING_MKT_PUSH.url()).post(RequestBody.create(null, "")).build()).execute().body().string();
    }

    @Test
    public void memberBlockAutoLoginAndSsoScreens() throws Exception {
        MainActivity main = open(MainActivity.class);
        SettingActivity setting = open(SettingActivity.class);
        // Without a login, the personal block and the member-info block are both hidden.
        assertEquals(View.GONE, setting.findViewById(R.id.set_rl_wrap_personal).getVisibility());
        assertEquals(View.GONE, setting.findViewById(R.id.set_wrap_user_info).getVisibility());

        login(main, "hong_gildong", "pass1234", "1");
        // The checks from here on run on a screen created after the login.
        setting = open(SettingActivity.class);
        assertTrue(setting.findViewById(R.id.set_wrap_user_info).isShown());
        CheckBox autoLogin = box(setting, R.id.set_cb_auto_login);
        // This login passed "1" and the auto-login box starts checked. One click must write false
        // to AUTO_LOGIN. The default of true means a missing key fails the check.
        assertTrue(autoLogin.isChecked());
        autoLogin.performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(setting).getBoolean("AUTO_LOGIN", true));

        next(main);
        setting.findViewById(R.id.set_btn_user_info).performClick();
        settle();
        // Both buttons open SSO pages. The query is cleared before comparing, so only host plus
        // path must match, whatever parameters the screen appends.
        assertEquals(URL.ssoHost() + URL.CHANGEINFO.ssoUrl(), next(setting).getData().buildUpon().clearQuery().build().toString());
        setting.findViewById(R.id.set_btn_user_pwd).performClick();
        settle();
        assertEquals(URL.ssoHost() + URL.CHANGEPWD.ssoUrl(), next(setting).getData().buildUpon().clearQuery().build().toString());
    }

    @Test
    public void switchesPostTheirFormsAndKeepTheirState() throws Exception {
        MainActivity main = open(MainActivity.class);
        login(main, "hong_gildong", "pass1234", "0");
        SettingActivity setting = open(SettingActivity.class);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(setting);
        CheckBox push = box(setting, R.id.set_cb_push_noti);
        CheckBox marketing = box(setting, R.id.set_cb_push);
        // After a fresh login, notifications start switched on.
        assertTrue(push.isChecked());

        // Turning marketing on is checked in two places: locally through PUSH and on the server,
        // whose JSON must carry agreeYn 1.
        marketing.performClick();
        settle();
        assertTrue(prefs.getBoolean("PUSH", false));
        assertTrue(marketingOnServer().contains("\"agreeYn\":\"1\""));

        // Switching notifications off also withdraws the server agreement (agreeYn 0). Switching
        // them back on below restores PUSH_NOTI alone.
        push.performClick();
        settle();
        assertFalse(prefs.getBoolean("PUSH_NOTI", true));
        assertFalse(marketing.isChecked()); // marketing needs notifications
        assertTrue(marketingOnServer().contains("\"agreeYn\":\"0\""));
        push.performClick();
        settle();
        assertTrue(prefs.getBoolean("PUSH_NOTI", false));

        // A newly created screen reads the switches back: notifications on and marketing still
        // off. So re-enabling notifications does not bring marketing back.
        setting = open(SettingActivity.class);
        assertTrue(box(setting, R.id.set_cb_push_noti).isChecked());
        assertFalse(box(setting, R.id.set_cb_push).isChecked());

        // With the server stopped, the toggle's post fails. The screen shows the network error and
        // leaves both the box and PUSH_NOTI on.
        server.stop();
        box(setting, R.id.set_cb_push_noti).performClick();
        settle();
        assertTrue(dialogText().contains(setting.getString(R.string.msg_network_error)));
        assertTrue(box(setting, R.id.set_cb_push_noti).isChecked());
        assertTrue(prefs.getBoolean("PUSH_NOTI", false));
    }

    @Test
    public void switchesAskForTheSystemSettingsWhenNotificationsAreOff() throws Exception {
        open(MainActivity.class);
        SettingActivity setting = open(SettingActivity.class);
        // Notifications are disabled for the app in the shadow NotificationManager, so a marketing
        // click cannot take effect.
        shadowOf((NotificationManager) setting.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        box(setting, R.id.set_cb_push).performClick();
        // The box stays unchecked and a dialog asks first. Confirming it starts the system
        // app-notification settings for this package.
        assertFalse(box(setting, R.id.set_cb_push).isChecked());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_btn_confirm_ok).performClick();
        Intent settings = next(setting);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(setting.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void versionRowOffersTheUpdateWhenThereIsOne() throws Exception {
        open(MainActivity.class);
        TextView button = open(SettingActivity.class).findViewById(R.id.set_btn_version);
        // Without the update flag, the version row shows something other than the update label.
        assertFalse(button.getText().toString().equals(button.getContext().getString(R.string.set_update)));
        E4Application.getCurrentApplication().setUpdate(true);
        // A screen created after the flag is set shows the update label, and its click opens the
        // app's store page.
        SettingActivity setting = open(SettingActivity.class);
        button = setting.findViewById(R.id.set_btn_version);
        assertEquals(setting.getString(R.string.set_update), button.getText().toString());
        button.performClick();
        assertEquals("market://details?id=com.welrenia.ticket.waterpark", next(setting).getDataString());
    }

    @Test
    public void languageRowsChangeTheLocaleMenuAndScreens() throws Exception {
        MainActivity main = open(MainActivity.class);
        // Collects the requests made from here on. The last checks count the ones equal to the
        // language-sync path.
        List<String> posted = recordRequests();
        // A notice page is loaded first, so the end of the test can see the main screen go back to
        // the index.
        main.loadUrl(URL.NOTICE.url());
        // These three arrays line up by index as stored code, row and check mark, and the rows are
        // not in id order. For example, index 1 clicks row 4 and expects ja with mark 4.
        String[] languages = {"zh", "ja", "en"};
        int[] rows = {R.id.set_lang_rl_2, R.id.set_lang_rl_4, R.id.set_lang_rl_3};
        int[] marks = {R.id.set_lang_iv_2, R.id.set_lang_iv_4, R.id.set_lang_iv_3};
        for (int i = 0; i < rows.length; i++) {
            SettingLangActivity lang = open(SettingLangActivity.class);
            next(main);
            lang.findViewById(rows[i]).performClick();
            assertEquals(languages[i], PreferenceManager.getDefaultSharedPreferences(lang).getString("LANGUAGE", null));
            // Picking a row stores the code, finishes the screen and starts a new one carrying
            // SYNC. Opening that intent must show the chosen mark and hide mark 1.
            assertTrue(lang.isFinishing());
            Intent again = next(lang);
            assertTrue(again.getBooleanExtra("SYNC", false));
            lang = open(SettingLangActivity.class, again);
            assertEquals(View.VISIBLE, lang.findViewById(marks[i]).getVisibility());
            assertEquals(View.GONE, lang.findViewById(R.id.set_lang_iv_1).getVisibility());
        }
        // One language-sync request per pick, three in all.
        assertEquals(3, posted.stream().filter(URL.LANG_SYNC.url(true)::equals).count());
        assertEquals(URL.INDEX.url(), loaded(main));
        // English is the last pick, so the tab, the menu and the settings title now show English
        // text.
        assertEquals("Tickets", ((TextView) main.findViewById(R.id.FrontMenuText_1)).getText().toString());
        main.openMenu();
        settle();
        assertTrue(AppStart.texts(main.findViewById(R.id.fl_menu)).contains("Annual Pass"));
        assertEquals("Settings", ((TextView) open(SettingActivity.class).findViewById(R.id.top_sub_tv_title)).getText().toString());
    }

    @Test
    public void guidePagesInEachLanguageAndClose() throws Exception {
        for (String language : new String[] {"ko", "en", "zh", "ja"}) {
            // The language is stored before each guide is created. All three pages must then have
            // a top image.
            PreferenceManager.getDefaultSharedPreferences(E4Application.getCurrentApplication()).edit().putString("LANGUAGE", language).commit();
            GuideActivity guide = open(GuideActivity.class);
            ViewPager pager = guide.findViewById(R.id.guide_vp);
            for (int page = 0; page < 3; page++) {
                assertNotNull(((ImageView) pager.getChildAt(page).findViewById(R.id.guide_ctnt_iv_top)).getDrawable());
            }
            // On the third page, dot 2 is dimmed to 0.45 while dot 0 stays at full alpha. A delta
            // of 0 demands exact values.
            pager.setCurrentItem(2);
            settle();
            assertEquals(0.45f, ((android.view.ViewGroup) guide.findViewById(R.id.guide_ll_indicator)).getChildAt(2).getAlpha(), 0f);
            assertEquals(1f, ((android.view.ViewGroup) guide.findViewById(R.id.guide_ll_indicator)).getChildAt(0).getAlpha(), 0f);
            // English closes with the screen's own button; the other languages use the button on
            // the last page.
            View close = language.equals("en") ? guide.findViewById(R.id.guide_btn_close) : pager.getChildAt(2).findViewById(R.id.guide_ctnt_btn_close);
            close.performClick();
            assertTrue(guide.isFinishing());
            // Closing finishes the guide and starts the main screen with FLAG_ACTIVITY_CLEAR_TOP,
            // which is tested by masking the flags.
            Intent main = next(guide);
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        }
    }
}
