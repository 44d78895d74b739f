// Stand-in for the AppLovin SDK's interstitial dialog: not the real SDK.
package com.applovin.adview;

import com.applovin.sdk.AppLovinAdClickListener;

public interface AppLovinInterstitialAdDialog {
    boolean isAdReadyToDisplay();

    void setAdClickListener(AppLovinAdClickListener listener);

    void show();
}
