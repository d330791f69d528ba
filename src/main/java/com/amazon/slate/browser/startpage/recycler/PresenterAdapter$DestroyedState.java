/*
 * Terminal adapter state that ignores every notification and reports zero items.
 */
package com.amazon.slate.browser.startpage.recycler;

import android.content.res.Configuration;

public final class PresenterAdapter$DestroyedState implements PresenterAdapter$AdapterStateProxy {
    public void doInit() {
    }

    public void destroy() {
    }

    public void notifySeen() {
    }

    public void notifyUnseen() {
    }

    public void notifyOnBrowserTabShown() {
    }

    public void notifyStateUpdate(String stateJSON) {
    }

    public void notifyConfigurationChanged(Configuration newConfig) {
    }

    public int getItemCount() {
        return 0;
    }

    /**
     * Returns itself instead of the target, so a transition from here yields this state and never
     * runs the target's doInit.
     */
    public PresenterAdapter$AdapterStateProxy transitionTo(PresenterAdapter$AdapterStateProxy transitionTo) {
        return this;
    }
}
