/*
 * Shows the user's ad task counts and, when Next is pressed, decides whether to show the finish
 * dialog, open DownloadActivity or ask for more views. Each onResume calls refreshStats. When
 * online, it fetches limits and counts from the ads-limit endpoint and saves them in
 * ViewCountPrefs; when offline, it reads that store instead. Both paths fill the same fields and
 * text views. Next shows a loaded interstitial and runs checkViewLimits when it closes; without a
 * loaded interstitial it runs the check at once. checkViewLimits combines the limit fields with
 * counts reread from the store and a view threshold taken from SessionData.
 */
package ork.capta.sadmin.capcha.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import ork.capta.sadmin.capcha.DownloadActivity;
import ork.capta.sadmin.capcha.R;
import ork.capta.sadmin.capcha.WebServiceUrl.ApiEndpoints;
import ork.capta.sadmin.capcha.dialog.LoadingDialog;
import ork.capta.sadmin.capcha.prefs.UserPrefs;
import ork.capta.sadmin.capcha.prefs.ViewCountPrefs;
import ork.capta.sadmin.capcha.session.SessionData;
import ork.capta.sadmin.capcha.util.HashHelper;
import ork.capta.sadmin.capcha.util.Logger;

public class TaskFragment extends Fragment {

    private InterstitialAd interstitialAd;
    private Button nextButton;
    private TextView viewText, successViewText, downloadText, successDownloadText, clickText, successClickText;
    /**
     * Limits and counts are kept as strings, exactly as received or stored, and are parsed only
     * inside checkViewLimits.
     */
    private String viewLimit, viewSecond, successView, rejectedView, installLimit, installSecond, successInstall, rejectedInstall,
            clickLimit, clickSecond, successClick, rejectedClick, responseSuccess, skey, adUnitId, userId, userName, addsId, addsType;
    /**
     * Each total is success plus rejected for its kind, and all of them are recomputed on every
     * check.
     */
    private int viewLimitValue, viewTotal, installTotal, clickCount, totalCount;
    private ViewCountPrefs statsStore;
    private UserPrefs userSession;
    private LinearLayout adLayout1,adLayout2;
    private Logger analytics = new Logger();

