/*
 * Holds a reference back to the panel, for the groups and the URL loader that receive it.
 */
package com.amazon.slate.urlcontentpanel;

public final class URLContentPanelTabProvider {
    public final URLContentPanel urlContentPanel;

    public URLContentPanelTabProvider(URLContentPanel panel) {
        this.urlContentPanel = panel;
    }
}
