package com.welrenia.ticket;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import net.lanlalix.mobile.fw.common.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import appserver.AppServer;
import start.AppStart;

/** Each test runs the app under Robolectric against a fresh app server replacement on loopback. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected AppServer server;

    @Before
    public void startServer() throws Exception {
        server = new AppServer(new File("stubs/appserver/data.json"));
        server.start(0);
        URL.HOST = server.url();
        AppStart.device();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets the main looper run until the app's requests and background tasks are done. */
    protected static void settle() throws InterruptedException {
        AppStart.settle();
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) throws InterruptedException {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    protected static <T extends Activity> T open(Class<T> cls) throws InterruptedException {
        return open(cls, null);
    }

    /** The texts of the dialog shown last, or "" when none is showing. */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : AppStart.texts(dialog.getWindow().getDecorView());
    }
}
