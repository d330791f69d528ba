package com.amazon.slate.browser.startpage.recycler;

import java.util.ArrayList;

/**
 * A controller that manages the spotlight state of a group of one or more {@link RecyclablePresenter}, which are
 * hidden together while another feature holds the spotlight.
 * <p/>
 * Use this class like this:
 * 1. Wrap any presenter that needs to be aware of its spotlight state with a SpotlightDecorator by using
 * decorateAndTrack(RecyclablePresenter).
 * 2. Add the decorated presenters to the enclosing group.
 * 3. Use this class' API to manage the spotlight state of all tracked presenters. See documentation below.
 */
public final class RecyclerSpotlightController {
    /**
     * Holds only SpotlightDecorator instances, in tracking order. Entries are added by
     * decorateAndTrack and never removed.
     */
    public final ArrayList mDecoratedPresenters;

    public RecyclerSpotlightController(int initialCapacity) {
        mDecoratedPresenters = new ArrayList<>(initialCapacity);
    }

    /**
     * Decorates a presenter and keeps track of it internally.
     *
     * @param recyclablePresenter A presenter to be decorated. If this value is null, then the return value will
     *                            be null.
     *
     * @return A decorator for the passed in presenter, which should be used in all communication with the underlying
     *         object. If null was passed in as {@code recyclablePresenter}, the return value will be null.
     */
    public SpotlightDecorator decorateAndTrack(RecyclablePresenter recyclablePresenter) {
        // A null presenter yields null and nothing is tracked.
        if (null == recyclablePresenter) return null;
        SpotlightDecorator newDecorator = new SpotlightDecorator(recyclablePresenter);
        mDecoratedPresenters.add(newDecorator);
        return newDecorator;
    }

    /**
     * Requests the spotlight by removing the content of all the tracked presenters. Presenters that are already
     * hidden are left as they are.
     */
    public void requestSpotlight() {
        for (Object presenterObject : mDecoratedPresenters) {
            SpotlightDecorator spotlightDecorator = (SpotlightDecorator) presenterObject;
            // Skipped so that a repeated request does not announce the removal twice.
            if (spotlightDecorator.mIsHidden) continue;
            // The flag is set before notifying, so the decorator already reports size 0 while
            // observers handle the removal.
            spotlightDecorator.mIsHidden = true;

            // if there's any content, remove it from the UI
            if (spotlightDecorator.mPresenter.getSize() > 0) {
                // Goes to the unfiltered outer observer. The interceptor would drop it now that
                // the presenter is hidden.
                spotlightDecorator.mObserver.onItemRangeRemoved(0, spotlightDecorator.mPresenter.getSize());
            }

            // mIsSeen stays true, so yieldSpotlight can send seen again later.
            if (spotlightDecorator.mIsSeen) {
                spotlightDecorator.mPresenter.notifyUnseen();
            }
        }
    }

    /**
     * Brings back the contents of the tracked presenters that were hidden. Presenters that are already shown are
     * left as they are.
     */
    public void yieldSpotlight() {
        for (Object presenterObject : mDecoratedPresenters) {
            SpotlightDecorator spotlightDecorator = (SpotlightDecorator) presenterObject;
            if (!spotlightDecorator.mIsHidden) continue;
            // Cleared before notifying, so the decorator's size matches the inserted count during
            // the callback.
            spotlightDecorator.mIsHidden = false;
            // if there's any content, insert it into the UI
            if (spotlightDecorator.mPresenter.getSize() > 0) {
                spotlightDecorator.mObserver.onItemRangeInserted(0, spotlightDecorator.mPresenter.getSize());
            }
            if (spotlightDecorator.mIsSeen) {
                // Restores a seen state that was recorded while hidden.
                spotlightDecorator.mPresenter.notifySeen();
            }
        }
    }
}
