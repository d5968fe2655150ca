/*
 * Collects a mobile number and password and sends them, with device details, to the login
 * endpoint; on success it stores the user and opens the captcha screen. onCreateView reads the
 * Android ID and device model once and takes two fragments of the ID to wrap the request key. The
 * login button validates the input and builds the key. It then calls attemptLogin, which checks
 * connectivity before requestLogin posts the form with Volley. The response's Success field
 * decides between saving the details through UserPrefs and showing the server's message.
 */
package ork.capta.sadmin.capcha.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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

import ork.capta.sadmin.capcha.R;
import ork.capta.sadmin.capcha.RegistrationActivity;
import ork.capta.sadmin.capcha.SplashScreenActivity;
import ork.capta.sadmin.capcha.WebServiceUrl.ApiEndpoints;
import ork.capta.sadmin.capcha.dialog.LoadingDialog;
import ork.capta.sadmin.capcha.prefs.UserPrefs;
import ork.capta.sadmin.capcha.util.HashHelper;
import ork.capta.sadmin.capcha.util.Logger;

public class LoginFragment extends Fragment {


    private TextView registerText;
    private FragmentManager fragmentManager;
    private UserPrefs session;
    private EditText mobileInput, passwordInput;
    private Button loginButton;
    /**
     * Form values and ID fragments are kept in fields because the Volley request reads them later
     * in getParams, after the click handler has returned.
     */
    private String mobileNumber, password, androidId, modelNo, userId, userName, refCode, successFlag, firstIdChar, idSuffix, sessionKey;
    private Logger analytics = new Logger();

    /**
     * Creates its own helper on each call; when the check fails it shows the connection string and
     * sends nothing.
     */
    private void attemptLogin() {
        HashHelper helper = new HashHelper(getActivity());

        if (helper.isOnline()) {
            requestLogin();
        } else {
            Toast.makeText(getActivity(), getString(R.string.connection), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        final View view = layoutInflater.inflate(R.layout.fragment_login, viewGroup, false);

        registerText = (TextView) view.findViewById(R.id.txtregistration);
        registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), RegistrationActivity.class);
                startActivity(intent);
            }
        });

        androidId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        modelNo = Build.MODEL;
        // Example: an ID of abcd1234 gives firstIdChar "a" and idSuffix "34".
        firstIdChar = String.valueOf(androidId.charAt(0));
        idSuffix = androidId.substring(androidId.length() - 2);


        mobileInput = (EditText) view.findViewById(R.id.edtmobno);
        passwordInput = (EditText) view.findViewById(R.id.edtpassword);
        loginButton = (Button) view.findViewById(R.id.btnlogin);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mobileNumber = mobileInput.getText().toString();
                password = passwordInput.getText().toString();


                // The mobile number is checked first, so with both fields empty only its message
                // appears.
                if (mobileNumber.equals("")) {
                    Toast toast = Toast.makeText(getActivity().getApplicationContext(), "Please Enter Mobile Number", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

                else if (password.equals("")) {
                    Toast toast = Toast.makeText(getActivity().getApplicationContext(), "Please Enter Password", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

                else {
                    // Key sent with the login: last two id chars + hash + first id char
                    HashHelper helper = new HashHelper(getActivity());
                    // The hashed text puts the mobile number between two string resources; with
                    // idSuffix "34" and firstIdChar "a", a hash H is sent as 34Ha.
                    sessionKey = helper.hash(getString(R.string.jelly) + mobileNumber + getString(R.string.login));
                    sessionKey = idSuffix + sessionKey + firstIdChar;

                    // sessionKey has to be set before this call, since getParams reads it when the
                    // request is sent.
                    attemptLogin();
                }
            }
        });
        return view;
    }

    public void requestLogin() {

        // The success listener and the error listener each dismiss this dialog before doing
        // anything else.
        final LoadingDialog loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.showValidating();

        StringRequest loginRequest = new StringRequest(Request.Method.POST, ApiEndpoints.baseUrl + ApiEndpoints.loginUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadingDialog.dismissDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    successFlag = jsonObject.getString("Success");
                    // A Success value other than "True" or "False" leaves the screen as it is and
                    // shows no message.
                    if (successFlag.equals("True")) {

                        userId = jsonObject.getString("UserId");
                        userName = jsonObject.getString("Name");
                        refCode = jsonObject.getString("ref_code");

                        // Details are saved before navigating, so the next screens can read them
                        // from UserPrefs.
                        session = new UserPrefs(getActivity());
                        session.saveUserDetails(userId, userName, refCode, mobileNumber);
                        session.getUserDetails();

                        fragmentManager = getActivity().getSupportFragmentManager();
                        CapchaFragment captchaFragment = new CapchaFragment();
                        // The captcha screen is added on top with back stack entry "MainActivity",
                        // so back returns to the login form.
                        fragmentManager.beginTransaction().add(R.id.fragmentContainer, captchaFragment, "MainActivity").addToBackStack("MainActivity").commit();

                    } else if (successFlag.equals("False")) {
                        Toast toast = Toast.makeText(getActivity(), jsonObject.getString("Message"), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                } catch (Exception e) {
                    analytics.info("TAG", e.toString());
                    Toast.makeText(loadingDialog.getContext(), "Please Try Again", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismissDialog();
                Toast.makeText(loadingDialog.getContext(), "Please Try Again", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put(LoginFragment.this.getString(R.string.usercontact), mobileNumber);
                params.put(LoginFragment.this.getString(R.string.userpassword), password);
                params.put(LoginFragment.this.getString(R.string.modelno), modelNo);
                params.put(SplashScreenActivity.apiKeyName, sessionKey);
                params.put(LoginFragment.this.getString(R.string.imei), androidId);
                params.put(LoginFragment.this.getString(R.string.device_id), androidId);
                params.put(LoginFragment.this.getString(R.string.androidid), androidId);
                return params;
            }
        };


        // A new request queue is created for each login attempt.
        Volley.newRequestQueue(getActivity()).add(loginRequest);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
