/*
 * Drives the drawer menu through Robolectric, using its views as a user would. Helpers walk the
 * view tree under the menu container to find rows by their visible text, click the nearest
 * ancestor that listens, and read row texts, drawable resource ids and started intents back for
 * assertions. Each test opens the main screen with openMain, acts on menu views, and then checks
 * the result: the page the web view got through lastUrl, the next started activity through next,
 * or a view's visibility. Logins partway through a test change what later steps see, so the order
 * of steps inside each test matters.
 */
package com.welrenia.ticket;

import static com.welrenia.ticket.WebBridgeTest.lastUrl;
import static com.welrenia.ticket.WebBridgeTest.load;
import static com.welrenia.ticket.WebBridgeTest.menuOpen;
import static com.welrenia.ticket.WebBridgeTest.openMain;
import static com.welrenia.ticket.WebBridgeTest.viewed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrenia.ticket.fw.R;
import com.welrenia.ticket.fw.main.activity.GuideActivity;
import com.welrenia.ticket.fw.main.activity.MainActivity;
import com.welrenia.ticket.fw.main.activity.WebViewActivity;
import com.welrenia.ticket.fw.setting.activity.SettingActivity;
import com.welrenia.ticket.fw.ticket.activity.TicketAnnualActivity;
import com.welrenia.ticket.waterpark.ticket.activity.WaterTicketActivity;

import net.lanlalix.mobile.fw.common.URL;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The drawer menu (MenuFragment) of the main screen and of the screens whose layout has it. */
public class MenuTest extends AppTest {

    /** The first text view under view showing text. */
    static TextView find(View view, String text) {
        // Depth-first and pre-order: the view itself is checked before its children, so when an
        // outer and an inner TextView both match, the outer one wins. contentEquals compares the
        // CharSequence directly, so styled text still matches; text must not be null.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        // The instanceof test in the loop condition ends the loop at once for plain views.
        // Children are searched in index order, and the first non-null hit stops the walk.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        // Null when nothing matches. tap and items dereference the result directly, so a misspelt
        // label fails with a NullPointerException rather than an assertion message.
        return null;
    }

    /** A touch on the text: the row under it that listens gets the click. */
    static void tap(Activity activity, String text) {
        // The search is limited to fl_menu, so the same label elsewhere in the activity's layout
        // cannot be picked. The climb that follows assumes some ancestor of the label has a click
        // listener.
        View view = find(activity.findViewById(R.id.fl_menu), text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        // The click goes to the listening row, as a real touch on a label inside a row would reach
        // the row's handler.
        view.performClick();
    }

    /** The texts of the rows of group (the views id in them). */
    static String texts(ViewGroup group, int id) {
        // One entry per direct child that contains a view with id. Children without one are
        // skipped, so the list can be shorter than getChildCount.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            TextView text = group.getChildAt(i).findViewById(id);
            if (text != null) texts.add(text.getText().toString());
        }
        // List.toString gives the form "[a, b]", which the tests compare as one string.
        return texts.toString();
    }

    /**
     * Category labels are the menu_tv_category views inside the direct children of menu_ll_ctnt,
     * in on-screen order.
     */
    static String categories(Activity activity) {
        return texts(activity.findViewById(R.id.menu_ll_ctnt), R.id.menu_tv_category);
    }

    /** The item list that a category row opens and closes. */
    static ViewGroup items(Activity activity, String category) {
        // The category label's parent row must carry the list it toggles as its view tag. If there
        // is no tag, the cast yields null.
        return (ViewGroup) ((View) find(activity.findViewById(R.id.fl_menu), category).getParent()).getTag();
    }

