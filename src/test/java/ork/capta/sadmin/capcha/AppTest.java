package ork.capta.sadmin.capcha;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import ork.capta.sadmin.capcha.prefs.UserPrefs;
import ork.capta.sadmin.capcha.prefs.ViewCountPrefs;
import standin.StandInServer;

/** Starts the stand-in web service for each test and waits for the app's answers from it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StandInServer server;
    protected Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(0, "stubs/server/settings.properties");
        System.setProperty("ndktest.mywrd", server.baseUrl());
        // a device always has an Android ID; Robolectric's has none
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    protected void waitForToast(final String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected Intent waitForStart(final Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Starts the app from its launcher screen, as a user does, and returns the screen it opens. */
    protected Intent launch() throws Exception {
        return waitForStart(Robolectric.buildActivity(SplashScreenActivity.class).setup().get());
    }

    /** Starts the app and opens the main screen that it leads to. */
    protected MainActivity openMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** A user that the server knows. */
    protected void register() {
        server.users.add(new HashMap<>(Map.of("UserId", "1", "Name", "Ann", "contact", "9876543210",
                "password", "secret", "ref_code", "CAP1000")));
    }

    /** A registered user, signed in on this device. */
    protected void signIn() {
        register();
        new UserPrefs(context).saveUserDetails("1", "Ann", "CAP1000", "9876543210");
    }

    protected ViewCountPrefs counters() {
        return new ViewCountPrefs(context);
    }

    protected void offline() {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
