package ork.capta.sadmin.capcha.util;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's activities: the network check and digests, and the logger.
 */
public class CaptchaActivity extends AppCompatActivity {

    protected HashHelper hashHelper = new HashHelper(this);
    protected Logger logger = new Logger();
}
