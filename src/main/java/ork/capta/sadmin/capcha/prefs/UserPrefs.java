/*
 * Saves and reads the signed-in user's id, name, referral code and contact in the private "Capcha"
 * preferences file.
 */
package ork.capta.sadmin.capcha.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class UserPrefs {

    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    Context appContext;
    int privateMode = Context.MODE_PRIVATE;

    public UserPrefs(Context context){
        this.appContext=context;
        preferences = this.appContext.getSharedPreferences("Capcha", privateMode);
        // One editor is made per instance and reused, so a save commits every put made through it
        // together.
        editor = preferences.edit();
    }

    public HashMap<String, String> getUserDetails(){
        HashMap<String, String> userData = new HashMap<String, String>();

        // Keys that were never saved come back as null entries in the map, not as missing entries.
        userData.put("UserId", preferences.getString("UserId", null));
        userData.put("Name",preferences.getString("Name", null));
        userData.put("ref_code",preferences.getString("ref_code", null));
        userData.put("contact",preferences.getString("contact", null));
        return userData;
    }

    public void saveUserDetails(String userId, String userName,String refCode,String contact){
        // IsLoggedIn is written as true but never returned by getUserDetails. commit writes
        // synchronously and blocks until the file is stored.
        editor.putBoolean("IsLoggedIn", true);
        editor.putString("UserId", userId);
        editor.putString("Name", userName);
        editor.putString("ref_code", refCode);
        editor.putString("contact", contact);

        // commit changes
        editor.commit();
    }




}
