/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: the members the app calls,
 * no network and no real ads. A load reports back later on the main thread, as the real one does.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
