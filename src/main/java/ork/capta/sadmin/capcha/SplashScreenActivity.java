/*
 * Loads app and ad configuration from the server at startup and moves on to MainActivity when the
 * server's version matches the installed one. onCreate assigns values from the native library to
 * ApiEndpoints.baseUrl and apiKeyName, encodes the app name and reads the version name. Each
 * onResume calls checkConnectionAndLoad, which either fetches or shows an offline layout that
 * retries when tapped. fetchSplashData posts the encoded app name, stores the reply's settings in
 * the shared SessionData instance, and zeroes the counters in ViewCountPrefs when the server date
 * changes. If Success is "True", it then either launches MainActivity or shows an update dialog;
 * the launched flag stops any fetch or launch after navigation.
 */
package ork.capta.sadmin.capcha;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.Response;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import ork.capta.sadmin.capcha.WebServiceUrl.ApiEndpoints;
import ork.capta.sadmin.capcha.dialog.LoadingDialog;
import ork.capta.sadmin.capcha.prefs.ViewCountPrefs;
import ork.capta.sadmin.capcha.session.SessionData;
import ork.capta.sadmin.capcha.util.CaptchaActivity;

public class SplashScreenActivity extends CaptchaActivity {

    // Used to load the 'ndktest' library on application startup.
    static {
        // Loaded in a static block so the native methods below are bound before any instance calls
        // them.
        System.loadLibrary("ndktest");
    }

    private String versionName;
    private String serverVersion;
    private String successFlag;
    private String encodedAppName;
    private LinearLayout connectionLayout;
    /**
     * Static and assigned in onCreate; RegistrationActivity uses it as the key for its encrypted
     * number, so it holds the native value only after this screen has been created.
     */
    public static String apiKeyName = "";
    private String endpointPath = ApiEndpoints.adsAccountUrl;
    /**
     * Set just before navigation; checkConnectionAndLoad and the response handler both check it,
     * so this instance starts MainActivity at most once.
     */
    private Boolean launched = false;
    private List<SessionData> adList;

    public native String srks();

    public native String mywrd();

