// Stand-in for the Chromium engine's org.chromium.components.embedder_support.contextmenu.ContextMenuPopulator:
// gives the items of one context menu and carries out the one the user picks.
package org.chromium.components.embedder_support.contextmenu;

import java.util.List;

public interface ContextMenuPopulator {
    /** The ids of the menu's items, in display order. */
    List<Integer> buildContextMenu();

    /** Carries out the item; false when the id is not one of this menu's. */
    boolean onItemSelected(int itemId);

    default void onMenuClosed() {}
}