    /**
     * With a loaded interstitial, the check waits for the ad's onAdClosed; otherwise it runs
     * immediately.
     */
    private void showInterstitialOrVerify() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            checkViewLimits();
        }
    }

    private void checkViewLimits() {
        // No limits yet, neither from the server nor stored
        if (installLimit == null) {
            Toast.makeText(getActivity(),"Try After Sometime",Toast.LENGTH_LONG).show();
            return;
        }

        // viewLimitValue is the session's view count setting, or 14 when that setting is null, ""
        // or "null"; any other text is parsed as a number.
        SessionData sessionData = SessionData.getInstance();
        if(sessionData.getViewCnt() !=null) {
            if(sessionData.getViewCnt().equalsIgnoreCase("")||sessionData.getViewCnt().equalsIgnoreCase("null")) {
                viewLimitValue = 14;
            }
            else {
                viewLimitValue = Integer.parseInt(sessionData.getViewCnt());
            }
        }
        else {
            viewLimitValue=14;
        }

        statsStore = new ViewCountPrefs(getActivity());
        // Counts are reread from the store rather than taken from the fields, so they reflect the
        // last saved values.
        HashMap<String, String> storedValues = statsStore.getStoredValues();

        successView = storedValues.get("success_view");
        rejectedView = storedValues.get("rejected_view");
        successInstall = storedValues.get("success_install");
        rejectedInstall = storedValues.get("rejected_install");
        successClick = storedValues.get("success_click");
        rejectedClick = storedValues.get("rejected_click");

        // Example: success_view "5" and rejected_view "2" give a viewTotal of 7.
        viewTotal = Integer.parseInt(successView) + Integer.parseInt(rejectedView);
        installTotal = Integer.parseInt(successInstall) + Integer.parseInt(rejectedInstall);
        clickCount = Integer.parseInt(successClick) + Integer.parseInt(rejectedClick);
        totalCount = viewTotal + installTotal + clickCount;

        // The stored viewCounts value is compared with viewLimitValue in the second branch below.
        String viewString = storedValues.get("viewCounts");
        int viewCounts = Integer.parseInt(viewString);
        Log.e("viewCounts"," - "+viewCounts);

        int install_limit = Integer.parseInt(installLimit);
        // All limits reached: show the finish dialog
        if (viewLimit.equals(String.valueOf(viewTotal)) && installLimit.equals(String.valueOf(installTotal)) && clickLimit.equals(String.valueOf(clickCount))) {
            showFinishDialog();
        }

        else if (viewLimitValue<viewCounts && install_limit>installTotal) {
            Intent intent = new Intent(getActivity().getApplicationContext(), DownloadActivity.class);
            startActivity(intent);
        }

        else {
            Toast.makeText(getActivity(),"Use Few Unlimited View",Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Works like loadBannerAd1 but fills the second ad layout; the listener only logs events.
     */
    private void loadBannerAd2() {


        AdView add = new AdView(getActivity());
        add.setAdSize(AdSize.BANNER);
        add.setAdUnitId(adUnitId);
        adLayout2.addView(add);

        AdRequest adRequest = new AdRequest.Builder().build();
        add.loadAd(adRequest);
        add.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                analytics.error("Loaf", "Add Clicked");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                analytics.error("Loaf", "Add Closed");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                analytics.error("Loaf", "Add Loaded1");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                analytics.error("Loaf", "Add Opened");
            }
        });
    }

    /**
     * Adds a banner for adUnitId to the first ad layout and requests an ad. adUnitId has to be
     * read from SessionData first, and onCreateView does this before calling here.
     */
    private void loadBannerAd1() {


        AdView add = new AdView(getActivity());
        add.setAdSize(AdSize.BANNER);
        add.setAdUnitId(adUnitId);
        adLayout1.addView(add);

        AdRequest adRequest = new AdRequest.Builder().build();
        add.loadAd(adRequest);
        add.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                analytics.error("Loaf", "Add Clicked");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                analytics.error("Loaf", "Add Closed");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                analytics.error("Loaf", "Add Loaded2");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                analytics.error("Loaf", "Add Opened");
            }
        });
    }


    /**
     * Used offline and on a request error. It fills the limit fields and text views from
     * ViewCountPrefs, including installLimit, which lets checkViewLimits get past its first test.
     */
    private void loadStats() {
        statsStore = new ViewCountPrefs(getActivity());
        HashMap<String, String> storedValues = statsStore.getStoredValues();
        viewLimit = storedValues.get("view_limit");
        successView = storedValues.get("success_view");
        installLimit = storedValues.get("install_limit");
        successInstall = storedValues.get("success_install");
        clickLimit = storedValues.get("click_limit");
        successClick = storedValues.get("success_click");
        viewSecond = storedValues.get("view_second");
        clickSecond = storedValues.get("click_second");

        successViewText.setText("Success : " + successView);
        downloadText.setText("Download : " + installLimit);
        successDownloadText.setText("Success : " + successInstall);
        clickText.setText("Click : " + clickLimit);
        successClickText.setText("Success : " + successClick);
    }

    /**
     * Inflates the custom finish layout into a dialog that neither back nor an outside touch
     * closes; only the OK button dismisses it.
     */
    private void showFinishDialog() {

        View inflate = getLayoutInflater().inflate(R.layout.custom_finish, null);
        Button okButton = (Button) inflate.findViewById(R.id.btnok);
        TextView finishText = (TextView) inflate.findViewById(R.id.txtextsuccess);
        finishText.setText(getString(R.string.taskfinish));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(inflate);
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Only viewLimit is read from the store here; the other fields come from whichever path runs
     * next.
     */
    private void refreshStats() {

        HashHelper helper = new HashHelper(getActivity());
        statsStore = new ViewCountPrefs(getActivity());
        HashMap<String, String> storedValues = statsStore.getStoredValues();
        viewLimit = storedValues.get("view_limit");

        if (helper.isOnline()) {
            requestTaskStats();
        } else {
            loadStats();
        }
    }

    /**
     * The unit id comes from SessionData. When the ad closes, checkViewLimits runs, which is how
     * Next continues after an interstitial; an ad that never loads leaves Next on the direct
     * check.
     */
    private void loadInterstitial() {

        SessionData sessionData = SessionData.getInstance();
        interstitialAd.setAdUnitId(sessionData.getInterstitialAdsCode());
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                checkViewLimits();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {

            }

        });
    }

    private SessionData sessionData;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        final View view = layoutInflater.inflate(R.layout.fragment_task, viewGroup, false);

        adLayout1 = (LinearLayout)view.findViewById(R.id.linearadd1);
        adLayout2 = (LinearLayout)view.findViewById(R.id.linearadd2);

        interstitialAd = new InterstitialAd(getActivity());
        viewText = (TextView) view.findViewById(R.id.txtview);
        successViewText = (TextView) view.findViewById(R.id.txtsuccessview);
        downloadText = (TextView) view.findViewById(R.id.txtdownload);
        successDownloadText = (TextView) view.findViewById(R.id.txtsuccessdownload);
        clickText = (TextView) view.findViewById(R.id.txtclick);
        successClickText = (TextView) view.findViewById(R.id.txtcucessclick);



        sessionData = SessionData.getInstance();
        // Loading the interstitial and using Next share the same top "0" gate; with any other
        // value, Next only shows a toast.
        if (sessionData.getTop().equalsIgnoreCase("0")) {
            loadInterstitial();
        }

        nextButton = (Button) view.findViewById(R.id.btnnext);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sessionData.getTop().equalsIgnoreCase("0")) {
                    showInterstitialOrVerify();
                }
                else {
                    Toast.makeText(getActivity(),"Try After Sometime",Toast.LENGTH_LONG).show();
                }
            }
        });


        // User id and name come from the saved login, and skey is a hash of the two joined
        // together, sent with the stats request.
        userSession = new UserPrefs(getActivity().getApplicationContext());
        HashMap<String, String> hashMap = userSession.getUserDetails();
        userId = hashMap.get("UserId");
        userName = hashMap.get("Name");
        addsId = sessionData.getAdsId();
        addsType = sessionData.getTypeId();
        adUnitId = sessionData.getAdsCode();
        analytics.error("Loaf",adUnitId);
        skey = new HashHelper(getActivity()).hash(userId + userName);

        // Banners are requested each time the view is created, one in each of the two layouts.
        loadBannerAd1();
        loadBannerAd2();

        return view;
    }


    /**
     * On a "True" response it fills every field, updates the text views and saves all twelve
     * values through saveLimits, so the offline path and checkViewLimits can read them.
     */
    public void requestTaskStats() {
        final LoadingDialog loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.showPleaseWait();

        StringRequest limitsRequest = new StringRequest(Request.Method.POST, ApiEndpoints.baseUrl + ApiEndpoints.adsLimitUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadingDialog.dismissDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    responseSuccess = jsonObject.getString("Success");
                    // A Success value other than "True" leaves the fields and the store unchanged;
                    // parse errors are only logged.
                    if (responseSuccess.equals("True")) {

                        viewLimit = jsonObject.getString("view_limit");
                        viewSecond = jsonObject.getString("view_second");
                        successView = jsonObject.getString("success_view");
                        rejectedView = jsonObject.getString("rejected_view");

                        installLimit = jsonObject.getString("install_limit");
                        installSecond = jsonObject.getString("install_second");
                        successInstall = jsonObject.getString("success_install");
                        rejectedInstall = jsonObject.getString("rejected_install");

                        clickLimit = jsonObject.getString("click_limit");
                        clickSecond = jsonObject.getString("click_second");
                        successClick = jsonObject.getString("success_click");
                        rejectedClick = jsonObject.getString("rejected_click");

                        successViewText.setText("Success : " + successView);
                        downloadText.setText("Download : " + installLimit);
                        successDownloadText.setText("Success : " + successInstall);
                        clickText.setText("Click : " + clickLimit);
                        successClickText.setText("Success : " + successClick);

                        statsStore = new ViewCountPrefs(getActivity());
                        statsStore.saveLimits(viewLimit, viewSecond, successView, rejectedView, installLimit, installSecond, successInstall, rejectedInstall, clickLimit, clickSecond, successClick, rejectedClick);
                    }
                } catch (Exception e) {
                    analytics.info("TAG", e.toString());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismissDialog();
                // a screen left meanwhile has no stats to show
                if (isAdded()) {
                    loadStats();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                // onCreateView runs before onResume, so these four values are set before
                // refreshStats triggers this request.
                params.put("adds_id", addsId);
                params.put("adds_type", addsType);
                params.put("user_id", userId);
                params.put("skey", skey);

                return params;
            }
        };

        // A new request queue is created for each refresh.
        Volley.newRequestQueue(getActivity()).add(limitsRequest);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs every time the screen comes back, for example on return from DownloadActivity, so
        // the counts are refreshed each time.
        refreshStats();
    }


}
