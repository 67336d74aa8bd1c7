/*
 * Robolectric tests that check how page calls to the bridge turn into banner views on the overlay
 * and into answers to the page for rewarded ads. Setup takes the WebView and the overlay from the
 * content root by child index and takes the bridge from the shadow WebView, so the tests call the
 * same object the page would. Rects are given in page units. The shadowed WebView's scale equals
 * the density, so one unit becomes 3 pixels. The ad views report their loads through posts to the
 * main looper, so a test must idle that looper before it checks a load's outcome.
 */
package com.telrorel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

/** Drives each job through the {@code NativeAds} bridge, as the page does. Screen density 3. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class MainActivityTest {

    private MainActivity activity;
    private WebView webView;
    private FrameLayout overlay;
    private MainActivity.NativeAdsBridge page;

    /**
     * Activity.runOnUiThread runs an action at once when it is called on the UI thread, and
     * Robolectric runs tests there, so every bridge call has taken effect by the time it returns.
     */
    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Index 0 is the WebView and index 1 is the overlay, in the order onCreate adds them.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        webView = (WebView) root.getChildAt(0);
        overlay = (FrameLayout) root.getChildAt(1);
        page = (MainActivity.NativeAdsBridge) web().getJavascriptInterface("NativeAds");
    }

    private ShadowWebView web() {
        return shadowOf(webView);
    }

    /**
     * Left is fixed at 10 units, which is 30 pixels.
     */
    private static String rect(double top, double width, boolean visible) {
        return "{\"top\":" + top + ",\"left\":10,\"width\":" + width + ",\"visible\":" + visible + "}";
    }

    private FrameLayout.LayoutParams banner(int index) {
        return (FrameLayout.LayoutParams) overlay.getChildAt(index).getLayoutParams();
    }

    /**
     * The stub AdView fails a load only when its unit id is empty. This queues a failure that
     * lands on the next idle of the main looper.
     */
    private void failNextLoad(int index) {
        AdView adView = (AdView) ((ViewGroup) overlay.getChildAt(index)).getChildAt(0);
        adView.setAdUnitId("");
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Bottom limit in pixels for a banner, used to build rects that lie on or near it.
     */
    private int maxBottom() {
        return webView.getHeight() - 3 * 92;
    }

    @Test
    public void launchLoadsThePageWithTheBridge() {
        assertEquals(activity.getString(R.string.launchUrl), web().getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertNotNull(page);
    }

    @Test
    public void bannerIsPlacedFromTheGivenRect() {
        // At density 3, top 100 gives 300, width 300 gives 900, and the height is the 50dp banner
        // size, 150.
        page.showSlot("list", "a", rect(100, 300, true));
        assertEquals(1, overlay.getChildCount());
        assertEquals(300, banner(0).topMargin);
        assertEquals(30, banner(0).leftMargin);
        assertEquals(900, banner(0).width);
        assertEquals(150, banner(0).height);
        // The shadow gives the WebView the size it is offered, so its height exceeds the rects
        // used below.
        assertTrue(webView.getHeight() > 1000);

        // Cut at the bottom band.
        page.showSlot("list", "b", rect((maxBottom() - 60) / 3.0, 300, true));
        // The banner starts 60 px above the limit, so its height is cut from 150 to 60.
        assertEquals(maxBottom() - banner(1).topMargin, banner(1).height);

        // A narrow slot is skipped and its banner stays where it was.
        page.showSlot("list", "a", rect(200, 20, true));
        assertEquals(300, banner(0).topMargin);

        // None of these four rects for the new slot c is placed: narrow, not visible, above the
        // top, or starting at the limit. The count stays at 2.
        page.showSlot("list", "c", rect(10, 20, true));
        page.showSlot("list", "c", rect(10, 300, false));
        page.showSlot("list", "c", rect(-60, 300, true));
        page.showSlot("list", "c", rect(maxBottom() / 3.0, 300, true));
        assertEquals(2, overlay.getChildCount());

        // Existing banners are removed when their slot turns invisible or moves above the top.
        page.showSlot("list", "a", rect(100, 300, false));
        page.showSlot("list", "b", rect(-50, 300, true));
        assertEquals(0, overlay.getChildCount());
    }

    @Test
    public void slotWithoutRectIsMeasuredByTheApp() {
        // With no rect, the overlay runs a script that selects the slot by its data-ad-slot-id,
        // and the script's result "null" places nothing.
        page.showSlot("list", "a", null);
        assertTrue(web().getLastEvaluatedJavascript().contains("[data-ad-slot-id=\"a\"]"));
        web().getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        assertEquals(0, overlay.getChildCount());

        // A placement is measured with its own name as the slot id.
        page.showPlacement("home");
        assertTrue(web().getLastEvaluatedJavascript().contains("[data-ad-slot-id=\"home\"]"));
        // evaluateJavascript returns the measured rect as a JSON string literal, so the rect
        // arrives quoted and escaped once more.
        web().getLastEvaluatedJavascriptCallback().onReceiveValue(
                "\"{\\\"top\\\":100,\\\"left\\\":10,\\\"width\\\":300,\\\"visible\\\":true}\"");
        assertEquals(1, overlay.getChildCount());
        assertEquals(300, banner(0).topMargin);
    }

    @Test
    public void repositionMovesTheBannerWithoutReloading() {
        page.showSlot("list", "a", rect(100, 300, true));
        View host = overlay.getChildAt(0);
        // The host view is kept and only its layout params change. Top 200 gives 600 px.
        page.repositionSlot("a", rect(200, 100, true));
        assertSame(host, overlay.getChildAt(0));
        assertEquals(600, banner(0).topMargin);
        assertEquals(600, banner(0).width);

        // A rect with no fields also makes the overlay measure the slot through the page, and the
        // host is still kept.
        page.repositionSlot("a", "{}");
        assertTrue(web().getLastEvaluatedJavascript().contains("[data-ad-slot-id=\"a\"]"));
        assertSame(host, overlay.getChildAt(0));
    }

    @Test
    public void bannersAreRemovedOnHideClearAndFailedLoad() {
        page.showSlot("list", "a", rect(100, 300, true));
        page.showSlot("list", "b", rect(200, 300, true));
        page.hideSlot("a");
        assertEquals(1, overlay.getChildCount());
        page.clear();
        assertEquals(0, overlay.getChildCount());
        // clear leaves the overlay visible. hideAll, below, also sets it to GONE, and the next
        // shown banner makes it visible again.
        assertEquals(View.VISIBLE, overlay.getVisibility());

        page.showSlot("list", "a", rect(100, 300, true));
        page.hideAll();
        assertEquals(0, overlay.getChildCount());
        assertEquals(View.GONE, overlay.getVisibility());

        page.showSlot("list", "a", rect(100, 300, true));
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The first load has a unit id, so it succeeds and the banner stays.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, overlay.getChildCount());
        failNextLoad(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, overlay.getChildCount());

        // Removed banners are destroyed, so their pending loads report nothing.
        page.showSlot("list", "a", rect(100, 300, true));
        page.showSlot("list", "b", rect(200, 300, true));
        failNextLoad(0);
        failNextLoad(1);
        page.hideSlot("a");
        page.clear();
        shadowOf(Looper.getMainLooper()).idle();
        // The single entry comes from the earlier failed load. The two destroyed views report
        // nothing.
        assertEquals(1, ShadowLog.getLogsForTag("TelrorelNativeAd").size());
    }

    @Test
    public void suppressionHidesAndBlocksBanners() {
        page.showSlot("list", "a", rect(100, 300, true));
        // Suppression removes the banner already shown and blocks new ones until it is lifted.
        page.setSuppressed(true);
        assertEquals(0, overlay.getChildCount());
        page.showSlot("list", "a", rect(100, 300, true));
        assertEquals(0, overlay.getChildCount());
        assertEquals(View.GONE, overlay.getVisibility());

        page.setSuppressed(false);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        page.showSlot("list", "a", rect(100, 300, true));
        assertEquals(1, overlay.getChildCount());
    }

    @Test
    public void rewardedAnswersThePageAndLoadsTheNext() {
        // Idling delivers the preload started in onCreate.
        shadowOf(Looper.getMainLooper()).idle();
        // The rewarded ad grants its reward and then is dismissed, so the page callback gets true.
        page.showRewarded("onReward");
        assertEquals("onReward(true)", web().getLastEvaluatedJavascript());

        // Idling delivers the load of the next ad.
        shadowOf(Looper.getMainLooper()).idle();
        page.showRewarded("onReward");
        assertEquals("onReward(true)", web().getLastEvaluatedJavascript());

        // The next ad is still loading.
        page.showRewarded("onReward");
        assertEquals("onReward(false)", web().getLastEvaluatedJavascript());
    }
}
