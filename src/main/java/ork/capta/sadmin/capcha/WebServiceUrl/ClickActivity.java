/*
 * Screen that only shows the activity_click layout, and exposes a public static flag, clickState,
 * kept as the text "false" rather than a boolean.
 */
package ork.capta.sadmin.capcha.WebServiceUrl;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import ork.capta.sadmin.capcha.R;

public class ClickActivity extends AppCompatActivity {

    public static String clickState="false";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_click);
    }
}
