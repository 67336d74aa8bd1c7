// Stand-in for the WebView renderer, which Robolectric lacks: the page is scaled by the screen
// density and the view takes the size it is offered. Registered in robolectric.properties.
package com.telrorel.app.stubs;

import android.view.View;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class ShadowRenderedWebView extends ShadowWebView {

    @RealObject
    private WebView webView;

    @Implementation
    protected float getScale() {
        // Fixed at the density here; a real WebView's scale changes as the page zooms.
        return webView.getResources().getDisplayMetrics().density;
    }

    @Implementation
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        webView.new PrivateAccess().setMeasuredDimension(
                View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
    }

    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        return webView.new PrivateAccess().super_setFrame(left, top, right, bottom);
    }
}
