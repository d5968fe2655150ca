/*
 * Passes debug, error and info messages to Android's Log under the caller's tag.
 */
package ork.capta.sadmin.capcha.util;

import android.util.Log;

public class Logger {

    public void log(String tag, String message) {
        Log.d(tag, message);
    }

    public void error(String tag, String message) {
        Log.e(tag, message);
    }

    public void info(String tag, String message) {
        Log.i(tag, message);
    }
}