    /**
     * Checks if internet connection available and fetches app config data
     */
    private void checkConnectionAndLoad() {
        if (hashHelper.isConnected()) {
            connectionLayout.setVisibility(View.GONE);
            if (!launched) {
                fetchSplashData();
            }
        } else {
            connectionLayout.setVisibility(View.VISIBLE);
            // The listener calls this method again, so each tap rechecks the connection, and once
            // it is back the layout is hidden and the fetch runs.
            connectionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkConnectionAndLoad();
                }
            });
        }
    }

    /**
     * Sends request to get the app configuration
     */
    public void fetchSplashData() {
        final LoadingDialog loadingDialog = new LoadingDialog(SplashScreenActivity.this);
        loadingDialog.showPleaseWait();
        // endpointPath is the ads account path, appended to the base URL assigned from native code
        // in onCreate.
        StringRequest myReq = new StringRequest(Request.Method.POST,
                ApiEndpoints.baseUrl + endpointPath,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadingDialog.dismissDialog();

                        try {
                            JSONObject obj = new JSONObject(response);
                            // getInstance returns one shared object, so the values set here are
                            // visible to any code that reads it.
                            SessionData sessionData = SessionData.getInstance();

                            successFlag = obj.getString("Success");
                            // A missing key throws JSONException. The catch below then skips
                            // everything after it, including navigation, and asks to try again.
                            serverVersion = obj.getString("Version");

                            // All of these keys are required and are stored before Success or the
                            // version is checked, so they are saved even when no navigation
                            // follows.
                            sessionData.setAdUnitId(obj.getString("ad_unit_id"));
                            sessionData.setInactiveAll(obj.getString("inactive_all"));
                            sessionData.setTop(obj.getString("top"));
                            sessionData.setBottom(obj.getString("bottom"));
                            sessionData.setChangeType(obj.getString("change_type"));
                            sessionData.setViewCnt(obj.getString("view_cnt"));
                            sessionData.setViewClick(obj.getString("view_click"));
                            sessionData.setDefaultLimit(obj.getString("default_limit"));
                            sessionData.setDefaultTime(obj.getString("default_time"));
                            sessionData.setDate(obj.getString("Date"));

                            ViewCountPrefs viewCountPrefs = new ViewCountPrefs(SplashScreenActivity.this);

                            String storeDate = viewCountPrefs.getStoredValues().get("Date");
                            Log.e("Dates", "-" + storeDate);
                            // A null, empty or "null" stored date counts as unset, and the server
                            // date is simply saved; a stored date that differs from the server's,
                            // ignoring case, first zeroes the three counters; a matching date
                            // leaves them unchanged.
                            if (storeDate != null) {
                                if (storeDate.equalsIgnoreCase("") || storeDate.equalsIgnoreCase("null")) {
                                    viewCountPrefs.saveDate(obj.getString("Date"));
                                } else if (!obj.getString("Date").equalsIgnoreCase(storeDate)) {
                                    viewCountPrefs.saveSplashSuccessView("0");
                                    viewCountPrefs.saveValidCount("0");
                                    viewCountPrefs.saveViewCount("0");
                                    viewCountPrefs.saveDate(obj.getString("Date"));
                                }
                            } else {
                                viewCountPrefs.saveDate(obj.getString("Date"));
                            }

                            // Navigation needs Success "True" and an exact version match; "True"
                            // with any other version shows the update dialog; any other Success
                            // value does nothing beyond storing the settings above.
                            if (successFlag.equals("True") && versionName.equals(serverVersion)) {
                                JSONArray jArray = obj.getJSONArray("Data");

                                // Every Data item writes into the same SessionData, so for a
                                // repeated type the last item wins; type is matched ignoring case,
                                // and other types set nothing.
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject subObj = jArray.getJSONObject(i);

                                    if ((subObj.getString("type").equalsIgnoreCase("banner"))) {
                                        sessionData.setAdsId(subObj.getString("ads_id"));
                                        sessionData.setAdsCode(subObj.getString("ads_code"));
                                        sessionData.setAccountId(subObj.getString("account_id"));
                                        sessionData.setAccountHolder(subObj.getString("account_holder"));
                                        sessionData.setType(subObj.getString("type"));
                                        sessionData.setTypeId(subObj.getString("type_id"));
                                        sessionData.setPayable(subObj.getString("is_payable"));
                                    } else if ((subObj.getString("type").equalsIgnoreCase("interstial"))) {
                                        sessionData.setInterstitialAdsId(subObj.getString("ads_id"));
                                        sessionData.setInterstitialAdsCode(subObj.getString("ads_code"));
                                    } else if ((subObj.getString("type").equalsIgnoreCase("video"))) {
                                        sessionData.setVideoAdsCode(subObj.getString("ads_code"));
                                    }
                                    adList.add(sessionData);
                                }

                                if (!launched) {
                                    launched = true;
                                    Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }

                            } else if (successFlag.equals("True") && !versionName.equals(serverVersion)) {

                                // Back and outside touches cannot close this dialog. btnOk
                                // dismisses it and finishes the activity; btnno only dismisses it.
                                View updateView = getLayoutInflater().inflate(R.layout.custom_updation, null);
                                Button btnOk = (Button) updateView.findViewById(R.id.btnok);
                                Button btnno = (Button) updateView.findViewById(R.id.btnno);
                                AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreenActivity.this);
                                builder.setView(updateView);
                                final AlertDialog alertDialog = builder.create();
                                alertDialog.show();
                                alertDialog.setCanceledOnTouchOutside(false);
                                alertDialog.setCancelable(false);

                                btnOk.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {

                                        alertDialog.dismiss();
                                        finish();
                                    }
                                });

                                btnno.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {
                                        alertDialog.dismiss();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            logger.log("TAG", e.toString());
                            Toast.makeText(SplashScreenActivity.this, "Please Try Again", Toast.LENGTH_LONG).show();
                        }
                    }


                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // onResume fetches again
                loadingDialog.dismissDialog();
                Toast.makeText(SplashScreenActivity.this, "Please Try Again", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> MyData = new HashMap<>();
                // The only form field: the encoded app name, under the key assigned from native
                // code.
                MyData.put(apiKeyName, encodedAppName);
                return MyData;
            }
        };
        // A new request queue is created for every fetch.
        Volley.newRequestQueue(SplashScreenActivity.this).add(myReq);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        connectionLayout = (LinearLayout) findViewById(R.id.linearconnection);
        connectionLayout.setVisibility(View.GONE);
        adList = new ArrayList<>();
        // Must run before any fetch, since the request URL and its parameter key come from these
        // calls; onResume, which fetches, always runs after onCreate.
        ApiEndpoints.baseUrl = mywrd();
        apiKeyName = srks();

        //Encoding App Name
        encodedAppName = hashHelper.encode(getString(R.string.android) + getString(R.string.name));

        //Getting App Version Name
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // method to check internet Connection
        super.onResume();
        // Runs on first start and on each return to the screen; once launched is set, later calls
        // skip fetching.
        checkConnectionAndLoad();
    }

}
