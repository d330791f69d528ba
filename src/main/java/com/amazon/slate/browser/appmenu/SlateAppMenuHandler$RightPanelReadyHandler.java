/*
 * Uses the end-side drawer of a DrawerLayout as the right panel. show and hide act only when the
 * drawer's current state differs, so repeated calls do nothing. show returns true, and records one
 * UserBehavior.OpenRightPanelFromOverflow sample, only when it actually opens the drawer.
 */
package com.amazon.slate.browser.appmenu;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.amazon.components.assertion.DCheck;

import org.chromium.base.metrics.RecordHistogram;

/** A simple drawer-based implementation of RightPanelHandler. */
public final class SlateAppMenuHandler$RightPanelReadyHandler implements SlateAppMenuHandler$RightPanelHandler {
    public final DrawerLayout mDrawer;

    public SlateAppMenuHandler$RightPanelReadyHandler(DrawerLayout rightPanel) {
        DCheck.isNotNull(rightPanel);
        mDrawer = rightPanel;
    }

    @Override
    public void hide() {
        if (isShowing()) {
            mDrawer.closeDrawer(GravityCompat.END, true);
        }
    }

    @Override
    public boolean show() {
        if (isShowing()) {
            return false;
        }
        mDrawer.openDrawer(GravityCompat.END);
        RecordHistogram.recordCount100Histogram(1, "UserBehavior.OpenRightPanelFromOverflow");
        return true;
    }

    @Override
    public boolean isShowing() {
        // GravityCompat.END resolves to the right edge in left-to-right layouts and to the left
        // edge in right-to-left ones.
        return mDrawer.isDrawerOpen(GravityCompat.END);
    }
}
