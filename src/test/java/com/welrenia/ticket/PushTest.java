/*
 * Sends broadcasts straight to the push receivers and reads the results from Robolectric's
 * notification manager and started-activity queue. push builds the extras the receivers read: i,
 * notiTitle, notiMsg, l, and an optional d JSON object with a link under l. It calls settle before
 * the caller asserts anything. Each notification is fetched by the number sent in i, which is how
 * each push is matched to its notification.
 */
package com.welrenia.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.welrenia.ticket.fw.R;
import com.welrenia.ticket.fw.common.push.GCMReceiver;
import com.welrenia.ticket.fw.common.push.PushpiaReceiver;
import com.welrenia.ticket.fw.common.push.RealTimePush;
import com.welrenia.ticket.fw.main.activity.MainActivity;
import com.welrenia.ticket.fw.main.activity.SplashActivity;
import com.welrenia.ticket.waterpark.ticket.activity.WaterTicketActivity;

import net.lanlalix.mobile.fw.common.URL;
import net.lanlalix.mobile.fw.util.NotificationUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A push reaches the receivers as an explicit broadcast with its extras, as no push SDK is here. */
public class PushTest extends AppTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void push(Class<?> receiver, String id, String link) throws Exception {
        // The message embeds the id, so each notification's text can be matched to its push.
        Intent intent = new Intent(app(), receiver).putExtra("i", id).putExtra("notiTitle", "워터파크 소식")
                .putExtra("notiMsg", "파도풀이 " + id + "시에 열립니다.").putExtra("l", "10");
        // A null link leaves out the d extra entirely rather than sending an empty object.
        if (link != null) intent.putExtra("d", "{\"l\":\"" + link + "\"}");
        app().sendBroadcast(intent);
        settle();
    }

    /**
     * Each push must become a notification with a title, text, an existing channel and a large
     * icon. Its link is opened, or the app is opened when there is no usable link.
     */
    @Test
    public void pushesBecomeNotificationsOpeningTheirLinkOrTheApp() throws Exception {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Each row holds a receiver, a link, and whether that link itself is opened. A market link
        // and a missing link both fall back to SplashActivity, and only the https link opens
        // itself.
        Object[][] pushes = {{GCMReceiver.class, "https://www.waterpark.example/event", true},
                {PushpiaReceiver.class, null, false}, {GCMReceiver.class, "market://details?id=x", false}};
        for (int i = 0; i < pushes.length; i++) {
            String link = (String) pushes[i][1];
            push((Class<?>) pushes[i][0], String.valueOf(3 + i), link);
            // Ids 3, 4 and 5 follow the row index, so each notification is fetched by its own id.
            Notification notification = shadowOf(manager).getNotification(3 + i);
            assertEquals("워터파크 소식", shadowOf(notification).getContentTitle().toString());
            assertEquals("파도풀이 " + (3 + i) + "시에 열립니다.", shadowOf(notification).getContentText().toString());
            // The channel the notification names must exist, as Android 8 and later need it to
            // show the notification.
            assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
            assertNotNull(notification.getLargeIcon());
            // Each push starts an activity at once and also stores an intent behind the
            // notification. Both must point at the same target.
            Intent started = shadowOf(app()).getNextStartedActivity();
            Intent content = shadowOf(notification.contentIntent).getSavedIntent();
            if ((Boolean) pushes[i][2]) {
                assertEquals(link, started.getDataString());
                assertEquals(link, content.getDataString());
            } else {
                assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
                assertEquals(SplashActivity.class.getName(), content.getComponent().getClassName());
            }
        }
        // pushes 4 and 5 both open the app: tapping the earlier one still does
        for (int i = 0; i < pushes.length; i++) {
            // Each send queues one start, which getNextStartedActivity reads and removes before
            // the next send.
            shadowOf(manager).getNotification(3 + i).contentIntent.send();
            assertNotNull(shadowOf(app()).getNextStartedActivity());
        }
    }

    @Test
    public void aCustomExpandedViewLeavesTitleAndTextShown() {
        RemoteViews big = new RemoteViews(app().getPackageName(), R.layout.dialog_progress);
        // The custom view goes in as the expanded view with id 8. The expanded slot keeps that
        // exact object while the collapsed view is a different one.
        NotificationUtil.generateNoti(app(), R.drawable.ico_app, "워터파크 소식", "파도풀이 3시에 열립니다.", new Intent(app(), SplashActivity.class), big, 8);
        Notification notification = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(8);
        assertSame(big, notification.bigContentView);
        assertNotSame(big, notification.contentView);
        assertEquals("워터파크 소식", shadowOf(notification).getContentTitle().toString());
    }

    @Test
    public void aDataExtraWithoutALinkStillNotifiesAndOpensTheApp() throws Exception {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Sent with ids 8 and 9: JSON without a link, and text that is not JSON at all. Neither
        // may stop the notification, and both open SplashActivity.
        String[] data = {"{\"t\":\"event\"}", "event"};
        for (int i = 0; i < data.length; i++) {
            app().sendBroadcast(new Intent(app(), GCMReceiver.class).putExtra("i", String.valueOf(8 + i)).putExtra("notiTitle", "워터파크 소식")
                    .putExtra("notiMsg", "파도풀이 열립니다.").putExtra("l", "10").putExtra("d", data[i]));
            settle();
            assertEquals("워터파크 소식", shadowOf(shadowOf(manager).getNotification(8 + i)).getContentTitle().toString());
            assertEquals(SplashActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void realtimePushRefreshesTheTicketScreenOnlyWhenSwitchedOn() throws Exception {
        MainActivity main = open(MainActivity.class);
        login(main, "hong_gildong", "pass1234", "0");
        // sent is cleared after the ticket screen opens, so that only requests made after the
        // pushes are checked.
        List<String> sent = recordRequests();
        open(WaterTicketActivity.class);
        sent.clear();
        // With PUSH_NOTI false, the realtime push must not send the ticket sync request. With it
        // true, it must.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("PUSH_NOTI", false).commit();
        push(RealTimePush.class, "6", null);
        assertFalse(sent.contains(URL.TICKET_SYNC.url(true)));
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("PUSH_NOTI", true).commit();
        push(RealTimePush.class, "7", null);
        assertTrue(sent.contains(URL.TICKET_SYNC.url(true)));
    }
}
