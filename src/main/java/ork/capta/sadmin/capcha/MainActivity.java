package ork.capta.sadmin.capcha;

import android.os.Bundle;
import android.support.v4.a.i;
import android.support.v4.a.n;
import android.support.v7.app.c;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import java.util.HashMap;

import ork.capta.sadmin.capcha.fragment.CapchaFragment;
import ork.capta.sadmin.capcha.fragment.LoginFragment;
import ork.capta.sadmin.capcha.prefs.UserPrefs;

public class MainActivity extends c {

    private String userId;
    private UserPrefs session;
    private n fragmentManager;




    @Override
    public void onBackPressed() {

        View view = getLayoutInflater().inflate(R.layout.custom_exit, null);
        Button btnyes=(Button)view.findViewById(R.id.btnyes);
        Button btnno=(Button)view.findViewById(R.id.btnno);

        android.support.v7.app.b.a builder = new android.support.v7.app.b.a(MainActivity.this);
        builder.b(view);
        final android.support.v7.app.b dialog = builder.b();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        btnyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });

        btnno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        session = new UserPrefs(getApplicationContext());

        HashMap<String, String> user = session.getUserDetails();

        userId = user.get("UserId");

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        if (userId == null) {
            fragmentManager = f();
            fragmentManager
                    .a()
                    .a(R.id.fragmentContainer, new LoginFragment()).b();
        } else {
            fragmentManager = f();
            fragmentManager
                    .a()
                    .a(R.id.fragmentContainer, new CapchaFragment(), "MainActivity").a("MainActivity").b();
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            i f = fragmentManager.a("MainActivity");


            i dff = fragmentManager.a("CapchaFragment");


            try {


                if (dff != null) {
                    if (dff.s()) {


                        fragmentManager.b();
                        fragmentManager.a().b();


                    } else {


                        fragmentManager.b();
                        fragmentManager.a().b();

                    }

                } else if (f != null) {

                    onBackPressed();
                } else {

                    finish();

                }
            } catch (Exception e) {

            }
        }
        return false;
    }

}
