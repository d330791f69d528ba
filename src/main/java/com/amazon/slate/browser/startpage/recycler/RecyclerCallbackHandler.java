/*
 * One callback object whose role is fixed by kind and whose target type follows that role: a
 * PresenterAdapter for the item lookup, a PresenterRecycler otherwise. Each method casts target to
 * the type it needs, so a handler must only receive the calls its kind implies. As the default
 * init handler it inits at once and replaces itself with the no-op handler.
 */
package com.amazon.slate.browser.startpage.recycler;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.widget.FlexGridView;

public class RecyclerCallbackHandler implements PresenterRecycler$InitHandler, FlexGridView.ItemPositionalDataLookup {
    // Role of this handler: 0 tracked presenters observer, 1 config handler, 2 init handler, 4 item width lookup.
    public final int kind;
    public final Object target;

    public RecyclerCallbackHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean isFullWidthItem(int position) {
        PresenterAdapter adapter = (PresenterAdapter) target;
        // Full width is decided by the item's view type.
        return adapter.mViewHolderFactory.isFullWidthItemType(adapter.getItemViewType(position));
    }

    @Override
    public void onSeen() {
        // do nothing
    }

    @Override
    public int getPositionAtGridGroup(int i) {
        PresenterAdapter adapter = (PresenterAdapter) target;
        DCheck.isNotNull(adapter.mTracker);
        try {
            // Converts the grid position to its owning presenter and the position inside it, then
            // asks that presenter for its group position; lookup failures are logged and yield -1.
            return adapter.mTracker.getPresenterAt(i)
                    .getPositionInEnclosingGroup(adapter.mTracker.getPositionInPresenterAt(i));
        } catch (PresenterTracker$InvalidPositionException | PresenterTracker$PresenterNotFoundException e) {
            DCheck.logException(e.getMessage());
            return -1;
        }
    }

    @Override
    public void onInit() {
        ((PresenterRecycler)target).notifyInitStarted();
        PresenterAdapter adapter = ((PresenterRecycler) target).mAdapter;
        adapter.mInitState = adapter.mInitState.transitionTo(new PresenterAdapter$InitedState(adapter));
        ((PresenterRecycler)target).mInitHandler = PresenterRecycler.DONE_HANDLER;
    }

}
