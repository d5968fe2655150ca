/*
 * Hosts the app's first fragment and handles leaving it. onCreate adds LoginFragment when no
 * UserId is stored, otherwise CapchaFragment tagged "MainActivity" on the back stack. The back key
 * is handled in onKeyDown, which pops the back stack when a fragment tagged "CapchaFragment"
 * exists. If only the "MainActivity" fragment is found, it calls onBackPressed, which shows the
 * exit confirmation built from the custom_exit layout; in any other case it finishes the activity.
 */
package ork.capta.sadmin.capcha;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import java.util.HashMap;

import ork.capta.sadmin.capcha.fragment.CapchaFragment;
import ork.capta.sadmin.capcha.fragment.LoginFragment;
import ork.capta.sadmin.capcha.prefs.UserPrefs;

public class MainActivity extends AppCompatActivity {

    private String userId;
    private UserPrefs session;
    /**
     * Assigned only in onCreate, and onKeyDown relies on it for both tag lookups.
     */
    private FragmentManager fragmentManager;




    @Override
    public void onBackPressed() {

        // Dialog built from custom_exit; it cannot be dismissed by the back key or outside
        // touches, so only its two buttons close it.
        View view = getLayoutInflater().inflate(R.layout.custom_exit, null);
        Button btnyes=(Button)view.findViewById(R.id.btnyes);
        Button btnno=(Button)view.findViewById(R.id.btnno);

        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        btnyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Yes closes the dialog and finishes the activity, while No only closes the
                // dialog.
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

        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // No stored UserId means LoginFragment is added without a tag or back stack entry, so
        // onKeyDown finds neither tag and finishes the activity.
        if (userId == null) {
            fragmentManager = getSupportFragmentManager();
            fragmentManager
                    .beginTransaction()
                    .add(R.id.fragmentContainer, new LoginFragment()).commit();
        } else {
            // The tag "MainActivity" is what onKeyDown searches for when deciding to show the exit
            // dialog.
            fragmentManager = getSupportFragmentManager();
            fragmentManager
                    .beginTransaction()
                    .add(R.id.fragmentContainer, new CapchaFragment(), "MainActivity").addToBackStack("MainActivity").commit();
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Both lookups run on each back key press.
            Fragment captchaFragment = fragmentManager.findFragmentByTag("MainActivity");


            Fragment taskFragment = fragmentManager.findFragmentByTag("CapchaFragment");


            // Exceptions raised while handling the back key are swallowed.
            try {


                // Whether or not the tagged fragment is visible, the back stack is popped.
                if (taskFragment != null) {
                    if (taskFragment.isVisible()) {


                        fragmentManager.popBackStack();
                        fragmentManager.beginTransaction().commit();


                    } else {


                        fragmentManager.popBackStack();
                        fragmentManager.beginTransaction().commit();

                    }

                } else if (captchaFragment != null) {

                    onBackPressed();
                } else {

                    finish();

                }
            } catch (Exception e) {

            }
        }
        // Every path returns false, including keys other than back.
        return false;
    }

}
