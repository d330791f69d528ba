/*
 * Records the seen flag and the latest state JSON, reports zero items, and replays both onto the
 * next state when transitionTo is called.
 */
package com.amazon.slate.browser.startpage.recycler;

import android.content.res.Configuration;

public final class PresenterAdapter$DefaultState implements PresenterAdapter$AdapterStateProxy {
    public boolean mIsSeen;
    public String mState;

    public void doInit() {
    }

    public void destroy() {
    }

    public void notifySeen() {
        mIsSeen = true;
    }

    public void notifyUnseen() {
        mIsSeen = false;
    }

    public void notifyOnBrowserTabShown() {
    }

    public void notifyStateUpdate(String stateJSON) {
        mState = stateJSON;
    }

    public void notifyConfigurationChanged(Configuration configuration) {
    }

    /**
     * Runs doInit on the target first, then replays seen and the stored JSON; only the last
     * notifyStateUpdate is kept, so after two updates just the second is replayed, and unseen
     * needs no replay.
     */
    public PresenterAdapter$AdapterStateProxy transitionTo(PresenterAdapter$AdapterStateProxy transitionTo) {
        transitionTo.doInit();
        if (mIsSeen) {
            transitionTo.notifySeen();
        }
        String stateJSON = mState;
        if (stateJSON != null) {
            transitionTo.notifyStateUpdate(stateJSON);
        }
        return transitionTo;
    }

    public int getItemCount() {
        return 0;
    }
}
