/*
 * Builds the Trending news section of the start page as a flat list of recycler rows, where each
 * row is a layout type taken from a per-category plan. setLayouts turns the provider's categories
 * and the current column count into those plans, the flattened mUsedLayouts and mRowPositions
 * lists, and mSize. The provider observer installed in the constructor calls setLayouts whenever
 * content changes or arrives. bindViewHolder maps an adapter position back to its category with
 * getCategoryNumber, and to the first item that row shows with getItemPosition, then binds as many
 * consecutive items as that row type reads. updateState opens a "more news" popup over the top
 * presenter's container when the URL carries a JSON request, and removes a shown popup when the
 * URL is null or empty.
 */
package com.amazon.slate.browser.startpage.news;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.browser.startpage.ImageRequest;
import com.amazon.slate.browser.startpage.StartPageUtilsDelegate;
import com.amazon.slate.browser.startpage.recycler.ContentProvider;
import com.amazon.slate.browser.startpage.recycler.ContentProvider$Observer;
import com.amazon.slate.browser.startpage.recycler.PresenterAdapter;
import com.amazon.slate.browser.startpage.recycler.PresenterAdapter$InitedState;
import com.amazon.slate.browser.startpage.recycler.PresenterRecycler;
import com.amazon.slate.browser.startpage.recycler.PresenterTracker;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;
import com.amazon.slate.browser.startpage.recycler.RecyclerCallbackHandler;
import com.amazon.slate.contentservices.MSNRequestHandler;
import com.amazon.slate.metrics.MetricDecorator;
import com.amazon.slate.widget.WrappedFlexGridView;

import gen.base_module.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A {@link GridSection} implementation for Trending Now.
 *
 * <p>This implementation creates groups of layouts for each fetched MSNTrendingTab. It tracks the
 * names of layouts that have been added to determine its size, and populates these groups to
 * decide what views to create in its bind method.
 */
public final class TrendingSection extends GridSection {
    /**
     * Bound into full-width card and flag rows, where the other row types use
     * mPlaceHolderThumbnail before the item's image is requested.
     */
    public final Bitmap mCardPlaceHolderThumbnail;
    /**
     * Indexed by provider category: the number of items that category's planned rows will read.
     * addLayout keeps it in step with mCategoryLayouts, and setLayouts compares it with the
     * category's real item count.
     */
    public final ArrayList mCategoryItemCounts;
    /**
     * Holds one list per provider category, in provider order, each holding that category's row
     * types in display order. An empty list means the category adds no rows.
     */
    public final ArrayList mCategoryLayouts;
    /**
     * The view types for card, double card, titles, combo, flag and more-flag rows are these
     * layout resource ids themselves.
     */
    public final int mCardViewType;
    public final int mComboViewType;
    /**
     * Supplies the context used to rebuild NewsTabTools on a configuration change, and hosts the
     * popup overlay in its container.
     */
    public final PresenterRecycler mTopPresenter;
    /**
     * Source of the column count and side margin. It is replaced in onConfigurationChanged, so it
     * is not final.
     */
    public NewsTabTools mCalculator;
    public final int mHeaderViewType;
    public final int mItemViewType;
    public final int mMoreFlagViewType;
    public final Bitmap mPlaceHolderThumbnail;
    public final MSNTrendingCategoryProvider mProvider;
    /**
     * Indexed by adapter position: the row's index within a run of consecutive item, titles and
     * combo rows. getPositionInEnclosingGroup returns it.
     */
    public final ArrayList mRowPositions;
    /**
     * The row count from the last setLayouts. getSize reports it only while there is no fetch
     * error and the provider has items.
     */
    public int mSize;
    /**
     * The flat list of row types indexed by adapter position. It is what getItemViewTypeAt
     * returns.
     */
    public final ArrayList mUsedLayouts;
    /**
     * Receives the popup's context, factory, grid and overlay in updateState, and records whether
     * the popup is shown.
     */
    public final PopupHandler mPopupHandler;
    public final int mDoubleCardViewType;
    public final int mTitlesViewType;
    public final int mFlagViewType;

