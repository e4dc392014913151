/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: the members the app calls,
 * no network and no real ads. A load reports back later on the main thread, as the real one does.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** A loaded interstitial shows once; another needs a new load. */
    public void show() {
        // Only clears the flag here, whereas the real SDK opens a full-screen ad.
        loaded = false;
    }
}
