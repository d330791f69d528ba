// Stand-in for the old Chromium engine's org.chromium.content.browser.ContentViewSelectPopup: how the
// engine asks the embedder to show a <select> list.
package org.chromium.content.browser;

public interface ContentViewSelectPopup {
    /** The answer to one shown list. */
    interface SelectionResult {
        void select(int[] indices);

        void cancel();
    }

    void showSelectPopup(String[] items, int[] enabled, boolean multiple, int[] selectedIndices,
            SelectionResult result);

    void hideSelectPopup();
}
