/*
 * Shows pinned sites through a PinnedSitesController together with an intro card below them. The
 * constructor builds the controller and prepares three observers: an empty click observer, a
 * pinned-change observer that reloads the controller and refreshes the intro, and a bookmark
 * observer that refreshes the intro. init gives the controller a new RecyclerView adapter over the
 * provider's sites and registers the observers. It then inflates the intro stub and wires its two
 * buttons. The pinned button opens a move-to-favorites dialog, and the dismiss button stores
 * "introDismissedKey" in shared preferences. updateIntro does nothing until init finishes, and
 * onDestroy unregisters everything init added.
 */
package com.amazon.slate.browser.startpage;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.amazon.slate.IconFetcher;
import com.amazon.slate.browser.bookmark.BookmarkModel;
import com.amazon.slate.browser.bookmark.BookmarkModel$ChangeObserver;
import com.amazon.slate.browser.bookmark.ChromiumBookmarkModelAdapter;
import com.amazon.slate.mostvisited.PinnedSitesAdapter;
import com.amazon.slate.mostvisited.PinnedSitesController;
import com.amazon.slate.mostvisited.PinnedSitesController$OnMostVisitedClickedObserver;
import com.amazon.slate.mostvisited.PinnedSitesProvider;
import com.amazon.slate.mostvisited.PinnedSitesProvider$OnPinnedChangedObserver;

import gen.base_module.R;

import org.chromium.base.ContextUtils$Holder;
import org.chromium.base.ThreadUtils;
import org.chromium.base.metrics.RecordHistogram;

/**
 * Wrapper of {@link PinnedSitesController}.
 */
public class PinnedSitesPresenter extends FeaturePresenter {

    public final SlateNativeStartPage mStartPage;
    public final ViewGroup mParentContainer;
    /**
     * Added in init and removed in onDestroy. It refreshes the controller and the intro on every
     * pinned-sites change.
     */
    public final PinnedSitesProvider$OnPinnedChangedObserver mObserver;
    public final BookmarkModel$ChangeObserver mBookmarkObserver;

    public PinnedSitesController mController;
    /**
     * Set only near the end of init, once the intro card exists. Until then, updateIntro returns
     * early, including for observer callbacks that arrive during init.
     */
    public boolean mInitialized;
    public final BookmarkModel mBookmarkModel;

    /**
     *
     * @param parentContainer {@link ViewGroup} containing the most visited container
     * @param startPage {@link SlateNativeStartPage} the parent page it belongs to
     */
    public PinnedSitesPresenter(ViewGroup parentContainer, SlateNativeStartPage startPage) {
        super(new StartPageMetricReporter("PinnedSites"));

        mStartPage = startPage;
        mParentContainer = parentContainer;

        mController = new PinnedSitesController(
                mStartPage.mBrowserTab, parentContainer, R.layout.start_page_pinned_grid,
                R.layout.start_page_pinned_item);

        // No methods are overridden, so the interface's own behavior applies for every click.
        PinnedSitesController$OnMostVisitedClickedObserver clickObserver = new PinnedSitesController$OnMostVisitedClickedObserver() {};

        mController.mClickObserver = clickObserver;
        PinnedSitesAdapter adapter = mController.mAdapter;
        if (adapter != null) {
            adapter.mClickObserver = clickObserver;
        }

        // A successful reload reports seen and user-ready. The intro is refreshed whether or not
        // the load succeeded, since the site count decides whether the card hides.
        mObserver = () -> {
            if (mController.load()) {
                emitSeenMetric();
                notifyUserReadyStateReached();
            }

            updateIntro();
        };

        // Bookmark changes can change the default folder's size, which decides whether the pinned
        // button shows.
        mBookmarkObserver = () -> updateIntro();
        mBookmarkModel = new ChromiumBookmarkModelAdapter();
    }

    /** {@inheritDoc} */
    @Override
    public View getView() {
        // Returns the parent of the controller's inner container, so the result depends on which
        // inner container is set when this is called.
        return (View) mController.mInnerContainer.getParent();
    }

