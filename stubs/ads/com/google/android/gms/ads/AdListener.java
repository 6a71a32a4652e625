/*
 * Stand-in for the ads SDK's AdListener (com.google.android.gms.ads): the callbacks an ad view or
 * interstitial reports to. Each does nothing unless overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
