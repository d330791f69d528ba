/*
 * Shows the create-bookmark dialog prefilled with the active tab's title and URL, tagged as coming
 * from the right panel.
 */
package com.amazon.slate.actions;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.browser.CreateBookmarkFromUrlDialog;

import org.chromium.chrome.browser.app.ChromeActivity;

/** Action that opens the dialog for bookmarking the current tab. */
public final class OpenAddBookmarkDialogAction extends ChromeActivityBasedSlateAction {
    public OpenAddBookmarkDialogAction(ChromeActivity activity) {
        super(activity);
    }

    @Override
    public final void runImpl() {
        final ChromeActivity activity = mActivity;

        // With no activity or no active tab there is nothing to bookmark, so no dialog appears.
        if (activity == null || activity.getActivityTab() == null) {
            return;
        }

        // A host that is not a SlateActivity is reported through DCheck, but the dialog is still
        // shown.
        if (!(activity instanceof SlateActivity)) {
            DCheck.logException();
        }

        CreateBookmarkFromUrlDialog.newInstance(
                        activity.getActivityTab().getTitle(),
                        activity.getActivityTab().getUrl().getSpec(),
                        SlateActionSource.RIGHT_PANEL)
                .showDialog("CreateBookmarkFromUrlDialog", activity);
    }
}
