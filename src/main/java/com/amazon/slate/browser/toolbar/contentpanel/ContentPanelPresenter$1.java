/*
 * The do-nothing presenter behind NULL_PRESENTER. It has no controller, reports a zero-height
 * panel that is never showing, and ignores init, update, clean and destroy. Its panel view and
 * toolbar are null, which is why isPanelShowing and clean are overridden here rather than
 * inherited.
 */
package com.amazon.slate.browser.toolbar.contentpanel;

import android.view.ViewGroup;

import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.toolbar.top.ToolbarLayout;

public class ContentPanelPresenter$1 extends ContentPanelPresenter<Object> {
    public ContentPanelPresenter$1() {
        // The bare constructor builds no adapter, reporter or observer.
        super(null);
    }

    @Override
    public void destroy() {}

    @Override
    public int getPanelHeightPx() {
        return 0;
    }

    @Override
    public ViewGroup getPanelView() {
        return null;
    }

    @Override
    public ToolbarLayout getToolbar() {
        return null;
    }

    @Override
    public void handleUrlFocusChange(boolean focused) {}

    @Override
    public void init() {}

    @Override
    public boolean isPanelShowing() {
        return false;
    }

    @Override
    public void updatePanel(Tab tab, boolean possibleTarget) {}

    @Override
    public void updateViewPositions() {}

    @Override
    public void clean() {}
}