    /**
     * Constructs a TrendingSection with the given data source.
     *
     * @param placeHolderThumbnail A placeholder bitmap until the actual thumbnail comes back.
     * @param cardPlaceHolderThumbnail A placeholder for the extra-large card thumbnail.
     * @param provider The associated {@link MSNTrendingCategoryProvider}.
     * @param metricReporter Enriches and sends off events.
     * @param recyclerRowType Used to populate rows.
     */
    public TrendingSection(
            Bitmap placeHolderThumbnail,
            Bitmap cardPlaceHolderThumbnail,
            MSNTrendingCategoryProvider provider,
            MetricDecorator metricReporter,
            int recyclerRowType,
            PresenterRecycler topPresenter,
            NewsTabTools calculator,
            PopupHandler popupHandler) {
        // BACKGROUNDED_TITLE_ITEM_TYPE is passed as the grid item type, and it is also the value
        // of mItemViewType below.
        super(
                placeHolderThumbnail,
                provider,
                metricReporter,
                recyclerRowType,
                MSNAestheticGridDelegate.BACKGROUNDED_TITLE_ITEM_TYPE);

        mPlaceHolderThumbnail = placeHolderThumbnail;
        mCardPlaceHolderThumbnail = cardPlaceHolderThumbnail;
        mCategoryLayouts = new ArrayList();
        mCategoryItemCounts = new ArrayList();
        mUsedLayouts = new ArrayList();
        mRowPositions = new ArrayList();
        mSize = 0;
        mCardViewType = R.layout.msn_trending_card;
        mDoubleCardViewType = R.layout.msn_trending_double_card;
        mTitlesViewType = R.layout.msn_trending_titles;
        mComboViewType = R.layout.msn_trending_combo;
        mFlagViewType = R.layout.msn_trending_flag;
        mMoreFlagViewType = R.layout.msn_more_flag;
        mProvider = provider;
        mTopPresenter = topPresenter;
        mCalculator = calculator;
        mPopupHandler = popupHandler;

        // The observer routes the provider's content events back into this section. Layouts are
        // recomputed before each notification, so getSize and getItemViewTypeAt already reflect
        // the new data when the recycler queries them.
        provider.mObserver =
                new ContentProvider$Observer() {
                    @Override
                    public void onContentChanged() {
                        // Uses the column count of the current mCalculator, which
                        // onConfigurationChanged may have replaced.
                        setLayouts(mCalculator.mCols);
                        notifyStateChanged();
                    }

                    @Override
                    public void onFetchError() {
                        /**
                         * Overall layout is defined by getSize(), but layouts for each category are
                         * still calculated from scheme.
                         */
                        mIsEmpty = true;
                        // With mIsEmpty set, getSize reports 2 and getItemViewTypeAt defers to
                        // GridSection, so the error rows take the place of the planned rows.
                        notifyStateChanged();
                        notifyUserReadyStateReached();
                    }

                    @Override
                    public void onContentAdded(int numNewItems) {
                        setLayouts(mCalculator.mCols);
                        // The whole section is inserted as one range from 0. getSize is read after
                        // setLayouts, so the count matches the freshly built mUsedLayouts.
                        notifyRangeInserted(0, getSize());
                        notifyContentReady();
                    }

                    @Override
                    public void onNoFetchDone() {
                        // Only the user-ready state is signalled; the existing layouts are left as
                        // they are.
                        notifyUserReadyStateReached();
                    }
                };
        mHeaderViewType = recyclerRowType;
        mItemViewType = MSNAestheticGridDelegate.BACKGROUNDED_TITLE_ITEM_TYPE;
    }

    /**
     * Appends a row type to a category's plan and adds the number of items that row reads to the
     * category's count. Header and more-flag rows add 0. Both lists must already have an entry at
     * categoryNum, which setLayouts creates before any call. For example, a header followed by a
     * double card gives a count of 0 + 4 = 4.
     */
    public void addLayout(int categoryNum, int layout) {
        ((ArrayList) mCategoryLayouts.get(categoryNum)).add(layout);
        mCategoryItemCounts.set(
                categoryNum, ((Integer) mCategoryItemCounts.get(categoryNum)) + getNumInType(layout));
    }

