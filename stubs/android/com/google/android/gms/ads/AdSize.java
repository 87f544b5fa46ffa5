// Stand-in for the AdMob banner sizes (an ad service, not rebuilt here): the standard banner.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
