/*
 * Exercises the ticket screen end to end against the local app server. A member logs in on the
 * main screen and opens the ticket screen through its top button. The tests then check page order,
 * badge, indicator dots, banners, refresh and push updates, and the dialogs behind each page
 * button. Pages are found by reservation number through the pager, and page or dialog text is
 * compared as a whole. Changes made by other devices go through a separate OkHttp client logged in
 * as that member, so the screen sees them only after it syncs again.
 */
package com.welrenia.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonParser;
import com.welrenia.ticket.fw.R;
import com.welrenia.ticket.fw.common.dialog.ParkingRegisterDialog;
import com.welrenia.ticket.fw.common.push.RealTimePush;
import com.welrenia.ticket.fw.common.vo.AnnualVO;
import com.welrenia.ticket.fw.common.vo.TicketInterface;
import com.welrenia.ticket.fw.common.vo.TicketVO;
import com.welrenia.ticket.fw.main.activity.MainActivity;
import com.welrenia.ticket.fw.ticket.activity.TicketAnnualActivity;
import com.welrenia.ticket.fw.ticket.fragment.TicketFragment;
import com.welrenia.ticket.waterpark.ticket.activity.WaterTicketActivity;

import net.lanlalix.mobile.fw.common.URL;
import net.lanlalix.mobile.fw.handler.E4Handler.ARG1;
import net.lanlalix.mobile.fw.handler.E4Handler.ARG2;
import net.lanlalix.mobile.fw.handler.E4Handler.WHAT;
import net.lanlalix.mobile.fw.util.DateUtil;
import net.lanlalix.mobile.fw.util.SQLite3Helper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.CookieManager;

import okhttp3.FormBody;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import start.AppStart;

/** The ticket screen as a member uses it: sync and pages, refresh and push, the page's dialogs, parking, top bar. */
public class TicketScreenTest extends AppTest {

    /**
     * Set by screen(); the banner test reads this main screen's web view.
     */
    private MainActivity main;

    /** Logs in on the main screen and opens the ticket screen with its ticket button. */
    private WaterTicketActivity screen(String id, String pwd) throws Exception {
        main = open(MainActivity.class);
        login(main, id, pwd, "0");
        main.findViewById(R.id.top_btn_ticket).performClick();
        Intent intent = null;
        // Drains the main screen's queue and keeps only the last started intent, the one raised by
        // the ticket button.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) intent = i;
        // Dialogs are reset so that later dialogText checks see only the ticket screen's own
        // dialogs.
        ShadowDialog.reset();
        return open(WaterTicketActivity.class, intent);
    }

    /**
     * Lists each page as a ticket's reservation number, or as A plus an annual card number. The
     * shared 47182039 is cut out to keep the expected strings short, and two spaces in a row mean
     * a page whose number is empty.
     */
    private static String pages(WaterTicketActivity t) {
        StringBuilder s = new StringBuilder();
        for (TicketInterface ti : t.getTicketList()) {
            s.append(ti instanceof TicketVO ? ((TicketVO) ti).getCustResvNum() : "A" + ((AnnualVO) ti).getCardPublishNo()).append(' ');
        }
        return s.toString().replace("47182039", "").trim();
    }

    /** Swipes to the ticket's page (the pager keeps four on each side) and returns it. */
    private static TicketFragment page(WaterTicketActivity t, String custResvNum) throws Exception {
        // A page far from the current one has no attached view, so the loop scrolls to the ticket
        // first. Only an attached TicketFragment showing that number is returned.
        for (int i = 0; i < t.getTicketList().size(); i++) {
            if (t.getTicketList().get(i) instanceof TicketVO && ((TicketVO) t.getTicketList().get(i)).getCustResvNum().equals(custResvNum)) {
                ((ViewPager) t.findViewById(R.id.ticket_vp)).setCurrentItem(i);
                settle();
            }
        }
        for (Fragment f : t.getSupportFragmentManager().getFragments()) {
            if (f instanceof TicketFragment && f.getView().isAttachedToWindow() && ((TicketFragment) f).getTicketVO().getCustResvNum().equals(custResvNum)) return (TicketFragment) f;
        }
        throw new AssertionError("no page " + custResvNum);
    }

    private static String text(TicketFragment f) {
        return AppStart.texts(f.getView());
    }

    private static String badge(WaterTicketActivity t) {
        return ((TextView) t.findViewById(R.id.top_ticket_tv_badge)).getText().toString();
    }

    private static void click(Dialog d, int id) throws Exception {
        d.findViewById(id).performClick();
        settle();
    }

