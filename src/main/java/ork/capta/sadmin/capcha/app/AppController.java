/*
 * Application subclass that stores itself in a static field when the process starts, before any
 * activity is created.
 */
package ork.capta.sadmin.capcha.app;

import android.app.Application;

public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();
    private static AppController instance;
    @Override
    public void onCreate() {
        super.onCreate();
        instance=this;

    }
}
