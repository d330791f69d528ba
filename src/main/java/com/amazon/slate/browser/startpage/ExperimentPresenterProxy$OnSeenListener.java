package com.amazon.slate.browser.startpage;

/** Notifies when this presenter becomes seen. */
public interface ExperimentPresenterProxy$OnSeenListener {
    /**
     * Called at most once, on the first notifySeen after the listener is set.
     */
    void onSeen();
}