    /** Another device of the park (a kiosk, the gate) posting as the given member. */
    private String elsewhere(String loginId, URL url, String... form) throws Exception {
        // A fresh client with its own cookie jar logs in with just an id, then posts under that
        // session. The form is read as name and value pairs.
        OkHttpClient client = new OkHttpClient.Builder().cookieJar(new JavaNetCookieJar(new CookieManager())).build();
        client.newCall(new Request.Builder().url(URL.NEWLOGIN.url()).post(new FormBody.Builder().add("id", loginId).build()).build()).execute().close();
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
        return client.newCall(new Request.Builder().url(url.url()).post(body.build()).build()).execute().body().string();
    }

    @Test
    public void opensFromTheMainScreenSortedWithBadgeDotsBannersAndKeepsTheSync() throws Exception {
        SQLite3Helper sql = SQLite3Helper.getInstance(RuntimeEnvironment.getApplication());
        sql.replaceAnnualTicket(AnnualVO.newInstance(JsonParser.parseString("{\"cardPublishNo\":\"830012340002\",\"mBarCdSeed\":\"M340002QX\",\"aplyMembNm\":\"홍아름\","
                + "\"valStartDate\":\"20250101\",\"valEndDate\":\"29991231\",\"photoPathNm\":\"\",\"membGrd\":\"그린\",\"membGrdCd\":\"Z8400003\",\"babyYn\":\"1\"}").getAsJsonObject()));
        WaterTicketActivity t = screen("hong_gildong", "pass1234");

        // The annual pass stored before opening leads the list, followed by seven synced tickets,
        // an empty-number page and an annual pass without a card number.
        assertEquals("A830012340002 00110091 00120011 00120012 00120041 00120031 00120021 00120051  Anull", pages(t));
        // The badge counts eight, while the store holds the seven synced tickets.
        assertEquals("8", badge(t));
        assertEquals(7, sql.getTicketList("").size());

        ViewPager vp = t.findViewById(R.id.ticket_vp);
        LinearLayout dots = t.findViewById(R.id.ticket_ll_indicator);
        // There is one dot per page, ten in all. Moving to page 8 moves the check to dot 8 and
        // swaps banner 1 for banner 2.
        assertEquals(10, dots.getChildCount());
        assertTrue(((CheckBox) dots.getChildAt(0)).isChecked());
        assertEquals(View.VISIBLE, t.findViewById(R.id.ticket_banner_1).getVisibility());
        vp.setCurrentItem(8);
        settle();
        assertFalse(((CheckBox) dots.getChildAt(0)).isChecked());
        assertTrue(((CheckBox) dots.getChildAt(8)).isChecked());
        assertEquals(View.GONE, t.findViewById(R.id.ticket_banner_1).getVisibility());
        assertEquals(View.VISIBLE, t.findViewById(R.id.ticket_banner_2).getVisibility());
        // Page text runs view by view with newlines between, so barcode and vouchers must appear
        // in this order.
        assertTrue(text(page(t, "4718203900120011")).contains("9021573300120011\n구명조끼 1벌 대여\n아이스 아메리카노 1잔 (사용 완료)"));
        assertTrue(text(page(t, "4718203900120031")).startsWith("이용 취소"));

        WebView web = main.findViewById(R.id.web_wv);
        t.findViewById(R.id.ticket_banner_2).performClick();
        // Each banner loads its page in the main screen's web view, and the last click also
        // finishes the ticket screen.
        assertEquals(URL.PRODUCT_LIST.url(), shadowOf(web).getLastLoadedUrl());
        t.findViewById(R.id.ticket_banner_1).performClick();
        assertEquals(URL.COUPON.url(), shadowOf(web).getLastLoadedUrl());
        assertTrue(t.isFinishing());
    }

    /** The server's sync reply with count tickets of one day. */
    private static void sync(WaterTicketActivity t, int count) throws Exception {
        String[] tickets = new String[count];
        // Each ticket's number and barcode end in its zero-padded index, so index 3 gives
        // 4718203900000003. All are dated far ahead and sent with no bookings.
        for (int i = 0; i < count; i++) tickets[i] = String.format("{custResvNum:'4718203900%06d',tktMSRInfo:'90215733%06d',specifiedDate:'29991231',lgSmTypeCd:'LS01'}", i, i);
        t.getHandler().sendMessage(WHAT.NETWORK, ARG1.TICKET, ARG2.SUCCESS,
                JsonParser.parseString("{Status:{code:'S'},Ticketing:[" + String.join(",", tickets) + "],Booking:[]}"));
        settle();
    }

