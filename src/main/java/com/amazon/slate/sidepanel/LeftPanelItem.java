package com.amazon.slate.sidepanel;

/**
 * Left panel item; unlike right panel items, it also supplies a title resource.
 */
public interface LeftPanelItem extends SidePanelItem {

    /**
     * Get a resource ID for a string title to display on the button of this item.
     */
    int getTitleRes();

}
