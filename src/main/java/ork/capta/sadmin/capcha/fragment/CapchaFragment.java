/*
 * Shows a random number that the user must type back, then checks the typed value against it after
 * a configurable wait. onCreateView reads the ad unit and wait length from the shared SessionData,
 * wires the task and invite entries, may load a bottom banner, and draws the first code. Pressing
 * the check button starts a CountDownTimer behind a loading dialog. When the timer finishes, the
 * input is compared with the code and a ResultBottomSheet reports the outcome; a match also draws
 * a new code. onStop cancels a pending timer and onStart restarts it.
 */
package ork.capta.sadmin.capcha.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Random;

import ork.capta.sadmin.capcha.InviteActivity;
import ork.capta.sadmin.capcha.TransparentLoadingDialog;
import ork.capta.sadmin.capcha.R;
import ork.capta.sadmin.capcha.session.SessionData;
import ork.capta.sadmin.capcha.util.HashHelper;
import ork.capta.sadmin.capcha.util.Logger;

public class CapchaFragment extends Fragment {

    private FragmentManager fragmentManager;
    private LinearLayout inviteLayout, taskLayout;
    private Button randomButton;
    TextView randomText;
    /**
     * The number currently shown in randomText; generateCode replaces it, and the timer's onFinish
     * compares the parsed input against it.
     */
    private int randomCode;
    private EditText captchaInput;
    private int enteredValue = 0;
    private Random random;
    TransparentLoadingDialog loadingDialog;
    private String adUnitId;
    private LinearLayout addBottomLayout;
    HashHelper connectionChecker;
    CountDownTimer countDownTimer;
    private String result;
    private Logger analytics = new Logger();
    private String lastAction;
    /**
     * Every branch in onCreateView overwrites this before any timer is built, so the 12 here never
     * sets the length of a check.
     */
    int timerSeconds=12;

    /**
     * Set by the banner listener and passed to the result sheet; it stays false when the banner is
     * skipped or fails to load.
     */
    public Boolean adLoaded = false;

