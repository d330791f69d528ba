// Stand-in for the Chromium engine's org.chromium.components.embedder_support.contextmenu.ContextMenuHelper: when
// the engine reports a long press on a page (here, whoever calls showContextMenu with what was pressed), builds
// the tab's context menu through the tab's delegate factory and keeps it open until an item is picked or it closes.
package org.chromium.components.embedder_support.contextmenu;

import org.chromium.chrome.browser.tab.TabImpl;

public class ContextMenuHelper {
    public static ContextMenuPopulator sShowingPopulator;

    public static ContextMenuPopulator showContextMenu(TabImpl tab, ContextMenuParams params) {
        ContextMenuPopulatorFactory factory = tab.mDelegateFactory.createContextMenuPopulatorFactory(tab);
        if (factory == null) return null;
        sShowingPopulator = factory.createContextMenuPopulator(tab.getContext(), params, null);
        return sShowingPopulator;
    }

    public static boolean onItemSelected(int itemId) {
        ContextMenuPopulator populator = sShowingPopulator;
        sShowingPopulator = null;
        return populator != null && populator.onItemSelected(itemId);
    }
}
