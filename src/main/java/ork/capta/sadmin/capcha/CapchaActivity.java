package ork.capta.sadmin.capcha;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import ork.capta.sadmin.capcha.fragment.CapchaFragment;

/**
 * Reopened after a captcha result: shows the captcha screen, as MainActivity does for a signed-in
 * user.
 */
public class CapchaActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, new CapchaFragment()).commit();
    }
}
