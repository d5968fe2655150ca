/*
 * Shows the user's referral code with share and copy actions, plus three buttons that open the
 * recharge, history and coin screens. When the session's top value is "0", an interstitial ad is
 * placed in front of those screens. A click records its destination in pendingTarget, then
 * showInterstitialOrOpen either shows a loaded interstitial or opens the screen at once. A shown
 * interstitial's onAdClosed callback recreates the ad and calls openSelectedScreen. Interstitials
 * are built and loaded through createInterstitial, requestInterstitial and recreateInterstitial,
 * and adFailed carries the last load result between callbacks. Recharge clicks also consult a
 * stored view count and start FullActivity until that count reaches 2.
 */
package ork.capta.sadmin.capcha;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;

import ork.capta.sadmin.capcha.prefs.UserPrefs;
import ork.capta.sadmin.capcha.prefs.ViewCountPrefs;
import ork.capta.sadmin.capcha.session.SessionData;
import ork.capta.sadmin.capcha.util.CaptchaActivity;

public class InviteActivity extends CaptchaActivity {

    private TextView referralCodeView;
    private LinearLayout shareLayout;
    private ImageView copyImage;
    private UserPrefs session;
    private String referralCode;
    private String adUnitId;
    private LinearLayout bottomAdContainer;

    private Button rechargeButton,historyButton,coinButton;
    /**
     * Destination chosen by the last button click: recha, his or coin. openSelectedScreen does
     * nothing while it is empty or holds any other value.
     */
    private String pendingTarget="";
    /**
     * Parsed from the stored valVide on each recharge click; a value below 2 sends the user to
     * FullActivity instead of the recharge screen.
     */
    int videoCount=0;

    /**
     * From SessionData; when null or empty, showInterstitialOrOpen skips the ad and navigates
     * directly.
     */
    private String interstitialUnitId;
    private InterstitialAd interstitialAd;
    /**
     * Set true by onAdFailedToLoad and false by onAdLoaded; showInterstitialOrOpen uses it to
     * decide whether a fresh interstitial must be built before the next attempt.
     */
    public boolean adFailed=false;



