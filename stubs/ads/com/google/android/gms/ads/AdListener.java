// Stand-in for the Google Mobile Ads SDK: hears how a banner load ends.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
