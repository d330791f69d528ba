/*
 * Supplies the Slate-specific delegates for a tab on a composited surface: a context-menu
 * populator backed by a per-tab item delegate, and a web-contents delegate for composited tabs.
 * The activity given at construction is handed to every context-menu item delegate the factory
 * builds.
 */
package com.amazon.slate.browser.tab;

import com.amazon.slate.browser.contextmenu.SlateContextMenuPopulator;
import com.amazon.slate.tab.CompositedSlateTabWebContentsDelegateAndroid;

import org.chromium.chrome.browser.ChromeActivity;
import org.chromium.chrome.browser.contextmenu.ContextMenuPopulator;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabDelegateFactory;
import org.chromium.chrome.browser.tab.TabWebContentsDelegateAndroid;

/**
 * {@link TabDelegateFactory} to specify behavior expected by SlateChromeTabs in composited
 * surfaces.
 */
public class CompositedSlateTabDelegateFactory extends TabDelegateFactory {

    private ChromeActivity mActivity;

    public CompositedSlateTabDelegateFactory(ChromeActivity activity) {
        mActivity = activity;
    }

    @Override
    public ContextMenuPopulator createContextMenuPopulator(Tab tab) {
        // Each call builds a new populator and item delegate, so no context-menu state is shared
        // between tabs.
        return new SlateContextMenuPopulator(new TabSlateContextMenuItemDelegate(tab, mActivity));
    }

    @Override
    public TabWebContentsDelegateAndroid createWebContentsDelegate(Tab tab) {
        return new CompositedSlateTabWebContentsDelegateAndroid(tab);
    }
}
