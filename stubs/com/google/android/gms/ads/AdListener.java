// Stand-in for the Google Mobile Ads listener: not the real SDK. Every callback is empty unless
// the app overrides it.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
