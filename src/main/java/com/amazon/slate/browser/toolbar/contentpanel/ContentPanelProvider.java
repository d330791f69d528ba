/*
 * Source of content panel items for a URL; one observer receives each request's result, and items
 * are read back by position.
 */
package com.amazon.slate.browser.toolbar.contentpanel;

public interface ContentPanelProvider<T> {
    /**
     * Observer that ignores both results.
     */
    public static final ContentPanelProvider$Observer NULL_OBSERVER = new ContentPanelProvider$Observer() {
        @Override
        public void onRequestSuccess(int validItemCount) {}

        @Override
        public void onRequestFailure() {}
    };

    /**
     * The adapter calls this with clear set to false, after resetting.
     */
    public void requestContent(String url, boolean clear);
    public void setObserver(ContentPanelProvider$Observer observer);
    public void reset();
    public void destroy();
    public T getItemAt(int position);
    public String getRedirectUrl();
}