    /** The screen started last (also from the menu's own thread), taken off. */
    static Intent next(Activity activity) throws InterruptedException {
        // Polls up to 100 rounds with a 10 ms sleep, about one second in all, and idles the main
        // looper each round so that posted starts run. It returns null if nothing starts in that
        // time.
        Intent started = null;
        // getNextStartedActivity removes what it returns, so each call to next takes one start off
        // the queue, and two calls in a row read two different intents.
        for (int i = 0; i < 100 && (started = shadowOf(activity).getNextStartedActivity()) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return started;
    }

    static String name(Intent intent) {
        // An implicit intent has no component, so this throws for it.
        return intent.getComponent().getClassName();
    }

    static int art(Activity activity, int id) {
        // The resource id that the view's background drawable was created from, as the drawable
        // shadow records it.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Checks a guest's fixed drawer contents and the toggle of one category. It then checks that a
     * manager login adds a row and a welcome line, and that the language preference switches both
     * the labels and the banner art.
     */
    @Test
    public void categoriesAndTheManagersItems() throws Exception {
        MainActivity main = openMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.menu_btn_hotel).getVisibility());
        assertEquals(R.drawable.wholemenu_topbg_waterpark, art(main, R.id.menu_v_top));
        assertEquals(R.drawable.wholemenu_banner_01, art(main, R.id.menu_btn_guide));
        assertEquals("[티켓, 연간회원, 소식, 회원, 약관, 개인정보 처리방침]", categories(main));
        assertEquals("[회원정보 관리, 비밀번호 변경]", texts(items(main, "회원"), R.id.menu_tv_title));
        // A guest has no welcome line. It appears after a login.
        assertEquals(View.GONE, main.findViewById(R.id.menu_tv_name).getVisibility());
        ViewGroup news = items(main, "소식");
        assertEquals(View.GONE, news.getVisibility());
        // The same tap on a category row both opens and closes its list, flipping it between GONE
        // and VISIBLE.
        tap(main, "소식");
        assertEquals(View.VISIBLE, news.getVisibility());
        tap(main, "소식");
        assertEquals(View.GONE, news.getVisibility());
        // "E" items for managers only
        login(main, "park_manager", "pass", "0");
        // The manager account gets a third row. The ordinary member's login afterwards brings the
        // list back to two rows, so the list is rebuilt on each login and not appended to.
        assertEquals("[회원정보 관리, 비밀번호 변경, 현장 판매 관리]", texts(items(main, "회원"), R.id.menu_tv_title));
        assertEquals("박지훈님 환영합니다.", text(main, R.id.menu_tv_name));
        assertEquals("로그아웃", text(main, R.id.menu_tv_login));
        login(main, "hong_gildong", "pass", "0");
        assertEquals("[회원정보 관리, 비밀번호 변경]", texts(items(main, "회원"), R.id.menu_tv_title));
        // the app's language picks the menu and the banner
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("LANGUAGE", "en").commit();
        // LANGUAGE is written before the popup is created, so the drawer built for it is in
        // English. The main screen, already open, is not checked again.
        WebViewActivity popup = open(WebViewActivity.class, new Intent().putExtra("URL", URL.NOTICE.url()));
        assertEquals("[Tickets, Annual Pass, News, Member, Terms, Privacy Policy]", categories(popup));
        assertEquals(R.drawable.wholemenu_banner_01_en, art(popup, R.id.menu_btn_guide));
    }

