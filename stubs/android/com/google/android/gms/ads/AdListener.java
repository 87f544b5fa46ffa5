// Stand-in for the AdMob listener (an ad service, not rebuilt here): the two callbacks the app
// overrides.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
