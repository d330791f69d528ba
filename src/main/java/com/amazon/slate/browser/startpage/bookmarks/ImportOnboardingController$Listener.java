package com.amazon.slate.browser.startpage.bookmarks;

/**
 * Interface by which the import onboarding notifies other objects that the flow has
 * completed.
 */
public interface ImportOnboardingController$Listener {
    /**
     * This method is called when the import flow has completed.
     */
    void onFlowCompleted();
}
