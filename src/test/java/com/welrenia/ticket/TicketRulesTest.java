/*
 * Checks the rules underneath the ticket screen. These cover how a ticket's status and sort order
 * follow from its JSON fields, and that the SQLite store returns tickets, vouchers and annual
 * passes unchanged and deletes them by date. They also cover the time-windowed barcode, rounding,
 * photo cropping, and which bookings are offered for self-ticketing. Tickets are built from
 * lenient JSON through TicketVO.newInstance, and stored records are compared with the originals as
 * Gson JSON trees. The store is a shared singleton, emptied before and after each test.
 */
package com.welrenia.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.welrenia.ticket.fw.common.vo.AnnualVO;
import com.welrenia.ticket.fw.common.vo.ReserveVO;
import com.welrenia.ticket.fw.common.vo.TicketInterface;
import com.welrenia.ticket.fw.common.vo.TicketVO;
import com.welrenia.ticket.fw.main.activity.MainActivity;
import com.welrenia.ticket.waterpark.ticket.activity.WaterTicketActivity;

import net.lanlalix.mobile.fw.common.E4Application;
import net.lanlalix.mobile.fw.handler.E4Handler.ARG1;
import net.lanlalix.mobile.fw.handler.E4Handler.ARG2;
import net.lanlalix.mobile.fw.handler.E4Handler.WHAT;
import net.lanlalix.mobile.fw.util.BarRandom;
import net.lanlalix.mobile.fw.util.DateUtil;
import net.lanlalix.mobile.fw.util.ImageUtil;
import net.lanlalix.mobile.fw.util.NumberUtil;
import net.lanlalix.mobile.fw.util.SQLite3Helper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the ticket screen rests on: status, order, the local store, the time-bound code, the self-ticketing choice. */
public class TicketRulesTest extends AppTest {

    /**
     * Turns whole object graphs into JSON trees, so two lists compare field by field.
     */
    private static final Gson GSON = new Gson();

    /**
     * Gson's JsonParser accepts the single-quoted, unquoted-key JSON used throughout these tests.
     */
    private static TicketVO ticket(String json) {
        return TicketVO.newInstance(JsonParser.parseString(json).getAsJsonObject());
    }

    /**
     * Joins the reservation numbers with spaces. Every element must be a TicketVO, or the cast
     * fails.
     */
    private static String nums(List<? extends TicketInterface> list) {
        StringBuilder s = new StringBuilder();
        for (TicketInterface t : list) s.append(((TicketVO) t).getCustResvNum()).append(' ');
        return s.toString().trim();
    }

    @Before
    @After
    public void emptyStore() {
        SQLite3Helper.getInstance(RuntimeEnvironment.getApplication()).deleteAll(); // the helper outlives a test
    }

    @Test
    public void statusFollowsNumberBarcodeEntryAndCancelAndSortGoesByDateThenNewest() {
        // Status follows from which fields are present: none, a reservation number, then a
        // barcode, then an entry time. A cancel time changes the status only once an entry time is
        // set.
        assertEquals(TicketVO.TYPE_NONE, new TicketVO().getStatus());
        assertEquals(TicketVO.TYPE_READY, ticket("{custResvNum:'1'}").getStatus());
        assertEquals(TicketVO.TYPE_TICKET, ticket("{custResvNum:'1',tktMSRInfo:'9'}").getStatus());
        assertEquals(TicketVO.TYPE_TICKET, ticket("{custResvNum:'1',tktMSRInfo:'9',cancelDtTm:'20260101120000'}").getStatus());
        assertEquals(TicketVO.TYPE_TICKET_PASSED, ticket("{custResvNum:'1',tktMSRInfo:'9',enterTime:'093000'}").getStatus());
        assertEquals(TicketVO.TYPE_TICKET_PASS_CANCEL, ticket("{custResvNum:'1',tktMSRInfo:'9',enterTime:'093000',cancelDtTm:'20260101120000'}").getStatus());

        ArrayList<TicketInterface> list = new ArrayList<>(Arrays.asList(
                ticket("{custResvNum:'a',specifiedDate:'20260102',lgSmTypeCd:'LS01',resvDtTm:'20251201100000'}"),
                ticket("{custResvNum:'b',specifiedDate:'20260101',lgSmTypeCd:'LS01',resvDtTm:'20251201090000'}"),
                ticket("{custResvNum:'c',specifiedDate:'20260102',lgSmTypeCd:'LS01',resvDtTm:'20251201120000'}"),
                ticket("{custResvNum:'d',specifiedDate:'20260102',lgSmTypeCd:'LS02',resvDtTm:'20251201080000',giftRegDtTm:'20251202000000'}"),
                ticket("{custResvNum:'e',specifiedDate:'20260102',lgSmTypeCd:'LS01',resvDtTm:'20251201110000',giftRegDtTm:'20161201000000'}"),
                new AnnualVO()));
        // The earliest date, b, comes first. On the shared later date the order is d, c, e, a, and
        // c, e, a follow their reservation times newest first. The AnnualVO is absent from the
        // result, or nums would fail to cast it.
        assertEquals("b d c e a", nums(TicketVO.sort(list)));
        // a ticket whose JSON has no lgSmTypeCd shares its date with another
        list = new ArrayList<>(Arrays.asList(ticket("{custResvNum:'f',specifiedDate:'20260103',resvDtTm:'20251201100000'}"),
                ticket("{custResvNum:'g',specifiedDate:'20260103',lgSmTypeCd:'LS01',resvDtTm:'20251201110000'}")));
        // When one ticket lacks a type code and shares its date with another, g, reserved later,
        // comes before f.
        assertEquals("g f", nums(TicketVO.sort(list)));
    }