    /**
     * Uses the application context for the AdView and attaches it to bottomAdContainer, so that
     * field must be assigned first. The listener only logs clicks, closes, loads and opens through
     * the inherited logger.
     */
    private void loadBannerAd(){

        final AdView mAdview = new AdView(getApplicationContext());
        mAdview.setAdSize(AdSize.BANNER);
        mAdview.setAdUnitId(adUnitId);
        bottomAdContainer.addView(mAdview);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdview.loadAd(adRequest);
        mAdview.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                logger.log("Loaf", "Add Clicked");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                logger.log("Loaf", "Add Closed");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                logger.log("Loaf", "Add Loaded1");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                logger.log("Loaf", "Add Opened");
            }
        });


    }


    /**
     * Builds a new, unloaded interstitial for interstitialUnitId; the caller must store it in the
     * field and call requestInterstitial to load it.
     */
    private InterstitialAd createInterstitial() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(interstitialUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();

            }

            @Override
            public void onAdClosed() {

                // After a shown interstitial, navigation happens here: a fresh instance is created
                // and loaded for the next click, then the stored destination opens.
                recreateInterstitial();
                openSelectedScreen();


            }

            @Override
            public void onAdFailedToLoad(int i) {
                // Only records the failure; the next showInterstitialOrOpen call sees it and
                // rebuilds the ad.
                adFailed=true;

            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();

            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();

            }

            @Override
            public void onAdLoaded() {
                adFailed=false;

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();

            }
        });
        return interstitialAd;



    }

    /**
     * Chooses between showing the interstitial and navigating directly. With a unit ID and a
     * loaded ad, it shows the ad now and onAdClosed opens the screen later. With a unit ID, no
     * loaded ad and a failed last load, it rebuilds and requests a new ad, then opens the screen
     * at once.
     */
    private void showInterstitialOrOpen(){
        Log.e("showinner","shownner");

        if(interstitialUnitId!=null && !interstitialUnitId.equalsIgnoreCase("")){

            try{

                if (interstitialAd!= null && interstitialAd.isLoaded()) {


                    // No navigation happens here; onAdClosed opens pendingTarget once the user
                    // dismisses the ad.
                    interstitialAd.show();
                } else {
                    if(adFailed){
                        recreateInterstitial();
                    }

                    // Whenever the ad is not loaded, the destination opens immediately instead of
                    // waiting for a load.
                    openSelectedScreen();
                }
            }catch (Exception e){
                // Any exception is printed and swallowed, so in that case no screen opens for this
                // click.
                e.printStackTrace();
            }
        }else{
            Log.e("inner ","inner blank");
            // Without an interstitial unit ID, the destination opens directly.
            openSelectedScreen();
        }

    }

    /**
     * Expects interstitialAd to be set; a null ad throws inside the try, and the exception is only
     * printed.
     */
    private void requestInterstitial() {
        if(!interstitialUnitId.equalsIgnoreCase("")){
            try{

                // Skips the request while one is in flight or an ad is already loaded, so repeated
                // calls do not stack requests.
                if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {

                    AdRequest adRequest = new AdRequest.Builder()
                            .build();
                    interstitialAd.loadAd(adRequest);
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the current interstitial with a new instance and starts its load, so a shown or
     * failed instance is not reused.
     */
    private void recreateInterstitial(){

        if(!interstitialUnitId.equalsIgnoreCase("")){

            try{
                interstitialAd = createInterstitial();
                requestInterstitial();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Maps pendingTarget, ignoring case, to the activity to start.
     */
    public void openSelectedScreen(){
        if(pendingTarget.equalsIgnoreCase("recha")){
            Intent intent=new Intent(InviteActivity.this,RechaActivity.class);
            startActivity(intent);
        }else if(pendingTarget.equalsIgnoreCase("his")){
            Intent intent=new Intent(InviteActivity.this,History_Activity.class);
            startActivity(intent);
        }else if(pendingTarget.equalsIgnoreCase("coin")){
            Intent intent=new Intent(InviteActivity.this,CoinActivity.class);
            startActivity(intent);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);

        referralCodeView = (TextView) findViewById(R.id.txtreferralcode);
        shareLayout = (LinearLayout) findViewById(R.id.linearshare);
        copyImage = (ImageView) findViewById(R.id.imgcpy);

        session = new UserPrefs(getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        // ref_code from the stored user details; it feeds the label, the share text and the
        // clipboard text.
        referralCode = user.get("ref_code");

        referralCodeView.setText(referralCode);

        final SessionData sessionData=SessionData.getInstance();

        adUnitId = sessionData.getAdsCode();
        interstitialUnitId = sessionData.getInterstitialAdsCode();
        rechargeButton=(Button) findViewById(R.id.btnRec);
        historyButton=(Button)findViewById(R.id.btnHis);
        coinButton=(Button)findViewById(R.id.btnCoin);

        // Interstitial setup happens only for top value "0" and a non-empty unit ID; otherwise
        // interstitialAd stays null.
        if (sessionData.getTop().equalsIgnoreCase("0") ){

            if(interstitialUnitId!=null && !interstitialUnitId.equalsIgnoreCase("")){
                try{
                    interstitialAd = createInterstitial();
                    requestInterstitial();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }

        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before any ad is shown so onAdClosed knows where to go.
                pendingTarget="recha";

                if (sessionData.getTop().equalsIgnoreCase("0") ){

                    ViewCountPrefs videoPrefs=new ViewCountPrefs(InviteActivity.this);
                    // Trace: a stored valVide of "1" gives videoCount 1 and starts FullActivity,
                    // while "2" or more goes to showInterstitialOrOpen. Null, empty or the text
                    // "null" count as 0.
                    HashMap<String,String> valueMap=videoPrefs.getStoredValues();
                    String valVide=valueMap.get("valVide");
                    Log.e("valVide","-"+valVide);
                    if(valVide!=null){
                        if (!valVide.equalsIgnoreCase("")&& !valVide.equalsIgnoreCase("null")){
                            videoCount= Integer.parseInt(valVide);
                        }else{
                            videoCount=0;
                        }
                    }else{
                        videoCount=0;
                    }

                    if(videoCount<2){
                        Intent intent=new Intent(InviteActivity.this,FullActivity.class);
                        startActivity(intent);
                    }else{
                        showInterstitialOrOpen();
                    }

                }else {
                    // For any top value other than "0", no ads or count checks apply, and the
                    // recharge screen opens directly.
                    openSelectedScreen();

                }

            }
        });

        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingTarget="his";
                // History and coin follow the same ad rule as recharge, without the view count
                // check.
                if (sessionData.getTop().equalsIgnoreCase("0") ){
                    showInterstitialOrOpen();
                }else {
                    openSelectedScreen();

                }

            }
        });

        coinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingTarget="coin";

                if (sessionData.getTop().equalsIgnoreCase("0") ){
                    showInterstitialOrOpen();
                }else {
                    openSelectedScreen();

                }

            }
        });

        // Must be assigned before loadBannerAd runs below, because that method adds the AdView to
        // it.
        bottomAdContainer = (LinearLayout) findViewById(R.id.linearaddbottom);

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends a plain-text message through the system chooser, containing the referral
                // code and a Google Play listing URL built from this app's package name.
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "Please Download our app from PlayStore. My referral Code is "+referralCode+" " +
                        "https://play.google.com/store/apps/details?id=" + getPackageName();
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject");
                startActivity(Intent.createChooser(sharingIntent, "Share using"));
            }
        });

        copyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the same text as the share action, under the clip label simple text, then
                // confirms with a toast.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("simple text", "Please Download our app from PlayStore. My referral Code is "+referralCode+" " +
                        "https://play.google.com/store/apps/details?id=" + getPackageName());
                clipboard.setPrimaryClip(clip);

                Toast.makeText(getApplicationContext(), "Copy", Toast.LENGTH_LONG).show();


            }
        });

        // The banner follows the same top value "0" rule as the interstitials.
        if  (sessionData.getTop().equalsIgnoreCase("0") ){

            loadBannerAd();
        }


    }
}
