// Stand-in for the ads SDK's InterstitialAd (no ad service exists here): it loads as StandInLoad says,
// and show() opens a loaded ad and closes it at once.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private final StandInLoad loader = new StandInLoad();

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        loader.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        loader.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loader.load();
    }

    public boolean isLoaded() {
        return loader.loaded;
    }

    public boolean isLoading() {
        return loader.loading;
    }

    public void show() {
        if (!loader.loaded) {
            return;
        }
        loader.loaded = false;
        if (loader.listener != null) {
            loader.listener.onAdOpened();
            loader.listener.onAdClosed();
        }
    }
}
