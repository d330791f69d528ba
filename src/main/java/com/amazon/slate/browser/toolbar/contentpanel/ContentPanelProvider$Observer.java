/*
 * Provider callbacks reporting a content request's valid item count or its failure.
 */
package com.amazon.slate.browser.toolbar.contentpanel;

public interface ContentPanelProvider$Observer {
    public void onRequestSuccess(int validItemCount);
    public void onRequestFailure();
}
