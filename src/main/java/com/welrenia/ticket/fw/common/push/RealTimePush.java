/*
 * Forwards a push broadcast to the running app's handler instead of posting a notification. It
 * logs the extras, packs type, title, message and image into a PushVO, and sends it as a
 * CUSTOM_WORK message with ARG1 PUSH.
 */
package com.welrenia.ticket.fw.common.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.welrenia.ticket.fw.common.vo.PushVO;

import net.lanlalix.mobile.fw.common.E4Application;
import net.lanlalix.mobile.fw.handler.E4Handler;
import net.lanlalix.mobile.fw.util.ELog;

public class RealTimePush extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ELog.info("__ INTENT : " + intent);

        String[] keys = intent.getExtras().keySet().toArray(new String[]{});
        for (int i = 0; i < keys.length; i++) {
            ELog.info("__ " + keys[i] + " : " + intent.getExtras().get(keys[i]));
        }

        PushVO vo = new PushVO();
        vo.setType(intent.getStringExtra("l"));
        vo.setTitle(intent.getStringExtra("notiTitle"));
        vo.setMessage(intent.getStringExtra("notiMsg"));
        vo.setImg(intent.getStringExtra("notiImg"));

        E4Handler handler = E4Application.getCurrentApplication().getE4Handler();

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // The "PUSH_NOTI" preference defaults to true, so the message is suppressed only when that
        // preference is stored as false.
        boolean isPush = pref.getBoolean("PUSH_NOTI", true);

        /* 푸시 수신설정 true 이면 받는다*/
        if (handler != null && isPush)
            handler.sendMessage(E4Handler.WHAT.CUSTOM_WORK, E4Handler.ARG1.PUSH, E4Handler.ARG2.ETC, vo);
    }

}
