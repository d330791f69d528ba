package com.amazon.cloud9.webkit;

import android.view.View;

/**
 * Manages the anchor view/node information received from the content modules. Always query (acquire)
 * and implement (release).
 *
 */
public interface AmazonViewAndroidDelegate {
    /**
     * Queries for a new anchor view to present the ContextualSearch Panel from. The anchor View
     * will need to be released after the SearchPanel has been caused not to be displayed.
     *
     * @return an anchorless view to position the ContextualSearch panel on.
     */
    View acquireAnchorView();

    /**
     * Updates the anchor view to a given location
     * @param anchorView A view previously received through `acquireAnchorView()`
     * @param x The left edge of the element bounds in physical pixels
     * @param y The top edge of the element bounds in physical pixels
     * @param width The element's width in physical pixels
     * @param height The element's height in physical pixels
     */
    void setAnchorViewPosition(
            View anchorView, float x, float y, float width, float height);

    /**
     * Signals that an anchor view is no longer used and can now be reused
     *
     * @param anchorView The anchor view that is no longer needed.
     */
    void releaseAnchorView(View anchorView);
}
