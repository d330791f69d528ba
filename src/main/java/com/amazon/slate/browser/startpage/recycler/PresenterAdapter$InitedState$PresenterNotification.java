package com.amazon.slate.browser.startpage.recycler;

/**
 * Carries only an id; InitedState passes it to notifyPresenters.
 */
public final class PresenterAdapter$InitedState$PresenterNotification {
    // Selects the presenter notification: 0 seen, 1 browser tab shown, 2 destroy
    public final int $id;

    public PresenterAdapter$InitedState$PresenterNotification(int id) {
        this.$id = id;
    }
}
