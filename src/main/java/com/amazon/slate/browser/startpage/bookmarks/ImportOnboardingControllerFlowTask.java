/*
 * Runs one step of the bookmark import flow, chosen by kind, with a listener that is told directly
 * when the flow ends. Kind 1 reloads the current folder and chains a kind 2 step that runs once
 * the bookmarks arrive. Kind 2 shows the just-in-time tutorial before finishing, and kind 0 only
 * finishes the flow.
 */
package com.amazon.slate.browser.startpage.bookmarks;

/**
 * Steps of the import flow. Kind 0 completes the flow, kind 1 reloads the bookmarks and then
 * runs the final step, which shows the just-in-time tutorial and completes the flow.
 */
class ImportOnboardingControllerFlowTask implements Runnable {
    private final ImportOnboardingController controller;
    private final ImportOnboardingController$Listener listener;
    final private int kind;

    ImportOnboardingControllerFlowTask(ImportOnboardingController pThis,
            ImportOnboardingController$Listener listener, int kind) {
        this.kind = kind;
        this.controller = pThis;
        this.listener = listener;
    }

    @Override
    public void run() {
        switch(kind) {
            case 0:
                ImportOnboardingController pThis = controller;
                pThis.notifyWorkflowListeners();
                // The passed listener is called after the registered ones, so it hears completion
                // even if it was never added to the controller's list.
                listener.onFlowCompleted();
                break;
            case 1:
                ImportOnboardingController controller = this.controller;
                BookmarksPageContent pageContent = controller.mPageContent;
                ImportOnboardingControllerFlowTask observerTask = new ImportOnboardingControllerFlowTask(
                        controller, listener, 2);
                ImportOnboardingControllerObserver pageObserver = new ImportOnboardingControllerObserver(
                        controller, observerTask);
                // Subscribing before the reload keeps the observer ready to run the kind 2 step
                // when the retrieval result comes back.
                pageContent.subscribeObserver(pageObserver);
                pageContent.reloadCurrentFolder();
                break;
            // Any kind other than 0 and 1 lands here; callers pass 2 for this final step.
            default:
                this.controller.mJustInTimeTutorial.show();
                this.controller.notifyWorkflowListeners();
                listener.onFlowCompleted();
                break;
        }
    }
}
