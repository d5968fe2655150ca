/*
 * Persists view counters and server-given limits for views, installs and clicks as strings in the
 * private "ConferenceCall" preferences file. Each save method puts values through one shared
 * editor and commits at once, while getStoredValues returns a fresh map of fifteen keys.
 * ResultBottomSheet writes success_view and then reads viewCounts back to add one and save it
 * again.
 */
package ork.capta.sadmin.capcha.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;

/**
 * All counters and limits are stored as strings, so callers parse them before doing arithmetic.
 */
public class ViewCountPrefs {

    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    Context appContext;
    int privateMode = Context.MODE_PRIVATE;

    public ViewCountPrefs(Context context){
        this.appContext=context;
        // The file name differs from UserPrefs, so these values are kept apart from the user
        // details.
        preferences = this.appContext.getSharedPreferences("ConferenceCall", privateMode);
        editor = preferences.edit();
    }

    public HashMap<String, String> getStoredValues(){
        HashMap<String, String> details = new HashMap<String, String>();

        // Only valVide and viewCounts default to "0". Every other key is null until saved, so
        // callers must check for null before parsing.
        details.put("Date", preferences.getString("Date", null));
        details.put("valVide",preferences.getString("valVide", "0"));
        details.put("viewCounts",preferences.getString("viewCounts", "0"));
        details.put("view_limit", preferences.getString("view_limit", null));
        details.put("view_second", preferences.getString("view_second", null));
        details.put("success_view", preferences.getString("success_view", null));
        details.put("rejected_view", preferences.getString("rejected_view", null));

        details.put("install_limit", preferences.getString("install_limit", null));
        details.put("install_second", preferences.getString("install_second", null));
        details.put("success_install", preferences.getString("success_install", null));
        details.put("rejected_install", preferences.getString("rejected_install", null));
        details.put("click_limit", preferences.getString("click_limit", null));
        details.put("click_second", preferences.getString("click_second", null));
        details.put("success_click", preferences.getString("success_click", null));
        details.put("rejected_click", preferences.getString("rejected_click", null));


        return details;
    }
    /**
     * success_view is also written by saveLimits and saveSplashSuccessView, and the last commit
     * wins. IsLoggedIn is set in this file too, separately from UserPrefs.
     */
    public void saveSuccessView(String success){
        editor.putBoolean("IsLoggedIn", true);
        editor.putString("success_view", success);

        // commit changes
        editor.commit();
    }

    /**
     * Writes all twelve limit values in one commit, so the view, install and click groups are
     * updated together. A null argument removes that key, which then reads back as null.
     */
    public void saveLimits(String viewLimit, String viewSecond, String viewSuccess,
                           String viewRejected,

                           String installLimit, String installSecond, String installSuccess,
                           String installRejected,

                           String clickLimit, String clickSecond, String clickSuccess,
                           String clickRejected){
        editor.putBoolean("IsLoggedIn", true);
        editor.putString("view_limit", viewLimit);
        editor.putString("view_second", viewSecond);
        editor.putString("success_view", viewSuccess);
        editor.putString("rejected_view", viewRejected);

        editor.putString("install_limit", installLimit);
        editor.putString("install_second", installSecond);
        editor.putString("success_install", installSuccess);
        editor.putString("rejected_install", installRejected);

        editor.putString("click_limit", clickLimit);
        editor.putString("click_second", clickSecond);
        editor.putString("success_click", clickSuccess);
        editor.putString("rejected_click", clickRejected);

        // commit changes
        editor.commit();
    }

    public void saveDate( String name){
        // Logs the given date text before storing it under Date.
        Log.e("dates"," - "+name);

        editor.putString("Date", name);
        // commit changes
        editor.commit();
    }
    public void saveValidCount( String count){
        // The log shows only the key name, not the stored count.
        Log.e("valVide add"," - valVide");

        editor.putString("valVide", count);
        // commit changes
        editor.commit();
    }

    /**
     * Replaces viewCounts with the given text; ResultBottomSheet passes the incremented count,
     * such as "5" after a stored "4".
     */
    public void saveViewCount( String name){
        Log.e("viewCounts add"," - valVide");

        editor.putString("viewCounts", name);
        // commit changes
        editor.commit();
    }
    /**
     * Writes the same key as saveSuccessView but leaves IsLoggedIn untouched.
     */
    public void saveSplashSuccessView( String name){
        Log.e("0view","splash");
        editor.putString("success_view", name);
        // commit changes
        editor.commit();
    }


}
