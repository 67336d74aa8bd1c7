package com.telrorel.app;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abre o app web num WebView, com os banners sobre ele e a ponte {@code NativeAds} para a página.
 */
public class MainActivity extends Activity {

    private final RewardedAdManager rewardedAdManager = new RewardedAdManager();
    private WebView webView;
    private NativeAdOverlay nativeAdOverlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        webView = new WebView(this);
        FrameLayout overlay = new FrameLayout(this);
        // FrameLayout's default layout params fill it, so the overlay lies over the whole WebView.
        root.addView(webView);
        root.addView(overlay);
        setContentView(root);

        nativeAdOverlay = new NativeAdOverlay(this, overlay);
        webView.getSettings().setJavaScriptEnabled(true);
        // Registered before loadUrl so that the first page load already sees NativeAds.
        webView.addJavascriptInterface(new NativeAdsBridge(), "NativeAds");
        webView.loadUrl(getString(R.string.launchUrl));
        // Started at launch so that a rewarded ad can be ready by the time the page asks for one.
        rewardedAdManager.preload(this);
    }

    /** Null or empty JSON, or JSON that does not parse, leaves the slot to be measured. */
    private static JSONObject parseRect(String rectJson) {
        if (rectJson == null || rectJson.isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(rectJson);
        } catch (JSONException e) {
            return null;
        }
    }

    /** Called by the page on a background thread, so each call is handed to the UI thread. */
    public final class NativeAdsBridge {

        @JavascriptInterface
        public void showSlot(String placement, String slotId, String rectJson) {
            // A null rect from parseRect leaves the overlay to measure the slot in the page
            // itself.
            runOnUiThread(() -> nativeAdOverlay.showForSlot(placement, slotId, webView, parseRect(rectJson)));
        }

        @JavascriptInterface
        public void showPlacement(String placement) {
            runOnUiThread(() -> nativeAdOverlay.showForPlacement(placement, webView));
        }

        @JavascriptInterface
        public void repositionSlot(String slotId, String rectJson) {
            runOnUiThread(() -> nativeAdOverlay.repositionSlot(slotId, webView, parseRect(rectJson)));
        }

        @JavascriptInterface
        public void hideSlot(String slotId) {
            runOnUiThread(() -> nativeAdOverlay.hideSlot(slotId));
        }

        @JavascriptInterface
        public void hideAll() {
            runOnUiThread(nativeAdOverlay::hideAll);
        }

        @JavascriptInterface
        public void clear() {
            runOnUiThread(nativeAdOverlay::clear);
        }

        @JavascriptInterface
        public void setSuppressed(boolean suppressed) {
            runOnUiThread(() -> nativeAdOverlay.setSuppressed(suppressed));
        }

        @JavascriptInterface
        public void showRewarded(String callbackName) {
            // Answers the page by running callbackName with true or false, as in onReward(true).
            runOnUiThread(() -> rewardedAdManager.show(MainActivity.this, rewarded ->
                    webView.evaluateJavascript(callbackName + "(" + rewarded + ")", null)));
        }
    }
}
