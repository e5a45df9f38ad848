/*
 * Runs the parent's notification and launch handling unchanged, then logs a marker line once that
 * returns.
 */
package com.welrenia.ticket.fw.common.push;

import android.content.Context;
import android.content.Intent;

import net.lanlalix.mobile.fw.util.ELog;

public class PushpiaReceiver extends GCMReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        ELog.info("__ PUSH PIA PRIVATE !");
    }
}
