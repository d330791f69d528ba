/*
 * Groups the objects that the bookmark import onboarding works on: the page content it reloads,
 * the instructions screen, the just-in-time tutorial and the listeners told when the flow ends.
 * Flow tasks and the banner read these fields directly and call notifyWorkflowListeners to finish
 * the flow.
 */
package com.amazon.slate.browser.startpage.bookmarks;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.widget.JustInTimeTutorial;

import java.util.ArrayList;

import org.chromium.base.ObserverList;

/** Holds the parts that sequence the steps to onboard the user for importing bookmarks. */
public final class ImportOnboardingController {
    public final BookmarksPageContent mPageContent;
    public final ImportInstructionsScreenController mInstructionsScreenController;
    public final ArrayList<Runnable> mRequirements = new ArrayList<Runnable>();
    public final ObserverList<ImportOnboardingController$Listener> mFlowListeners =
            new ObserverList<ImportOnboardingController$Listener>();
    public final JustInTimeTutorial mJustInTimeTutorial;

    public ImportOnboardingController(BookmarksPageContent pageContent,
            ImportInstructionsScreenController importInstructionsScreenController,
            JustInTimeTutorial justInTimeTutorial) {
        mPageContent = pageContent;
        DCheck.isNotNull(mPageContent);
        mInstructionsScreenController = importInstructionsScreenController;
        mJustInTimeTutorial = justInTimeTutorial;
    }

    /** Notifies all workflow listeners once and then drops them. */
    public void notifyWorkflowListeners() {
        // Clearing after the loop means each registered listener hears completion at most once. A
        // second call finds the list empty and does nothing, so a listener must register again to
        // hear a later flow.
        for (ImportOnboardingController$Listener workflowListener : mFlowListeners) {
            workflowListener.onFlowCompleted();
        }
        mFlowListeners.clear();
    }
}
