/*
 * Tests the popup web screen and the chrome client that both the main and popup web views use,
 * driving them through page bridge calls and Robolectric shadows. A page's popup request starts
 * WebViewActivity for a result with code 7001. openPopup then opens the started intent, and close
 * hands the finished popup's result back to its opener, as the system would. Prompts appear as
 * dialogs and are answered by clicking buttons of the latest dialog, so each click must follow the
 * call that showed that dialog.
 */
package com.welrenia.ticket;

import static com.welrenia.ticket.WebBridgeTest.lastUrl;
import static com.welrenia.ticket.WebBridgeTest.load;
import static com.welrenia.ticket.WebBridgeTest.lw;
import static com.welrenia.ticket.WebBridgeTest.openMain;
import static com.welrenia.ticket.WebBridgeTest.web;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.view.View;
import android.widget.TextView;

import com.welrenia.ticket.WebBridgeTest.RecordingWebView;
import com.welrenia.ticket.fw.R;
import com.welrenia.ticket.fw.main.activity.MainActivity;
import com.welrenia.ticket.fw.main.activity.WebViewActivity;

import net.lanlalix.mobile.fw.common.URL;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The popup web screen (WebViewActivity), and E4ChromeClient that both web views use. */
public class PopupWebTest extends AppTest {

    /** The popup from started for request 7001, opened. */
    static WebViewActivity openPopup(Activity from) throws InterruptedException {
        // Takes the next queued start-for-result off the queue. The code check fails fast if it is
        // some other request, such as the file chooser's 7000.
        IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(7001, started.requestCode);
        // The opener's intent is reused as it is, so its URL and TITLE extras reach the popup
        // unchanged.
        return open(WebViewActivity.class, started.intent);
    }

