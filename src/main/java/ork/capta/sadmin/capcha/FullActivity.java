package ork.capta.sadmin.capcha;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import ork.capta.sadmin.capcha.prefs.ViewCountPrefs;
import ork.capta.sadmin.capcha.session.SessionData;

/**
 * Plays the video ad full screen. When it closes, one more video is counted in valVide and the
 * screen closes, so that InviteActivity opens the recharge screen after two.
 */
public class FullActivity extends AppCompatActivity {

    private InterstitialAd videoAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoAd = new InterstitialAd(this);
        videoAd.setAdUnitId(SessionData.getInstance().getVideoAdsCode());
        videoAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                videoAd.show();
            }

            @Override
            public void onAdClosed() {
                ViewCountPrefs viewCountPrefs = new ViewCountPrefs(FullActivity.this);
                int watched = Integer.parseInt(viewCountPrefs.getStoredValues().get("valVide"));
                viewCountPrefs.saveValidCount("" + (watched + 1));
                finish();
            }
        });
        videoAd.loadAd(new AdRequest.Builder().build());
    }
}
