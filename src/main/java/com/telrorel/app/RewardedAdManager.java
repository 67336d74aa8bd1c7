/*
 * Loads one rewarded ad at a time and shows it, reporting through a callback whether the user
 * earned the reward. preload does nothing while a load is pending or an ad is already held. If no
 * ad is ready, show starts a preload and reports false. After the ad is dismissed or fails to
 * show, the held ad is dropped and a new preload starts before the callback runs.
 */
package com.telrorel.app;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * Gerencia anúncio premiado (Rewarded).
 */
public final class RewardedAdManager {

    private static final String TAG = "TelrorelRewarded";

    public interface RewardedCallback {
        void onComplete(boolean rewarded);
    }

    private RewardedAd rewardedAd;
    /**
     * True from the start of a load until either load callback fires, which blocks duplicate
     * requests.
     */
    private boolean loading;

    public void preload(Activity activity) {
        if (loading || rewardedAd != null) {
            return;
        }
        loading = true;
        String unitId = activity.getString(R.string.admob_rewarded);
        RewardedAd.load(activity, unitId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                loading = false;
                rewardedAd = ad;
                Log.d(TAG, "Rewarded carregado");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                loading = false;
                rewardedAd = null;
                Log.w(TAG, "Falha ao carregar rewarded: " + loadAdError.getMessage());
            }
        });
    }

    public void show(Activity activity, RewardedCallback callback) {
        if (rewardedAd == null) {
            preload(activity);
            // The callback runs at once with false, and the caller does not wait for the load.
            callback.onComplete(false);
            return;
        }

        // An array lets the reward lambda set a flag that is read later, on dismissal.
        final boolean[] earned = {false};
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                rewardedAd = null;
                preload(activity);
                callback.onComplete(earned[0]);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                rewardedAd = null;
                preload(activity);
                callback.onComplete(false);
            }
        });

        // The reward listener only sets the flag, and the result reaches the caller when the ad is
        // dismissed.
        rewardedAd.show(activity, rewardItem -> earned[0] = true);
    }
}
