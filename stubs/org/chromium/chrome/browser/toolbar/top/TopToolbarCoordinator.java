// Stand-in for the Chromium engine's org.chromium.chrome.browser.toolbar.top.TopToolbarCoordinator: holds the
// toolbar's view for the manager.
package org.chromium.chrome.browser.toolbar.top;

public class TopToolbarCoordinator {
    public final ToolbarControlContainer mControlContainer;
    public final ToolbarLayout mToolbarLayout;

    public TopToolbarCoordinator(ToolbarControlContainer controlContainer, ToolbarLayout toolbarLayout) {
        mControlContainer = controlContainer;
        mToolbarLayout = toolbarLayout;
    }

    public ToolbarLayout getToolbarLayout() {
        return mToolbarLayout;
    }
}
