/*
 * Places AdMob banner views in an overlay FrameLayout so that they sit over rectangles measured in
 * a WebView's page. Callers pass a slot id and either an already measured rect (top, left and
 * width in CSS pixels, with an optional visible flag) or no rect. Without a rect, a script
 * measures the slot's target element and the result is applied on the UI thread. applySlotRect
 * converts the rect to overlay coordinates, then hides the slot, moves an existing host or loads a
 * new banner. slotViews maps each slot id to one clipping host whose first child is the AdView,
 * and removing a host destroys that AdView.
 */
package com.telrorel.app;

import android.app.Activity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Banners AdMob posicionados sobre os slots {@code [data-ad-native-target]} definidos na web.
 */
public class NativeAdOverlay {

    private static final String TAG = "TelrorelNativeAd";

    private final Activity activity;
    private final FrameLayout overlayRoot;
    /**
     * Maps a slot id to the FrameLayout host added to overlayRoot. Every host holds its AdView as
     * child 0, which clear and hideSlot rely on when they cast and destroy it.
     */
    private final Map<String, View> slotViews = new HashMap<>();
    /**
     * Height in px of a 92dp bottom band that banners may not reach into. The injected script uses
     * the same 92 as CSS px for its visible test.
     */
    private final int bottomSafePx;
    private final int bannerHeightPx;
    /**
     * While true, applySlotRect removes slots instead of showing them.
     */
    private boolean suppressed;

    public NativeAdOverlay(Activity activity, FrameLayout overlayRoot) {
        this.activity = activity;
        this.overlayRoot = overlayRoot;
        this.bottomSafePx = dp(92);
        this.bannerHeightPx = AdSize.BANNER.getHeightInPixels(activity);
        overlayRoot.setClipChildren(true);
        overlayRoot.setClipToPadding(true);
    }

