package com.amazon.slate.browser.startpage.bookmarks;

import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;
import com.amazon.slate.metrics.MetricReporter;

import java.util.List;

/**
 * A one-row banner at the top of the bookmarks page showing the first of its tutorials that is
 * enabled. A tutorial calls show() when it may have become enabled, and hides the row itself when
 * it is done.
 */
public class TutorialBannerPresenter extends RecyclablePresenter {
    /** Shown when no tutorial is enabled: it shows nothing. */
    public static final TutorialBannerPresenter$Tutorial NULL_TUTORIAL = new TutorialBannerPresenter$Tutorial() {
        @Override
        public void bind(RecyclablePresenter$ViewHolder holder) {}

        @Override
        public void destroy() {}

        @Override
        public int getViewType() {
            return 0;
        }

        @Override
        public void init() {}

        @Override
        public boolean isEnabled() {
            return false;
        }

        @Override
        public void setPresenter(TutorialBannerPresenter presenter) {}
    };

    public final List<TutorialBannerPresenter$Tutorial> mTutorials;
    public TutorialBannerPresenter$Tutorial mActiveTutorial = NULL_TUTORIAL;
    public boolean mIsShown;

    public TutorialBannerPresenter(List tutorials) {
        super(MetricReporter.nullReporter());
        mTutorials = tutorials;
        for (TutorialBannerPresenter$Tutorial tutorial : mTutorials) tutorial.setPresenter(this);
    }

    @Override
    public void init() {
        for (TutorialBannerPresenter$Tutorial tutorial : mTutorials) tutorial.init();
        show();
    }

    /** Shows the first enabled tutorial, or hides the banner when none is. */
    public void show() {
        TutorialBannerPresenter$Tutorial next = NULL_TUTORIAL;
        for (TutorialBannerPresenter$Tutorial tutorial : mTutorials) {
            if (tutorial.isEnabled()) {
                next = tutorial;
                break;
            }
        }
        boolean wasShown = mIsShown;
        mActiveTutorial = next;
        mIsShown = next != NULL_TUTORIAL;
        if (wasShown && !mIsShown) {
            notifyRangeRemoved(0, 1);
        } else if (!wasShown && mIsShown) {
            notifyRangeInserted(0, 1);
        } else if (mIsShown) {
            notifyContentChanged(0, 1, 1);
        }
    }

    @Override
    public int getSize() {
        return mIsShown ? 1 : 0;
    }

    @Override
    public int getItemViewTypeAt(int position) {
        return mActiveTutorial.getViewType();
    }

    @Override
    public void bindViewHolder(RecyclablePresenter$ViewHolder viewHolder, int position) {
        mActiveTutorial.bind(viewHolder);
    }

    @Override
    public void onDestroy() {
        for (TutorialBannerPresenter$Tutorial tutorial : mTutorials) tutorial.destroy();
    }
}
