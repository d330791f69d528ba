package com.amazon.android.webkit;

/**
 * Shows the options of a page's select element in place of the web view's own popup.
 */
public interface AmazonSelectPopupHandler {
    void showSelectPopup(String[] items, int[] enabled, boolean multiple, int[] selectedIndices,
            AmazonSelectPopupResult result);

    void hideSelectPopup();
}
