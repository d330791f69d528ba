/*
 * Delays grid init until the recycler has both been inited and been seen, in either order. onInit
 * records the call and, if the recycler is already seen, finishes at once; onSeen finishes only
 * once onInit has run. Finishing moves the adapter to its inited state and installs the no-op
 * handler.
 */
package com.amazon.slate.browser.startpage.recycler;

public final class PresenterRecycler$InitOnSeenHandler extends RecyclerCallbackHandler {
    public boolean mInitCalled;
    public final PresenterRecycler recycler;

    public PresenterRecycler$InitOnSeenHandler(PresenterRecycler recycler) {
        super(2, recycler);
        this.recycler = recycler;
    }

    @Override
    public final void onInit() {
        mInitCalled = true;
        if (recycler.mSeen) {
            onSeen();
        }
    }

    @Override
    public final void onSeen() {
        if (mInitCalled) {
            ((PresenterRecycler)target).notifyInitStarted();
            PresenterAdapter adapter = ((PresenterRecycler) target).mAdapter;
            adapter.mInitState = adapter.mInitState.transitionTo(new PresenterAdapter$InitedState(adapter));
            ((PresenterRecycler)target).mInitHandler = PresenterRecycler.DONE_HANDLER;
        }
    }

}
