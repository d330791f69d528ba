/*
 * Defines the calls an adapter forwards to its current state; transitionTo hands control to
 * another state and returns whichever state should be used next.
 */
package com.amazon.slate.browser.startpage.recycler;

import android.content.res.Configuration;

public interface PresenterAdapter$AdapterStateProxy {
    void destroy();

    void doInit();

    int getItemCount();

    void notifyConfigurationChanged(Configuration configuration);

    void notifyOnBrowserTabShown();

    void notifySeen();

    void notifyStateUpdate(String stateJSON);

    void notifyUnseen();

    PresenterAdapter$AdapterStateProxy transitionTo(PresenterAdapter$AdapterStateProxy adapterStateProxy);
}
