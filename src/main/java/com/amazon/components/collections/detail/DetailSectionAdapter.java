/*
 * Supplies the rows of a collection detail list, one per section, each with a title, an overflow
 * menu button and a nested grid of pages. ListAdapter diffs each submitted list with
 * DetailSectionDiff, which matches sections by collection id. onCreateViewHolder builds a grid
 * adapter for each row, and onBindViewHolder refills that adapter's fields and then calls
 * updateDetailSectionItems last, so the grid sees all the new state. Expanded state is kept in
 * mCurrentExpandedDetailSections, keyed by collection id rather than by holder, so it outlasts
 * rebinding and recycling. mDetailItemClickListener and mCollectionsDetailTutorialObserver are
 * read at bind time, so only rows bound after they are set will see them.
 */
package com.amazon.components.collections.detail;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.components.assertion.DCheck;
import com.amazon.components.collections.events.EventBus;
import com.amazon.components.collections.model.CollectablePage;
import com.amazon.components.collections.model.DetailSection;
import com.amazon.slate.collections.SlateCollectionsDetailPresenter;
import com.amazon.slate.collections.SlateTabManagerDelegate;
import com.google.common.collect.ImmutableList;

import gen.base_module.R;

import java.util.HashSet;
import java.util.Optional;

import org.chromium.chrome.browser.tab_ui.TabContentManager;

/**
 * Provides views that represent a single row from a collection detail list.
 * This also tracks which sections are expanded.
 */
public final class DetailSectionAdapter extends ListAdapter<DetailSection, DetailSectionViewHolder> {
    public final TabContentManager mTabContentManager;
    public final EventBus mEventBus;
    public final RecyclerView.RecycledViewPool mRecycledViewPool;
    public final SlateTabManagerDelegate mTabManagerDelegate;

    /**
     * Passed to every row's menu listener at bind time. If it is null, the menu still opens but
     * selecting an item does nothing.
     */
    public SlateCollectionsDetailPresenter mDetailItemClickListener;

    /**
     * If a section id appears in this set, the section should be in "expanded" mode.
     */
    public final HashSet<Integer> mCurrentExpandedDetailSections = new HashSet<>();

    /**
     * Empty by default and handed unchanged to each row's grid adapter on bind, so a value set
     * later reaches only rows bound after that.
     */
    public Optional mCollectionsDetailTutorialObserver;

    public DetailSectionAdapter(EventBus eventBus, RecyclerView.RecycledViewPool recycledViewPool,
            TabContentManager tabContentManager, SlateTabManagerDelegate tabManagerDelegate) {
        // Sections are the same item when their collection ids match, and unchanged when equals
        // holds.
        super(new DetailSectionDiff());

        mTabContentManager = tabContentManager;
        mEventBus = eventBus;
        mRecycledViewPool = recycledViewPool;
        mTabManagerDelegate = tabManagerDelegate;

        mCollectionsDetailTutorialObserver = Optional.empty();
    }

    @Override
    public long getItemId(int position) {
        // The stable id is the section's collection id widened to long. A null entry is logged and
        // yields -1.
        DetailSection detailSection = getItem(position);
        if (detailSection == null) {
            DCheck.logException("DetailSection null in getItemId() at position " + position);
            return -1;
        }

        return (long) detailSection.mCollectionId;
    }

