/*
 * The contract for a panel section, which the panel initialises, closes and rebuilds on
 * configuration change.
 */
package com.amazon.slate.urlcontentpanel;

import android.view.View;

public interface URLContentPanelGroup {

    View getContainerView();

    void close();

    void init();

    void onConfigurationChanged();

    boolean open();
}