    @Test
    public void dotsFollowThePagesWhenASyncLeavesFewerThanFifteen() throws Exception {
        WaterTicketActivity t = screen("hong_gildong", "pass1234");
        ViewPager vp = t.findViewById(R.id.ticket_vp);
        LinearLayout dots = t.findViewById(R.id.ticket_ll_indicator);
        for (int page : new int[] {0, 17}) { // 18 pages (16 tickets), on the first or the last one, then 4
            sync(t, 16);
            vp.setCurrentItem(page);
            settle();
            // Shrinking from 18 pages to four gives four dots, whichever page was shown before,
            // and moving to page 1 checks dot 1 alone.
            sync(t, 2);
            vp.setCurrentItem(1);
            settle();
            assertEquals(4, dots.getChildCount());
            for (int i = 0; i < 4; i++) assertEquals(i == 1, ((CheckBox) dots.getChildAt(i)).isChecked());
        }
    }

    @Test
    public void aFailedSyncShowsTheStoredTickets() throws Exception {
        WaterTicketActivity t = screen("hong_gildong", "pass1234");
        Intent intent = t.getIntent();
        // The first screen's sync is still in the store. With the server stopped, a new screen
        // shows those tickets and a badge of seven.
        t.finish();
        server.stop();
        WaterTicketActivity offline = open(WaterTicketActivity.class, intent);
        assertEquals("00110091 00120011 00120012 00120041 00120031 00120021 00120051  Anull", pages(offline));
        assertEquals("7", badge(offline));
        assertTrue(text(page(offline, "4718203900120011")).contains("구명조끼 1벌 대여"));
    }

