/*
 * No-op handler swapped in after init, so later init and seen calls do nothing.
 */
package com.amazon.slate.browser.startpage.recycler;

public final class DoneInitHandler implements PresenterRecycler$InitHandler {
    @Override
    public final void onSeen() {
        // do nothing
    }

    @Override
    public final void onInit() {
        // do nothing
    }

}