    @Test
    public void theStoreKeepsTicketsVouchersAndPassesAsTheyWere() {
        SQLite3Helper sql = SQLite3Helper.getInstance(RuntimeEnvironment.getApplication());
        // old is dated in the past and now far in the future, so deleting with a date between them
        // removes only old.
        TicketVO old = ticket("{resvNum:'31',custResvNum:'4718000000000001',tktMSRInfo:'9001',specifiedDate:'20250101',tktNm:'종일권',globalTktNm:'Day Pass',"
                + "outTime:'1800',outYn:'Y',enterDate:'20250101',enterTime:'0930',cancelDtTm:'',resvDtTm:'20241231100000',pushType:'10',lgSmTypeCd:'LS01'}");
        TicketVO now = ticket("{resvNum:'32',custResvNum:'4718000000000002',tktMSRInfo:'9002',specifiedDate:'29990101',tktNm:'오후권',globalTktNm:'Afternoon',"
                + "voucher:[{custResvNum:'4718000000000002',prtDate:'29990101',prtPosID:'P1',prtSlipID:'1',prtTktSeq:'1',prtEventCd:'E',prtEventSeq:'1',sellItemCd:'V1',"
                + "dsplyContents:'음료 1잔',sellItemNm:'음료',sellItemNmKor:'음료',useProcYn:'1',useNotice:'푸드코트'},"
                + "{custResvNum:'4718000000000002',prtDate:'29990101',prtPosID:'P1',prtSlipID:'1',prtTktSeq:'1',prtEventCd:'E',prtEventSeq:'2',sellItemCd:'V2',"
                + "dsplyContents:'구명조끼',sellItemNm:'조끼',sellItemNmKor:'조끼',useProcYn:'0',useNotice:'대여소'}]}");
        sql.replaceTicket(new ArrayList<TicketInterface>(Arrays.asList(old, now)));
        // Writing old again after changing its entry time must replace its row, not add one, and
        // the check below expects the new time.
        old.setEnterTime("0945");
        sql.replaceTicket(old);

        ArrayList<TicketInterface> stored = sql.getTicketList("");
        // Vouchers are read back per reservation number and attached before the whole list is
        // compared.
        for (TicketInterface t : stored) ((TicketVO) t).setVoucher(sql.getVoucherList(((TicketVO) t).getCustResvNum()));
        // Stored order is now and then old, and every field, vouchers included, must match the
        // originals.
        assertEquals(GSON.toJsonTree(Arrays.asList(now, old)), GSON.toJsonTree(stored));
        sql.deleteTicket("20260101");
        assertEquals("4718000000000002", nums(sql.getTicketList("")));

        List<AnnualVO> passes = AnnualVO.parseList(JsonParser.parseString("[{cardPublishNo:'8301',mBarCdSeed:'M1',aplyMembNm:'홍길동',valStartDate:'20250101',"
                + "valEndDate:'20251231',photoPathNm:'/p/1.jpg',membGrd:'골드',membGrdCd:'Z8400002',babyYn:'0'},{cardPublishNo:'8302',mBarCdSeed:'M2',"
                + "aplyMembNm:'홍아름',valStartDate:'20260101',valEndDate:'29991231',photoPathNm:'/p/2.jpg',membGrd:'그린',membGrdCd:'Z8400003',babyYn:'1'}]").getAsJsonArray());
        sql.replaceAnnualTicket(passes);
        // Passes round-trip unchanged. Deleting with the later date keeps only the pass that runs
        // past it.
        assertEquals(GSON.toJsonTree(passes), GSON.toJsonTree(sql.getAnnualTicketList()));
        sql.deleteAnnualTicket("20260101");
        assertEquals(GSON.toJsonTree(passes.subList(1, 2)), GSON.toJsonTree(sql.getAnnualTicketList()));
    }