    @Test
    public void refreshButtonAndRealtimePushUpdateThePagesInPlace() throws Exception {
        WaterTicketActivity t = screen("hong_gildong", "pass1234");
        TicketFragment booking = page(t, "4718203900120041"), ticket = page(t, "4718203900120011");
        assertTrue(text(booking).startsWith("발권 전 예매"));

        // A ticketing post from another device changes the booking on the server. The refresh
        // re-syncs, and the same fragment instance shows the new status.
        elsewhere("hong_gildong", URL.TICKETING, "resvNum", "3100120004", "tktSeq", "1");
        t.findViewById(R.id.top_ticket_tv_right).performClick();
        settle();
        assertSame(booking, page(t, "4718203900120041"));
        assertTrue(text(booking).startsWith("사용 가능"));

        // Staff change the ticket's status, then a push broadcast to RealTimePush makes the page
        // update in place while the badge stays at seven.
        elsewhere("park_manager", URL.TICKET_CHANGE_STATUS, "custResvNum", "4718203900120011");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(RuntimeEnvironment.getApplication(), RealTimePush.class)
                .putExtra("l", "10").putExtra("notiTitle", "입장 완료").putExtra("notiMsg", "입장이 확인되었습니다.").putExtra("notiImg", ""));
        settle();
        assertSame(ticket, page(t, "4718203900120011"));
        assertTrue(text(ticket).startsWith("이용 완료"));
        assertEquals("7", badge(t));
    }

    @Test
    public void cancelAfterTheRefundNoticeRefundsAndDropsThePage() throws Exception {
        WaterTicketActivity t = screen("hong_gildong", "pass1234");
        assertTrue(pages(t).contains("00120021"));
        page(t, "4718203900120021").getView().findViewById(R.id.ticket_btn_cancel).performClick();
        // Cancel first shows the refund notice. Confirming it removes the page and lowers the
        // badge to six.
        assertTrue(dialogText().contains(t.getString(R.string.ticket_msg_repay_6)));
        click(ShadowDialog.getLatestDialog(), R.id.dialog_ref_btn_ok);
        assertFalse(pages(t).contains("00120021"));
        assertEquals("6", badge(t));
    }

    @Test
    public void bookingAlertPaperTicketAndSelfTicketing() throws Exception {
        WaterTicketActivity t = screen("hong_gildong", "pass1234");
        // The booking alert appears on opening. Confirming it closes every dialog and stores
        // TKT_RESV_ALERT.
        assertTrue(dialogText().contains(t.getString(R.string.ticket_page_resv_alert_desc1)));
        click(ShadowDialog.getLatestDialog(), R.id.dialog_imp_btn_ok);
        assertEquals("", dialogText());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(t).getBoolean("TKT_RESV_ALERT", false));

        TicketFragment paper = page(t, "4718203900120051");
        TicketVO before = paper.getTicketVO();
        paper.getView().findViewById(R.id.ticket_btn_paper).performClick();
        // The paper dialog shows the reservation number in groups of four digits.
        assertTrue(dialogText().contains("4718 - 2039 - 0012 - 0051"));
        click(ShadowDialog.getLatestDialog(), R.id.dialog_paper_ib_close);
        assertNotSame(before, paper.getTicketVO()); // closing synced again

        TicketFragment booking = page(t, "4718203900120041");
        // Self-ticketing turns the single ready booking into a usable ticket and empties the ready
        // list without opening a dialog.
        assertEquals(1, t.getReserveReadyTicketList().size());
        booking.getView().findViewById(R.id.ticket_btn_self_ticketing).performClick();
        settle();
        assertTrue(text(booking).startsWith("사용 가능"));
        assertTrue(t.getReserveReadyTicketList().isEmpty());
        assertEquals("", dialogText());
    }

    @Test
    public void staffConfirmsEntryWithTodaysCodeAndShowsTheTicketingCode() throws Exception {
        WaterTicketActivity t = screen("park_manager", "pass5678");
        TicketFragment ticket = page(t, "4718203900130011");
        ticket.getView().findViewById(R.id.ticket_btn_emp_confirm).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(confirm, R.id.dialog_emp_btn_ok);
        // Without the item checked, the staff dialog only shows a toast. 1332 can never be a valid
        // MMdd, so it is always refused, and only today's month and day close the dialog.
        assertEquals(t.getString(R.string.msg_choice_item), ShadowToast.getTextOfLatestToast());
        ((CheckBox) confirm.findViewById(R.id.dialog_emp_cb_item)).setChecked(true);
        ((EditText) confirm.findViewById(R.id.dialog_emp_et_item)).setText("1332");
        click(confirm, R.id.dialog_emp_btn_ok);
        assertEquals(t.getString(R.string.msg_correct_cert_no), ShadowToast.getTextOfLatestToast());
        ((EditText) confirm.findViewById(R.id.dialog_emp_et_item)).setText(DateUtil.currdate("MMdd"));
        click(confirm, R.id.dialog_emp_btn_ok);
        assertFalse(confirm.isShowing());
        assertTrue(text(ticket).startsWith("이용 완료"));

        TicketFragment booking = page(t, "4718203900130031");
        TicketVO before = booking.getTicketVO();
        booking.getView().findViewById(R.id.ticket_btn_emp_ticketing).performClick();
        // The staff ticketing dialog shows the ticket name above the grouped number.
        assertTrue(dialogText().contains("임직원 초대 종일권\n4718 - 2039 - 0013 - 0031"));
        click(ShadowDialog.getLatestDialog(), R.id.dialog_ticketing_ib_close);
        assertNotSame(before, booking.getTicketVO());
    }

    @Test
    public void parkingRefusesAnEmptyCarNumberThenRegistersIt() throws Exception {
        WaterTicketActivity t = screen("hong_gildong", "pass1234");
        page(t, "4718203900120011").getView().findViewById(R.id.ticket_btn_parking).performClick();
        Dialog parking = ShadowDialog.getLatestDialog();
        assertTrue(parking instanceof ParkingRegisterDialog);
        click(parking, R.id.dialog_parking_reg_btn_ok);
        // An empty car number brings up an alert over the parking dialog, which stays open. Once a
        // number is typed, registration closes the dialog and echoes the number.
        assertTrue(dialogText().contains(t.getString(R.string.ticket_msg_check_car_num)));
        assertTrue(parking.isShowing());
        click(ShadowDialog.getLatestDialog(), R.id.dialog_alert_btn_ok);

        ((EditText) parking.findViewById(R.id.dialog_parking_reg_et_sign)).setText("12가3456");
        click(parking, R.id.dialog_parking_reg_btn_ok);
        assertFalse(parking.isShowing());
        assertTrue(dialogText().contains("12가3456 차량의 주차 등록이 완료되었습니다."));
    }

    @Test
    public void topBarMenuAnnualTabAndBack() throws Exception {
        WaterTicketActivity t = screen("hong_gildong", "pass1234");
        t.findViewById(R.id.top_ticket_btn_menu).performClick();
        settle();
        // The menu button opens the drawer, and the annual tab starts the annual screen and
        // finishes this one.
        assertTrue(((DrawerLayout) t.findViewById(R.id.dl_menu)).isDrawerOpen(t.findViewById(R.id.fl_menu)));
        t.findViewById(R.id.top_ticket_tv_sub_2).performClick();
        assertEquals(TicketAnnualActivity.class.getName(), shadowOf(t).getNextStartedActivity().getComponent().getClassName());
        assertTrue(t.isFinishing());

        // A reopened screen finishes itself when back is pressed.
        WaterTicketActivity again = open(WaterTicketActivity.class, t.getIntent());
        again.findViewById(R.id.top_ticket_btn_back).performClick();
        assertTrue(again.isFinishing());
    }
}
