/*
 * Fetches the signed-in user's earning count from the web service and shows it in the coin text
 * view. onCreate reads the user id and name saved in UserPrefs and derives the session key from
 * them with the inherited hashHelper. It starts the request only while a network is active, and
 * shows a toast otherwise. fetchEarningCount posts the key and the user id with Volley under a
 * wait dialog. The success path and the error path each dismiss that dialog first.
 */
package ork.capta.sadmin.capcha;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import ork.capta.sadmin.capcha.WebServiceUrl.ApiEndpoints;
import ork.capta.sadmin.capcha.dialog.LoadingDialog;
import ork.capta.sadmin.capcha.prefs.UserPrefs;
import ork.capta.sadmin.capcha.util.CaptchaActivity;

/**
 * Shows the signed-in user's earning count.
 */
public class CoinActivity extends CaptchaActivity {

    private TextView coinText;
    /**
     * Filled once in onCreate and read later by getParams, so they must be set before
     * fetchEarningCount runs.
     */
    private String userId, userName, sessionKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin);
        coinText = (TextView) findViewById(R.id.txtcoin);
        HashMap<String, String> user = new UserPrefs(this).getUserDetails();
        userId = user.get("UserId");
        userName = user.get("Name");
        // The key is the MD5 lowercase hex of the id followed by the name; for id "1" and name
        // "Ann" the input is "1Ann". If either value is missing, "null" is concatenated in its
        // place.
        sessionKey = hashHelper.hash(userId + userName);

        if (hashHelper.isOnline()) {
            fetchEarningCount();
        } else {
            Toast.makeText(CoinActivity.this, "No Network Found", Toast.LENGTH_LONG).show();
        }
    }

    public void fetchEarningCount() {
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.showPleaseWait();
        StringRequest request = new StringRequest(Request.Method.POST, ApiEndpoints.baseUrl + ApiEndpoints.earningCountUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadingDialog.dismissDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The count is written only when "Success" equals "True" in any letter
                            // case. Any other value leaves the text as it was and shows no toast.
                            if (jsonObject.getString("Success").equalsIgnoreCase("True")) {
                                coinText.setText(jsonObject.getString("earning_count"));
                            }
                        } catch (Exception e) {
                            logger.error("TAG", e.toString());
                            Toast.makeText(CoinActivity.this, "Please Try Again", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismissDialog();
                Toast.makeText(CoinActivity.this, "Please Try Again", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The parameter names come from string resources, so the request keys change with
                // those resources.
                params.put(getString(R.string.skey), sessionKey);
                params.put(getString(R.string.userid), userId);
                return params;
            }
        };
        // Each call builds a fresh request queue rather than sharing one.
        Volley.newRequestQueue(CoinActivity.this).add(request);
    }
}