    @Test
    public void dynamicCodeCarriesTheTicketAndHoldsOneWindowEitherSide() throws Exception {
        BarRandom r = new BarRandom();
        String ticket = "9021573300120011", key = "1207";
        // The random part is six digits, and a nine-digit ticket yields null. The full code of 22
        // characters is the 16-digit ticket plus those 6 digits, and getTicket recovers the ticket
        // from it.
        assertTrue(r.getRandom(ticket, key).matches("\\d{6}"));
        assertNull(r.getRandom("902157330", key));
        String code = r.getDynamicBarcode(ticket, key);
        assertEquals(22, code.length());
        assertEquals(ticket, r.getTicket(code));
        assertTrue(r.isValid(code, key));

        // the same at a fixed time: windows of 300 s, a code holds in its own and the next and previous one
        Method random = BarRandom.class.getDeclaredMethod("getRandom", long.class, String.class, String.class, int.class, int.class);
        Method shuffle = BarRandom.class.getDeclaredMethod("shuffleArray", char[].class);
        Method valid = BarRandom.class.getDeclaredMethod("isValid", long.class, String.class, String.class, int.class, int.class);
        random.setAccessible(true);
        shuffle.setAccessible(true);
        valid.setAccessible(true);
        long t0 = 1_800_000_000L;
        String rand = (String) random.invoke(r, t0, ticket, key, 300, 6);
        // Shuffling the ticket and random digits gives the code as issued, and getRand must read
        // the random part back out of it.
        String fixed = (String) shuffle.invoke(r, (Object) (ticket + rand).toCharArray());
        assertEquals(rand, r.getRand(fixed));
        // t0 is 6,000,000 × 300, so it starts a window. Valid times run from t0-300 (the previous
        // window) to t0+599 (the end of the next one), so -301 and 600 fall outside.
        for (long dt : new long[] {-300, 0, 299, 599}) assertTrue(dt + "", (Boolean) valid.invoke(r, t0 + dt, fixed, key, 300, 6));
        for (long dt : new long[] {-301, 600, 900}) assertFalse(dt + "", (Boolean) valid.invoke(r, t0 + dt, fixed, key, 300, 6));
        // A different key fails even inside the same window.
        assertFalse((Boolean) valid.invoke(r, t0, fixed, "4321", 300, 6));
    }

    @Test
    public void amountsRoundFromTheirDecimalDigitsAndASquarePhotoCropsInside() {
        assertEquals(0.3, NumberUtil.floor(0.3, 1), 0);
        assertEquals(0.1, NumberUtil.ceil(0.1, 1), 0);
        // As a double, 2.675 lies just below 2.675, so expecting 2.68 shows that rounding works
        // from the decimal digits.
        assertEquals(2.68, NumberUtil.round(2.675, 2), 0);
        // A 200 by 400 bitmap comes back as a 120 by 120 square, with the last argument setting
        // the side.
        Bitmap square = ImageUtil.getRoundedCornerBitmapWithSquare(Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888), 10, 120);
        assertEquals(120, square.getWidth());
        assertEquals(120, square.getHeight());
    }

    @Test
    public void selfTicketingTakesTodaysUnprintedSelfBookingsOfThisDevice() throws Exception {
        open(MainActivity.class);
        WaterTicketActivity t = open(WaterTicketActivity.class);
        String today = DateUtil.currdate("yyyyMMdd"), uuid = E4Application.getCurrentApplication().getUuid();
        String base = "lgSmTypeCd:'LS01',resvNum:'31',tktSeq:'1',resvDtTm:'20250101000000',selfTktPrtYn:'1',tktPrintYn:'0',specifiedDate:'" + today + "'";
        // Six bookings share the base fields. R3 belongs to another device, R4 is already printed,
        // R5 is not marked for self-ticketing and R6 is for another day, which leaves R1 and R2
        // (this device) ready.
        String reply = "{Status:{code:'S'},Ticketing:[{custResvNum:'T1',tktMSRInfo:'9',specifiedDate:'" + today + "',lgSmTypeCd:'LS01'}],Booking:["
                + "{custResvNum:'R1'," + base + "},{custResvNum:'R2',giftRegDeviceId:'" + uuid + "'," + base + "},"
                + "{custResvNum:'R3',giftRegDeviceId:'another-device'," + base + "},{custResvNum:'R4'," + base + ",tktPrintYn:'1'},"
                + "{custResvNum:'R5'," + base + ",selfTktPrtYn:'0'},{custResvNum:'R6'," + base + ",specifiedDate:'29991231'}]}";
        // The reply goes straight into the screen's handler as a successful ticket response,
        // without any network call.
        t.getHandler().sendMessage(WHAT.NETWORK, ARG1.TICKET, ARG2.SUCCESS, JsonParser.parseString(reply));
        settle();
        // The full list counts nine entries, more than the reply's seven records; only the ready
        // list is filtered.
        assertEquals(9, t.getTicketList().size());
        ArrayList<ReserveVO> ready = t.getReserveReadyTicketList();
        assertEquals("R1 R2", nums(ready));
    }
}
