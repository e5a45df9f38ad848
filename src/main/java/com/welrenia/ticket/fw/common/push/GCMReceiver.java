/*
 * Turns an incoming push broadcast into a system notification and also opens its target at once.
 * Every extra is logged first. An optional link is read from the JSON in the "d" extra. An http or
 * https link becomes a view intent; any other case uses the app's launch intent. That intent is
 * handed to the notification and then started directly.
 */
package com.welrenia.ticket.fw.common.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welrenia.ticket.fw.R;
import com.welrenia.ticket.fw.common.vo.PushVO;

import net.lanlalix.mobile.fw.util.ELog;
import net.lanlalix.mobile.fw.util.NotificationUtil;
import net.lanlalix.mobile.fw.util.StringUtil;

public class GCMReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        ELog.info("__ INTENT : " + intent);

        // Logs every extra by key as a debugging aid. The loop has no effect on what follows.
        String[] keys = intent.getExtras().keySet().toArray(new String[]{});
        for (int i = 0; i < keys.length; i++) {
            ELog.info("__ " + keys[i] + " : " + intent.getExtras().get(keys[i]));
        }

        PushVO vo = new PushVO();
        vo.setType(intent.getStringExtra("l"));
        vo.setTitle(intent.getStringExtra("notiTitle"));
        vo.setMessage(intent.getStringExtra("notiMsg"));
        vo.setImg(intent.getStringExtra("notiImg"));
        String link = null;
        String data = intent.getStringExtra("d");
        // 푸시 메시지에 d 파라메터에 링크가 있으면 일단~  링크로 보낸다.
        if (!StringUtil.isNullOrBlank(data)) {
            // The link is read from the "l" member. A "d" that is not a JSON object, or has no
            // "l", leaves the link null, so the notification opens the app.
            try {
                JsonObject json = new JsonParser().parse(data).getAsJsonObject();
                link = json.get("l").getAsString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ELog.info("__ PUSH LINK : " + link);
        Intent launchIntent = null;
        if (!StringUtil.isNullOrBlank(link) && isWebLink(link)) {
            launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        } else {
            launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        // The "i" extra is passed to the notification after conversion by StringUtil.parseInt.
        NotificationUtil.generateNoti(context, R.drawable.ico_app, intent.getStringExtra("notiTitle"), intent.getStringExtra("notiMsg"), launchIntent, StringUtil.parseInt(intent.getStringExtra("i")));
        // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a non-activity
        // context such as a receiver's.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launchIntent);
    }

    /**
     * Surrounding spaces are trimmed, and the scheme is compared ignoring case. A string without a
     * scheme gives a null scheme and returns false.
     */
    private static boolean isWebLink(String link) {
        String scheme = Uri.parse(link.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}