    /** {@inheritDoc} */
    @Override
    public void init() {
        notifyInitStarted();

        // Replaces the controller's inner container with the pin_container view found under
        // pin_container_holder in the controller's parent view.
        mController.mInnerContainer = (RecyclerView) mController.mParent
                .findViewById(R.id.pin_container_holder).findViewById(R.id.pin_container);
        // A new adapter is built here, so the click observer must be copied onto it on the next
        // lines.
        mController.mAdapter = new PinnedSitesAdapter(PinnedSitesProvider.getSites(),
                mController, mController.mItemResId);
        mController.mInnerContainer.setAdapter(mController.mAdapter);
        mController.mAdapter.mClickObserver = mController.mClickObserver;
        // Shown only when sites exist. For example, 3 pinned sites record 1 in the Shown histogram
        // and 3 in Shown.Count.
        if (PinnedSitesProvider.numberOfSites() > 0) {
            mController.setVisible();
            RecordHistogram.recordCount100Histogram("NativeStartPage.PinnedSites.Shown", 1);
            RecordHistogram.recordCount100Histogram("NativeStartPage.PinnedSites.Shown.Count",
                    PinnedSitesProvider.getSites().size());
        }
        // The controller's own observer is registered before the first load, so changes from this
        // point on reach it.
        PinnedSitesProvider.addObserver(mController.mObserver);

        if (mController.load()) {
            emitSeenMetric();
            notifyUserReadyStateReached();
        }

        PinnedSitesProvider.addObserver(mObserver);
        mBookmarkModel.addChangeObserver(mBookmarkObserver);
        // After inflation, a ViewStub is removed from the hierarchy, so this lookup works only the
        // first time init runs.
        ViewStub stub = mParentContainer.findViewById(R.id.pinned_intro_stub);
        stub.inflate();

        // When the pinned folder does not exist as a bookmark, the click does nothing.
        mParentContainer.findViewById(R.id.pinned_button).setOnClickListener(view -> {
            if (mBookmarkModel.doesBookmarkExist(
                    PinnedSitesProvider.getPinnedFolder())) {
                SlateNativeStartPage.emitMetricCount(
                        "ShowFavoritesBulkMoveFromMostVisited", 1);
              BookmarkToFavoriteDialog dialog = new BookmarkToFavoriteDialog();
              dialog.show(mStartPage.mActivity.getFragmentManager(), "MovedToFavorites");
            }
        });

        // Set before the first updateIntro call, so that call actually updates the card.
        mInitialized = true;
        View introCard = mParentContainer.findViewById(R.id.pinned_intro_card);
        // Dismissing stores the flag and hides the card. From then on, isShown depends only on the
        // pinned count.
        introCard.findViewById(R.id.dismiss_button).setOnClickListener(view -> {
            ContextUtils$Holder.sSharedPreferences.edit()
                    .putBoolean("introDismissedKey", true)
                    .apply();
            introCard.setVisibility(View.GONE);
        });
        updateIntro();
        // Signalled on every init, even when load() returned false above.
        notifyUserReadyStateReached();
    }

    /** {@inheritDoc} */
    @Override
    public boolean isShown() {
        // For example, 0 pinned sites with the intro not yet dismissed gives true, so the intro
        // card keeps the presenter shown. 0 pinned sites after dismissal gives false.
        return PinnedSitesProvider.numberOfSites() > 0
                || !ContextUtils$Holder.sSharedPreferences
                .getBoolean("introDismissedKey", false);
    }

    @Override
    public void onDestroy() {
        // The observer lists and the icon fetcher are touched here, so this must run on the UI
        // thread.
        ThreadUtils.assertOnUiThread();
        PinnedSitesProvider.removeObserver(mController.mObserver);
        // Nulled after destroy, so the fetcher is not destroyed a second time.
        IconFetcher iconFetcher = mController.mIconFetcher;
        if (iconFetcher != null) {
            iconFetcher.destroy();
            mController.mIconFetcher = null;
        }
        PinnedSitesProvider.removeObserver(mObserver);
        mBookmarkModel.mChangeObservers.removeObserver(mBookmarkObserver);
    }

    public final void updateIntro() {
        if (!mInitialized) {
            return;
        }

        // The card hides once any site is pinned or once it has been dismissed.
        boolean hideIntro = PinnedSitesProvider.numberOfSites() > 0
                || ContextUtils$Holder.sSharedPreferences
                .getBoolean("introDismissedKey", false);
        if (hideIntro) {
            mParentContainer.findViewById(R.id.pinned_intro_card).setVisibility(View.GONE);
        } else {
            View buttonView = mParentContainer.findViewById(R.id.pinned_button);
            // For example, a loaded model whose default folder holds 2 bookmarks shows the button,
            // while 1 bookmark, or a model that is not loaded, hides it.
            boolean isButtonVisible = mBookmarkModel.isLoaded() &&
                    mBookmarkModel.getBookmarksForFolder(mBookmarkModel.getDefaultFolderId()).size() > 1;
            buttonView.setVisibility(isButtonVisible ? View.VISIBLE : View.GONE);
            mParentContainer.findViewById(R.id.pinned_intro_card).setVisibility(View.VISIBLE);
        }
    }
}
