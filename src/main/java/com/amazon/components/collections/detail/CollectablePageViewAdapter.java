/*
 * Feeds a RecyclerView ListAdapter with one detail section: page cards (view type 0) and an
 * optional show-more/show-less toggle (view type 1). Callers set mSortedCollectablePages and
 * mIdealCollapsedSectionPageDisplayCount, then call updateDetailSectionItems, which trims the
 * pages when collapsed and submits the result. Binding a card requests its thumbnail
 * asynchronously, fetches its favicon, applies pinned or unpinned colors and highlights the
 * current tab. Its buttons post numeric action codes to each CollectablePageClickListener on the
 * shared event bus. The toggle flips mIsDetailSectionExpanded and rebuilds the list, and binding
 * the first card of sheet position 0 also queues the pinning and moving tutorials.
 */
package com.amazon.components.collections.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.ListAdapter;

import com.amazon.components.assertion.DCheck;
import com.amazon.components.collections.events.CollectablePageClickedEvent$CollectablePageClickListener;
import com.amazon.components.collections.events.EventBus;
import com.amazon.components.collections.model.CollectablePage;
import com.amazon.slate.IconFetcher;
import com.amazon.slate.IconFetcher$IconFetcherTask;
import com.amazon.slate.collections.SlateCollectionsDetailPresenter;
import com.amazon.slate.collections.SlateTabManagerDelegate;
import com.amazon.slate.tutorial.Tutorial;
import com.amazon.slate.tutorial.TutorialRegister;
import com.google.common.collect.ImmutableList;

import gen.base_module.R;

import java.util.HashSet;
import java.util.Objects;
import java.util.Optional;

import org.chromium.base.ObserverList;
import org.chromium.chrome.browser.tab.TabUtils;
import org.chromium.chrome.browser.tab_ui.TabContentManager;

/**
 * Collections view adapter.
 */
