// Stand-in for the Google Mobile Ads SDK: the 320x50dp banner size.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    /**
     * Only the height is kept; the SDK's BANNER is also 320 dp wide.
     */
    public static final AdSize BANNER = new AdSize(50);

    private final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }

    public int getHeightInPixels(Context context) {
        return Math.round(heightDp * context.getResources().getDisplayMetrics().density);
    }
}
