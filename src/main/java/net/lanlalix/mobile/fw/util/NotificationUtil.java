/*
 * Builds and posts status-bar notifications that open an activity when tapped, and cancels them.
 * Each posting overload wraps the caller's Intent in an activity PendingIntent keyed by notiId. It
 * builds through NotificationCompat on the channel from getChannelId and posts with notify under
 * that same notiId, so a later call with the same id replaces the earlier notification.
 * generateNoti shows a title and text, optionally with a custom expanded layout;
 * genCustomNotification puts the caller's RemoteViews in place of the collapsed layout.
 */
package net.lanlalix.mobile.fw.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

/*
    Notification 관련 Utility
*/
public class NotificationUtil {

    // 상태바 Notification 생성.
    public static void generateNoti(Context context, int smallIcon, String title, String text, Intent intent, int notiId) {
        // Passing a null large icon makes the overload below decode one from the smallIcon
        // resource.
        generateNoti(context, smallIcon, title, text, null, intent, notiId);
    }

    public static void generateNoti(Context context, int smallIcon, String title, String text, Bitmap largeIcon, Intent intent, int notiId) {

        // decodeResource returns null when the resource cannot be decoded as a bitmap, in which
        // case no large icon is shown.
        if( largeIcon == null )
            largeIcon = BitmapFactory.decodeResource(context.getResources(), smallIcon);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent pendingIntent = null;

        // FLAG_IMMUTABLE is only added above M (API 23). The request code is the notiId, so a new
        // call with an equal intent (extras are not compared) cancels only the PendingIntent of the
        // notification it replaces.
        if( Build.VERSION.SDK_INT > Build.VERSION_CODES.M )
            pendingIntent = PendingIntent.getActivity(context, notiId, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
        else
            pendingIntent = PendingIntent.getActivity(context, notiId, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // The channel ID is the package name, and the channel is created first on Android 8 and
        // later.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, getChannelId(context));
        builder.setSmallIcon(smallIcon);
        builder.setLargeIcon(largeIcon);
        builder.setContentTitle(title);
        builder.setContentText(text);
        // Auto-cancel removes the notification when the user taps it and the content intent fires.
        builder.setAutoCancel(true);
        builder.setTicker(title);
        // The pattern is a 0 ms delay followed by 500 ms of vibration; on Android 8 and later the
        // channel's settings decide vibration instead.
        builder.setVibrate(new long[]{0, 500});
        builder.setContentIntent(pendingIntent);

        // notify with an id already showing replaces that notification rather than adding a second
        // one.
        nm.notify(notiId, builder.build());
    }

    /**
     * Same as above, but the large icon is always decoded from smallIcon and a custom expanded
     * layout can be set.
     */
    public static void generateNoti(Context context, int smallIcon, String title, String text, Intent intent, RemoteViews customBigContentView, int notiId) {
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), smallIcon);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent pendingIntent = null;

        if( Build.VERSION.SDK_INT > Build.VERSION_CODES.M )
            pendingIntent = PendingIntent.getActivity(context, notiId, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
        else
            pendingIntent = PendingIntent.getActivity(context, notiId, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, getChannelId(context));
        builder.setSmallIcon(smallIcon);
        builder.setLargeIcon(largeIcon);
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setAutoCancel(true);
        builder.setTicker(title);
        builder.setVibrate(new long[]{0, 500});
        builder.setContentIntent(pendingIntent);

        // bigContentView is a field of the built Notification, so it can only be set after
        // build().
        Notification notification = builder.build();

        // A non-null view becomes the expanded view; the collapsed view keeps the title and text
        // set above.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && customBigContentView != null )
            notification.bigContentView = customBigContentView;

        nm.notify(notiId, notification);
    }

    // 커스텀 Notification 생성
    public static void genCustomNotification(Context context, int smallIcon, int bigContentResId, Intent intent, int notiId) {
        // The inflated layout is passed as the collapsed contentView, and no expanded view is set.
        genCustomNotification(context, smallIcon, new RemoteViews(context.getPackageName(), bigContentResId), null, intent, notiId);
    }

    public static void genCustomNotification(Context context, int smallIcon, RemoteViews customBigContentView, Intent intent, int notiId) {
        // The given view lands in the contentView slot of the overload below, and the expanded
        // view stays null.
        genCustomNotification(context, smallIcon, customBigContentView, null, intent, notiId);
    }

    /**
     * No title or text is set here, so the caller's RemoteViews must carry all visible content.
     */
    public static void genCustomNotification(Context context, int smallIcon, RemoteViews contentView, RemoteViews customBigContentView, Intent intent, int notiId) {

        PendingIntent pendingIntent = null;

        // 안드로이드 버전별 처리
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
            pendingIntent = PendingIntent.getActivity(context, notiId, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
        else
            pendingIntent = PendingIntent.getActivity(context, notiId, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(context, getChannelId(context));
        notiBuilder.setContentIntent(pendingIntent);
        notiBuilder.setSmallIcon(smallIcon);
        notiBuilder.setAutoCancel(true);

        // The builder's own layout is replaced by assigning contentView directly on the built
        // notification.
        Notification notification = notiBuilder.build();
        notification.contentView = contentView;

        if( customBigContentView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN )
            notification.bigContentView = customBigContentView;

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(notiId, notification);
    }

    // Android 8 이상은 채널이 있어야 알림이 표시됨
    private static String getChannelId(Context context) {
        // Because the ID is the package name, every notification from this class shares one
        // channel.
        String channelId = context.getPackageName();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel is named after the app label at default importance; creating a channel
            // whose ID already exists does not add a second channel.
            nm.createNotificationChannel(new NotificationChannel(channelId, context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
        }
        return channelId;
    }

    // Notification Cancel
    public static void cancelNotification(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /**
     * Pass the same id given as notiId when posting; an unknown id has no effect.
     */
    public static void cancelNotification(Context context, int id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }
}
