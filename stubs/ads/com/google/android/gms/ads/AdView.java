// Stand-in for the Google Mobile Ads SDK: a banner view that serves no ad. A load answers later
// on the main looper, and fails only when the ad unit id is empty. A destroyed view reports nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {

    private String adUnitId;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * The size is ignored here, unlike the SDK, which sets it on the banner.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed && (adUnitId == null || adUnitId.isEmpty())) {
                adListener.onAdFailedToLoad(new LoadAdError("No ad unit id"));
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
