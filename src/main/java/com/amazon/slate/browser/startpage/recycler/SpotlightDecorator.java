package com.amazon.slate.browser.startpage.recycler;

import android.content.res.Configuration;

import com.amazon.slate.browser.startpage.RecyclablePresenterDecorator;

/**
 * A recyclable presenter decorator that adds spotlight support. This allows a {@link RecyclablePresenter} to
 * temporarily hide its current content when there is other content that needs to be shown.
 * <p/>
 * While the decorated presenter is "hidden", its updates are not passed on to the observer and its size is reported
 * as zero. Only the {@link RecyclerSpotlightController} changes that state; when hiding, it removes all of the
 * presenter's items at once through {@link RecyclablePresenter$UpdatesObserver#onItemRangeRemoved}, and when showing
 * again it inserts them back.
 */
public final class SpotlightDecorator extends RecyclablePresenterDecorator {
    /** Whether the decorated presenter's content is currently hidden. */
    public boolean mIsHidden;
    /** Remembers if the presenter was notified of "seen". */
    public boolean mIsSeen;

    public SpotlightDecorator(RecyclablePresenter presenter) {
        super(presenter);
    }

    @Override
    public int getSize() {
        // Reports 0 while hidden, to match the removal announced when the spotlight was taken.
        return mIsHidden ? 0 : mPresenter.getSize();
    }

    @Override
    public void notifySeen() {
        // Recorded even while hidden, so yieldSpotlight can forward it when the content returns.
        mIsSeen = true;
        if (!mIsHidden) {
            mPresenter.notifySeen();
        }
    }

    @Override
    public void notifyUnseen() {
        mIsSeen = false;
        // Always forwarded, even while hidden. Clearing the flag stops yieldSpotlight from sending
        // seen later.
        mPresenter.notifyUnseen();
    }

    @Override
    public void onBrowserTabShown() {
        mPresenter.onBrowserTabShown();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        mPresenter.onConfigurationChanged(newConfig);
    }

    @Override
    public void setUpdatesObserver(RecyclablePresenter$UpdatesObserver observer) {
        // Null is replaced as in the base class, so mObserver is never null.
        if (null == observer) observer = new RecyclablePresenter$NullObserver();
        // mObserver stays unfiltered. The controller uses it for the bulk remove and insert when
        // the hidden state flips.
        mObserver = observer;
        // Updates from the decorated presenter only pass through while it is not hidden.
        mPresenter.setUpdatesObserver(
                new UpdatesInterceptor(() -> !mIsHidden, observer));
    }
}