    /** The closed popup's result, delivered to from. */
    static void close(Activity from, WebViewActivity popup) {
        // The popup must have finished before its result is handed on. receiveResult then matches
        // the popup's intent to the opener's pending request and delivers the popup's result code
        // and data to it.
        assertTrue(popup.isFinishing());
        shadowOf(from).receiveResult(popup.getIntent(), shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
    }

    static WebChromeClient chrome(Activity activity) {
        // The client is read from whichever web view the activity holds, so one helper serves both
        // screens.
        return shadowOf(web(activity)).getWebChromeClient();
    }

    static void click(int button) {
        // Acts only on the dialog shown last. If another dialog has opened since, the click lands
        // there instead.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    /**
     * Follows popups from request to result: requests that do nothing, the title bar, a popup
     * opened from a popup, a login from inside one, and a close by button.
     */
    @Test
    public void popupResultReachesTheCallback() throws Exception {
        MainActivity main = openMain();
        String page = URL.INDEX.url();
        // a blank url opens nothing; closePopup outside a popup does nothing
        load(main, page, lw("popup", "{'url':' ','callback':'onPick'}"));
        load(main, page, lw("closePopup", "{'data':'x'}"));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());

        load(main, page, lw("popup", "{'url':'" + URL.NOTICE.url() + "','callback':'onPick','title':'공지사항'}"));
        WebViewActivity popup = openPopup(main);
        assertEquals(View.VISIBLE, popup.findViewById(R.id.web_l_title).getVisibility());
        assertEquals("공지사항", ((TextView) popup.findViewById(R.id.top_sub_tv_title)).getText().toString());
        assertEquals(URL.NOTICE.url(), lastUrl(popup));
        // The popup's web view never allows mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web(popup).getSettings().getMixedContentMode());
        // a popup's popup answers the popup's page
        load(popup, URL.NOTICE.url(), lw("popup", "{'url':'" + URL.EVENT.url() + "','callback':'onInner'}"));
        WebViewActivity inner = openPopup(popup);
        // The inner popup's closePopup data comes back as the argument of the callback named when
        // it was opened, here onInner('E-7'). It runs in the popup that opened it, not in main.
        load(inner, URL.EVENT.url(), lw("closePopup", "{'data':'E-7'}"));
        close(popup, inner);
        assertEquals("javascript: onInner('E-7')", lastUrl(popup));
        // a login on the popup's page signs the member in on the main screen
        String id = Base64.encodeToString("hong_gildong".getBytes(), Base64.NO_WRAP);
        load(popup, URL.LOGIN_VIEW.url(), lw("login", "{'id':'" + id + "','pwd':'cGFzcw==','returnUrl':'','autoYn':'0'}"));
        settle();
        // The welcome line on main changes even though the login came from the popup's page.
        assertEquals("홍길동님 환영합니다.", ((TextView) main.findViewById(R.id.menu_tv_name)).getText().toString());
        load(popup, URL.NOTICE.url(), lw("closePopup", "{'data':'N-12'}"));
        close(main, popup);
        assertEquals("javascript: onPick('N-12')", lastUrl(main));
        // the title bar's close gives back no data
        load(main, page, lw("popup", "{'url':'" + URL.NOTICE.url() + "','callback':'onPick','title':'공지사항'}"));
        popup = openPopup(main);
        popup.findViewById(R.id.top_sub_btn_close).performClick();
        close(main, popup);
        // Closing with the title bar's button still calls the callback, with an empty string as
        // its argument.
        assertEquals("javascript: onPick('')", lastUrl(main));
    }

    /**
     * RecordingWebView records the POST, so its address and body can be checked.
     */
    @Test
    @Config(shadows = RecordingWebView.class)
    public void popupPostsItsQueryInItsCharsetAndGoesBack() throws Exception {
        openMain();
        String pay = URL.url("/app/pay/payForm.do");
        // With a CHARSET extra, the query is cut from the URL and posted to the bare address in
        // that charset.
        WebViewActivity popup = open(WebViewActivity.class, new Intent()
                .putExtra("URL", pay + "?goods=%ED%95%9C%EC%A0%95%ED%8C%90&qty=2").putExtra("CHARSET", "EUC-KR"));
        // Without a TITLE extra, the title bar stays hidden.
        assertEquals(View.GONE, popup.findViewById(R.id.web_l_title).getVisibility());
        RecordingWebView recorder = Shadow.extract(web(popup));
        assertEquals(pay, recorder.postedUrl);
        // The expected body is the same query with its escaped text converted to EUC-KR bytes,
        // while qty=2 passes unchanged. Both sides are compared as bytes.
        assertArrayEquals("goods=%C7%D1%C1%A4%C6%C7&qty=2".getBytes("EUC-KR"), recorder.postedData);
        // without a charset (as the menu opens it) the URL is loaded as it is
        popup = open(WebViewActivity.class, new Intent().putExtra("URL", pay + "?qty=2"));
        assertEquals(pay + "?qty=2", lastUrl(popup));
        // Two entries are pushed into the history. The first back returns to the earlier one and
        // keeps the popup open, and the second back finishes the popup.
        shadowOf(web(popup)).pushEntryToHistory(URL.NOTICE.url());
        shadowOf(web(popup)).pushEntryToHistory(URL.EVENT.url());
        popup.onBackPressed();
        assertEquals(URL.NOTICE.url(), web(popup).getUrl());
        assertFalse(popup.isFinishing());
        popup.onBackPressed();
        assertTrue(popup.isFinishing());
    }

    /**
     * The page's location, alert and confirm prompts appear in the app's alert dialog, and each
     * answer reaches the callback or JsResult passed in.
     */
    @Test
    public void locationAlertAndConfirmAreAskedInLWDialogs() throws Exception {
        MainActivity main = openMain();
        List<String> answers = new ArrayList<>();
        // Each answer is logged as origin, allow and retain, so the log shows the choice never
        // being retained.
        GeolocationPermissions.Callback location = (origin, allow, retain) -> answers.add(origin + " " + allow + " " + retain);
        chrome(main).onGeolocationPermissionsShowPrompt("https://map.example", location);
        // The expected text shows the title, the origin, the question, and then the no and yes
        // labels, each followed by a newline.
        assertEquals("알림\nhttps://map.example\n위치 정보 사용을 허용하시겠습니까?\n아니오\n예\n", dialogText());
        click(R.id.dialog_alert_btn_confirm_ok);
        chrome(main).onGeolocationPermissionsShowPrompt("https://map.example", location);
        click(R.id.dialog_alert_btn_confirm_cancel);
        assertEquals("[https://map.example true false, https://map.example false false]", answers.toString());

        // Returning true tells the WebView that the app shows the alert itself. Confirming the
        // dialog completes the JsResult, which logs alert.
        assertTrue(chrome(main).onJsAlert(web(main), URL.INDEX.url(), "매진되었습니다.", new JsResult(r -> answers.add("alert"))));
        assertEquals("알림\n매진되었습니다.\n확인\n", dialogText());
        click(R.id.dialog_alert_btn_ok);
        assertTrue(chrome(main).onJsConfirm(web(main), URL.INDEX.url(), "결제할까요?", new JsResult(r -> answers.add("confirm"))));
        click(R.id.dialog_alert_btn_confirm_ok);
        JsResult no = new JsResult(r -> answers.add("no"));
        chrome(main).onJsConfirm(web(main), URL.INDEX.url(), "결제할까요?", no);
        click(R.id.dialog_alert_btn_confirm_cancel);
        assertTrue(shadowOf(no).wasCancelled());
        // a closing screen leaves the alert to the WebView and denies the location
        main.finish();
        // Once finish has been called, onJsAlert returns false, which leaves the alert to the
        // WebView. The location prompt is then denied at once, without any dialog to click.
        assertFalse(chrome(main).onJsAlert(web(main), URL.INDEX.url(), "x", new JsResult(r -> { })));
        chrome(main).onGeolocationPermissionsShowPrompt("https://map.example", location);
        // Entries 2 to 4 of the log are checked, which shows that the cancelled confirm added
        // nothing to it.
        assertEquals("[alert, confirm, https://map.example false false]", answers.subList(2, 5).toString());
    }

    @Test
    public void aWindowThePageOpensLoadsInItsWebView() throws Exception {
        openMain();
        WebViewActivity popup = open(WebViewActivity.class, new Intent().putExtra("URL", URL.NOTICE.url()));
        WebView.WebViewTransport transport = web(popup).new WebViewTransport();
        // Returning true accepts the new window. The transport in the message then carries a newly
        // made WebView.
        assertTrue(chrome(popup).onCreateWindow(web(popup), false, true, Message.obtain(new Handler(Looper.getMainLooper()), 0, transport)));
        WebView window = transport.getWebView();
        assertNotSame(web(popup), window);
        // A link opened in that new view goes to the popup's own web view instead.
        shadowOf(window).getWebViewClient().shouldOverrideUrlLoading(window, URL.EVENT.url());
        assertEquals(URL.EVENT.url(), lastUrl(popup));
    }

    @Test
    public void chosenFileReachesThePage() throws Exception {
        MainActivity main = openMain();
        WebViewActivity popup = open(WebViewActivity.class, new Intent().putExtra("URL", URL.NOTICE.url()));
        // The same file-chooser checks run for the main screen and for the popup.
        for (Activity screen : new Activity[] {main, popup}) {
            List<Uri[]> got = new ArrayList<>();
            assertTrue(chrome(screen).onShowFileChooser(web(screen), got::add, null));
            IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
            // The chooser is started for a result with code 7000, and the image GET_CONTENT pick
            // is wrapped in EXTRA_INTENT.
            assertEquals(7000, chooser.requestCode);
            Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_GET_CONTENT + " image/*", pick.getAction() + " " + pick.getType());
            Uri photo = Uri.parse("content://media/external/images/media/31");
            shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(photo));
            // RESULT_OK with data gives the callback a one-element array holding the picked uri.
            assertArrayEquals(new Uri[] {photo}, got.get(0));
            // a chooser left open is answered with null when the next opens; a cancelled one with nothing
            chrome(screen).onShowFileChooser(web(screen), got::add, null);
            chrome(screen).onShowFileChooser(web(screen), got::add, null);
            assertNull(got.get(1));
            // got then holds, in order, the picked uri, null for the chooser that was replaced,
            // and an empty array for the cancelled one.
            shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
            assertEquals(0, got.get(2).length);
        }
    }
}
