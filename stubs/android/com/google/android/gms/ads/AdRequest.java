// Stand-in for the AdMob request (an ad service, not rebuilt here): built and handed to AdView.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
