/*
 * Shows a captcha result in a bottom sheet and, on a confirmed success, reports it to the server.
 * onCreateView reads the stored user, styles the sheet from the "result" argument and wires the
 * button. A success click checks connectivity, hashes user id plus name into a signature, then
 * submitRequest posts it with the session's ads id. A True reply stores the server total, raises
 * the local view counter by one and restarts CapchaActivity; any other click restarts that screen
 * at once. The signature and user fields must be set before the request, because getParams reads
 * them only when Volley builds the body.
 */
package ork.capta.sadmin.capcha.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import ork.capta.sadmin.capcha.CapchaActivity;
import ork.capta.sadmin.capcha.R;
import ork.capta.sadmin.capcha.WebServiceUrl.ApiEndpoints;
import ork.capta.sadmin.capcha.dialog.LoadingDialog;
import ork.capta.sadmin.capcha.prefs.UserPrefs;
import ork.capta.sadmin.capcha.prefs.ViewCountPrefs;
import ork.capta.sadmin.capcha.session.SessionData;
import ork.capta.sadmin.capcha.util.HashHelper;

public class ResultBottomSheet extends BottomSheetDialogFragment {

    private LinearLayout resultLayout;
    private ImageView resultIcon;
    private TextView shortDescription,longDescription;
    private Button actionButton;
    private String result;
    private String visibility;
    private String userId,userName;
    private UserPrefs userPrefs;
    /**
     * Used both for the connectivity check and for hashing the request signature.
     */
    public HashHelper networkUtil;
    private String adsId;
    private String successFlag;
    private String totalCount;
    private String signature;
    private Boolean isSuccess;
    /**
     * Starts at zero and is replaced only when a stored count parses, so an empty stored value
     * keeps the current number.
     */
    private int viewCount=0;
    private ViewCountPrefs viewPrefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragmentView= inflater.inflate(R.layout.fragment_bottom_sheet, container, false);