    /**
     * Builds a new banner, adds it to the bottom layout and requests an ad. The listener only logs
     * events and records load success or failure in adLoaded.
     */
    private void loadAd() {
        AdView adView = new AdView(getActivity());
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adUnitId);
        addBottomLayout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
        adView.setAdListener(new AdListener() {
            public void onAdClicked() {
                super.onAdClicked();
                analytics.error("Loaf", "Add Clicked");
            }

            public void onAdClosed() {
                super.onAdClosed();
                analytics.error("Loaf", "Add Closed");
            }

            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                adLoaded = false;
            }

            public void onAdLoaded() {
                super.onAdLoaded();
                adLoaded = true;
                analytics.error("Loaf", "Add Loaded1");
            }

            public void onAdOpened() {
                super.onAdOpened();
                analytics.error("Loaf", "Add Opened");
            }
        });
    }

    private void generateCode() {

        random = new Random();
        // nextInt(999999) yields 0 to 999998, and the number is shown without leading zeros, so a
        // draw of 4821 appears as the four digits 4821.
        randomCode = random.nextInt(999999);
        randomText.setText(Integer.toString(randomCode));
        // Clearing the input means each new code starts with an empty field.
        captchaInput.setText("");
    }

    /**
     * The match outcome travels under "result" as "success" or "fail". The flag under "isSuccesss"
     * carries whether the banner loaded, not whether the code matched.
     */
    private void showResult() {
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        bundle.putString("isVisible", "false");
        bundle.putBoolean("isSuccesss", adLoaded);
        ResultBottomSheet resultBottomSheet = new ResultBottomSheet();
        resultBottomSheet.setArguments(bundle);
        resultBottomSheet.show(getActivity().getSupportFragmentManager(), resultBottomSheet.getTag());
        // The sheet is marked non-cancelable after it is shown, so the user has to act on it to
        // close it.
        resultBottomSheet.setCancelable(false);
    }

    private SessionData sessionData;
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {


        final View view = layoutInflater.inflate(R.layout.fragment_capcha, viewGroup, false);

        loadingDialog = new TransparentLoadingDialog(getActivity());
        connectionChecker = new HashHelper(getActivity());

        randomText = (TextView) view.findViewById(R.id.txtrandom);
        randomButton = (Button) view.findViewById(R.id.btnrandom);
        captchaInput = (EditText) view.findViewById(R.id.edtcapcha);
        inviteLayout = (LinearLayout) view.findViewById(R.id.linearinvite);
        taskLayout = (LinearLayout) view.findViewById(R.id.lineartask);
        addBottomLayout = (LinearLayout) view.findViewById(R.id.linearaddbottom);

        sessionData = SessionData.getInstance();
        adUnitId = sessionData.getAdsCode();
        // Delay in seconds before the entered code is checked; 20 when missing or invalid
        String defaultTime = sessionData.getDefaultTime();
        // Example: "15" gives 15 seconds, while null, "", "null" and "abc" each fall back to 20.
        if (defaultTime !=null) {
            if(defaultTime.equalsIgnoreCase("")||defaultTime.equalsIgnoreCase("null")) {
                timerSeconds = 20;
            }
            else {
                try {
                    timerSeconds = Integer.parseInt(defaultTime);
                }
                catch (Exception e) {
                    timerSeconds=20;
                }
            }
        }
        else {
            timerSeconds=20;
        }

        taskLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lastAction = "task";
                try {
                    // Adds TaskFragment on top of this one and records it on the back stack, so
                    // back returns here; any exception is swallowed and the tap does nothing.
                    fragmentManager = getActivity().getSupportFragmentManager();
                    TaskFragment taskFragment = new TaskFragment();
                    fragmentManager.beginTransaction().add(R.id.fragmentContainer, taskFragment, "CapchaFragment").addToBackStack("CapchaFragment").commit();
                } catch (Exception e) {

                }
            }
        });

        inviteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lastAction = "invite";
                Intent intent = new Intent(getActivity(), InviteActivity.class);
                startActivity(intent);
            }
        });


        // A top value of "0" enables the banner; any other value leaves adLoaded false.
        if (sessionData.getTop().equalsIgnoreCase("0")) {
            loadAd();
        }

        generateCode();


        randomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the check fails, the tap only shows a toast and starts no timer.
                if (connectionChecker.isOnline()) {

                    // Only an empty field is rejected here; the typed text is parsed later, when
                    // the timer ends.
                    if (captchaInput.getText().toString().equals("")) {

                        Toast.makeText(getActivity(), "Please Enter Capcha", Toast.LENGTH_LONG).show();
                    }


                    else {

                        loadingDialog.showLoading();
                        // The duration is timerSeconds converted to milliseconds, so 20 gives
                        // 20000 ms; the one-second ticks do nothing.
                        countDownTimer = new CountDownTimer(1000 * timerSeconds, 1000) {
                            @Override
                            public void onTick(long l) {

                            }

                            @Override
                            public void onFinish() {
                                // Clearing the reference first stops onStart from restarting a
                                // timer that has already finished.
                                countDownTimer = null;
                                loadingDialog.hideLoading();
                                // The comparison is numeric, so typing 004821 matches a shown
                                // 4821.
                                enteredValue = Integer.parseInt(captchaInput.getText().toString());
                                if (enteredValue == randomCode) {
                                    // A match draws a new code before the sheet opens; a mismatch
                                    // keeps the same code and only clears the input.
                                    generateCode();
                                    result = "success";
                                    showResult();
                                } else {
                                    result = "fail";
                                    showResult();
                                    captchaInput.setText("");
                                }
                            }
                        }.start();

                    }
                } else {
                    Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_LONG).show();
                }
            }
        });
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    // The wait holds while the screen is away and runs whole again when it is back
    @Override
    public void onStart() {
        super.onStart();
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }


}
