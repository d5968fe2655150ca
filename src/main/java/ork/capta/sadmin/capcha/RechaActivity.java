/*
 * Takes a mobile number and an amount and posts a recharge request for the signed-in user.
 * onCreate reads the user ID and name from UserPrefs, derives the session key with the inherited
 * hash helper and optionally adds a banner. It also wires the submit button, whose click validates
 * the fields, checks connectivity and then calls postRecharge. The server's JSON reply decides
 * which message is toasted and whether the amount field is cleared.
 */
package ork.capta.sadmin.capcha;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

import java.util.HashMap;
import java.util.Map;

import ork.capta.sadmin.capcha.WebServiceUrl.ApiEndpoints;
import ork.capta.sadmin.capcha.dialog.LoadingDialog;
import ork.capta.sadmin.capcha.prefs.UserPrefs;
import ork.capta.sadmin.capcha.session.SessionData;
import ork.capta.sadmin.capcha.util.CaptchaActivity;

import org.json.JSONObject;

public class RechaActivity extends CaptchaActivity {

    private Button submitButton;
    private EditText numberField, amountField;
    /**
     * Path appended to ApiEndpoints.baseUrl.
     */
    private String rechargeUrl = ApiEndpoints.rechargeRequestUrl;
    /**
     * Set once in onCreate and read by getParams; sessionKey is the hash of userId followed by
     * userName.
     */
    private String userId,userName,sessionKey;
    private UserPrefs session;
    private LinearLayout bottomContainer;
    private String adUnitId="";

    /**
     * Offline, only a toast is shown, and no dialog or request is created.
     */
    private void submitIfOnline(){
        if(hashHelper.isOnline()){
            postRecharge();
        }else{
            Toast.makeText(RechaActivity.this,"No Network Found",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Each call adds a new banner AdView to the bottom container, so bottomContainer must be found
     * before this runs, as onCreate does.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recha);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        bottomContainer = (LinearLayout) findViewById(R.id.myViewBottom);
        final SessionData sessionData=SessionData.getInstance();
        adUnitId  =  sessionData.getAdsCode();
        session = new UserPrefs(getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        userId = user.get("UserId");
        userName = user.get("Name");
        submitButton = (Button) findViewById(R.id.btnSubmit);
        amountField = (EditText) findViewById(R.id.edtAmount);
        // The two values are joined with no separator before hashing, and a null part becomes the
        // text "null".
        sessionKey = hashHelper.hash(userId+userName);
        numberField = (EditText) findViewById(R.id.edtNumber);

        if ( sessionData.getTop().equalsIgnoreCase("0") ){
            loadBannerAd();
        }


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exactly 10 characters are required, and only the length is checked. For example,
                // a 9-character entry gets the toast and nothing is sent.
                if(numberField.getText().toString().length()!=10){
                    Toast.makeText(RechaActivity.this, "Please Mobile Number", Toast.LENGTH_LONG).show();
                }else{
                    // Any non-empty amount passes and is sent as typed.
                    if (amountField.getText().toString().length()>0) {
                        submitIfOnline();
                    } else
                        Toast.makeText(RechaActivity.this, "Please Enter Amount", Toast.LENGTH_LONG).show();
                }



            }
        });

    }

    /**
     * Shows the loading dialog, then posts the form on a new Volley queue; both callbacks dismiss
     * the dialog before reporting the outcome.
     */
    public void postRecharge() {

        final LoadingDialog loadingDialog=new LoadingDialog(this);
        loadingDialog.showPleaseWait();
        StringRequest rechargeRequest = new StringRequest(Request.Method.POST, ApiEndpoints.baseUrl+rechargeUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadingDialog.dismissDialog();
                        try {
                            if (response != null) {
                                if (!response.equalsIgnoreCase("")) {


                                    // Malformed JSON, or a missing Success or Msg key, throws and
                                    // ends in the catch with Please Try Again.
                                    JSONObject jsonObject = new JSONObject(response);


                                    // Success is compared ignoring case, and only True counts as
                                    // accepted.
                                    if (jsonObject.getString("Success").equalsIgnoreCase("True")) {

                                        if (jsonObject.getString("Msg") != null) {

                                            if(!jsonObject.getString("Msg").trim().equalsIgnoreCase("")) {
                                                Toast.makeText(RechaActivity.this, "" + jsonObject.getString("Msg"), Toast.LENGTH_LONG).show();
                                            }

                                            // On success only the amount is cleared, so the number
                                            // stays in place for a repeat request.
                                            amountField.setText("");

                                        }

                                    } else {
                                        // On failure the server's Msg is shown when non-blank, and
                                        // neither field is cleared.
                                        if(jsonObject.getString("Msg") != null){
                                            if(!jsonObject.getString("Msg").trim().equalsIgnoreCase("")) {
                                                Toast.makeText(RechaActivity.this, "" + jsonObject.getString("Msg"), Toast.LENGTH_LONG).show();
                                            }

                                        }
                                    }


                                } else {
                                    Toast.makeText(RechaActivity.this, "Please Try Again", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(RechaActivity.this, "Please Try Again", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(RechaActivity.this, "Please Try Again", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismissDialog();
                Toast.makeText(RechaActivity.this, "Please Try Again", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(getResources().getString(R.string.skey), sessionKey);
                // method is sent as 1 with every request, alongside the resource-named keys.
                params.put("method", "1");
                params.put(getString(R.string.userid), userId);
                // Field values are read when Volley calls getParams, so they reflect the fields at
                // send time.
                params.put(getResources().getString(R.string.contact), numberField.getText().toString());
                params.put("amount",amountField.getText().toString());
                return params;
            }

        };
        // A new queue is created for each submit.
        Volley.newRequestQueue(RechaActivity.this).add(rechargeRequest);

    }

}