    /**
     * Each kind of item opens a different target. A guest gets a login prompt. Pages load in the
     * main web view, ticket items start activities, and the guide item starts a popup for a
     * result. Terms go to the browser, and a member's items go to the sign-on pages.
     */
    @Test
    public void itemsOpenByTheirType() throws Exception {
        MainActivity main = openMain();
        // a member item asks a guest to log in first
        tap(main, "회원정보 관리");
        assertTrue(dialogText().contains(main.getString(R.string.msg_need_login)));
        // Confirming the prompt sends the main web view to the login page.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_btn_confirm_ok).performClick();
        assertEquals(URL.LOGIN_VIEW.url(), lastUrl(main));
        tap(main, "공지사항");
        assertEquals(URL.NOTICE.url(), lastUrl(main));
        // the ticket screens open over the main screen brought forward
        tap(main, "모바일 티켓");
        assertEquals(WaterTicketActivity.class.getName(), name(next(main)));
        // This reads the second intent queued by the same tap, not the ticket screen's. Masking
        // with the flag keeps other flag bits from failing the comparison.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next(main).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        tap(main, "연간회원권");
        assertEquals(TicketAnnualActivity.class.getName(), name(next(main)));
        // Order matters here: the annual screen is queued before MainActivity, so swapping these
        // two assertions would fail.
        assertEquals(MainActivity.class.getName(), name(next(main)));
        tap(main, "이용 안내");
        // The guide starts the popup for a result with code 7001, the code openPopup in
        // PopupWebTest also expects. The page to show goes in the URL extra, while the main page
        // moves to the index.
        IntentForResult popup = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(7001, popup.requestCode);
        assertEquals(URL.url("/html/main/introPop.html"), popup.intent.getStringExtra("URL"));
        assertEquals(URL.INDEX.url(), lastUrl(main));
        while (shadowOf(main).getNextStartedActivity() != null) ;
        // terms and privacy in the browser
        tap(main, "이용약관");
        // The empty while loop before this drains every queued start, so next sees only the
        // browser intent from this tap. Its data URI ends in the terms page's cmsCd value, just as
        // the privacy item ends in its own.
        assertTrue(next(main).getDataString().endsWith("cmsCd=CM0409"));
        tap(main, "개인정보 처리방침");
        assertTrue(next(main).getDataString().endsWith("cmsCd=CM0412"));
        ViewGroup content = main.findViewById(R.id.menu_ll_ctnt);
        // The last child of the content list is clicked directly, not through a label, and it
        // sends the main web view to a page whose URL contains the personal-information path.
        content.getChildAt(content.getChildCount() - 1).performClick();
        assertTrue(viewed(main).contains("/processing-of-personal-information/"));
        // a member's items open the sign-on service's screens
        login(main, "hong_gildong", "pass", "0");
        tap(main, "회원정보 관리");
        settle();
        // The address is read only after settle. It is the sign-on host joined with the CHANGEINFO
        // path, and the password item uses CHANGEPWD in the same way.
        assertEquals(URL.ssoHost() + URL.CHANGEINFO.ssoUrl(), viewed(main));
        tap(main, "비밀번호 변경");
        settle();
        assertEquals(URL.ssoHost() + URL.CHANGEPWD.ssoUrl(), viewed(main));
    }

    /**
     * Covers the fixed buttons on the main screen, and the separate drawer that a titled popup
     * has.
     */
    @Test
    public void fixedButtonsAndTheDrawerOfOtherScreens() throws Exception {
        MainActivity main = openMain();
        main.findViewById(R.id.top_btn_menu).performClick();
        assertTrue(menuOpen(main));
        main.findViewById(R.id.menu_btn_close).performClick();
        assertFalse(menuOpen(main));
        // buttons and pages are parallel arrays: the button at index i must load pages[i]. For
        // example, index 2, menu_btn_home, loads URL.INDEX.
        int[] buttons = {R.id.menu_btn_ticket, R.id.menu_btn_coupon, R.id.menu_btn_home, R.id.menu_tv_login};
        URL[] pages = {URL.MY_TICKET, URL.COUPON, URL.INDEX, URL.LOGIN_VIEW};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(pages[i].url(), lastUrl(main));
        }
        main.findViewById(R.id.menu_btn_setting).performClick();
        assertEquals(SettingActivity.class.getName(), name(next(main)));
        // The settings button starts SettingActivity and also leaves the main page at the index.
        assertEquals(URL.INDEX.url(), lastUrl(main));
        main.findViewById(R.id.menu_btn_guide).performClick();
        assertEquals(GuideActivity.class.getName(), name(next(main)));
        main.findViewById(R.id.menu_btn_hotel).performClick();
        // The hotel button's outside site is checked only by its host prefix.
        assertTrue(viewed(main).startsWith("https://www.resort.example/"));
        // a popup with a title bar has its own drawer; a page chosen there shows on the main screen
        WebViewActivity popup = open(WebViewActivity.class, new Intent().putExtra("URL", URL.NOTICE.url()).putExtra("TITLE", "공지사항"));
        popup.findViewById(R.id.top_sub_btn_menu).performClick();
        assertTrue(menuOpen(popup));
        popup.findViewById(R.id.menu_btn_close).performClick();
        assertFalse(menuOpen(popup));
        load(popup, URL.NOTICE.url(), "lw://menu");
        assertTrue(menuOpen(popup));
        popup.findViewById(R.id.menu_btn_ticket).performClick();
        // The pick starts MainActivity from the popup, and the URL lands in main's web view, which
        // is why lastUrl reads main rather than popup.
        assertEquals(MainActivity.class.getName(), name(next(popup)));
        assertEquals(URL.MY_TICKET.url(), lastUrl(main));
    }
}
