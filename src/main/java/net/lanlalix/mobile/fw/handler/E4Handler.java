/*
 * Delivers messages to a listener on the handler's thread, encoding three enums as the message's
 * what, arg1 and arg2 ordinals and passing the payload in obj. The listener is held only weakly. A
 * message that arrives after the listener is gone reopens the app instead of keeping the listener
 * alive.
 */
package net.lanlalix.mobile.fw.handler;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import net.lanlalix.mobile.fw.activity.base.E4MessageListener;
import net.lanlalix.mobile.fw.common.E4Application;
import net.lanlalix.mobile.fw.util.DeviceUtil;
import net.lanlalix.mobile.fw.util.ELog;

public class E4Handler extends Handler {
    WeakReference<E4MessageListener> messageListener;

    public E4Handler(E4MessageListener messageListener) {
        this.messageListener = new WeakReference<>(messageListener);
    }

    /**
     * Sends each enum as its ordinal, so (NETWORK, LOGIN, FAIL) becomes what 0, arg1 0, arg2 1.
     * Receivers must compare against ordinal(), and reordering any constant changes the numbers.
     */
    public boolean sendMessage(WHAT what, ARG1 arg1, ARG2 arg2, Object message) {
        return sendMessage(obtainMessage(what.ordinal(), arg1.ordinal(), arg2.ordinal(), message));
    }

    public Message obtainMessage(WHAT what, ARG1 arg1, ARG2 arg2, Object message) {
        return obtainMessage(what.ordinal(), arg1.ordinal(), arg2.ordinal(), message);
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            // Once the listener has been collected the app is reopened instead of being dispatched to.
            // Exceptions thrown by the listener are logged and never reach the Looper.
            if (null == messageListener.get()) {
                E4Application app = E4Application.getCurrentApplication();
                DeviceUtil.openApplication(app, app.getPackageName(), false);
                return;
            }
            messageListener.get().onMessage(msg);
        } catch (Exception e) {
            // Appending "" turns a null exception message into the text "null", so the log call
            // always receives a string.
            ELog.w(getClass().getSimpleName(), e.getMessage() + "");
        }
    }

    public enum WHAT {
        NETWORK,
        CUSTOM_WORK,
    }

    /**
     * Marks which request or task a message belongs to. E4ResponseCallback copies its stored arg1
     * unchanged into every network message.
     */
    public enum ARG1 {
        LOGIN,
        LOGOUT,
        CONFIRM,
        DIALOG,
        DIALOG_CONFIRM,
        VERSION,
        SYNCDATA,
        TICKET,
        TICKET_REMAIN,
        TICKETING,
        TICKETING_LOOP,
        TICKET_CNCL,
        TICKET_RECEIPT,
        PARKING_C1,
        PARKING_C2,
        ANNUAL,
        ANNUAL_REG,
        EMP_CONFIRM,
        REG_MAGICPASS,
        ANIMATION,
        DELAY,
        QR,
        APP_RUNNING,
        DIALOG_IMP,
        USER_INFO,
        USER_PWD,
        LOGIN_SOCIAL,
        PUSH,
        PUSH_REG,
        PUSH_MKT,
        TICKET_MY_COUNT,
        POPUP,
        CHECK_EMPLOYEE_REGIST,
        MEMBER_AUTH_REGIST,
        MEMBER_UNAUTH_REGIST,
        LOGIN_FAIL,
    }

    public enum ARG2 {
        SUCCESS,
        FAIL,
        ERROR,
        OK,
        CANCEL,
        RETRY,
        ETC
    }
}
