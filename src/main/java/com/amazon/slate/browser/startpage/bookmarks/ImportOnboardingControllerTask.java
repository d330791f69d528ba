/*
 * Runs a step that ends with the just-in-time tutorial shown, and kind decides what target must
 * be. Kind 0 shows the tutorial at once. Any other kind first reloads the bookmarks and then shows
 * it, without completing the import flow.
 */
package com.amazon.slate.browser.startpage.bookmarks;

import com.amazon.slate.widget.JustInTimeTutorial;

/**
 * Kind 0 shows the just-in-time tutorial; any other kind reloads the current bookmarks
 * folder and shows the tutorial afterwards.
 */
public class ImportOnboardingControllerTask implements Runnable {
    private final Object target;

    private final int kind;

    ImportOnboardingControllerTask(int kind, Object activityHolder) {
        this.kind = kind;
        target = activityHolder;
    }

    @Override
    public void run() {
        switch(kind) {
            // Kind 0 needs a JustInTimeTutorial as target, or this cast fails.
            case 0:
                ((JustInTimeTutorial)target).show();
                break;
            default:
                // Other kinds need an ImportOnboardingController as target; its tutorial is
                // wrapped in a kind 0 task that runs after the reload.
                ImportOnboardingController pThis = (ImportOnboardingController)target;
                BookmarksPageContent content = pThis.mPageContent;
                JustInTimeTutorial tutorial = pThis.mJustInTimeTutorial;
                Runnable whenDone = new ImportOnboardingControllerTask(0, tutorial);
                ImportOnboardingControllerObserver observer =
                        new ImportOnboardingControllerObserver(pThis, whenDone);
                // The observer is subscribed before the reload starts, so the retrieval result
                // reaches it and the tutorial is shown afterwards.
                content.subscribeObserver(observer);
                content.reloadCurrentFolder();
        }
    }
}
