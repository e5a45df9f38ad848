/*
 * Runs the app in Robolectric against the in-process app server, as a manual tool rather than an
 * assertion test. The server must be started and URL.HOST set before any activity is built, since
 * the app builds its requests from URL.HOST; the server is stopped in the finally block even when
 * the screen fails. settle() drives the main looper until the app falls quiet, and texts() walks
 * the view tree for the printed text. The same capture is repeated for every dialog still showing,
 * drawn over the screen shot.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrenia.ticket.fw.main.activity.MainActivity;

import net.lanlalix.mobile.fw.common.E4Application;
import net.lanlalix.mobile.fw.common.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import appserver.AppServer;

/**
 * Starts the app with Robolectric as its host: the app server replacement on loopback, then the
 * manifest's launcher activity (or -Dstart.activity=<class>), prints the texts on screen and
 * writes target/start.png. Run with: mvn -q test -Dtest=AppStart [-Dstart.activity=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Both launcher lookup and short-name expansion search this package, and it becomes the
     * started intent's package.
     */
    static final String PACKAGE = "com.welrenia.ticket.waterpark";

    @Test
    public void start() throws Exception {
        AppServer server = new AppServer(new File("stubs/appserver/data.json"));
        // Port 0 lets the system pick a free port; url() then reports the port actually bound.
        server.start(Integer.getInteger("appserver.port", 0));
        URL.HOST = server.url();
        device();
        try {
            String name = System.getProperty("start.activity", "");
            Intent intent = new Intent();
            if (name.isEmpty()) {
                intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PACKAGE);
                name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
            } else if (!name.contains(".")) {
                for (ActivityInfo info : RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(PACKAGE, PackageManager.GET_ACTIVITIES).activities) {
                    if (info.name.endsWith("." + name)) name = info.name;
                }
            }
            // Neither the launcher path nor MainActivity itself needs the main screen built first.
            if (!intent.hasCategory(Intent.CATEGORY_LAUNCHER) && !name.equals(MainActivity.class.getName())) {
                // Behind the check every screen is reached from the main screen, which the drawer menu uses.
                Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
                while (shadowOf(main).getNextStartedActivity() != null) ;
                // Dialogs opened by the warm-up main screen are dropped so that they are not
                // printed or drawn with the target screen.
                ShadowDialog.reset();
            }
            // setClassName fills in the component and keeps the launcher intent's action and
            // category when there is one.
            Activity top = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent.setClassName(PACKAGE, name)).setup().get();
            settle();
            System.out.println("== " + top.getClass().getName() + (top.isFinishing() ? " (finishing)" : ""));
            // Starts the screen made during setup are only printed, not followed.
            for (Intent started; (started = shadowOf(top).getNextStartedActivity()) != null; ) {
                System.out.println("== started " + started);
            }
            View root = top.getWindow().getDecorView();
            System.out.print(texts(root));
            // The decor view's size after setup and settle() sets the size of the picture.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (!dialog.isShowing()) continue;
                System.out.println("== dialog");
                View d = dialog.getWindow().getDecorView();
                System.out.print(texts(d));
                canvas.save();
                // Each dialog is centred on the screen; for example, a 900 px wide dialog on a
                // 1080 px screen is shifted 90 px right.
                canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
                d.draw(canvas);
                canvas.restore();
            }
            File png = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so Android ignores the quality argument of 100.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screen written to " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /** The host device: Robolectric's has no Android ID, which a phone always has. */
    public static void device() {
        // The ID is fixed, so every value derived from ANDROID_ID is the same on each run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f0c2a9e41d7b3c8");
    }

    /** Runs the main looper, its clock going with real time, while the app's requests and background tasks finish. */
    public static void settle() throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // A 1×1 canvas is enough, because the draws only need to run, not to keep pixels.
        Canvas screen = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // The loop runs at least 50 rounds and then stops after 10 quiet rounds in a row, with a
        // cap of 500 rounds, about 10 s of sleep alone. Each round advances the looper clock by 20
        // ms and sleeps 20 ms, so posted delays come due roughly in real time.
        for (int quiet = 0, i = 0; (quiet < 10 || i < 50) && i < 500; i++) {
            main.idleFor(Duration.ofMillis(20));
            for (Activity activity : E4Application.getCurrentApplication().getActivityList()) {
                activity.getWindow().getDecorView().draw(screen); // a frame: animations such as the drawer's move on
            }
            Thread.sleep(20);
            // The app counts as busy while an OkHttp call is in flight or the looper still has due
            // work; either one resets the quiet count to 0.
            boolean busy = E4Application.getCurrentApplication().getOkHttpClient().dispatcher().runningCallsCount() > 0 || !main.isIdle();
            quiet = busy ? 0 : quiet + 1;
        }
    }

    /** The texts of the visible text views under view, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // A view that is INVISIBLE or GONE hides its whole subtree, so none of its children's
        // texts are printed.
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // A parent's text comes before its children's texts, depth first in child order, and
            // empty texts are skipped.
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) out.append(texts(group.getChildAt(i)));
        }
        return out.toString();
    }
}