public final class CollectablePageViewAdapter extends ListAdapter<DetailSectionItem,
        DetailSectionItemViewHolder> {

    /**
     * Parent collection title sent with wrong-collection feedback. When it is null, the feedback
     * carries an EmptyTitle error instead of both titles.
     */
    @Nullable
    public final String mParentCollectionTitle;

    /**
     * Bus whose CollectablePageClickListeners receive every card, pin, close and menu action.
     */
    public final EventBus mEventBus;
    /**
     * Source of tab thumbnails. If it is null, binding logs the problem and the card keeps its
     * default thumbnail.
     */
    public final TabContentManager mTabContentManager;
    /**
     * Queried on every card bind for the current tab id, which decides whether that card gets the
     * highlighted border.
     */
    public final SlateTabManagerDelegate mTabManagerDelegate;

    /**
     * Pages in display order; the first entries are the ones kept when collapsed. It starts empty,
     * so a rebuild before it is set submits an empty list.
     */
    public ImmutableList<CollectablePage> mSortedCollectablePages = ImmutableList.of();
    /**
     * Child category title for feedback metrics. It starts as an empty string, not null.
     */
    public String mDetailSectionTitle;

    /**
     * Adapter-wide expanded state. The toggle item only carries a copy of it taken at the last
     * rebuild.
     */
    public boolean mIsDetailSectionExpanded;

    /**
     * Fallback image handed to every favicon task.
     */
    public final Bitmap mDefaultIcon;

    /**
     * Number of pages kept while collapsed. It defaults to 0, which shows no cards but still adds
     * the toggle whenever there is at least one page.
     */
    public int mIdealCollapsedSectionPageDisplayCount;

    /**
     * When set, each toggle click records this section's id in the expanded-section set of the
     * listener's adapter.
     */
    @Nullable public ExpandCollapseListener mExpandCollapseClickListener;

    /**
     * Empty until set, and it must hold a SlateCollectionsDetailPresenter before the tutorial card
     * is bound, because get() on an empty Optional throws NoSuchElementException.
     */
    public Optional mCollectionsDetailTutorialObserver;

    // TODO: Evaluate which variables should be final.
    public int mDetailSheetPosition = -1;

    public CollectablePageViewAdapter(
            Context context,
            EventBus eventBus,
            TabContentManager tabContentManager,
            SlateTabManagerDelegate tabManagerDelegate,
            @Nullable String parentCollectionTitle) {
        // submitList uses this diff callback to compute the changes between successive item lists.
        super(new DetailSectionItemDiff());
        mEventBus = eventBus;
        mTabContentManager = tabContentManager;
        // Decoded once here, so all cards share one fallback bitmap instead of decoding it on
        // every bind.
        mDefaultIcon =
                BitmapFactory.decodeResource(
                        context.getResources(),
                        R.drawable.default_favicon);
        mTabManagerDelegate = tabManagerDelegate;
        mDetailSectionTitle = "";
        mParentCollectionTitle = parentCollectionTitle;
        mCollectionsDetailTutorialObserver = Optional.empty();
    }

    /**
     * Get the ideal number of pages to show for a collapsed detail section. Only full rows are
     * shown: at least three rows, or one row more than the rows taken by the pinned pages.
     *
     * @param pages The pages to be shown.
     * @param numberOfColumns The number of columns in which to display the pages.
     * @return The ideal count of pages to show.
     */
    @VisibleForTesting
    @CheckResult
    public static int getIdealCollapsedSectionPageDisplayCount(
            ImmutableList<CollectablePage> pages, int numberOfColumns) {
        // Counts the pinned pages and rounds up to whole rows. For example, 7 pinned pages in 3
        // columns give ceil(7/3) = 3 rows, hence 4 rows and 12 pages. 2 pinned pages in 4 columns
        // give 1 row, which is below the minimum, so the result is 3 rows and 12 pages.
        // numberOfColumns is expected to be positive; with 0, every path yields 0.
        var rowCount = (int) Math.ceil((double) (int) pages.stream()
                .filter(page -> page.mIsPinned)
                .count() / numberOfColumns);
        if (rowCount < 3) {
            return numberOfColumns * 3;
        } else {
            // Exactly 3 filled rows is not below the minimum, so it also gets one extra row: 9
            // pinned pages in 3 columns give 12.
            return (++rowCount) * numberOfColumns;
        }
    }

    /**
     * Gives each item a stable id: a page uses its own mId and the toggle uses the constant 1. A
     * null item, a class that does not match its view type, or an unknown type is logged and
     * returns -1.
     */
    @Override
    public long getItemId(int position) {
        var item = getItem(position);
        if (item == null) {
            DCheck.logException("DetailSectionItem is null in getItemId() at position " + position);
            // TODO: What should the default value be when item is null?
            return -1;
        }
        switch (item.getViewType()) {
            case 0: // Collectable page.
                if (!(item instanceof CollectablePageItem)) {
                    DCheck.logException(
                            "DetailSectionItem is not a CollectablePageItem when viewType = "
                                    + item.getViewType());
                    return -1;
                }
                var collectablePage = ((CollectablePageItem) item).mCollectablePage;

                // mId is boxed, so the null check must come before the return, which unboxes it
                // and would throw on null.
                var id = collectablePage.mId;
                if (id == null) {
                    DCheck.logException("CollectablePage.getId() is null in getItemId()");
                    // TODO: What should the default value be when CollectablePage ID
                    // is null?
                    return -1;
                }
                return id;
            case 1: // Expand/collapse button.
                if (!(item instanceof ExpandCollapseItem)) {
                    DCheck.logException(
                            "DetailSectionItem is not an ExpandCollapseItem when viewType = "
                                    + item.getViewType());
                    return -1;
                }
                return 1;
            default:
                DCheck.logException("Unexpected viewType in getItemId() - " + item.getViewType());
                return -1;
        }
    }

    /**
     * Returning -1 for a missing item sends creation to the invalid-holder branch of
     * onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        var item = getItem(position);
        if (item == null) {
            DCheck.logException(
                    "DetailSectionItem is null in getItemViewType() at position " + position);
            // TODO: What should the default value be when item is null?
            return -1;
        }
        return item.getViewType();
    }

    /**
     * Checks both the view type and the item class before delegating. The card binder therefore
     * only receives a CollectablePageItem's page, and the toggle binder only that item's copy of
     * the expanded state.
     */
    @Override
    public void onBindViewHolder(@NonNull DetailSectionItemViewHolder viewHolder, int position) {
        var item = getItem(position);
        if (item == null) {
            DCheck.logException(
                    "DetailSectionItem is null in onBindViewHolder() at position " + position);
            return;
        }

        int viewType = item.getViewType();
        switch (viewType) {
            case 0: // Collectable page.
                if (!(item instanceof CollectablePageItem)) {
                    DCheck.logException(
                            "Error matching DetailSectionItem.ViewType to DetailSectionItem when"
                                    + " viewType is "
                                    + viewType);
                    return;
                }
                var collectablePage = ((CollectablePageItem) item).mCollectablePage;
                onBindCollectablePageViewHolder(viewHolder, collectablePage, position);
                break;
            case 1: // Expand/collapse button.
                if (!(item instanceof ExpandCollapseItem)) {
                    DCheck.logException(
                            "Error matching DetailSectionItem.ViewType to DetailSectionItem type "
                                    + "when ViewType is "
                                    + viewType);
                    return;
                }
                var isExpanded = ((ExpandCollapseItem) item).mIsExpanded;
                onBindExpandCollapseButtonViewHolder(viewHolder, isExpanded);
                break;
            default:
                DCheck.logException(
                        "Unexpected viewType in onBindViewHolder() - " + viewType);
        }
    }

    /**
     * Inflates each layout without attaching it, leaving attachment to the RecyclerView. Unknown
     * view types, including the -1 from getItemViewType, get an InvalidItemViewHolder around an
     * empty View, so the non-null return always holds.
     */
    @Override
    public @NonNull DetailSectionItemViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 0: // Collectable page.
                view =
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.collectable_page, parent, false);
                return new CollectablePageViewHolder(view);
            case 1: // Expand/collapse button.
                view =
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.detail_section_expand_collapse, parent, false);
                return new ExpandCollapseButtonViewHolder(view);
            default:
                DCheck.logException(
                        "Unexpected viewType in onCreateViewHolder() - " + viewType);
        }
        var dummy = new View(parent.getContext());
        return new InvalidItemViewHolder(dummy);
    }

    /**
     * Holders are recycled, so every visual property, tag and listener is set again on each bind
     * and nothing from a previous page carries over.
     */
    private void onBindCollectablePageViewHolder(
            DetailSectionItemViewHolder currentHolder, CollectablePage collectablePage, int position) {
        if (!(currentHolder instanceof CollectablePageViewHolder)) {
            DCheck.logException(
                "Error matching DetailSectionItem.ViewType to viewHolder when viewType is 0");
            return;
        }
        final CollectablePageViewHolder holder = (CollectablePageViewHolder) currentHolder;

        // Reset first so a recycled card does not show the previous page's thumbnail while the new
        // request is pending.
        holder.mThumbnailView.setImageResource(
                CollectablePageViewHolder.DEFAULT_THUMBNAIL_RES_ID);

        final ImageView pinIcon = holder.mPinnedIcon;
        final CardView cardView = holder.mCardView;
        final ImageView thumbnailView = holder.mThumbnailView;
        final TextView titleView = holder.mTitleView;
        final ImageView imageView = holder.mFaviconView;
        final ImageView menuOption = holder.mMenuOption;
        final ImageView closeOption = holder.mCloseOption;

        final Integer tabId = collectablePage.mTabId;
        final boolean isPinned = collectablePage.mIsPinned;
        final String title = collectablePage.mTitle;

        // Update thumbnail.
        if (mTabContentManager == null) {
            DCheck.logException(
                    "TabContentManager should not be null when trying to bind " + "thumbnail");
        } else {
            // The request size is derived from the view's current width and height.
            final Size defaultSize =
                    new Size(thumbnailView.getWidth(), thumbnailView.getHeight());
            var size = TabUtils.deriveThumbnailSize(defaultSize, thumbnailView.getContext());
            // The callback compares against the tag written here. A later bind overwrites it,
            // which turns a reply for the old page into a no-op.
            thumbnailView.setTag(tabId);
            mTabContentManager.getTabThumbnailWithCallback(tabId, size,
                bitmap -> {
                    // The view may have been rebound to another page since the request.
                    if (!Objects.equals(thumbnailView.getTag(), tabId)) {
                        return;
                    }
                    // A null bitmap falls back to the default thumbnail instead of leaving the
                    // image from a previous page.
                    if (bitmap != null) {
                        thumbnailView.setImageBitmap(bitmap);
                    } else {
                        thumbnailView.setImageResource(
                                CollectablePageViewHolder.DEFAULT_THUMBNAIL_RES_ID);
                    }
                });
        }

        // Update title and favicon.
        var fetcher = new IconFetcher(imageView.getResources());
        fetcher.mUseFallbackFavicon = true;
        new IconFetcher$IconFetcherTask(fetcher, collectablePage.getUrl(), imageView, mDefaultIcon);
        // The page title also serves as the favicon's accessibility description.
        imageView.setContentDescription(title);
        titleView.setText(title);

        // Update pinning and close buttons.
        pinIcon.setVisibility(View.VISIBLE);
        closeOption.setVisibility(View.VISIBLE);
        Context context = cardView.getContext();
        // The pin view's tag holds the pinned flag from this bind.
        pinIcon.setTag(isPinned);
        pinIcon.setImageResource(
                isPinned ? R.drawable.favorite_btn_starred : R.drawable.favorite_btn);
        // Descriptions are set only when resources are available; the pin image above is set
        // either way.
        if (context.getResources() != null) {
            pinIcon.setContentDescription(
                    isPinned
                            ? context.getResources()
                                    .getString(R.string.pin_tab_button_description_pinned)
                            : context.getResources()
                                    .getString(R.string.pin_tab_button_description_unpinned));
        }

        View mDivider = holder.mVerticalDivider;

        // Pinned cards use tertiary-container colors and unpinned cards use surface colors. Both
        // branches set the same six properties, so a recycled card never mixes the two schemes.
        if (isPinned) {
            Context colorContext = cardView.getContext();
            pinIcon.setColorFilter(colorContext.getColor(R.color.on_tertiary_container));
            cardView.setCardBackgroundColor(colorContext.getColor(R.color.tertiary_container));
            titleView.setTextColor(colorContext.getColor(R.color.on_tertiary_container));
            closeOption.setColorFilter(colorContext.getColor(R.color.on_tertiary_container));
            mDivider.setBackgroundColor(
                    colorContext.getColor(R.color.on_tertiary_container_20_alpha));
            menuOption.setColorFilter(colorContext.getColor(R.color.on_tertiary_container));
        } else {
            Context colorContext = cardView.getContext();
            pinIcon.setColorFilter(colorContext.getColor(R.color.on_surface_variant));
            cardView.setCardBackgroundColor(colorContext.getColor(R.color.surface_container));
            titleView.setTextColor(colorContext.getColor(R.color.on_surface));
            closeOption.setColorFilter(colorContext.getColor(R.color.on_surface_variant));
            mDivider.setBackgroundColor(colorContext.getColor(R.color.outline_variant));
            menuOption.setColorFilter(colorContext.getColor(R.color.on_surface_variant));
        }

        // Update onClickListeners.
        pinIcon.setOnClickListener(
                (view) -> {
                    // A pin click sends code 3. This lambda changes no view itself; the card's
                    // look only changes when it is bound again.
                    if (collectablePage == null) {
                        throw new NullPointerException(
                                "collectablePage is marked non-null but is null");
                    }
                    ObserverList listeners = mEventBus.getListeners(
                            CollectablePageClickedEvent$CollectablePageClickListener.class);
                    for (Object listener : listeners) {
                        ((CollectablePageClickedEvent$CollectablePageClickListener) listener)
                                .onCollectablePageClick(collectablePage, 3);
                    }
                });

        // A tap anywhere on the card sends code 1, the same code as the menu's open item.
        holder.itemView.setOnClickListener(
            (view) -> {
                if (collectablePage == null) {
                    throw new NullPointerException("collectablePage is marked non-null but is null");
                }
                ObserverList listeners = mEventBus.getListeners(
                        CollectablePageClickedEvent$CollectablePageClickListener.class);
                for (Object listener : listeners) {
                    ((CollectablePageClickedEvent$CollectablePageClickListener) listener)
                            .onCollectablePageClick(collectablePage, 1);
                }
            });

        // The close button sends code 2, matching the menu's close item.
        closeOption.setOnClickListener(
            (view) -> {
                if (collectablePage == null) {
                    throw new NullPointerException("collectablePage is marked non-null but is null");
                }
                ObserverList listeners = mEventBus.getListeners(
                        CollectablePageClickedEvent$CollectablePageClickListener.class);
                for (Object listener : listeners) {
                    ((CollectablePageClickedEvent$CollectablePageClickListener) listener)
                            .onCollectablePageClick(collectablePage, 2);
                }
            });

        // The menu listener keeps this adapter, so the popup reads the section titles as they are
        // when feedback is chosen, not as they were at bind time.
        menuOption.setOnClickListener(
                new CollectablePageViewAdapter$PageMenuClickListener(
                        this, collectablePage, holder));

        // Update UI to show which collectable page is active.
        holder.mCardBorder.setStroke(holder.mBorderWidthPx, holder.mBorderColor);
        mTabManagerDelegate.getCurrentTabId().ifPresent(
                (currentTabId) -> {
                    // Only the card whose tab id equals the current tab gets the highlighted
                    // stroke. When there is no current tab, nothing here runs and the card
                    // keeps the default stroke set above.
                    boolean isTabSelected = currentTabId.equals(collectablePage.mTabId);
                    GradientDrawable cardBorder = holder.mCardBorder;
                    if (isTabSelected) {
                        cardBorder.setStroke(
                                holder.mHighlightedBorderWidthPx,
                                holder.mHighlightedBorderColor);
                    } else {
                        cardBorder.setStroke(holder.mBorderWidthPx, holder.mBorderColor);
                    }
                });

        // TODO: Find way to only bind tutorial when necessary.
        boolean shouldShowTutorial = position == 0 && mDetailSheetPosition == 0;
        // Only position 0 with mDetailSheetPosition 0 qualifies. That field starts at -1, so no
        // tutorial is set up until it is assigned 0, and each later bind of that card repeats the
        // setup.
        if (shouldShowTutorial) {
            // Both tutorials are shown in the presenter's activity.
            var controllerObserver = (SlateCollectionsDetailPresenter)
                    mCollectionsDetailTutorialObserver.get();
            var secondView = menuOption;

            // The pinning tutorial uses the root view as its first argument and the pin icon as
            // its second; the moving tutorial passes the menu button for both.
            Tutorial.COLLECTIONS_PINNED_TABS.setUiInfo(pinIcon.getRootView(),
                    pinIcon,
                    R.string.tablet_collections_tutorial_pinning_header,
                    R.string.tablet_collections_tutorial_pinning_header,
                    R.layout.collections_tutorial_pinning_tabs,
                    400);
            Tutorial.COLLECTIONS_MOVING_TABS.setUiInfo(secondView,
                    secondView,
                    R.string.tablet_collections_tutorial_moving_header,
                    R.string.tablet_collections_tutorial_moving_header,
                    R.layout.collections_tutorial_moving_tabs,
                    400);
            // Chaining makes the moving tutorial the follow-up of the pinning one. Both are still
            // passed to showDelayedIfPossible, which decides whether each can appear.
            Tutorial.COLLECTIONS_PINNED_TABS.mNextTutorialOptional =
                    Optional.ofNullable(Tutorial.COLLECTIONS_MOVING_TABS);
            TutorialRegister.getInstance().showDelayedIfPossible(
                    (Context) controllerObserver.mActivity.get(), Tutorial.COLLECTIONS_PINNED_TABS);
            TutorialRegister.getInstance().showDelayedIfPossible(
                    (Context) controllerObserver.mActivity.get(), Tutorial.COLLECTIONS_MOVING_TABS);
        }
    }

    /**
     * The button text comes from the item's copy of the state, but the click handler flips the
     * adapter field.
     */
    private void onBindExpandCollapseButtonViewHolder(
            DetailSectionItemViewHolder currentHolder, boolean isExpanded) {
        if (!(currentHolder instanceof ExpandCollapseButtonViewHolder)) {
            DCheck.logException(
                        "Error matching DetailSectionItem.ViewType to viewHolder type when "
                                + "ViewType is 1");
            return;
        }

        ExpandCollapseButtonViewHolder viewHolder = (ExpandCollapseButtonViewHolder) currentHolder;
        final TextView minOrMaxButton = viewHolder.mExpandCollapseButton;
        minOrMaxButton.setText(
                isExpanded
                        ? R.string.detail_section_show_less_button_text
                        : R.string.detail_section_show_more_button_text);
        // The field is flipped before the rebuild, so the new ExpandCollapseItem carries the
        // flipped flag and the next bind takes its text from it.
        minOrMaxButton.setOnClickListener((v) -> {
                mIsDetailSectionExpanded = !mIsDetailSectionExpanded;
                updateDetailSectionItems();
                if (mExpandCollapseClickListener != null) {
                    // Remember which detail sections are expanded.
                    int detailSectionId = mExpandCollapseClickListener.detailSectionId;
                    HashSet expandedSections =
                            mExpandCollapseClickListener.adapter.mCurrentExpandedDetailSections;
                    // Adding or removing the same section id keeps the set in step with the flag
                    // just flipped, and a HashSet never holds the id twice.
                    if (mIsDetailSectionExpanded) {
                        expandedSections.add(detailSectionId);
                    } else {
                        expandedSections.remove(detailSectionId);
                    }
                }
        });
    }

    /**
     * Rebuilds the visible items from mSortedCollectablePages, the collapsed count and the
     * expanded flag, then submits them. Changes to those fields reach the list only through this
     * call.
     */
    public void updateDetailSectionItems() {
        var detailSectionItems = ImmutableList.<DetailSectionItem>builder();

        // With 10 pages and a collapsed count of 6, the collapsed list is pages 0 to 5 followed by
        // a toggle(false), and the expanded list is all 10 pages followed by a toggle(true). With
        // 5 pages nothing is cut and no toggle is added.
        var numberOfSectionItemsToDisplay =
                mIsDetailSectionExpanded
                        ? mSortedCollectablePages.size()
                        : Math.min(
                                mSortedCollectablePages.size(),
                                mIdealCollapsedSectionPageDisplayCount);

        // Populate the detailSectionItems builder with either the entire mSortedCollectablePages if
        // the detail view is fully expanded or with only the pages that will be displayed if the
        // detail view is collapsed.
        for (int i = 0; i < numberOfSectionItemsToDisplay; i++) {
            detailSectionItems.add(new CollectablePageItem(mSortedCollectablePages.get(i)));
        }

        // Add the ExpandCollapseItem to detailSectionItems if mSortedCollectablePages.size() is
        // greater than mIdealCollapsedSectionPageDisplayCount.
        if (mSortedCollectablePages.size() > mIdealCollapsedSectionPageDisplayCount) {
            detailSectionItems.add(new ExpandCollapseItem(mIsDetailSectionExpanded));
        }

        // submitList diffs the new immutable list against the current one through
        // DetailSectionItemDiff.
        submitList(detailSectionItems.build());
    }
}