    @Override
    public void onBindViewHolder(DetailSectionViewHolder holder, int position) {
        DetailSection detailSection = getItem(position);
        // A null entry is logged and skipped, so the holder keeps whatever it showed last.
        if (detailSection == null) {
            DCheck.logException("DetailSection null in onBindViewHolder() at position " + position);
            return;
        }

        int detailSectionId = detailSection.mCollectionId;
        String sectionTitle = detailSection.mTitle;

        holder.mTitle.setText(sectionTitle);

        // A new listener is made on each bind, so a recycled holder's menu acts on this section
        // and the current presenter, not on the one it showed before.
        DetailSectionMenuOnClickListener menuOnClickListener =
                new DetailSectionMenuOnClickListener(detailSection, mDetailItemClickListener);
        holder.mMenuButton.setOnClickListener(menuOnClickListener);

        // Read from the holder's context on each bind. Landscape gives an ideal collapsed count of
        // 4, and any other orientation gives 3.
        int orientation = holder.itemView.getContext().getResources().getConfiguration().orientation;

        // Binds gridview
        ImmutableList<CollectablePage> pages = detailSection.mCollectablePages;
        // A section whose id is not in the set is rendered collapsed.
        boolean isDetailSectionExpanded = mCurrentExpandedDetailSections.contains(detailSectionId);
        ExpandCollapseListener expandCollapseListener =
                new ExpandCollapseListener(this, detailSectionId);
        Optional collectionsDetailTutorialObserver =
                mCollectionsDetailTutorialObserver;

        CollectablePageViewAdapter collectablePageViewAdapter =
                holder.mCollectablePageViewAdapter;
        // The grid gets a new list sorted by the pinned-then-recent comparator. The section's own
        // page list is left in its original order.
        collectablePageViewAdapter.mSortedCollectablePages = ImmutableList.sortedCopyOf(
                new CollectablePageViewAdapter$PinnedThenRecentComparator(), pages);
        collectablePageViewAdapter.mIsDetailSectionExpanded = isDetailSectionExpanded;
        collectablePageViewAdapter.mExpandCollapseClickListener = expandCollapseListener;
        // The grid adapter's helper combines the pages with the orientation-based ideal of 3 or 4
        // to get the count shown while collapsed.
        collectablePageViewAdapter.mIdealCollapsedSectionPageDisplayCount =
                CollectablePageViewAdapter.getIdealCollapsedSectionPageDisplayCount(pages,
                        getIdealCollapsedSectionPageDisplayCount(orientation));
        collectablePageViewAdapter.mDetailSectionTitle = sectionTitle;
        collectablePageViewAdapter.mDetailSheetPosition = position;
        collectablePageViewAdapter.mCollectionsDetailTutorialObserver = collectionsDetailTutorialObserver;
        // This must come after every field assignment above, since it builds the grid items from
        // them.
        collectablePageViewAdapter.updateDetailSectionItems();
    }

    @Override
    public DetailSectionViewHolder onCreateViewHolder(ViewGroup recyclerView, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(recyclerView.getContext())
                .inflate(R.layout.detail_section, recyclerView, false);

        // Stays empty when the header view, its title view or its text is missing.
        String topAppBarTitle = "";
        // The header is looked up in the RecyclerView's parent when the holder is created. A title
        // change made later does not reach holders that already exist.
        ViewParent parent = recyclerView.getParent();
        if (parent instanceof ViewGroup) {
            View collectionDetailHeader =
                    ((ViewGroup) parent).findViewById(R.id.collections_detail_header);
            if (collectionDetailHeader != null) {
                TextView textView =
                        (TextView) collectionDetailHeader.findViewById(R.id.collections_detail_title);
                if (textView != null && textView.getText() != null) {
                    topAppBarTitle = textView.getText().toString();
                }
            }
        }

        CollectablePageViewAdapter collectablePageViewAdapter =
                new CollectablePageViewAdapter(recyclerView.getContext(), mEventBus,
                        mTabContentManager, mTabManagerDelegate, topAppBarTitle);
        collectablePageViewAdapter.setHasStableIds(true);

        // Every row's grid shares this pool, so page views can be reused across sections.
        return new DetailSectionViewHolder(view, collectablePageViewAdapter,
                this.mRecycledViewPool);
    }

    private static int getIdealCollapsedSectionPageDisplayCount(int orientation) {
        // Only ORIENTATION_LANDSCAPE returns 4. Portrait and any other value return 3.
        if (orientation != Configuration.ORIENTATION_PORTRAIT
                && orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return 4;
        }
        return 3;
    }
}
