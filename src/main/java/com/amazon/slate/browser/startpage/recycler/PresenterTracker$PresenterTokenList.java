/*
 * List with one entry per grid position naming its owning presenter; removeRange is widened to
 * public so callers can drop a run of positions.
 */
package com.amazon.slate.browser.startpage.recycler;

import java.util.ArrayList;

public final class PresenterTracker$PresenterTokenList extends ArrayList<RecyclablePresenter> {
    @Override
    public final void removeRange(int fromIndex, int toIndex) {
        super.removeRange(fromIndex, toIndex);
    }

    public PresenterTracker$PresenterTokenList(int initialCapacity) {
        super(initialCapacity);
    }
}
