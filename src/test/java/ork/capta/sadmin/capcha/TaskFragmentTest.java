package ork.capta.sadmin.capcha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TaskFragmentTest extends AppTest {

    /** Signs in, opens the task screen from the captcha screen and waits for its limits. */
    private MainActivity openTask() throws Exception {
        signIn();
        MainActivity main = openMain();
        click(main, R.id.lineartask);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> text(main, R.id.txtdownload).startsWith("Download"));
        return main;
    }

    @Test
    public void limitsComeFromServerOnlineAndFromStoreOffline() throws Exception {
        server.settings.setProperty("install_limit", "7");
        MainActivity main = openTask();
        assertEquals("Download : 7", text(main, R.id.txtdownload));
        assertEquals("Click : 5", text(main, R.id.txtclick));
        assertEquals("7", counters().getStoredValues().get("install_limit"));
        assertEquals("0", counters().getStoredValues().get("rejected_view"));

        counters().saveLimits("20", "20", "2", "0", "3", "30", "1", "0", "4", "30", "0", "0");
        offline();
        main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        click(main, R.id.lineartask);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Download : 3", text(main, R.id.txtdownload));
        assertEquals("Success : 2", text(main, R.id.txtsuccessview));
    }

    @Test
    public void nextWithAdsOffAsksToTryLater() throws Exception {
        server.settings.setProperty("top", "1");
        MainActivity main = openTask();
        click(main, R.id.btnnext);
        assertEquals("Try After Sometime", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nextWithAdsOnRoutesByTheLimits() throws Exception {
        server.settings.setProperty("view_limit", "0");
        server.settings.setProperty("install_limit", "0");
        server.settings.setProperty("click_limit", "0");
        MainActivity main = openTask();
        click(main, R.id.btnnext);
        Dialog finish = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.taskfinish),
                ((TextView) finish.findViewById(R.id.txtextsuccess)).getText().toString());
        finish.findViewById(R.id.btnok).performClick();

        server.settings.setProperty("install_limit", "5");
        server.settings.setProperty("view_cnt", "0");
        counters().saveViewCount("1");
        main = openTask();
        click(main, R.id.btnnext);
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), download.getComponent().getClassName());
        Robolectric.buildActivity(DownloadActivity.class, download).setup();

        server.settings.setProperty("view_cnt", "14");
        main = openTask();
        click(main, R.id.btnnext);
        assertEquals("Use Few Unlimited View", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedLimitsRequestFallsBackToTheStoreAndNextWaitsForLimits() throws Exception {
        signIn();
        MainActivity main = openMain();
        server.stop();
        click(main, R.id.lineartask);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(main, R.id.btnnext);
        waitForToast("Try After Sometime");

        counters().saveLimits("20", "20", "2", "0", "3", "30", "1", "0", "4", "30", "0", "0");
        main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        click(main, R.id.lineartask);
        waitFor(() -> text(main, R.id.txtdownload).equals("Download : 3"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