    private int dp(int dp) {
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics()));
    }

    /**
     * Lowest y a banner may reach, taken from the WebView's height. For example, a 2000px view
     * with a 276px band (92dp at density 3) and no padding gives 1724.
     */
    private int maxAdBottomPx(WebView webView) {
        return webView.getHeight() - bottomSafePx - webView.getPaddingBottom();
    }

    /** Converte CSS px no DOM → px na tela → coordenadas relativas a {@code overlayRoot}. */
    private int[] cssRectToOverlay(WebView webView, JSONObject rect) throws Exception {
        // getScale converts CSS px to view px. For example, left 10 at scale 2.625 gives
        // round(26.25) = 26.
        float scale = webView.getScale();
        int leftRaw = Math.round((float) rect.getDouble("left") * scale);
        int widthRaw = Math.round((float) rect.getDouble("width") * scale);

        int[] webLoc = new int[2];
        int[] overlayLoc = new int[2];
        webView.getLocationInWindow(webLoc);
        overlayRoot.getLocationInWindow(overlayLoc);

        // Adds the WebView's window offset and subtracts the overlay's offset. For example, top
        // 100 at scale 3, with the WebView at y 200 and the overlay at y 80, gives 300+200-80 =
        // 420.
        int topOverlay = Math.round((float) rect.getDouble("top") * scale) + webLoc[1] - overlayLoc[1];
        int leftOverlay = leftRaw + webLoc[0] - overlayLoc[0];

        // Holds top, left and width in that order. The height is not read from the rect, and the
        // banner height is used instead.
        return new int[]{topOverlay, leftOverlay, widthRaw};
    }

    /**
     * Unsuppressing only makes the overlay visible again. Destroyed banners return only on the
     * next show or reposition call.
     */
    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
        if (suppressed) {
            hideAll();
        } else {
            overlayRoot.setVisibility(View.VISIBLE);
        }
    }

    public void hideAll() {
        clear();
        overlayRoot.setVisibility(View.GONE);
    }

    /**
     * Removes each host and destroys its AdView, and leaves overlayRoot's visibility unchanged.
     */
    public void clear() {
        for (View v : slotViews.values()) {
            overlayRoot.removeView(v);
            ((AdView) ((ViewGroup) v).getChildAt(0)).destroy();
        }
        slotViews.clear();
    }

    public void hideSlot(String slotId) {
        View v = slotViews.remove(slotId);
        if (v != null) {
            overlayRoot.removeView(v);
            ((AdView) ((ViewGroup) v).getChildAt(0)).destroy();
        }
    }

    /**
     * A rect with a "top" key is used directly. Otherwise the slot is measured asynchronously in
     * the page.
     */
    public void showForSlot(String placementOrSlotUnit, String slotId, WebView webView, JSONObject slotRect) {
        if (slotRect != null && slotRect.has("top")) {
            applySlotRect(placementOrSlotUnit, slotId, webView, slotRect);
            return;
        }
        measureSlotFallback(placementOrSlotUnit, slotId, webView);
    }

    /**
     * The empty unit key matters only when the slot has no host yet. In that case a new banner
     * still loads, because unitIdForPlacement ignores the key.
     */
    public void repositionSlot(String slotId, WebView webView, JSONObject slotRect) {
        if (slotRect != null && slotRect.has("top")) {
            applySlotRect("", slotId, webView, slotRect);
            return;
        }
        measureSlotFallback("", slotId, webView);
    }

    /**
     * Uses the placement as both unit key and slot id, and always takes the measuring path.
     */
    public void showForPlacement(String placement, WebView webView) {
        showForSlot(placement, placement, webView, null);
    }

    private void applySlotRect(String unitKey, String slotId, WebView webView, JSONObject rect) {
        try {
            if (suppressed) {
                hideSlot(slotId);
                return;
            }

            // A missing "visible" flag counts as visible.
            boolean inViewport = rect.optBoolean("visible", true);
            if (!inViewport) {
                hideSlot(slotId);
                return;
            }

            int[] overlayPos = cssRectToOverlay(webView, rect);
            int topPx = overlayPos[0];
            int leftPx = overlayPos[1];
            int widthPx = overlayPos[2];

            // Slots narrower than 80dp return without being hidden, so an existing banner for that
            // slot keeps its previous position.
            if (widthPx < dp(80)) {
                Log.w(TAG, "Slot estreito: " + slotId + " w=" + widthPx);
                return;
            }

            int maxBottom = maxAdBottomPx(webView);
            // Hides the slot when the banner would end at or above the overlay top, or start at or
            // below maxBottom.
            if (topPx + bannerHeightPx <= 0 || topPx >= maxBottom) {
                hideSlot(slotId);
                return;
            }

            // Shrinks the height so the banner stops at maxBottom. For example, a 150px banner at
            // top 1650 with maxBottom 1724 gets 74.
            int clampedHeight = Math.min(bannerHeightPx, Math.max(0, maxBottom - topPx));
            if (clampedHeight <= 0) {
                hideSlot(slotId);
                return;
            }

            // An existing host is only moved and resized, and its ad is not reloaded.
            View existing = slotViews.get(slotId);
            if (existing != null) {
                updateLayout(existing, topPx, leftPx, widthPx, clampedHeight);
                return;
            }

            String adUnitId = unitIdForPlacement(unitKey);
            if (adUnitId == null) {
                return;
            }

            loadBanner(slotId, adUnitId, topPx, leftPx, widthPx, clampedHeight);
        } catch (Exception e) {
            Log.w(TAG, "Erro ao aplicar rect (" + slotId + "): " + e.getMessage());
            hideSlot(slotId);
        }
    }

    private void measureSlotFallback(String unitKey, String slotId, WebView webView) {
        // Escapes backslashes before quotes, so the backslashes added for quotes are not doubled
        // again.
        String escaped = slotId.replace("\\", "\\\\").replace("\"", "\\\"");
        // The script finds the target element inside the slot root and returns null if there is
        // none. Otherwise it returns a JSON string of the element's viewport rect, marked visible
        // when it has height and overlaps the area above a 92px bottom band.
        String js = "(function(){var root=document.querySelector('[data-ad-slot-id=\"" + escaped + "\"]');"
                + "var el=root?root.querySelector('[data-ad-native-target]'):null;"
                + "if(!el){return null;}"
                + "var r=el.getBoundingClientRect();"
                + "var nav=92;var visible=r.bottom>0&&r.top<window.innerHeight-nav&&r.height>0;"
                + "return JSON.stringify({top:r.top,left:r.left,width:r.width,visible:visible});})()";

        // evaluateJavascript returns a JSON value, so a string result arrives quoted with escaped
        // quotes, and a null result arrives as the text "null".
        webView.evaluateJavascript(js, value -> {
            if (value == null || "null".equals(value)) {
                return;
            }
            try {
                String json = value;
                // Strips the outer quotes and unescapes the inner ones, so "{\"top\":5}" becomes
                // {"top":5}.
                if (json.startsWith("\"") && json.endsWith("\"")) {
                    json = json.substring(1, json.length() - 1).replace("\\\"", "\"");
                }
                JSONObject rect = new JSONObject(json);
                // Applied on the UI thread because applySlotRect adds and moves views.
                activity.runOnUiThread(() -> applySlotRect(unitKey, slotId, webView, rect));
            } catch (Exception e) {
                Log.w(TAG, "Erro ao medir slot: " + e.getMessage());
            }
        });
    }

    private void updateLayout(View view, int topPx, int leftPx, int widthPx, int heightPx) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) lp;
            flp.topMargin = topPx;
            flp.leftMargin = leftPx;
            // Width is kept at 200dp or more here, while loadBanner uses the measured width as it
            // is.
            flp.width = Math.max(widthPx, dp(200));
            flp.height = heightPx;
            flp.gravity = Gravity.TOP | Gravity.START;
            view.setLayoutParams(flp);
        }
    }

    /**
     * The key is ignored, so every slot uses the same default banner unit.
     */
    private String unitIdForPlacement(String placement) {
        return activity.getString(R.string.admob_banner_default);
    }

    private void loadBanner(String slotId, String unitId, int topPx, int leftPx, int widthPx, int heightPx) {
        // Removes any previous host for this slot, so the slot maps to only one host.
        hideSlot(slotId);

        // This host clips the AdView, so a banner given less than its full height is cut off
        // instead of overflowing.
        FrameLayout clipHost = new FrameLayout(activity);
        clipHost.setClipChildren(true);
        clipHost.setClipToPadding(true);

        AdView adView = new AdView(activity);
        adView.setAdUnitId(unitId);
        adView.setAdSize(AdSize.BANNER);
        clipHost.addView(adView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(widthPx, heightPx);
        lp.topMargin = topPx;
        lp.leftMargin = leftPx;
        lp.gravity = Gravity.TOP | Gravity.START;

        // Makes the overlay visible again, since hideAll may have set it to GONE.
        overlayRoot.setVisibility(View.VISIBLE);
        overlayRoot.addView(clipHost, lp);
        // The host is registered before the ad loads, so a later show or reposition finds it and
        // only moves it.
        slotViews.put(slotId, clipHost);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                Log.w(TAG, "Banner falhou (" + slotId + "): " + adError.getMessage());
                // A failed load removes its slot, and it stays removed until the next show or
                // reposition for that slot. A newer host for the slot is left in place.
                if (slotViews.get(slotId) == clipHost) {
                    hideSlot(slotId);
                }
            }
        });

        // Loading is asynchronous, and the host already occupies its rect while the ad loads.
        adView.loadAd(new AdRequest.Builder().build());
    }
}
