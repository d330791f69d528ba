// Stand-in for the Chromium engine's org.chromium.chrome.browser.tabmodel.MismatchedIndicesHandler: decides what
// happens when a window asks for a tab model index another window holds.
package org.chromium.chrome.browser.tabmodel;

import android.app.Activity;

public interface MismatchedIndicesHandler {
    boolean handleMismatchedIndices(Activity activity, boolean isActivityInAppTasks, boolean isActivityInSameTask);

    default boolean skipIndexReassignment() {
        return false;
    }
}
