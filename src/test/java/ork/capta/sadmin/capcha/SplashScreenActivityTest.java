package ork.capta.sadmin.capcha;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import ork.capta.sadmin.capcha.session.SessionData;

public class SplashScreenActivityTest extends AppTest {

    @Test
    public void startOpensMainScreenWithServerConfig() throws Exception {
        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("standin-banner", SessionData.getInstance().getAccountName());
    }

    @Test
    public void offlineShowsBanner() throws Exception {
        offline();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.linearconnection).getVisibility());
    }
}
