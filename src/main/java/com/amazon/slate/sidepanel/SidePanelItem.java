/*
 * A panel entry whose executeAction reports whether its action ran.
 */
package com.amazon.slate.sidepanel;

public interface SidePanelItem {
    boolean executeAction();
}
