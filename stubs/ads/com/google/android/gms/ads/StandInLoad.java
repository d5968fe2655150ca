// Stand-in for the ads SDK's loading (no ad service exists here): an ad "loads" on the main looper
// when an ad unit id is set and fails to load when none is.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class StandInLoad {
    static final int ERROR_CODE_INVALID_REQUEST = 1;
    String adUnitId;
    AdListener listener;
    boolean loading, loaded;

    void load() {
        loading = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                loaded = adUnitId != null && !adUnitId.isEmpty();
                if (listener == null) {
                    return;
                }
                if (loaded) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
                }
            }
        });
    }
}