        networkUtil=new HashHelper(this.getActivity());
        userPrefs=new UserPrefs(this.getActivity());
        // UserPrefs defaults every key to null, so with no saved user both userId and userName are
        // null here.
        HashMap<String, String> user = userPrefs.getUserDetails();
        userId=user.get("UserId");
        userName=user.get("Name");
        resultLayout=(LinearLayout)fragmentView.findViewById(R.id.linearsucessfail);
        resultIcon=(ImageView)fragmentView.findViewById(R.id.imagesf);
        shortDescription=(TextView)fragmentView.findViewById(R.id.txtdeshort);
        longDescription=(TextView)fragmentView.findViewById(R.id.txtdeslong);
        actionButton=(Button)fragmentView.findViewById(R.id.btnsuccessfail);
        // The arguments must carry a "result" string; if it is missing, result.equals below
        // throws.
        result=getArguments().getString("result");
        visibility=getArguments().getString("isVisible");
        // getBoolean yields false when the key is absent, which sends the button down the restart
        // branch.
        isSuccess=getArguments().getBoolean("isSuccesss");
        // setBackground only exists from API 16, so on older devices none of the colours, icon or
        // texts are set and the layout defaults show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Any value other than exactly "success" gets the red failure styling and the Try
            // Again label.
            if(result.equals("success")){
                resultLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.circle_green));
                actionButton.setBackground(getActivity().getResources().getDrawable(R.drawable.buttongreen));
                actionButton.setText("Continue");
                resultIcon.setImageResource(R.drawable.ic_success);
                longDescription.setText("Great Job");
                shortDescription.setText("Success");
            }else{
                resultLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.circle_red));
                actionButton.setBackground(getActivity().getResources().getDrawable(R.drawable.buttonbackred));
                actionButton.setText("Try Again");
                resultIcon.setImageResource(R.drawable.ic_failed);
                longDescription.setText("Wrong Captha");
                shortDescription.setText("Fail");
            }

        }

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Both the result text and the boolean flag must agree before anything is sent.
                // Otherwise the sheet closes and the captcha screen is relaunched.
                if(result.equals("success") && isSuccess){
                    checkNetworkAndSubmit();
                }else{
                    dismiss();
                    Intent intent = new Intent(getActivity(), CapchaActivity.class);
                    // CLEAR_TOP drops any activities above an existing CapchaActivity, and
                    // finishing the host keeps it off the back stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        });

        return fragmentView;
    }

    private void checkNetworkAndSubmit() {


        // When offline, the click only shows a toast and the sheet stays open, so the user can
        // press again.
        if(networkUtil.isOnline()){

            // Concatenation turns a null id or name into the text null, so a hash is still
            // produced. It is kept in a field for getParams to read.
            signature=networkUtil.hash(userId+userName);
            submitRequest();

        }else{

            Toast.makeText(getActivity(), "Check Internet Connection",Toast.LENGTH_LONG).show();

        }

    }

    public void submitRequest(){
        // A new blocking dialog is created for each request. Both listeners dismiss it, so it
        // stays up until a reply or an error arrives.
        final LoadingDialog loadingDialog=new LoadingDialog(getActivity());
        loadingDialog.showPleaseWait();
        // POSTs to baseUrl joined with operationUrl. Volley delivers both listeners on the main
        // thread.
        StringRequest operationRequest=new StringRequest(Request.Method.POST, ApiEndpoints.baseUrl+ApiEndpoints.operationUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadingDialog.dismissDialog();
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    successFlag=jsonObject.getString("Success");
                    // Only the exact text True counts. Any other value just closes the wait dialog
                    // and leaves the sheet open with no message.
                    if(successFlag.equals("True")){
                        // getString throws when total_cnt is absent, which lands in the catch
                        // below.
                        totalCount=jsonObject.getString("total_cnt");
                        viewPrefs=new ViewCountPrefs(getActivity());
                        // The server total overwrites success_view before the local count is read
                        // back.
                        viewPrefs.saveSuccessView(totalCount);
                        HashMap<String, String> viewValues = viewPrefs.getStoredValues();
                        String valViews=viewValues.get("viewCounts");
                        // viewCounts defaults to "0", so a fresh install parses zero. A
                        // non-numeric value throws NumberFormatException into the catch.
                        if(valViews!=null && !valViews.equalsIgnoreCase(""))
                            viewCount=Integer.parseInt(valViews);
                        Log.e("vals","View- "+viewCount);
                        // For example, a stored "4" parses to 4, becomes 5 and is saved back as
                        // "5".
                        viewCount=viewCount+1;
                        viewPrefs.saveViewCount(""+viewCount);



                        // As on the failure path, the sheet closes, CapchaActivity is relaunched
                        // with CLEAR_TOP and the host activity finishes.
                        dismiss();
                        Intent myIntent = new Intent(getActivity() , CapchaActivity.class);
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(myIntent);
                        getActivity().finish();

                    }
                } catch (Exception e) {

                    // Any JSON or number error is logged, and the user stays on the sheet and is
                    // asked to try again.
                    Log.e("prob","prob");
                    Toast.makeText(loadingDialog.getContext(), "Please Try Again",Toast.LENGTH_LONG).show();
                }




            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // the loading dialog cannot be cancelled by the user
                loadingDialog.dismissDialog();
                Toast.makeText(loadingDialog.getContext(), "Please Try Again",Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                //Parameters
                SessionData sd=SessionData.getInstance();
                // The ads id is read from the shared SessionData when the body is built, not at
                // click time. It is null if setAdsId never ran.
                adsId=sd.getAdsId();
                Map<String, String> params=new HashMap<>();
                // Parameter names come from string resources. setting_id "0", status "1" and an
                // empty package name are fixed on every submission.
                params.put(getString(R.string.userid),userId);
                params.put(getString(R.string.setting_id),"0");
                params.put(getString(R.string.ads_id),adsId);
                params.put(getString(R.string.status),"1");
                params.put(getString(R.string.packagename),"");
                // skey carries the hash set in checkNetworkAndSubmit, so submitRequest must not
                // run before it.
                params.put(getString(R.string.skey),signature);

                return params;
            }
        };

        // A new request queue is created for every submission rather than shared.
        Volley.newRequestQueue(getActivity()).add(operationRequest);

    }
}
