/*
 * Callbacks a recycler forwards on its init and on being seen.
 */
package com.amazon.slate.browser.startpage.recycler;

public interface PresenterRecycler$InitHandler {
    public abstract void onInit();

    public abstract void onSeen();
}
