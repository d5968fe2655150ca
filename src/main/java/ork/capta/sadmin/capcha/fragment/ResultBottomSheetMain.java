/*
 * Presents a captcha result in a bottom sheet and, when the success is confirmed, posts it to the
 * server, then returns to MainActivity instead of the captcha screen. onCreateView loads the saved
 * user, colours the sheet from the "result" argument and wires the button. A successful click
 * checks the network, stores a hash of id plus name, and submitRequest sends it with the session
 * ads id. On a True reply the server total and an incremented local view count are saved. The
 * signature and ads id fields are filled before Volley asks getParams for the body.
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
import ork.capta.sadmin.capcha.MainActivity;
import ork.capta.sadmin.capcha.R;
import ork.capta.sadmin.capcha.WebServiceUrl.ApiEndpoints;
import ork.capta.sadmin.capcha.dialog.LoadingDialog;
import ork.capta.sadmin.capcha.prefs.UserPrefs;
import ork.capta.sadmin.capcha.prefs.ViewCountPrefs;
import ork.capta.sadmin.capcha.session.SessionData;
import ork.capta.sadmin.capcha.util.HashHelper;

public class ResultBottomSheetMain extends BottomSheetDialogFragment {

    private LinearLayout resultLayout;
    private ImageView resultIcon;
    private TextView shortDescription,longDescription;
    private Button actionButton;
    private String result;
    private String visibility;
    private String userId,userName;
    private UserPrefs userPrefs;
    /**
     * Serves both the online check and the signature hash.
     */
    public HashHelper networkUtil;
    private String adsId;
    private String successFlag;
    private String totalCount;
    private String signature;
    private Boolean isSuccess;
    /**
     * Zero until a stored count is parsed; an empty stored string leaves the previous number in
     * place.
     */
    private int viewCount=0;
    private ViewCountPrefs viewPrefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragmentView= inflater.inflate(R.layout.fragment_bottom_sheet, container, false);

        networkUtil=new HashHelper(this.getActivity());
        userPrefs=new UserPrefs(this.getActivity());
        // Each key defaults to null in UserPrefs, so userId and userName are null when nobody has
        // been saved.
        HashMap<String, String> user = userPrefs.getUserDetails();
        userId=user.get("UserId");
        userName=user.get("Name");
        resultLayout=(LinearLayout)fragmentView.findViewById(R.id.linearsucessfail);
        resultIcon=(ImageView)fragmentView.findViewById(R.id.imagesf);
        shortDescription=(TextView)fragmentView.findViewById(R.id.txtdeshort);
        longDescription=(TextView)fragmentView.findViewById(R.id.txtdeslong);
        actionButton=(Button)fragmentView.findViewById(R.id.btnsuccessfail);
        // A "result" string is required in the arguments, because result.equals below throws on
        // null.
        result=getArguments().getString("result");
        visibility=getArguments().getString("isVisible");
        // An absent "isSuccess" key reads as false, so the button then takes the relaunch branch.
        isSuccess=getArguments().getBoolean("isSuccess");
        // Below API 16 setBackground is unavailable, so this block is skipped and the sheet keeps
        // its layout defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Only the exact text "success" gets green styling; anything else, including other
            // casing, shows the failure look.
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

                // Submission needs the text and the flag to agree. Otherwise the sheet closes and
                // CapchaActivity is started again.
                if(result.equals("success") && isSuccess){
                    checkNetworkAndSubmit();
                }else{
                    dismiss();
                    Intent intent = new Intent(getActivity(), CapchaActivity.class);
                    // CLEAR_TOP removes activities above an existing CapchaActivity, and the host
                    // is finished so Back does not return to it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        });

        return fragmentView;
    }

    private void checkNetworkAndSubmit() {


        // Without a connection only a toast appears, and the sheet stays open for another try.
        if(networkUtil.isOnline()){

            // A null id or name becomes the text null in this concatenation, so a hash is still
            // made. It is stored for getParams.
            signature=networkUtil.hash(userId+userName);
            submitRequest();

        }else{

            Toast.makeText(getActivity(), "Check Internet Connection",Toast.LENGTH_LONG).show();

        }

    }

    public void submitRequest(){
        // Each request gets its own undismissable wait dialog. Both the success and the error
        // listener close it.
        final LoadingDialog loadingDialog=new LoadingDialog(getActivity());
        loadingDialog.showPleaseWait();
        // Sent as a POST to baseUrl plus operationUrl, with the listeners called back on the main
        // thread.
        StringRequest operationRequest=new StringRequest(Request.Method.POST, ApiEndpoints.baseUrl+ApiEndpoints.operationUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadingDialog.dismissDialog();
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    successFlag=jsonObject.getString("Success");
                    // Anything other than exactly True only closes the wait dialog and leaves the
                    // sheet up without a message.
                    if(successFlag.equals("True")){
                        // A missing total_cnt makes getString throw, and control goes to the
                        // catch.
                        totalCount=jsonObject.getString("total_cnt");
                        viewPrefs=new ViewCountPrefs(getActivity());
                        // success_view is replaced with the server total before viewCounts is
                        // read.
                        viewPrefs.saveSuccessView(totalCount);
                        HashMap<String, String> viewValues = viewPrefs.getStoredValues();
                        String valViews=viewValues.get("viewCounts");
                        // The stored default is "0", so a first success parses zero. Non-numeric
                        // text throws into the catch.
                        if(valViews!=null && !valViews.equalsIgnoreCase(""))
                            viewCount=Integer.parseInt(valViews);
                        Log.e("vals","View- "+viewCount);
                        // For example, stored "2" becomes 3 and is written back as "3".
                        viewCount=viewCount+1;
                        viewPrefs.saveViewCount(""+viewCount);

                        dismiss();
                        // Success leads to MainActivity here; the failure branch above still
                        // restarts CapchaActivity.
                        Intent myIntent = new Intent(getActivity() , MainActivity.class);
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(myIntent);
                        getActivity().finish();

                    }
                } catch (Exception e) {

                    // JSON and number errors end here, are logged and ask to try again.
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
                // Read from the SessionData singleton when Volley builds the body. It stays null
                // if no ads id was ever set.
                adsId=sd.getAdsId();
                Map<String, String> params=new HashMap<>();
                // Keys come from string resources. setting_id "0", status "1" and an empty package
                // name are constant for every post.
                params.put(getString(R.string.userid),userId);
                params.put(getString(R.string.setting_id),"0");
                params.put(getString(R.string.ads_id),adsId);
                params.put(getString(R.string.status),"1");
                params.put(getString(R.string.packagename),"");
                // skey is the hash from checkNetworkAndSubmit, which must run first.
                params.put(getString(R.string.skey),signature);

                return params;
            }
        };

        // Every submission builds a fresh request queue.
        Volley.newRequestQueue(getActivity()).add(operationRequest);

    }
}
