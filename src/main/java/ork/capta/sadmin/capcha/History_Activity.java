/*
 * Shows the signed-in user's recharge history. onCreate reads the stored user ID and name and
 * derives a session key from them through the inherited hash helper. When the device is online, it
 * posts that key and the user ID to the history endpoint. The JSON reply is mapped with Gson onto
 * HistoryResponse, whose entries feed a HistoryAdapter in the RecyclerView; otherwise the
 * empty-state text is shown. A banner ad is added to the bottom container only when the session's
 * top value is "0", and the loading dialog opened before the request is dismissed in both the
 * success and error callbacks.
 */
package ork.capta.sadmin.capcha;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import ork.capta.sadmin.capcha.WebServiceUrl.ApiEndpoints;
import ork.capta.sadmin.capcha.dialog.LoadingDialog;
import ork.capta.sadmin.capcha.prefs.UserPrefs;
import ork.capta.sadmin.capcha.session.SessionData;
import ork.capta.sadmin.capcha.util.CaptchaActivity;

import org.json.JSONObject;

public class History_Activity extends CaptchaActivity {

    /**
     * Path appended to ApiEndpoints.baseUrl when the request is built.
     */
    private String historyUrl = ApiEndpoints.rechargeHistoryUrl;
    /**
     * Filled once in onCreate from UserPrefs and read later by getParams; onCreate computes
     * sessionKey before fetchHistory can run.
     */
    private String userId,userName,sessionKey;
    private UserPrefs session;
    private RecyclerView historyList;
    private LinearLayout bottomContainer;
    /**
     * Banner unit ID taken from SessionData in onCreate; loadBannerAd reads it, so it must be set
     * before that call.
     */
    private String adUnitId="";
    /**
     * Empty-state label, hidden when the reply has entries and shown with No Data Found otherwise.
     */
    private AppCompatTextView noDataText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_);

        noDataText=(AppCompatTextView)findViewById(R.id.txtnoData);
        SessionData sessionData = SessionData.getInstance();
        adUnitId  =  sessionData.getAdsCode();
        historyList = (RecyclerView) findViewById(R.id.recyplace);
        bottomContainer = (LinearLayout) findViewById(R.id.myViewBottom);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        session = new UserPrefs(this);
        HashMap<String, String> user = session.getUserDetails();
        userId = user.get("UserId");
        userName = user.get("Name");
        // The key is the inherited helper's hash of the ID and name joined with no separator; Java
        // string concatenation turns a null part into the text "null".
        sessionKey = hashHelper.hash(userId+userName);

        // Runs only after userId and sessionKey are set, because getParams reads them when Volley
        // builds the request body.
        loadHistoryIfOnline();

        // equalsIgnoreCase is called on getTop(), so SessionData must hold a non-null top value by
        // now; any value other than "0" leaves the bottom container without an ad.
        if (sessionData.getTop().equalsIgnoreCase("0") ){
            loadBannerAd();
        }
    }



    /**
     * Gate for the network call: offline, the user only gets a long toast, and no request or
     * loading dialog is created.
     */
    private void loadHistoryIfOnline(){
        if(hashHelper.isOnline()){
            fetchHistory();
        }else{
            Toast.makeText(History_Activity.this,"No Network Found",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Creates a fresh AdView, sizes it as a standard banner and attaches it to the bottom
     * container before loading, so each call adds another view.
     */
    public void loadBannerAd() {
        AdView mAdview = new AdView(this);
        mAdview.setAdSize(AdSize.BANNER);
        mAdview.setAdUnitId(adUnitId);
        AdRequest adRequest = new AdRequest.Builder().build();

        bottomContainer.addView(mAdview);

        if(mAdview.getAdSize() != null || mAdview.getAdUnitId() != null) {
            mAdview.loadAd(adRequest);
        }

    }



    /**
     * Posts the form parameters to baseUrl plus historyUrl on a newly created Volley queue; the
     * listener callbacks then either render the list or show a toast.
     */
    public void fetchHistory() {

        final LoadingDialog loadingDialog=new LoadingDialog(this);
        loadingDialog.showPleaseWait();
        StringRequest historyRequest = new StringRequest(Request.Method.POST, ApiEndpoints.baseUrl+historyUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed first so the dialog closes whatever the body holds, including
                        // when parsing below throws.
                        loadingDialog.dismissDialog();
                        try {
                            if (response != null) {
                                if (!response.equalsIgnoreCase("")) {


                                    // A body that is not a JSON object throws here and falls into
                                    // the catch, which shows Please Try Again.
                                    JSONObject jsonObject = new JSONObject(response);


                                    // getString throws if Success is missing, which also ends in
                                    // the catch; any value other than True, ignoring case, is
                                    // treated as no data.
                                    if (jsonObject.getString("Success").equalsIgnoreCase("True")) {

                                        // getString throws rather than returning null when a key
                                        // is absent, so this block runs whenever Msg exists, and a
                                        // missing Msg skips the list through the catch.
                                        if (jsonObject.getString("Msg") != null) {

                                            // A blank or whitespace-only message is not toasted.
                                            if(!jsonObject.getString("Msg").trim().equalsIgnoreCase("")) {
                                                Toast.makeText(History_Activity.this, "" + jsonObject.getString("Msg"), Toast.LENGTH_LONG).show();
                                            }
                                            Gson gson = new Gson();
                                            // The whole reply object is re-serialized and mapped;
                                            // if it has no entries field, the list stays null and
                                            // size() below throws into the catch.
                                            HistoryResponse historyResponse = gson.fromJson(jsonObject.toString(), HistoryResponse.class);

                                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(History_Activity.this);
                                            // A new adapter is built on each successful reply, and
                                            // userName is passed along with the entries.
                                            HistoryAdapter historyAdapter = new HistoryAdapter(History_Activity.this, historyResponse.entries,userName);
                                            historyList.setAdapter(historyAdapter);
                                            historyList.setLayoutManager(mLayoutManager);

                                            // For example, a reply with three entries hides the
                                            // label, while an empty entries array shows No Data
                                            // Found over an empty list.
                                            if(historyResponse.entries.size()>0){
                                                noDataText.setVisibility(View.GONE);
                                            }else{
                                                noDataText.setVisibility(View.VISIBLE);
                                                noDataText.setText("No Data Found");
                                            }

                                        }



                                    } else {
                                        // A non-True Success does not touch the list; it only
                                        // shows the empty-state text.
                                        noDataText.setVisibility(View.VISIBLE);
                                        noDataText.setText("No Data Found");
                                    }


                                } else {
                                    Toast.makeText(History_Activity.this, "Please Try Again", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(History_Activity.this, "Please Try Again", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(History_Activity.this, "Please Try Again", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismissDialog();
                Toast.makeText(History_Activity.this, "Please Try Again", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Form keys come from string resources; values are read from the fields when
                // Volley calls this while building the body.
                params.put(getResources().getString(R.string.skey), sessionKey);
                params.put(getString(R.string.userid), userId);
                return params;
            }

        };
        // A new request queue is created for every call.
        Volley.newRequestQueue(History_Activity.this).add(historyRequest);

    }


}
