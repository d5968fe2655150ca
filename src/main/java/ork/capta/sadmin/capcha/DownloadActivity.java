package ork.capta.sadmin.capcha;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The install task that the task screen opens once the views are used up.
 */
public class DownloadActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
    }
}
