/*
 * Hosts a grid of child presenters and relays its own lifecycle to them through the adapter's
 * current init state. The constructors wire the adapter, the tracker observer and the item-width
 * lookup into the inflated grid. Init and seen calls pass through mInitHandler, which starts the
 * adapter's inited state and then swaps itself for the no-op handler. Seen, unseen, tab-shown,
 * configuration and state updates go to whatever state the adapter holds, so their effect depends
 * on whether init has happened. onDestroy detaches the observers and leaves the adapter in its
 * destroyed state.
 */
package com.amazon.slate.browser.startpage.recycler;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amazon.slate.browser.startpage.FeaturePresenter;
import com.amazon.slate.browser.startpage.news.NewsTabTools;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.widget.WrappedFlexGridView;

/**
 * A {@link FeaturePresenter} containing a grid of child {@link FeaturePresenter}s.
 *
 * This presenter will carry a reference to a {@link PresenterAdapter} that used by the {@code
 * WrappedFlexGridView} to inflate the view holders.
 *
 * There are two phases view wise in this object:
 *
 * <p>Init Phase - Nothing above the presenter is inited yet, we shouldn't init any underlying grid
 * state. When init/onSeen is called we will move to a new state where we can actively render things.
 */
public class PresenterRecycler extends FeaturePresenter {
    public final PresenterAdapter mAdapter;
    public final WrappedFlexGridView mFlexGrid;
    public final ViewGroup mContainer;

    public FrameLayout mOverlay;

    /**
     * The default handler inits the grid on the first init call; an InitOnSeenHandler here would
     * instead wait for both init and seen.
     */
    public PresenterRecycler$InitHandler mInitHandler = new RecyclerCallbackHandler(2, this);
    /**
     * Holds no state, so one shared instance serves every recycler.
     */
    public static final DoneInitHandler DONE_HANDLER = new DoneInitHandler();
    /**
     * Kind 1 selects the branch of onConfigurationChanged that only forwards the configuration;
     * any other kind also recomputes grid margins and columns first.
     */
    public RecyclerCallbackHandler mConfigHandler = new RecyclerCallbackHandler(1, this);

    public PresenterRecycler(Context context, int gridLayout, PresenterRecycler$PresenterFactory factory) {
        super(MetricReporter.withPrefixes("NativeStartPage", factory.getPresenterRecyclerName()));

        mAdapter = new PresenterAdapter(factory);
        // One observer is shared by the adapter and its tracker so child content-ready events
        // reach this recycler; the tracker may be absent, hence the null check.
        RecyclerCallbackHandler observer = new RecyclerCallbackHandler(0, this);
        mAdapter.mTrackedPresentersObserver = observer;
        if (mAdapter.mTracker != null) {
            mAdapter.mTracker.mTrackedPresentersObserver = observer;
        }
        // Here the layout's root must itself be the grid, and it doubles as the container returned
        // by getView.
        mContainer =
                (WrappedFlexGridView)
                        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                .inflate(gridLayout, null);
        mFlexGrid = (WrappedFlexGridView) mContainer;
        mFlexGrid.setNestedScrollingEnabled(false);
        mFlexGrid.setAdapter(mAdapter);
        // Kind 4 makes the handler answer full-width and group-position queries from the adapter.
        mFlexGrid.mItemWidthLookup = new RecyclerCallbackHandler(4, mAdapter);
    }

    public PresenterRecycler(Context context, int grid, int discover, PresenterRecycler$PresenterFactory factory) {
        super(MetricReporter.withPrefixes("NativeStartPage", factory.getPresenterRecyclerName()));

        mAdapter = new PresenterAdapter(factory);
        RecyclerCallbackHandler observer = new RecyclerCallbackHandler(0, this);
        mAdapter.mTrackedPresentersObserver = observer;
        if (mAdapter.mTracker != null) {
            mAdapter.mTracker.mTrackedPresentersObserver = observer;
        }
        mContainer =
                (ViewGroup)
                        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                .inflate(grid, null);
        // Here the grid is a descendant of the inflated container, found by the discover id, while
        // getView returns the whole container.
        mFlexGrid = mContainer.findViewById(discover);
        mFlexGrid.setNestedScrollingEnabled(false);
        mFlexGrid.setAdapter(mAdapter);
        mFlexGrid.mItemWidthLookup = new RecyclerCallbackHandler(4, mAdapter);
    }

    @Override
    public final View getView() {
        return mContainer;
    }

    @Override
    public void init() {
        mInitHandler.onInit();
    }

    @Override
    public final boolean isShown() {
        // Always reports not shown, whatever the view's visibility.
        return false;
    }

    @Override
    public final void notifySeen() {
        // The init handler runs first, so a deferred init can move the adapter to its inited state
        // before that state is told the recycler is seen.
        mInitHandler.onSeen();
        mAdapter.mInitState.notifySeen();
        super.notifySeen();
    }

    @Override
    public final void notifyUnseen() {
        mAdapter.mInitState.notifyUnseen();
        // mSeen is cleared directly rather than through the superclass, so an InitOnSeenHandler
        // reads false again until the next notifySeen.
        mSeen = false;
    }

    @Override
    public void onBrowserTabShown() {
        mAdapter.mInitState.notifyOnBrowserTabShown();
    }

    @Override
    public void onConfigurationChanged(final Configuration config) {
        RecyclerCallbackHandler configHandler = mConfigHandler;
        // The grid is updated synchronously, then the configuration is forwarded through a later
        // message on the current thread's looper, after this method returns.
        switch (configHandler.kind) {
            default -> {
                // updateMargins
                WrappedFlexGridView gridView = ((PresenterRecycler) configHandler.target).mFlexGrid;
                NewsTabTools newsTabTools = new NewsTabTools(gridView.getContext());
                // Example: a margin of 16 px and 3 columns set both side margins to 16 and the
                // column count, span count and stored columns to 3.
                gridView.mGridRightMarginPx = newsTabTools.mMargin;
                gridView.mGridLeftMarginPx = newsTabTools.mMargin;
                int columns = newsTabTools.mCols;
                gridView.mNumColumns = columns;
                gridView.mColumnCount = columns;
                gridView.mLayoutManager.setSpanCount(columns);
                gridView.mStale = true; // Mark view as dirty so our change shows
                gridView.requestLayout();

                new Handler()
                        .post(() -> ((PresenterRecycler) configHandler.target).mAdapter.mInitState.notifyConfigurationChanged(config));
            }
            case 1 -> {
                // updateWithConfig
                new Handler()
                        .post(() -> ((PresenterRecycler) configHandler.target).mAdapter.mInitState.notifyConfigurationChanged(config));

            }
        }
    }

    @Override
    public final void onDestroy() {
        // With both observers cleared, children that reach user-ready later no longer call
        // notifyContentReady, because the child observer checks for null.
        mAdapter.mTrackedPresentersObserver = null;
        if (mAdapter.mTracker != null) {
            mAdapter.mTracker.mTrackedPresentersObserver = null;
        }
        // destroy runs on the outgoing state before the adapter moves to the destroyed state,
        // which takes no adapter reference.
        mAdapter.mInitState.destroy();
        mAdapter.mInitState = mAdapter.mInitState.transitionTo(new PresenterAdapter$DestroyedState());
    }

    @Override
    public final void updateState(String state) {
        // Forwarded unchanged to the adapter's current state, whose type decides what happens.
        mAdapter.mInitState.notifyStateUpdate(state);
    }
}