    @Override
    public void bindViewHolder(RecyclablePresenter$ViewHolder holder, int position) {
        // Dispatches on view type. Except for header and more-flag rows, each branch finds the
        // category with getCategory(position) and the first item index with
        // getItemPosition(position). A holder of the wrong class is reported through DCheck before
        // the cast.
        ImageView image;
        TextView moreView;
        if (holder.getItemViewType() == mItemViewType) {
            if (!(holder instanceof GridSection$ViewHolder)) DCheck.logException();

            GridSection$ViewHolder viewHolder = (GridSection$ViewHolder) holder;

            MSNRequestHandler.MSNTrendingItem item =
                    getCategory(position).getItemAt(getItemPosition(position));
            image = viewHolder.mThumbnailImageView;
            // The thumbnail is reset to the placeholder and center-cropped before onBind receives
            // the item.
            image.setImageBitmap(mPlaceHolderThumbnail);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewHolder.onBind(item, mMetricReporter);

        } else if (holder.getItemViewType() == mCardViewType) {
            if (!(holder instanceof MSNAestheticGridDelegate$FullWidthItemViewHolder)) {
                DCheck.logException();
            }
            MSNAestheticGridDelegate$FullWidthItemViewHolder viewHolder =
                    (MSNAestheticGridDelegate$FullWidthItemViewHolder) holder;

            MSNRequestHandler.MSNTrendingItem item =
                    getCategory(position).getItemAt(getItemPosition(position));
            // Card and flag rows share one holder class and one bind call, and each reads a single
            // item.
            viewHolder.bind(item, mCardPlaceHolderThumbnail, mCalculator.mMargin);

        } else if (holder.getItemViewType() == mFlagViewType) {
            if (!(holder instanceof MSNAestheticGridDelegate$FullWidthItemViewHolder)) {
                DCheck.logException();
            }
            MSNAestheticGridDelegate$FullWidthItemViewHolder viewHolder =
                    (MSNAestheticGridDelegate$FullWidthItemViewHolder) holder;

            MSNRequestHandler.MSNTrendingItem item =
                    getCategory(position).getItemAt(getItemPosition(position));
            viewHolder.bind(item, mCardPlaceHolderThumbnail, mCalculator.mMargin);

        } else if (holder.getItemViewType() == mDoubleCardViewType) {
            if (!(holder instanceof MSNAestheticGridDelegate$MSNTrendingDoubleCardViewHolder)) {
                DCheck.logException();
            }
            // i runs from -1 to 2 and reads item base + 1 + i, so the double card consumes items
            // base through base + 3. With base 0, i = -1 puts item 0 into slot 3, using the large
            // requester, the favicon and the side margins. i = 0, 1, 2 then put items 1, 2, 3 into
            // slots 0, 1, 2 along with their flag views.
            for (int i = -1; i < 3; i++) {
                MSNRequestHandler.MSNTrendingItem item =
                        getCategory(position).getItemAt(getItemPosition(position) + 1 + i);
                int margin = mCalculator.mMargin;

                MSNAestheticGridDelegate$MSNTrendingDoubleCardViewHolder typedHolder =
                        (MSNAestheticGridDelegate$MSNTrendingDoubleCardViewHolder) holder;
                TextView[] providerNames = typedHolder.mProviderNameTextView;
                TextView[] titleViews = typedHolder.mTitleTextView;
                // Every image request started below is appended to the holder's mImageRequests
                // list.
                ArrayList imageRequests = typedHolder.mImageRequests;
                ImageView[] thumbnailImageView = typedHolder.mThumbnailImageView;

                if (i == -1) {
                    thumbnailImageView[3].setImageBitmap(mPlaceHolderThumbnail);
                    imageRequests.add(
                            typedHolder.bindItemWithImage(
                                    item,
                                    thumbnailImageView[3],
                                    titleViews[3],
                                    providerNames[3],
                                    typedHolder.mLargeRequester,
                                    3,
                                    thumbnailImageView[3]));
                    ImageView providerLogoImageView = typedHolder.mFaviconView;
                    providerLogoImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageRequests.add(
                            typedHolder.mFaviconRequester.requestImage(
                                    item.mProviderLogoUrl, providerLogoImageView));

                    View view = typedHolder.mEntireView;
                    // The side margins from mCalculator are applied only when the view's layout
                    // params support margins. requestLayout makes the new margins take effect.
                    if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                        ((ViewGroup.MarginLayoutParams) view.getLayoutParams())
                                .setMargins(margin, 0, margin, 0);
                        view.requestLayout();
                    }
                } else {
                    thumbnailImageView[i].setImageBitmap(mPlaceHolderThumbnail);
                    imageRequests.add(
                            typedHolder.bindItemWithImage(
                                    item,
                                    thumbnailImageView[i],
                                    titleViews[i],
                                    providerNames[i],
                                    typedHolder.mLargeRequester,
                                    i,
                                    typedHolder.mFlagViews[i]));
                }
            }
        } else if (holder.getItemViewType() == mTitlesViewType) {

            if (!(holder instanceof MSNAestheticGridDelegate$TrendingTitleViewHolder)) {
                DCheck.logException();
            }
            // Puts items base, base + 1 and base + 2 into slots 0 to 2. The see-more text and
            // click handlers are set on every pass with the same category, so the values from the
            // last item are the ones that remain.
            for (int i = 0; i < 3; i++) {
                MSNAestheticGridDelegate$TrendingTitleViewHolder titleHolder =
                        (MSNAestheticGridDelegate$TrendingTitleViewHolder) holder;
                MSNRequestHandler.MSNTrendingItem item =
                        getCategory(position).getItemAt(getItemPosition(position) + i);
                titleHolder.bindItem(
                        item,
                        titleHolder.mTitleViews[i],
                        titleHolder.mProviderNames[i],
                        i,
                        titleHolder.mItemViews[i]);
                moreView = titleHolder.mMoreView;
                MSNAestheticGridDelegate._$$Nest$smsetSeeMoreText(moreView, item.mDisplayedCategory);
                titleHolder.mClickHandler.mMoreNewsClickHandler =
                        new MSNAestheticGridDelegate$TrendingTitleViewHolder$ItemPopupClickListener(titleHolder, item, 0);
                moreView.setOnClickListener(
                        new MSNAestheticGridDelegate$MSNMoreFlagViewHolder$MoreNewsClickForwarder(titleHolder, 2));
            }

        } else if (holder.getItemViewType() == mComboViewType) {
            if (!(holder instanceof MSNAestheticGridDelegate$MSNTrendingComboViewHolder)) {
                DCheck.logException();
            }

            // Reads at most 4 items. setLayouts empties the plan of any category holding fewer
            // items than its rows read, so a bound combo always finds at least 4 items.
            int num_items = Math.min(getCategory(position).mItems.size(), 4);

            for (int i = 0; i < num_items; i++) {
                MSNAestheticGridDelegate$MSNTrendingComboViewHolder viewHolder =
                        (MSNAestheticGridDelegate$MSNTrendingComboViewHolder) holder;

                MSNRequestHandler.MSNTrendingItem item =
                        getCategory(position).getItemAt(getItemPosition(position) + i);

                // showHeader is false only for a combo at position 0. That happens when the first
                // category's plan was emptied and a later category's combo becomes the section's
                // first row. The tagline is hidden only when the header text is written.
                boolean showHeader = position != 0;
                TextView[] providerNames = viewHolder.mProviderNameTextView;
                TextView[] titleViews = viewHolder.mTitleTextView;
                ImageView[] thumbnailImageView = viewHolder.mThumbnailImageView;
                TextView seeMoreView = viewHolder.mSeeMoreView;
                ImageRequest[] viewRequests = viewHolder.mRequest;

                // The first item uses the large requester, and its own thumbnail serves as its
                // flag view. Items 1 to 3 use the small requester and mFlagViews[i - 1], so the
                // flag views are indexed 0 to 2.
                if (i == 0) {
                    if (showHeader) {
                        viewHolder.mHeaderView.setText(item.mDisplayedCategory);
                        viewHolder.mTagline.setVisibility(View.GONE);
                    }
                    MSNAestheticGridDelegate._$$Nest$smsetSeeMoreText(seeMoreView, item.mDisplayedCategory);
                    viewHolder.mClickHandler.mMoreNewsClickHandler =
                            new MSNAestheticGridDelegate$TrendingTitleViewHolder$ItemPopupClickListener(viewHolder, item, 1);
                    seeMoreView.setOnClickListener(
                            new MSNAestheticGridDelegate$MSNMoreFlagViewHolder$MoreNewsClickForwarder(viewHolder, 1));

                    thumbnailImageView[i].setImageBitmap(mPlaceHolderThumbnail);
                    viewRequests[i] =
                            viewHolder.bindItemWithImage(
                                    item,
                                    thumbnailImageView[i],
                                    titleViews[i],
                                    providerNames[i],
                                    viewHolder.mLargeRequester,
                                    i,
                                    thumbnailImageView[i]);
                } else {
                    thumbnailImageView[i].setImageBitmap(mPlaceHolderThumbnail);
                    viewRequests[i] =
                            viewHolder.bindItemWithImage(
                                    item,
                                    thumbnailImageView[i],
                                    titleViews[i],
                                    providerNames[i],
                                    viewHolder.mSmallRequester,
                                    i,
                                    viewHolder.mFlagViews[i - 1]);
                }
            }

        } else if (holder.getItemViewType() == mMoreFlagViewType) {
            if (!(holder instanceof MSNAestheticGridDelegate$MSNMoreFlagViewHolder)) {
                DCheck.logException();
            }
            MSNAestheticGridDelegate$MSNMoreFlagViewHolder viewHolder =
                    (MSNAestheticGridDelegate$MSNMoreFlagViewHolder) holder;

            // A more-flag row reads no item itself. It takes the category and item index of the
            // row just before it, which every plan in setLayouts places in the same category. In
            // the three-column plan of header, double card, more flag, position 2 looks at
            // position 1 (the double card) and gets item index 0.
            MSNRequestHandler.MSNTrendingItem item =
                    getCategory(position - 1).getItemAt(getItemPosition(position - 1));
            // The same index is handed to the popup click listener together with the item.
            int itemIndex = getItemPosition(position - 1);

            int margin = mCalculator.mMargin;

            TextView moreView1 = viewHolder.mMoreView;
            MSNAestheticGridDelegate._$$Nest$smsetSeeMoreText(moreView1, item.mDisplayedCategory);
            viewHolder.mClickHandler.mMoreNewsClickHandler =
                    new MSNAestheticGridDelegate$MSNMoreFlagViewHolder$ItemPopupClickListener(viewHolder, item, itemIndex);
            moreView1.setOnClickListener(
                    new MSNAestheticGridDelegate$MSNMoreFlagViewHolder$MoreNewsClickForwarder(viewHolder, 0));

            View entireView = viewHolder.mEntireView;
            if (entireView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) entireView.getLayoutParams())
                        .setMargins(margin, 0, margin, 0);
                entireView.requestLayout();
            }
        } else if (holder.getItemViewType() == mHeaderViewType) {
            if (!(holder instanceof MSNAestheticGridDelegate$FlexHeaderViewHolder)) {
                DCheck.logException();
            }
            // Position 0 is the section's own header. Its title comes from the provider, and the
            // settings button is shown only when a listener is set. Any other header shows its
            // category's name.
            if (position != 0) {
                ((MSNAestheticGridDelegate$FlexHeaderViewHolder) holder)
                        .bind(
                                /*title=*/ getCategory(position).mName,
                                mCalculator.mMargin,
                                false);
            } else {
                ((MSNAestheticGridDelegate$FlexHeaderViewHolder) holder)
                        .bind(
                                /*title=*/ mProvider.getTitle(
                                        holder.itemView.getContext()),
                                mCalculator.mMargin,
                                true);
                View.OnClickListener settingsBtnOnClickListener =
                        mSettingsBtnOnClickListener;
                View button_image =
                        ((MSNAestheticGridDelegate$FlexHeaderViewHolder) holder)
                                .mSettingsBtn;
                // A missing settings button is reported through DCheck and then left untouched.
                if (button_image == null) DCheck.logException();
                if (settingsBtnOnClickListener != null && button_image != null) {
                    button_image.setVisibility(View.VISIBLE);
                    button_image.setOnClickListener(settingsBtnOnClickListener);
                }
            }
        } else {
            // EMPTY_TYPE holders need no binding. Any other unmatched type is reported through
            // DCheck.
            if (holder.getItemViewType() == EMPTY_TYPE) {
                return;
            }
            DCheck.logException();
        }
    }

    public MSNTrendingCategoryProvider$Category getCategory(int position) {
        // Relies on mCategoryLayouts having one entry per provider category in the same order, so
        // the number from getCategoryNumber indexes mCategories directly.
        return (MSNTrendingCategoryProvider$Category)
                mProvider.mCategories.get(getCategoryNumber(position));
    }

    public int getCategoryNumber(int position) {
        // Accumulates the row counts of non-empty plans and returns the first category whose
        // running total exceeds position. It returns -1 when position is at or past the total.
        // Take 3 columns, a first category of 9 or more items (5 rows), then a combo category:
        // position 4 gives a total of 5 and category 0, and position 5 gives a total of 6 and
        // category 1.
        int category_num = -1;
        int acc = 0;

        for (int j = 0; j < mCategoryLayouts.size(); j++) {
            if (((ArrayList) mCategoryLayouts.get(j)).size() > 0) {
                acc += ((ArrayList) mCategoryLayouts.get(j)).size();
                if (position - acc < 0) {
                    category_num = j;
                    break;
                }
            }
        }
        return category_num;
    }

    /**
     * Getter for item position.
     *
     * @param position The position itself.
     * @return The item position in the category enclosing it.
     */
    public int getItemPosition(int position) {
        int item_pos = 0;

        // Finds the row's index inside its category's plan (layout_num), then sums the items read
        // by every earlier row of that category. For the plan header, double card, item, item,
        // titles, position 4 gives layout_num 4 and a sum of 0 + 4 + 1 + 1 = 6. The titles row
        // therefore shows items 6, 7 and 8, which is why that plan needs 9 items.
        int category_num = getCategoryNumber(position);
        int acc = 0;
        int layout_num = -1;
        for (int j = 0; j < mCategoryLayouts.size(); j++) {
            if (((ArrayList) mCategoryLayouts.get(j)).size() > 0) {
                acc += ((ArrayList) mCategoryLayouts.get(j)).size();
                if (position - acc < 0) {
                    // acc is the total up to and including this category, so position - acc is
                    // negative and counts back from the end of the plan. For position 3 in a 5-row
                    // plan, 5 + (3 - 5) = 3.
                    layout_num = ((ArrayList) mCategoryLayouts.get(j)).size() + (position - acc);
                    break;
                }
            }
        }

        // When position lies past the planned rows, layout_num stays -1, this loop adds nothing,
        // and the result is 0.
        for (int i = 0; i < layout_num; i++) {
            item_pos +=
                    getNumInType(
                            (Integer)
                                    ((ArrayList) mCategoryLayouts.get(category_num))
                                            .get(i));
        }

        return item_pos;
    }

    @Override
    public int getItemViewTypeAt(int position) {
        // After a fetch error, GridSection chooses the types of its 2 error rows. Otherwise the
        // type comes from mUsedLayouts, so position must be below mSize.
        if (mIsEmpty) {
            return super.getItemViewTypeAt(position);
        }
        return (Integer) mUsedLayouts.get(position);
    }

    public int getNumInType(int viewType) {
        // Header rows, more-flag rows and any unknown type read 0 items. These counts must match
        // what bindViewHolder reads for each type, or later rows of the category would bind
        // shifted items.
        int numInType = 0;
        if (viewType == mItemViewType
                || viewType == mCardViewType
                || viewType == mFlagViewType) {
            numInType = 1;
        } else if (viewType == mDoubleCardViewType) {
            numInType = 4;
        } else if (viewType == mComboViewType) {
            numInType = 4;
        } else if (viewType == mTitlesViewType) {
            numInType = 3;
        }

        return numInType;
    }

    @Override
    public int getSize() {
        if (mIsEmpty) {
            // The fetch-error state always reports 2 rows, whatever content the provider holds.
            return 2;
        }
        // With no provider items the size is 0, even if an earlier setLayouts left mSize above 0.
        return (mProvider.mItems.size() > 0) ? mSize : 0;
    }

    @Override
    public int getPositionInEnclosingGroup(int position) {
        // Returns the value setLayouts stored for this position, so position must be below mSize.
        return (Integer) mRowPositions.get(position);
    }

    @Override
    public void init() {
        // Only starts the fetch. Results arrive through the observer installed in the constructor.
        mProvider.fetchContent();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // NewsTabTools is rebuilt from the top container's context, so mCols and mMargin follow
        // the new configuration. The plans are then rebuilt for the new column count and every row
        // is rebound.
        mCalculator = new NewsTabTools(mTopPresenter.mContainer.getContext());
        setLayouts(mCalculator.mCols);
        notifyStateChanged();
    }

    public void setLayouts(int cols) {
        // Rebuilds all layout state from scratch. It first plans rows per category, then empties
        // any plan that reads more items than its category holds, then flattens the plans into
        // mUsedLayouts and mRowPositions. A column count other than 1, 2 or 3 leaves every plan
        // empty and mSize at 0.
        mSize = 0;
        mCategoryLayouts.clear();
        mCategoryItemCounts.clear();
        mUsedLayouts.clear();
        mRowPositions.clear();

        int cat_size = mProvider.mCategories.size();

        // With no categories, every list stays empty and mSize stays 0.
        if (cat_size == 0) return;

        for (int i = 0; i < cat_size; i++) {
            mCategoryLayouts.add(new ArrayList());
            mCategoryItemCounts.add(0);
        }

        if (cols == 3) {
            // first category

            addLayout(0, mHeaderViewType);
            addLayout(0, mDoubleCardViewType);
            // The header, double card (4 items), two item rows (1 each) and titles row (3) need 9
            // items. With fewer, the first category shows the double card and a more-flag row,
            // reading 4 items.
            if (((MSNTrendingCategoryProvider$Category) mProvider.mCategories.get(0))
                    .mItems
                    .size()
                    >= 9) {
                addLayout(0, mItemViewType);
                addLayout(0, mItemViewType);

                addLayout(0, mTitlesViewType);
            } else {
                addLayout(0, mMoreFlagViewType);
            }

            // remaining categories

            for (int i = 1; i < cat_size; i++) {
                // Categories 4, 8, 12 and so on get a header, three flag rows and a more-flag row,
                // reading 3 items. Every other category gets a single combo reading 4 items.
                if (i % 4 == 0) {
                    addLayout(i, mHeaderViewType);
                    addLayout(i, mFlagViewType);
                    addLayout(i, mFlagViewType);
                    addLayout(i, mFlagViewType);
                    addLayout(i, mMoreFlagViewType);

                } else {
                    addLayout(i, mComboViewType);
                }
            }
        } else if (cols == 2) {
            // first category:

            addLayout(0, mHeaderViewType);
            // The two-column first category reads 1 + 1 + 3 = 5 items. No size check is made here,
            // so a shorter first category is emptied by the pass below.
            addLayout(0, mCardViewType);
            addLayout(0, mItemViewType);
            addLayout(0, mTitlesViewType);

            // remaining categories:

            for (int i = 1; i < cat_size; i++) {
                // Categories 3, 6, 9 and so on get the flag block. The rest get a single combo.
                if (i % 3 == 0) {
                    addLayout(i, mHeaderViewType);
                    addLayout(i, mFlagViewType);
                    addLayout(i, mFlagViewType);
                    addLayout(i, mFlagViewType);
                    addLayout(i, mMoreFlagViewType);

                } else {
                    addLayout(i, mComboViewType);
                }
            }
        } else if (cols == 1) {
            // first category:

            addLayout(0, mHeaderViewType);
            // In one column every category is a single combo reading 4 items, and only the first
            // category has a header row.
            addLayout(0, mComboViewType);

            // remaining categories:

            for (int i = 1; i < cat_size; i++) {
                addLayout(i, mComboViewType);
            }
        }

        // handling tabs with missing items
        // in case there are tabs with missing items, reset layouts collection to avoid buffer
        // overflow

        // collect containers that have layouts on more items than actually exist
        ArrayList deletionSites = new ArrayList();

        // A category whose planned layouts would read more items than it holds gets no layouts.
        // For example, a combo (4 items) over a 3-item category would make bind read past the end.
        for (int i = mProvider.mCategories.size() - 1; i >= 0; i--) {
            // This is the total that addLayout accumulated for the category's plan.
            int layoutItemsCountInTabI = (Integer) mCategoryItemCounts.get(i);

            int actualItemsCountInTabI =
                    ((MSNTrendingCategoryProvider$Category) mProvider.mCategories.get(i))
                            .mItems
                            .size();

            if (layoutItemsCountInTabI > actualItemsCountInTabI) {
                deletionSites.add(i);
            }
        }

        // iterate the bad containers list
        for (int i = 0; i < deletionSites.size(); i++) {
            // The layout list is emptied rather than removed, so later categories keep their
            // provider indices. getCategoryNumber skips empty lists.
            int containerToDelete = (int) deletionSites.get(i);

            ((ArrayList) mCategoryLayouts.get(containerToDelete)).clear();
            // Zeroing the count keeps mCategoryItemCounts consistent with the now-empty plan.
            mCategoryItemCounts.set(containerToDelete, 0);
        }

        // positions and items to bind

        int acc = 0;
        // The walk is capped by the shorter of the provider's category list and mCategoryLayouts.
        int catSize = Math.min(mProvider.mCategories.size(), mCategoryLayouts.size());
        for (int category = 0; category < catSize; category++) {
            int layoutsSize = ((ArrayList) mCategoryLayouts.get(category)).size();
            for (int i = 0; i < layoutsSize; i++) {
                int layout_type = (Integer) ((ArrayList) mCategoryLayouts.get(category)).get(i);
                // Rows are appended in category order, so a row's index here is the same adapter
                // position from which getCategoryNumber and getItemPosition derive the category
                // and item.
                mUsedLayouts.add(layout_type);

                // Row position counts up only across consecutive item, titles and combo rows. Any
                // header, card, flag, double card or more-flag row, on either side, restarts it at
                // 0. With 3 columns and a first category of 9 or more items, the rows header,
                // double card, item, item, titles get 0, 0, 0, 1, 2.
                if (layout_type != mHeaderViewType
                        && layout_type != mCardViewType
                        && layout_type != mFlagViewType
                        && layout_type != mDoubleCardViewType
                        && layout_type != mMoreFlagViewType
                        && acc != 0
                        && ((Integer) mUsedLayouts.get(acc - 1)).intValue() != mHeaderViewType
                        && ((Integer) mUsedLayouts.get(acc - 1)).intValue() != mCardViewType
                        && ((Integer) mUsedLayouts.get(acc - 1)).intValue() != mFlagViewType
                        && ((Integer) mUsedLayouts.get(acc - 1)).intValue() != mDoubleCardViewType
                        && ((Integer) mUsedLayouts.get(acc - 1)).intValue()
                                != mMoreFlagViewType) {
                    // Continues the run by one past the previous row's position.
                    mRowPositions.add(((Integer) mRowPositions.get(acc - 1)).intValue() + 1);
                } else {
                    mRowPositions.add(0);
                }
                acc++;
            }
        }
        // mSize now equals the length of mUsedLayouts and of mRowPositions.
        mSize = acc;
    }

    @Override
    public void updateState(String url) {

        // A non-empty URL containing news_popup opens the popup, and a null or empty URL dismisses
        // a shown one. Any other URL leaves everything unchanged.
        PopupHandler popupHandler = mPopupHandler;
        PresenterRecycler topPresenter = mTopPresenter;

        if (url != null && !TextUtils.isEmpty(url)) {
            if (!url.contains("news_popup")) return;

            // The presenter is stored on the handler before the null check, so a null top
            // presenter is recorded too.
            popupHandler.mPresenter = topPresenter;
            if (topPresenter == null) return;

            // The context is taken from the top presenter's container only when the handler has
            // none yet.
            if (popupHandler.mContext == null) {
                popupHandler.mContext = topPresenter.mContainer.getContext();
            }

            String decodedUrl = null;
            try {
                // The URL is decoded as UTF-8 and then parsed as a JSON object. A body that does
                // not parse ends the call without showing a popup.
                decodedUrl = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }

            new JSONObject();
            JSONObject object = null;
            try {
                object = new JSONObject(decodedUrl);
            } catch (JSONException e) {
                return;
            }

            MoreNewsFactory factory = null;
            try {
                // The request's category, displayedCategory and index fields feed MoreNewsFactory,
                // which becomes the data source of the popup grid's adapter.
                factory =
                        new MoreNewsFactory(
                                popupHandler.mContext,
                                (StartPageUtilsDelegate) popupHandler.mStartPage,
                                object.getString("category"),
                                object.getString("displayedCategory"),
                                object.getInt("index"));
            } catch (JSONException e) {
            }
            // The factory is stored before the show check below, so it is kept even when no popup
            // is shown.
            popupHandler.mFactory = factory;

            // The popup is built only when the handler has a context and mShouldShow is set. From
            // here on the handler counts as shown.
            if (popupHandler.mContext == null || !popupHandler.mShouldShow) return;

            popupHandler.mIsShown = true;

            new NewsTabTools(popupHandler.mContext);

            // Side margins, cell spacing, translation offsets and the exit button size all come
            // from dimension resources of the handler's context.
            int margin =
                    popupHandler
                            .mContext
                            .getResources()
                            .getDimensionPixelSize(R.dimen.start_page_news_tab_side_margin);

            int popupMargin =
                    popupHandler
                            .mContext
                            .getResources()
                            .getDimensionPixelSize(R.dimen.msn_trending_popup_side_margin);

            int cellSpacing =
                    popupHandler
                            .mContext
                            .getResources()
                            .getDimensionPixelSize(R.dimen.start_page_news_tab_cell_spacing);

            int spacing =
                    popupHandler
                            .mContext
                            .getResources()
                            .getDimensionPixelSize(R.dimen.msn_trending_popup_spacing);

            int marginTop =
                    popupHandler
                            .mContext
                            .getResources()
                            .getDimensionPixelSize(R.dimen.msn_trending_popup_marginTop);

            int size =
                    popupHandler
                            .mContext
                            .getResources()
                            .getDimensionPixelSize(R.dimen.start_page_item_action_icon_size);

            // The grid is inflated without a parent and attached to the overlay further down.
            popupHandler.mGrid =
                    (WrappedFlexGridView)
                            LayoutInflater.from(popupHandler.mContext)
                                    .inflate(popupHandler.mGridId, null);
            topPresenter = popupHandler.mPresenter;
            MoreNewsFactory factory1 = popupHandler.mFactory;
            // The adapter is built over the factory. It gets a RecyclerCallbackHandler tied to the
            // top presenter as its tracked-presenter observer, which is also given to its tracker
            // when one exists. Its init state is moved to inited before the grid is placed in the
            // overlay.
            PresenterAdapter adapter = new PresenterAdapter(factory1);
            RecyclerCallbackHandler trackedPresentersObserver =
                    new RecyclerCallbackHandler(0, topPresenter);
            adapter.mTrackedPresentersObserver = trackedPresentersObserver;
            PresenterTracker tracker = adapter.mTracker;
            if (tracker != null) {
                tracker.mTrackedPresentersObserver = trackedPresentersObserver;
            }
            popupHandler.mGrid.setNestedScrollingEnabled(false);
            popupHandler.mGrid.setAdapter(adapter);
            popupHandler.mGrid.mItemWidthLookup = new RecyclerCallbackHandler(4, adapter);
            adapter.mInitState =
                    adapter.mInitState.transitionTo(new PresenterAdapter$InitedState(adapter));
            WrappedFlexGridView grid = popupHandler.mGrid;
            // The grid uses the news tab side margin on both sides and the news tab cell spacing
            // between cells.
            grid.mGridLeftMarginPx = margin;
            grid.mGridRightMarginPx = margin;
            grid.mInterCellMarginPx = cellSpacing;

            popupHandler.mOverlay =
                    (FrameLayout)
                            LayoutInflater.from(popupHandler.mContext)
                                    .inflate(popupHandler.mOverlayId, null, false);

            popupHandler.mOverlay.addView(popupHandler.mGrid);
            // The grid is shifted right by the popup spacing inside the overlay.
            popupHandler.mGrid.setTranslationX(spacing);

            ImageView exitButton =
                    (ImageView)
                            LayoutInflater.from(popupHandler.mContext)
                                    .inflate(R.layout.msn_exit_popup, null);
            // The exit button is a square of the item action icon size, offset by the popup side
            // margin and the top margin. Its click listener is built from the handler.
            popupHandler.mOverlay.addView(exitButton, size, size);
            exitButton.setTranslationX(popupMargin);
            exitButton.setTranslationY(marginTop);
            exitButton.setOnClickListener(new PopupHandler$1(popupHandler));

            FrameLayout popup = popupHandler.mOverlay;
            PresenterRecycler recycler = popupHandler.mPresenter;
            ViewGroup container = recycler.mContainer;
            // Replace any overlay that is currently shown.
            if (recycler.mOverlay != null && recycler.mOverlay.getVisibility() == View.VISIBLE) {
                FrameLayout oldOverlay = recycler.mOverlay;
                if (oldOverlay != null) {
                    // The old overlay is detached from the container and hidden before the new one
                    // takes its place.
                    container.removeView(oldOverlay);
                    recycler.mOverlay.setVisibility(View.INVISIBLE);
                    recycler.mOverlay = null;
                }
            }
            // The new overlay is recorded on the recycler before it is added, so a later dismiss
            // finds it through topPresenter.mOverlay.
            recycler.mOverlay = popup;
            popup.setVisibility(View.VISIBLE);
            container.addView(recycler.mOverlay);
            return;
        }

        // dismiss popup
        if (!(popupHandler != null
                && popupHandler.mIsShown
                && popupHandler.mOverlay != null
                && topPresenter != null)) return;

        // Reached only for a null or empty URL while a popup is shown, has an overlay, and a top
        // presenter exists.
        popupHandler.mIsShown = false;

        // The overlay removed is the one recorded on the top presenter, which the show path set to
        // the popup's overlay.
        FrameLayout overlay = topPresenter.mOverlay;
        if (overlay != null) {
            topPresenter.mContainer.removeView(overlay);
            topPresenter.mOverlay.setVisibility(View.INVISIBLE);
            topPresenter.mOverlay = null;
        }

        // The handler drops its overlay and grid, so the next popup inflates fresh ones.
        popupHandler.mOverlay = null;
        popupHandler.mGrid = null;
    }
}
