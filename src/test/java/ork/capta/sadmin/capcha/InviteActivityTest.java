/*
 * Tests the invite screen. It covers the referral code with its share and copy actions, and the
 * menu buttons for recharge, history and coins. openInvite signs in and runs the launcher screen
 * before building InviteActivity, as the app does. The "top" server setting switches ads: with ads
 * off the buttons open their screens at once, and with ads on recharge waits for two videos
 * counted in valVide.
 */
package ork.capta.sadmin.capcha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;

import ork.capta.sadmin.capcha.session.SessionData;

public class InviteActivityTest extends AppTest {

    private InviteActivity openInvite() throws Exception {
        signIn();
        launch();
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return invite;
    }

    private String opened(InviteActivity invite, int button) {
        click(invite, button);
        // Returns the class of the activity the click started; a click that starts nothing fails
        // here with a null pointer.
        return shadowOf(invite).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsReferralCodeToShareAndCopy() throws Exception {
        InviteActivity invite = openInvite();
        assertEquals("CAP1000", text(invite, R.id.txtreferralcode));

        click(invite, R.id.linearshare);
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share action wraps an ACTION_SEND intent in a chooser, and the code must appear in
        // its text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("CAP1000"));

        click(invite, R.id.imgcpy);
        ClipboardManager clipboard = invite.getSystemService(ClipboardManager.class);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("CAP1000"));
    }

    @Test
    public void withAdsOffMenuOpensScreensAtOnce() throws Exception {
        server.settings.setProperty("top", "1");
        InviteActivity invite = openInvite();
        assertEquals(RechaActivity.class.getName(), opened(invite, R.id.btnRec));
        assertEquals(History_Activity.class.getName(), opened(invite, R.id.btnHis));
        assertEquals(CoinActivity.class.getName(), opened(invite, R.id.btnCoin));
    }

    /**
     * Each of the first two recharge clicks opens FullActivity. Setting it up plays the ad until
     * it closes, finishes it, and raises valVide to 1 and then 2. The third click opens
     * RechaActivity.
     */
    @Test
    public void withAdsOnRechargeOpensAfterTwoVideosThroughTheInterstitial() throws Exception {
        InviteActivity invite = openInvite();
        for (int watched = 1; watched <= 2; watched++) {
            click(invite, R.id.btnRec);
            Intent video = shadowOf(invite).getNextStartedActivity();
            assertEquals(FullActivity.class.getName(), video.getComponent().getClassName());
            FullActivity full = Robolectric.buildActivity(FullActivity.class, video).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(full.isFinishing());
            assertEquals(String.valueOf(watched), counters().getStoredValues().get("valVide"));
        }
        assertEquals(RechaActivity.class.getName(), opened(invite, R.id.btnRec));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CoinActivity.class.getName(), opened(invite, R.id.btnCoin));
    }

    @Test
    public void withAdsOnButNoInterstitialMenuStillOpensScreens() throws Exception {
        signIn();
        launch();
        // Both an empty and a null interstitial unit id must still let the history button open its
        // screen.
        for (String unitId : new String[]{"", null}) {
            SessionData.getInstance().setInterstitialAdsCode(unitId);
            InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
            assertEquals(History_Activity.class.getName(), opened(invite, R.id.btnHis));
        }
    }
}
