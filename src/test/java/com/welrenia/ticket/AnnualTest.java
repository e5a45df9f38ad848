/*
 * Runs the annual pass screens under Robolectric against the test server set up by AppTest,
 * checking pages, badges, dialogs and what each link loads. Most tests start from hongsPasses,
 * which signs in and reruns the splash so that two stored passes exist; the others sign in without
 * it and register passes through the dialog. The helpers find a pass page by card number among
 * attached fragments, click and settle, fill the registration dialog, count and swipe pager pages,
 * and search shown dialogs for text. Native graphics mode gives real bitmaps, so the photo and QR
 * checks can read actual pixels.
 */
package com.welrenia.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.welrenia.ticket.fw.R;
import com.welrenia.ticket.fw.common.vo.AnnualVO;
import com.welrenia.ticket.fw.main.activity.MainActivity;
import com.welrenia.ticket.fw.ticket.activity.TicketAnnualActivity;
import com.welrenia.ticket.fw.ticket.fragment.TicketAnnualFragment;
import com.welrenia.ticket.waterpark.ticket.activity.WaterTicketActivity;

import net.lanlalix.mobile.fw.common.URL;
import net.lanlalix.mobile.fw.util.SQLite3Helper;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.Objects;

import start.AppStart;

/** The annual passes: the pass screen, registration, the pass card, parking and the expiry notice. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnnualTest extends AppTest {

    /** hong_gildong signs in with auto login; at the next start the splash's annual sync stores his two passes. */
    private MainActivity hongsPasses() throws Exception {
        MainActivity main = open(MainActivity.class);
        login(main, "hong_gildong", "pass1234", "1");
        // The splash may start activities; the loop below drains every started intent, so later
        // getNextStartedActivity calls see only the ones the test causes.
        splashWithVersion("4.5");
        while (shadowOf(main).getNextStartedActivity() != null) ;
        return main;
    }

    /** Whether a dialog on screen shows text (an alert may sit over the dialog that asked). */
    private static boolean alerted(String text) {
        // isShowing skips dialogs that were shown earlier and closed since; the result is false
        // when no showing dialog carries the text.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && AppStart.texts(d.getWindow().getDecorView()).contains(text)) return true;
        }
        return false;
    }

    /** The page on screen of the pass numbered no (null: the register page). */
    private static View page(FragmentActivity activity, String no) {
        View found = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only pages whose view is attached count, so a pass page must be swiped into range
            // before it can be found. With several matches the last one wins, and null matches the
            // register page's pass, whose card number is null.
            if (f instanceof TicketAnnualFragment && f.getView() != null && f.getView().isAttachedToWindow()
                    && Objects.equals(no, ((AnnualVO) f.getArguments().getSerializable("ANNUAL")).getCardPublishNo())) found = f.getView();
        }
        return found;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(View root, int id) throws InterruptedException {
        root.findViewById(id).performClick();
        // Each click is followed by settle() so the assertions see what the click led to.
        settle();
    }

    /** The register page's button opens the registration dialog. */
    private static View regDialog(View page) throws InterruptedException {
        click(page, R.id.annual_btn_register);
        // Assumes the dialog the click just opened is the latest one shown.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static void register(View dialog, String no, String cert) throws InterruptedException {
        ((EditText) dialog.findViewById(R.id.dialog_annual_reg_et_no)).setText(no);
        ((EditText) dialog.findViewById(R.id.dialog_annual_reg_et_cert_cd)).setText(cert);
        click(dialog, R.id.dialog_annual_reg_btn_ok);
    }

    private static int pages(Activity activity, int id) {
        // Counts pages through the adapter, so pages not yet created are counted too.
        return ((ViewPager) activity.findViewById(id)).getAdapter().getCount();
    }

    private static void swipeTo(Activity activity, int id, int position) throws InterruptedException {
        ((ViewPager) activity.findViewById(id)).setCurrentItem(position);
        settle();
    }

    @Test
    public void ticketTabOpensThePassesWithBadgeAndTitleList() throws Exception {
        hongsPasses();
        WaterTicketActivity ticket = open(WaterTicketActivity.class);
        ticket.findViewById(R.id.top_ticket_tv_sub_2).performClick();
        TicketAnnualActivity annual = open(TicketAnnualActivity.class, shadowOf(ticket).getNextStartedActivity());
        // Three pages: the two stored passes and the register page; the badge counts only passes.
        assertEquals(3, pages(annual, R.id.annual_vp));
        assertEquals("2", text(annual, R.id.top_ticket_tv_badge));
        assertEquals(annual.getString(R.string.title_ticket_year), text(annual, R.id.top_ticket_tv_title));
        // The second pass is page 1, and the register page comes last, at 2.
        swipeTo(annual, R.id.annual_vp, 1);
        assertTrue(page(annual, "830012340002").isShown());
        swipeTo(annual, R.id.annual_vp, 2);
        assertTrue(page(annual, null).findViewById(R.id.annual_btn_register).isShown());

        // Tapping the title opens the dropdown, and the blank area closes it. The first sub item
        // returns to the ticket screen and finishes this one.
        click(annual.getWindow().getDecorView(), R.id.top_ticket_rl_title);
        assertTrue(annual.findViewById(R.id.top_ticket_ll_ex).isShown());
        click(annual.getWindow().getDecorView(), R.id.top_ticket_v_blank);
        assertFalse(annual.findViewById(R.id.top_ticket_ll_ex).isShown());
        click(annual.getWindow().getDecorView(), R.id.top_ticket_tv_sub_1);
        assertEquals(WaterTicketActivity.class.getName(), shadowOf(annual).getNextStartedActivity().getComponent().getClassName());
        assertTrue(annual.isFinishing());
    }

    @Test
    public void registrationRequiresBothFieldsAndStoresEachPass() throws Exception {
        MainActivity main = open(MainActivity.class);
        // Unlike hongsPasses, this sign-in runs no splash, so the screen starts with a badge of 0
        // and only the register page.
        login(main, "hong_gildong", "pass1234", "0");
        MenuTest.tap(main, "연간회원권");
        Intent intent = null;
        // Keeps the last intent the menu tap started, which is the annual screen.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) intent = i;
        TicketAnnualActivity annual = open(TicketAnnualActivity.class, intent);
        assertEquals("0", text(annual, R.id.top_ticket_tv_badge));

        View dialog = regDialog(page(annual, null));
        // A number that is only a space is rejected like an empty one, and an empty certificate
        // code is rejected next.
        register(dialog, " ", "135790");
        assertTrue(alerted(annual.getString(R.string.annual_msg_ins_annunal_no)));
        register(dialog, "830020000001", "");
        assertTrue(alerted(annual.getString(R.string.annual_msg_ins_cert_no)));
        // A wrong code is refused with the server's message, while the dialog stays open for
        // another try.
        register(dialog, "830020000001", "999999");
        assertTrue(alerted("연간회원권 번호 또는 인증번호가 올바르지 않습니다."));
        assertTrue(dialog.isShown());
        // The right pair shows the complete alert, closes the dialog, adds a page with the
        // holder's name and raises the badge to 1.
        register(dialog, "830020000001", "135790");
        assertTrue(alerted(annual.getString(R.string.annual_msg_reg_complete)));
        assertFalse(dialog.isShown());
        assertEquals("김하나", ((TextView) page(annual, "830020000001").findViewById(R.id.annual_tv_name)).getText().toString());
        assertEquals("1", text(annual, R.id.top_ticket_tv_badge));

        // With one pass at page 0, the register page is now page 1. The second registration yields
        // three pages, a badge of 2 and two passes in the local database.
        swipeTo(annual, R.id.annual_vp, 1);
        register(regDialog(page(annual, null)), "830020000002", "246802");
        assertEquals(3, pages(annual, R.id.annual_vp));
        assertEquals("2", text(annual, R.id.top_ticket_tv_badge));
        assertEquals(2, SQLite3Helper.getInstance(annual).getAnnualTicketList().size());
    }

    @Test
    public void ticketScreensRegisterPageAddsThePassToItsPages() throws Exception {
        MainActivity main = open(MainActivity.class);
        login(main, "hong_gildong", "pass1234", "0");
        WaterTicketActivity ticket = open(WaterTicketActivity.class);
        // The register page is the last one, so the test swipes to before - 1.
        int before = pages(ticket, R.id.ticket_vp);
        swipeTo(ticket, R.id.ticket_vp, before - 1);
        register(regDialog(page(ticket, null)), "830020000003", "864213");
        assertTrue(alerted(ticket.getString(R.string.annual_msg_reg_complete)));
        assertEquals(before + 1, pages(ticket, R.id.ticket_vp));
        // The new pass is found after swiping to the first page.
        swipeTo(ticket, R.id.ticket_vp, 0);
        assertEquals("정우진", ((TextView) page(ticket, "830020000003").findViewById(R.id.annual_tv_name)).getText().toString());
    }

    @Test
    public void offlineWithoutStoredPassesOpensWithNoPage() throws Exception {
        // With the server down no pass is synced or stored, and the screen shows no page at all,
        // not even the register page.
        server.stop();
        splashWithVersion("4.5"); // the failed version check leaves the app offline
        TicketAnnualActivity annual = open(TicketAnnualActivity.class);
        assertEquals(0, pages(annual, R.id.annual_vp));
        assertEquals("0", text(annual, R.id.top_ticket_tv_badge));
    }

    @Test
    public void passCardShowsGradePhotoQrAndUseInfoFlipsAndLinksToTheVisits() throws Exception {
        MainActivity main = hongsPasses();
        // The annual bridge call from the main screen starts the pass screen, which is then opened
        // from that intent.
        bridge(main, "annual", "{}");
        TicketAnnualActivity annual = open(TicketAnnualActivity.class, shadowOf(main).getNextStartedActivity());
        View card = page(annual, "830012340001");
        // Backgrounds follow the grade: the first pass uses the gd front and the second the gr
        // back.
        assertEquals(R.drawable.ticket_annualpass_gd_bg, shadowOf(card.findViewById(R.id.annual_iv_bg_front).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.ticket_annualpass_gr_back_bg,
                shadowOf(page(annual, "830012340002").findViewById(R.id.annual_iv_bg_back).getBackground()).getCreatedFromResId());
        assertEquals("홍길동", ((TextView) card.findViewById(R.id.annual_tv_name)).getText().toString());
        // The first pass ends 30 days from today, shown as yyyy/MM/dd.
        assertEquals(LocalDate.now().plusDays(30).format(DateTimeFormatter.ofPattern("yyyy/MM/dd")),
                ((TextView) card.findViewById(R.id.annual_tv_dt)).getText().toString());
        // the server's photo: a solid colour of its path, rounded
        Bitmap photo = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.annual_iv_photo)).getDrawable()).getBitmap();
        // Masking with 0x7f7f7f and then setting 0x404040 keeps each colour channel between 64 and
        // 127 at full alpha. The centre pixel has that colour, while the corner at (0, 0) is
        // transparent from the rounding.
        assertEquals(0xff000000 | ("/upload/annual/photo/830012340001.jpg".hashCode() & 0x7f7f7f) | 0x404040, photo.getPixel(148, 148));
        assertEquals(0, photo.getPixel(0, 0));
        Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.annual_iv_qr)).getDrawable()).getBitmap();
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // Transparent pixels read as black to RGBLuminanceSource, so they are turned white to
        // match the view's white behind the code.
        for (int i = 0; i < px.length; i++) px[i] = px[i] == 0 ? -1 : px[i]; // on the view's white
        // PURE_BARCODE tells the reader the image holds only the code; the decoded text is the
        // card number behind a leading 9.
        assertEquals("9830012340001", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(
                qr.getWidth(), qr.getHeight(), px))), Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText());

        View front = card.findViewById(R.id.fragment_ticket_annual_front), back = card.findViewById(R.id.fragment_ticket_annual_back);
        // Flipping shows the back and removes the front with GONE; flipping back hides the back
        // with INVISIBLE instead.
        click(card, R.id.annual_btn_flip);
        assertTrue(back.isShown() && front.getVisibility() == View.GONE);
        String info = AppStart.texts(back); // annual_info.json: a nested list's lines have no dot
        assertTrue(info, info.contains("이용 제한\n·\n다음의 경우 이용이 제한될 수 있습니다.\n- 정기 휴장일 및 시설 점검일\n- 기상"));
        click(card, R.id.annual_btn_flip_back);
        assertTrue(front.isShown() && back.getVisibility() == View.INVISIBLE);

        // The visits link loads the visit URL with the card number in the main screen and finishes
        // the pass screen.
        click(card, R.id.annual_tv_pay_list);
        assertEquals(URL.TICKET_ANNUAL_VISIT.url() + "?cardPublishNo=830012340001", loaded(main));
        assertTrue(annual.isFinishing());
    }

    @Test
    public void parkingOnThePassCardRegistersTheCar() throws Exception {
        hongsPasses();
        TicketAnnualActivity annual = open(TicketAnnualActivity.class);
        // Parking is tried from the second pass's card; the dialog takes the car number, and the
        // success alert quotes it.
        click(page(annual, "830012340002"), R.id.annual_tv_parking);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.dialog_parking_reg_et_sign)).setText("12가3456");
        click(dialog, R.id.dialog_parking_reg_btn_ok);
        // the server finds the car's pass only by its number with annYn 1 and the member's session
        assertTrue(alerted("12가3456 차량의 주차 등록이 완료되었습니다."));
    }

    @Test
    public void expiringPassShowsTheNoticeAndItsDialogLeadsToRejoin() throws Exception {
        MainActivity main = hongsPasses();
        TicketAnnualActivity annual = open(TicketAnnualActivity.class);
        View indicator = annual.findViewById(R.id.annual_ll_indicator);
        // On page 0 the indicator is hidden and the second pass shows no validity notice; the
        // indicator appears once page 1 is current.
        assertEquals(View.GONE, indicator.getVisibility());
        assertEquals(View.GONE, page(annual, "830012340002").findViewById(R.id.annual_ll_valid_info).getVisibility());
        swipeTo(annual, R.id.annual_vp, 1);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        swipeTo(annual, R.id.annual_vp, 0);

        // The first pass has 30 days left, so its notice gives the holder's name and the day
        // count.
        click(page(annual, "830012340001"), R.id.annual_ll_valid_info);
        assertTrue(alerted("홍길동 님의 연간회원권 만료일이 다가오고 있습니다. 30일 남았습니다."));
        // The rejoin link leaves no dialog text, loads the annual pass page in the main screen and
        // finishes this screen.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_annual_tv_rejoin);
        assertEquals("", dialogText());
        assertEquals(URL.TICKET_ANNUAL.url(), loaded(main));
        assertTrue(annual.isFinishing());
    }
}
