/*
 * Tests the app's WebView bridge by calling the WebView client as the WebView would, without a
 * real page. load() first makes the shadow WebView report the calling page as its URL, then passes
 * the link to shouldOverrideUrlLoading. Each test reads the result from the WebView's last loaded
 * URL, the queue of started activities and services, dialogs or toasts. Each test begins with
 * openMain(), which empties the started-activity queue, so a later getNextStartedActivity() sees
 * only what the command under test started. The RecordingWebView shadow is active only in the test
 * that names it in @Config.
 */
package com.welrenia.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.welrenia.ticket.fw.R;
import com.welrenia.ticket.fw.common.dialog.LWProgressDialog;
import com.welrenia.ticket.fw.main.activity.MainActivity;
import com.welrenia.ticket.fw.main.service.DownloadImageService;
import com.welrenia.ticket.fw.ticket.activity.TicketAnnualActivity;

import net.lanlalix.mobile.fw.common.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;
import java.util.Set;
import java.util.TreeSet;

/** The lw:// commands and links of a page, driven as the WebView drives its client. */
public class WebBridgeTest extends AppTest {

    /** The main screen, its first-run starts (guide, permissions) taken off. */
    static MainActivity openMain() throws InterruptedException {
        MainActivity main = open(MainActivity.class);
        while (shadowOf(main).getNextStartedActivity() != null) ;
        return main;
    }

    static WebView web(Activity activity) {
        // MainActivity's layout names its WebView web_wv, and every other activity is looked up by
        // web_webview.
        return activity.findViewById(activity instanceof MainActivity ? R.id.web_wv : R.id.web_webview);
    }

