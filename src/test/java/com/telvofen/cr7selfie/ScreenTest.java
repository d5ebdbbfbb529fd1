package com.telvofen.cr7selfie;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import photoserver.PhotoServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;
import javax.net.ssl.HttpsURLConnection;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs screens as a user does: the next screen is built from the intent the previous one started,
 * resolved against the manifest, and buttons are clicked by their labels or ids.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

    @Before
    public void describeSound() {
        // The host's media player wants a data source description for raw/sim.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    private static PhotoServer server;

    /** The photo server replacement on this machine, reached as the app's HTTPS proxy and trusted. */
    public static synchronized PhotoServer server() throws Exception {
        if (server == null) {
            server = new PhotoServer(0, Files.createTempDirectory("photos").toFile());
            server.start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        }
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(server.getSslContext().getSocketFactory());
        return server;
    }

    /** A picture as Tune saves it, under files/cr7selfie. */
    public static File picture(Context context, String name) throws Exception {
        File file = new File(context.getFilesDir(), "cr7selfie/" + name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffcc6633);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** The screen shown and focused, as the host hands it to the user. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().windowFocusChanged(true).get();
    }

    /** The launcher, as the user starts the app. */
    public static Start start() {
        return open(Start.class, null);
    }

    /** The screen the activity started last, built from that intent as the manifest resolves it. */
    public static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        ResolveInfo info = from.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("manifest does not answer " + intent.getAction(), info);
        assertEquals(screen.getName(), info.activityInfo.name);
        return open(screen, intent);
    }

    public static void clickText(Activity activity, int text) {
        View view = find(activity.getWindow().getDecorView(), activity.getString(text));
        assertNotNull("no button " + activity.getString(text), view);
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Idles the main looper, giving background work time and moving the clock on (Picasso
     * delivers in delayed batches), until the condition holds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
