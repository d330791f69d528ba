// Stand-in for the old Chromium engine's org.chromium.content.browser.RenderCoordinates: conversions
// between CSS pixels, DIPs and physical pixels for one view. CSS to physical pixels is page scale
// times the screen density.
package org.chromium.content.browser;

import android.view.View;

public class RenderCoordinates {
    private final View mView;
    private float mPageScaleFactor = 1.0f;
    private float mContentOffsetYPix;

    RenderCoordinates(View view) {
        mView = view;
    }

    private float getDeviceScaleFactor() {
        return mView.getResources().getDisplayMetrics().density;
    }

    float getPageScaleFactor() {
        return mPageScaleFactor;
    }

    void setPageScaleFactor(float pageScaleFactor) {
        mPageScaleFactor = pageScaleFactor;
    }

    /**
     * Scroll offsets and viewport size come from the Android view here, and the content offset is
     * never set, so it stays 0; Chromium takes all of these from the compositor's last frame.
     */
    public float getScrollXPix() {
        return mView.getScrollX();
    }

    public float getScrollYPix() {
        return mView.getScrollY();
    }

    public float getLastFrameViewportWidthPix() {
        return mView.getWidth();
    }

    public float getLastFrameViewportHeightPix() {
        return mView.getHeight();
    }

    public int getLastFrameViewportWidthPixInt() {
        return (int) Math.ceil(getLastFrameViewportWidthPix());
    }

    public int getLastFrameViewportHeightPixInt() {
        return (int) Math.ceil(getLastFrameViewportHeightPix());
    }

    public float getContentOffsetYPix() {
        return mContentOffsetYPix;
    }

    public float fromPixToDip(float pix) {
        return pix / getDeviceScaleFactor();
    }

    public float fromLocalCssToPix(float css) {
        return css * mPageScaleFactor * getDeviceScaleFactor();
    }

    public float fromPixToLocalCss(float pix) {
        return pix / (mPageScaleFactor * getDeviceScaleFactor());
    }
}
