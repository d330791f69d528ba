package com.amazon.cloud9.browsing;

import android.content.Context;
import android.graphics.Bitmap;

import com.amazon.cloud9.Tab;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.widget.SingleContextMenuListener;

/**
 * An interface which allows navigating between a WebView and the app's menu.
 */
public interface BrowserController {

    /**
     * Returns the EventManager this controller exposes to the views and menus it coordinates.
     */
    EventManager getEventManager();

    void showTabChooser();

    /**
     * Sets whether touch events should be sent to the views that the {@link
     * BrowserController} manages. This can be used when a modal ContextMenu is
     * shown to prevent clicks from going to the underlying web page.
     *
     * @param enabled
     *     whether touch events should be sent to the views that the {@link
     *     BrowserController} manages.
     */
    void setTouchEnabled(boolean enabled);

    /**
     * Adds the specified {@link SingleContextMenuListener} to the set of
     * listeners that are notified when a ContextMenu is shown.
     *
     * @param l
     *     The listener to add.
     */
    void addContextMenuListener(SingleContextMenuListener l);

    /**
     * Removes the specified {@link SingleContextMenuListener} from the set of
     * listeners that are notified when a ContextMenu is shown.
     *
     * @param l
     *     The listener to remove.
     */
    void removeContextMenuListener(SingleContextMenuListener l);

    void setPrivateBrowsing(boolean on);

    Tab getCurrentTab();

    void showTab();
    /**
     * Separate from setTouchEnabled, which covers every view this controller manages; this one
     * concerns the right panel alone.
     */
    void setRightPanelInteractive(boolean interactive);

    Bitmap captureHomeThumbnail();
    /**
     * Deletes the private downloads as well as clearing their table; clearPrivateDownloadsTable
     * below only clears the table.
     */
    void deletePrivateDownloadsAndClearTable(Context context);
    void clearPrivateDownloadsTable();
}
