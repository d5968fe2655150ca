package ork.capta.sadmin.capcha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import ork.capta.sadmin.capcha.session.SessionData;

public class SplashScreenActivityTest extends AppTest {

    @Test
    public void startReadsConfigAndOpensMainScreen() throws Exception {
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
        SessionData session = SessionData.getInstance();
        assertEquals("standin-banner", session.getAdsCode());
        assertEquals("standin-interstitial", session.getInterstitialAdsCode());
        assertEquals("standin-video", session.getVideoAdsCode());
        assertEquals("20", session.getDefaultTime());
        assertEquals(LocalDate.now().toString(), counters().getStoredValues().get("Date"));
    }

    @Test
    public void newServerDateResetsDailyCountersAndSameDateKeepsThem() throws Exception {
        counters().saveDate("2000-01-01");
        counters().saveViewCount("5");
        counters().saveValidCount("2");
        launch();
        assertEquals("0", counters().getStoredValues().get("viewCounts"));
        assertEquals("0", counters().getStoredValues().get("valVide"));
        assertEquals(LocalDate.now().toString(), counters().getStoredValues().get("Date"));

        counters().saveViewCount("5");
        launch();
        assertEquals("5", counters().getStoredValues().get("viewCounts"));
    }

    @Test
    public void otherServerVersionShowsUpdateDialogWhoseOkCloses() throws Exception {
        server.settings.setProperty("Version", "2.0");
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnok) != null);
        Dialog update = ShadowDialog.getLatestDialog();
        update.findViewById(R.id.btnok).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void failedConfigRequestClosesTheWaitAndSaysTryAgain() throws Exception {
        server.stop();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        waitForToast("Please Try Again");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void offlineShowsBannerWhoseTapRetries() throws Exception {
        offline();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        View banner = splash.findViewById(R.id.linearconnection);
        assertEquals(View.VISIBLE, banner.getVisibility());

        shadowOf(splash.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, 1, 0, true, true));
        banner.performClick();
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(MainActivity.class.getName(), waitForStart(splash).getComponent().getClassName());
    }
}
