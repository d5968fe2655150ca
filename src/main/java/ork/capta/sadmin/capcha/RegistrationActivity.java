/*
 * Collects a new user's name, mobile number, password and optional referral code, checks them in
 * order, and posts them to the registration endpoint. The register button's listener validates the
 * inputs and builds the encrypted number from the mobile number and characters of the device's
 * Android ID. It then calls checkConnectionAndRegister, which calls registerUser only when a
 * connection is present. registerUser shows a loading dialog, sends a form POST with Volley, and
 * closes the screen when the reply's Success is "True". The fields set in onCreate and in the
 * click listener are shared state that getParams reads when the request is sent.
 */
package ork.capta.sadmin.capcha;

import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.Response;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import ork.capta.sadmin.capcha.WebServiceUrl.ApiEndpoints;
import ork.capta.sadmin.capcha.dialog.LoadingDialog;
import ork.capta.sadmin.capcha.util.CaptchaActivity;

public class RegistrationActivity extends CaptchaActivity {

    private TextView signUpText;
    private Button registerButton;
    private EditText nameInput;
    private EditText mobileInput;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private EditText referralInput;
    private String name;
    private String referralCode = "";
    private String mobileNumber;
    private String password;
    private String confirmPassword;
    private String androidId;
    private String model;
    private String successFlag;
    /**
     * Exactly ten ASCII digits; String.matches must match the whole input, so eleven digits or a
     * leading "+" fails.
     */
    private String phonePattern = "[0-9]{10}";
    /**
     * Set in onCreate and wrapped around the encrypted number: the first character goes before it,
     * the last two after it.
     */
    private String androidIdFirstChar;
    private String androidIdLastChars;
    /**
     * Rebuilt on each valid register click and sent under the key held in
     * SplashScreenActivity.apiKeyName.
     */
    private String encryptedNumber;

    /**
     * Checks for internet connection before registering
     */
    private void checkConnectionAndRegister() {
        // Without a connection only a toast shows and no request is sent.
        if (hashHelper.isConnected()) {
            registerUser();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.connection), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends registration data to server for creating account
     */
    public void registerUser() {
        // A new dialog for each call; the success and error listeners both dismiss it first, so it
        // closes whichever way Volley answers.
        final LoadingDialog loadingDialog = new LoadingDialog(RegistrationActivity.this);
        loadingDialog.showRegistering();
        StringRequest myRequest = new StringRequest(Request.Method.POST,
                ApiEndpoints.baseUrl + ApiEndpoints.registrationUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadingDialog.dismissDialog();
                        try {
                            JSONObject obj = new JSONObject(response);
                            // "Success" is compared case-sensitively with "True" and "False". Any
                            // other value shows nothing. A missing key throws JSONException, which
                            // the catch below logs and asks to try again.
                            successFlag = obj.getString("Success");
                            if (successFlag.equals("True")) {
                                if (obj.has("Message")) {
                                    Toast.makeText(getApplicationContext(), obj.getString("Message"), Toast.LENGTH_LONG).show();
                                }
                                // The optional Message is shown on the application context before
                                // finishing, so the toast stays up after this screen closes.
                                RegistrationActivity.this.finish();
                            } else if (successFlag.equals("False")) {
                                // Here Message is required; a missing key throws and lands in the
                                // catch below.
                                Toast toast = Toast.makeText(getApplicationContext(),
                                        obj.getString("Message"), Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        } catch (Exception e) {
                            logger.log("TAG", e.toString());
                            Toast.makeText(getApplicationContext(), "Please Try Again", Toast.LENGTH_LONG).show();
                        }

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismissDialog();
                Toast.makeText(getApplicationContext(), "Please Try Again", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this while building the request body, so it reads the fields from
                // the latest register click; keys come from string resources, and the Android ID
                // is sent under two keys.
                Map<String, String> MyData = new HashMap<String, String>();
                MyData.put(getString(R.string.txtname), name);
                MyData.put(getString(R.string.txtnumber), mobileNumber);
                MyData.put(getString(R.string.photo), "");
                MyData.put(getString(R.string.txtpass), password);
                MyData.put(getString(R.string.modelno), model);
                MyData.put(getString(R.string.ref_number_from), referralCode);
                MyData.put(SplashScreenActivity.apiKeyName, encryptedNumber);
                MyData.put(getString(R.string.unique), androidId);
                MyData.put(getString(R.string.androidid), androidId);

                return MyData;
            }
        };
        // A new request queue is created for every registration attempt.
        Volley.newRequestQueue(RegistrationActivity.this).add(myRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        signUpText = (TextView) findViewById(R.id.txtsignup);
        registerButton = (Button) findViewById(R.id.btnregistration);
        nameInput = (EditText) findViewById(R.id.edtuname);
        mobileInput = (EditText) findViewById(R.id.edtmno);
        passwordInput = (EditText) findViewById(R.id.edtpass);
        confirmPasswordInput = (EditText) findViewById(R.id.edtcompass);
        referralInput = (EditText) findViewById(R.id.edtreffcode);

        //Generating ANDROID ID for sending to Server--
        androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        model = android.os.Build.MODEL;

        // Keeps the soft keyboard hidden when the screen opens, until the user taps a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //Generates characters from Android ID
        androidIdFirstChar = String.valueOf(androidId.charAt(0));
        // For an ID "0123456789abcdef" this gives "0" first and "ef" last; substring needs the ID
        // to have at least two characters.
        androidIdLastChars = androidId.substring(androidId.length() - 2);

        signUpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sign-up text only closes this screen, which returns to the screen that
                // opened it.
                RegistrationActivity.this.finish();
            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Getting data from the editTexts--
                name = nameInput.getText().toString();
                mobileNumber = mobileInput.getText().toString();
                password = passwordInput.getText().toString();
                confirmPassword = confirmPasswordInput.getText().toString();
                referralCode = referralInput.getText().toString();

                // Checks run in order and only the first failure is reported; an empty name and an
                // empty number together show only the name message.
                if (name.equals("")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Please Enter Name", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else if (mobileNumber.equals("")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Please Enter Mobile Number", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else if (!mobileNumber.matches(phonePattern)) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Please enter valid 10 digit phone number", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else if (password.equals("")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Please Enter Password", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else if (confirmPassword.equals("")) {
                    // An empty confirmation shows the same message as an empty password.
                    Toast toast = Toast.makeText(getApplicationContext(), "Please Enter Password", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else if (!confirmPassword.equals(password)) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Password and Confirmation Password doen't match", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    // The number is placed between two resource strings before encryption, then
                    // wrapped with ID characters, e.g. ID "0123456789abcdef" and encrypted text E
                    // give "0" + E + "ef".
                    encryptedNumber = hashHelper.encrypt
                            (getString(R.string.marsh) + mobileNumber + getString(R.string.login));
                    encryptedNumber = androidIdFirstChar + encryptedNumber + androidIdLastChars;
                    // Every field getParams reads is set before this call, because the request
                    // reads them only when it is sent.
                    checkConnectionAndRegister();
                }

            }
        });

    }

}