    /** The page at page loads url: the WebView asks its client (which reads the page from getUrl()). */
    static boolean load(Activity activity, String page, String url) {
        WebView wv = web(activity);
        // The page is pushed only when it differs from the current URL, so repeated loads from one
        // page add no history entries. A goBack() then lands on the previous distinct page, as the
        // payment-detail backkey check needs.
        if (!page.equals(wv.getUrl())) shadowOf(wv).pushEntryToHistory(page);
        return shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, url);
    }

    /** A command as a page sends it: the JSON (' for ") encoded as encodeURIComponent does. */
    static String lw(String method, String json) throws Exception {
        return "lw://" + method + "?" + URLEncoder.encode(json.replace('\'', '"'), "UTF-8").replace("+", "%20");
    }

    static String lastUrl(Activity activity) {
        // Links the client answers by calling JavaScript appear here too, as javascript: URLs.
        return shadowOf(web(activity)).getLastLoadedUrl();
    }

    /** The data URI of the screen started last. */
    static String viewed(Activity activity) {
        // This pops one intent, so consecutive calls return successive starts in order.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    /** Whether the drawer is open once it has slid (settle() draws the frames). */
    static boolean menuOpen(Activity activity) throws InterruptedException {
        settle();
        // The drawer counts as open only for the fl_menu child of the dl_menu DrawerLayout.
        return ((DrawerLayout) activity.findViewById(R.id.dl_menu)).isDrawerOpen(activity.findViewById(R.id.fl_menu));
    }

    /** The WebView, also recording what a page is posted and its cache clears. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Holds only the latest postUrl call; an earlier post is overwritten.
         */
        String postedUrl;
        byte[] postedData;
        /**
         * A running count, so tests compare against a baseline rather than zero.
         */
        int cacheClears;

        @Implementation
        protected void postUrl(String url, byte[] data) {
            postedUrl = url;
            postedData = data;
        }

        @Override
        @Implementation
        protected void clearCache(boolean includeDiskFiles) {
            cacheClears++;
            // Delegating keeps ShadowWebView's own handling of clearCache in place after counting.
            super.clearCache(includeDiskFiles);
        }
    }

    @Test
    public void parserReadsTheJsonAfterTheQuestionMark() throws Exception {
        MainActivity main = openMain();
        String page = URL.INDEX.url();
        // a '+' the page left raw stays a '+' (URLDecoder would make it a space)
        assertTrue(load(main, page, "lw://share?{%22title%22:%22Pool+Day%22,%22msg%22:%221+1%20tickets%22}"));
        // The share goes through a chooser, which carries the actual share intent in EXTRA_INTENT.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Pool+Day 1+1 tickets", share.getStringExtra(Intent.EXTRA_SUBJECT) + " " + share.getStringExtra(Intent.EXTRA_TEXT));
        load(main, page, "lw://deviceInfo");
        // deviceInfo answers by loading a javascript: call to fnDeviceInfo with four quoted
        // arguments.
        assertEquals("javascript:fnDeviceInfo('4.5', 'robolectric', '15', 'Android');", lastUrl(main));
        // the page loaders: a path gets the host, a full URL stays
        String[] loaders = {"loadAquUrl", "loadKidUrl", "loadWatUrl", "loadSkyUrl"};
        // Each loader gets its own path (view0 to view3), so a URL left over from an earlier
        // iteration cannot satisfy the assertion.
        for (int i = 0; i < loaders.length; i++) {
            load(main, page, lw(loaders[i], "{'url':'/app/bbs/view" + i + ".do'}"));
            assertEquals(URL.url("/app/bbs/view" + i + ".do"), lastUrl(main));
        }
        load(main, page, lw("loadWatUrl", "{'url':'https://aqua.example/a.do'}"));
        assertEquals("https://aqua.example/a.do", lastUrl(main));
        // a malformed command, a blank url and an unknown method do nothing
        assertTrue(load(main, page, "lw://loadWatUrl?%7B%22url%22%3A"));
        load(main, page, lw("loadWatUrl", "{'url':' '}"));
        load(main, page, lw("noSuchCommand", "{}"));
        // The last URL is still the one from the full-URL loader, which shows that none of the
        // three commands above loaded anything.
        assertEquals("https://aqua.example/a.do", lastUrl(main));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** The install prompt's message, after its install button is pressed. */
    static String install() {
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posted to the main looper before the prompt's message is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(prompt).getMessage().toString();
    }

    @Test
    @Config(shadows = RecordingWebView.class)
    public void deviceCommandsAndLinks() throws Exception {
        MainActivity main = openMain();
        String page = URL.INDEX.url();
        load(main, page, "lw://showProgress");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof LWProgressDialog && progress.isShowing());
        // onPageFinished for another page must not close the spinner that showProgress opened;
        // only closeProgress does.
        shadowOf(web(main)).getWebViewClient().onPageFinished(web(main), URL.NOTICE.url()); // the page's spinner outlasts a load
        assertTrue(progress.isShowing());
        load(main, page, "lw://closeProgress");
        assertFalse(progress.isShowing());
        // Shadow.extract returns the RecordingWebView instance that @Config installed for this
        // WebView.
        RecordingWebView recorder = Shadow.extract(web(main));
        // A baseline is taken because clears made while opening the main screen would otherwise
        // skew the count.
        int clears = recorder.cacheClears;
        load(main, page, "lw://clearCacheForAppWebview");
        assertEquals(clears + 1, recorder.cacheClears);
        // If a blank url started a browser, viewed() on the next line would return that start and
        // fail, so this line also checks that nothing was started.
        load(main, page, lw("openBrowser", "{'url':''}"));
        load(main, page, lw("openBrowser", "{'url':'https://www.resort.example/'}"));
        assertEquals("https://www.resort.example/", viewed(main));
        assertTrue(load(main, page, "tel:0551234567"));
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:0551234567", dial.getAction() + " " + dial.getDataString());
        // The client passes a plain page URL through (false), and it still ends up as the last
        // loaded URL.
        assertFalse(load(main, page, URL.NOTICE.url()));
        assertEquals(URL.NOTICE.url(), lastUrl(main));
        // an installed payment app opens; a missing one asks to be installed
        load(main, page, "kb-acp://pay?orderNo=1");
        assertEquals("kb-acp://pay?orderNo=1", viewed(main));
        // With checkActivities(true), starting an intent that no activity resolves throws
        // ActivityNotFoundException, so the ISP app counts as missing and the install prompt
        // appears.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(load(main, page, "ispmobile://TID=12345"));
        assertTrue(install().startsWith("모바일 ISP"));
        // For ISP, pressing install loads the download page in the WebView instead of starting the
        // market.
        assertEquals("http://mobile.vpay.co.kr/jsp/MISP/andown.jsp", lastUrl(main));
        load(main, page, "intent://pay?o=1#Intent;scheme=shinhan-sr-ansimclick;package=com.shcard.smartpay;end");
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        assertTrue(install().startsWith("신한 앱카드"));
        assertEquals("market://details?id=com.shcard.smartpay", viewed(main));
        load(main, page, "lw://exit");
        assertTrue(main.isFinishing());
    }

    @Test
    public void confirmGivesTheButtonToTheCallback() throws Exception {
        MainActivity main = openMain();
        String page = URL.MY_TICKET.url();
        load(main, page, lw("confirm", "{'callback':'onUse','title':'사용','message':'쿠폰을 사용할까요?','btn1Text':'사용','btn2Text':'닫기'}"));
        // dialogText lists the title, then the message, then btn2Text before btn1Text.
        assertEquals("사용\n쿠폰을 사용할까요?\n닫기\n사용\n", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_btn_confirm_ok).performClick();
        // OK reports -1 and cancel reports -2, the same numbers as DialogInterface.BUTTON_POSITIVE
        // and BUTTON_NEGATIVE.
        assertEquals("javascript: onUse(-1);", lastUrl(main));
        load(main, page, lw("confirm", "{'callback':'onDel','message':'삭제할까요?'}"));
        assertEquals("알림\n삭제할까요?\n취소\n확인\n", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_btn_confirm_cancel).performClick();
        assertEquals("javascript: onDel(-2);", lastUrl(main));
    }

    @Test
    public void memberAndScreenCommands() throws Exception {
        MainActivity main = openMain();
        TextView badge = main.findViewById(R.id.txtMyTicketCount);
        // The badge is blanked first so that only a sync can refill it; logged out, it stays
        // blank.
        badge.setText("");
        load(main, URL.MY_TICKET.url(), "lw://myTicketSync");
        settle();
        assertEquals("", badge.getText().toString());
        login(main, "park_manager", "pass", URL.MY_TICKET.url(), "0");
        badge.setText("");
        load(main, URL.MY_TICKET.url(), "lw://myTicketSync");
        settle();
        assertEquals("2", badge.getText().toString());
        load(main, URL.INDEX.url(), "lw://join");
        settle();
        assertEquals(URL.ssoHost() + URL.SSOJOIN.ssoUrl(), viewed(main));
        load(main, URL.INDEX.url(), "lw://changeInfo");
        settle();
        assertEquals(URL.ssoHost() + URL.CHANGEINFO.ssoUrl(), viewed(main));

        load(main, URL.INDEX.url(), "lw://menu");
        assertTrue(menuOpen(main));
        load(main, URL.INDEX.url(), "lw://ticket");
        assertEquals(URL.MY_TICKET.url(), lastUrl(main));
        load(main, URL.INDEX.url(), "lw://annual");
        // The annual command both starts TicketAnnualActivity and loads the host URL into the main
        // WebView.
        assertEquals(TicketAnnualActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(URL.host(), lastUrl(main));
        // backkey: from my tickets to the index; in a payment's detail one page back
        load(main, URL.MY_TICKET.url(), "lw://backkey");
        assertEquals(URL.INDEX.url(), lastUrl(main));
        // Going back from my tickets also clears the history, so the index becomes the first page.
        assertTrue(shadowOf(web(main)).wasClearHistoryCalled());
        // The history becomes PAY_LIST followed by the detail page that load() pushes, so one
        // goBack() lands on PAY_LIST.
        shadowOf(web(main)).pushEntryToHistory(URL.MY_PAGE_PAY_LIST.url());
        load(main, URL.url("/app/tkt/myPayDetail_newadv.do"), "lw://backkey");
        assertEquals(URL.MY_PAGE_PAY_LIST.url(), web(main).getUrl());
    }

    @Test
    public void receiptIsDownloadedAndTheMainScreenToasts() throws Exception {
        MainActivity main = openMain();
        String page = URL.MY_PAGE_PAY_LIST.url();
        load(main, page, "lw://receiptSave?path=" + URL.url("/receipt/3100120004.jpg"));
        load(main, page, "lw://receiptSave?path=" + URL.url("/receipt/3100120005.jpg"));
        DownloadManager dm = main.getSystemService(DownloadManager.class);
        for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            assertEquals(DownloadImageService.class.getName(), service.getComponent().getClassName());
            // Each queued service intent is run by hand with flags 0 and startId 1, because
            // Robolectric records startService without running the service.
            Robolectric.buildService(DownloadImageService.class, service).create().startCommand(0, 1);
        }
        // The loop polls up to 100 times at 20 ms, about 2 s, until two requests are enqueued,
        // rather than asserting at once.
        for (int i = 0; i < 100 && shadowOf(dm).getRequestCount() < 2; i++) Thread.sleep(20);
        // A TreeSet sorts the URLs, so the assertion holds whichever receipt was enqueued first.
        Set<String> files = new TreeSet<>();
        // This assumes the shadow DownloadManager numbers requests from 0, so the two receipts are
        // ids 0 and 1.
        for (long id = 0; id < 2; id++) {
            DownloadManager.Request request = shadowOf(dm).getRequest(id);
            assertTrue(shadowOf(request).getDestination().getPath().matches(".*/Download/receipt_[-0-9_.]+\\.jpg"));
            files.add(shadowOf(request).getUri().toString());
        }
        assertEquals("[" + URL.url("/receipt/3100120004.jpg") + ", " + URL.url("/receipt/3100120005.jpg") + "]", files.toString());
        // the system's "done" for the app toasts; one not for the app does not
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        settle();
        assertNull(ShadowToast.getTextOfLatestToast());
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(main.getPackageName()).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        settle();
        assertEquals("영수증 다운로드가 완료되었습니다.", ShadowToast.getTextOfLatestToast());
    }
}
