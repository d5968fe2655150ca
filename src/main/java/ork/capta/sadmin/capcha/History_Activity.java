package ork.capta.sadmin.capcha;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.a.a.a.j;
import com.a.a.r;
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

    private String historyUrl = ApiEndpoints.rechargeHistoryUrl;
    private String userId,userName,sessionKey;
    private UserPrefs session;
    private RecyclerView historyList;
    private LinearLayout bottomContainer;
    private String adUnitId="";
    private AppCompatTextView noDataText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_);

        noDataText=(AppCompatTextView)findViewById(R.id.txtnoData);
        SessionData sessionData = SessionData.getInstance();
        adUnitId  =  sessionData.getAccountName();
        historyList = (RecyclerView) findViewById(R.id.recyplace);
        bottomContainer = (LinearLayout) findViewById(R.id.myViewBottom);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        a(toolbar);
        session = new UserPrefs(this);
        HashMap<String, String> user = session.getUserDetails();
        userId = user.get("UserId");
        userName = user.get("Name");
        sessionKey = AppUtils.hashString(userId+userName);

        loadHistoryIfOnline();

        if (sessionData.getAppVersion().equalsIgnoreCase("0") ){
            loadBannerAd();
        }
    }



    private void loadHistoryIfOnline(){
        if(AppUtils.isNetworkAvailable()){
            fetchHistory();
        }else{
            Toast.makeText(History_Activity.this,"No Network Found",Toast.LENGTH_LONG).show();
        }
    }

    public void loadBannerAd() {
        com.google.android.gms.ads.e mAdview = new com.google.android.gms.ads.e(this);
        mAdview.setAdSize(com.google.android.gms.ads.d_2.a);
        mAdview.setAdUnitId(adUnitId);
        com.google.android.gms.ads.c_2 adRequest = new com.google.android.gms.ads.c_2.a().a();

        bottomContainer.addView(mAdview);

        if(mAdview.getAdSize() != null || mAdview.getAdUnitId() != null) {
            mAdview.a(adRequest);
        }

    }



    public void fetchHistory() {

        final LoadingDialog loadingDialog=new LoadingDialog(this);
        loadingDialog.showDialog();
        // POST request (method 1)
        com.a.a.a.i jor = new com.a.a.a.i(1, ApiEndpoints.baseUrl+historyUrl,
                new com.a.a.m.b < String>() {
                    @Override
                    public void a(String response) {
                        loadingDialog.hideDialog();
                        try {
                            if (response != null) {
                                if (!response.equalsIgnoreCase("")) {


                                    JSONObject jsonObject = new JSONObject(response);


                                    if (jsonObject.getString("Success").equalsIgnoreCase("True")) {

                                        if (jsonObject.getString("Msg") != null) {

                                            if(!jsonObject.getString("Msg").trim().equalsIgnoreCase("")) {
                                                Toast.makeText(History_Activity.this, "" + jsonObject.getString("Msg"), Toast.LENGTH_LONG).show();
                                            }
                                            Gson gson = new Gson();
                                            HistoryResponse historyResponse = gson.fromJson(jsonObject.toString(), HistoryResponse.class);

                                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(History_Activity.this);
                                            HistoryAdapter historyAdapter = new HistoryAdapter(History_Activity.this, historyResponse.entries,userName);
                                            historyList.setAdapter(historyAdapter);
                                            historyList.setLayoutManager(mLayoutManager);

                                            if(historyResponse.entries.size()>0){
                                                noDataText.setVisibility(View.GONE);
                                            }else{
                                                noDataText.setVisibility(View.VISIBLE);
                                                noDataText.setText("No Data Found");
                                            }

                                        }



                                    } else {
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
                        }
                    }
                }, new com.a.a.m.a() {

            @Override
            public void a(r error) {

            }
        }) {
            @Override
            protected Map<String, String> l() {
                Map<String, String> params = new HashMap<>();
                params.put(getResources().getString(R.string.skey), sessionKey);
                params.put(getString(R.string.userid), userId);
                return params;
            }

        };
        j.a(History_Activity.this).a(jor);

    }


}
