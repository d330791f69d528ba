/*
 * Adds no members; it only tags side panel items for the right panel.
 */
package com.amazon.slate.sidepanel;

public interface RightPanelItem extends SidePanelItem {}
