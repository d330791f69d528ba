/*
 * Turns a layout view into the matching trending view holder. mType, fixed when the builder is
 * created, picks the holder class, and the delegate supplies the start page, image requesters,
 * popup handler and private-browsing flag. Delegate fields are read on each build call, not when
 * the builder is created, so each holder gets whatever the delegate holds at that moment. Every
 * holder receives the same two metric ids. The constructors for types 0 and 2 take no views, so
 * those holders' view fields are filled in here, and their cleanUp methods depend on that.
 */
package com.amazon.slate.browser.startpage.news;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.slate.browser.startpage.ImageRequester;
import com.amazon.slate.browser.startpage.StartPageUtilsDelegate;
import com.amazon.slate.browser.startpage.news.viewmodel.ItemViewHolder;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewHolderBuilder;

import gen.base_module.R;

import org.chromium.chrome.browser.ui.native_page.BasicNativePage;

/**
 * Builds the trending view holders; the type selects more flag (0), double card (1), titles (2),
 * combo (3), full-width card (4) or flag (any other value).
 */
public final class MSNAestheticGridDelegate$TrendingViewHolderBuilder
        implements ViewHolderFactory$ViewHolderBuilder {
    public final int mType;
    public final MSNAestheticGridDelegate mDelegate;

    public MSNAestheticGridDelegate$TrendingViewHolderBuilder(
            MSNAestheticGridDelegate delegate, int type) {
        mType = type;
        mDelegate = delegate;
    }

    @Override
    public final RecyclablePresenter$ViewHolder build(View view) {
        // The delegate's start page is stored as a BasicNativePage and cast to
        // StartPageUtilsDelegate in each branch. The cast throws ClassCastException if the page
        // does not implement that interface.
        switch (mType) {
            case 0: {
                MSNAestheticGridDelegate delegate = mDelegate;
                BasicNativePage startPage = delegate.mStartPage;
                PopupHandler popupHandler = delegate.mPopupHandler;
                boolean isPrivateBrowsing = delegate.mIsPrivateBrowsing;
                // A new array is built on each call, so holders never share one metric id array.
                String[] metricIds = {"MSNTrending", "MSNTrending_V2"};
                MSNAestheticGridDelegate$MSNMoreFlagViewHolder holder =
                        new MSNAestheticGridDelegate$MSNMoreFlagViewHolder(view,
                                (StartPageUtilsDelegate) startPage, isPrivateBrowsing, metricIds);
                // Set here because the more-flag constructor takes none of these fields; its
                // cleanUp uses mMoreView.
                holder.mEntireView = view.findViewById(R.id.entire_view);
                holder.mMoreView = (TextView) view.findViewById(R.id.see_more);
                holder.mPopupHandler = popupHandler;
                return holder;
            }
            case 1: {
                MSNAestheticGridDelegate delegate = mDelegate;
                BasicNativePage startPage = delegate.mStartPage;
                ImageRequester faviconRequester = delegate.mFaviconImageRequester;
                ImageRequester largeRequester = delegate.mLargeCardImageRequester;
                boolean isPrivateBrowsing = delegate.mIsPrivateBrowsing;
                String[] metricIds = {"MSNTrending", "MSNTrending_V2"};
                return new MSNAestheticGridDelegate$MSNTrendingDoubleCardViewHolder(view,
                        (StartPageUtilsDelegate) startPage, faviconRequester, largeRequester,
                        isPrivateBrowsing, metricIds);
            }
            case 2: {
                MSNAestheticGridDelegate delegate = mDelegate;
                BasicNativePage startPage = delegate.mStartPage;
                PopupHandler popupHandler = delegate.mPopupHandler;
                boolean isPrivateBrowsing = delegate.mIsPrivateBrowsing;
                String[] metricIds = {"MSNTrending", "MSNTrending_V2"};
                MSNAestheticGridDelegate$TrendingTitleViewHolder holder =
                        new MSNAestheticGridDelegate$TrendingTitleViewHolder(view,
                                (StartPageUtilsDelegate) startPage, isPrivateBrowsing, metricIds);
                // Three rows are inflated into the view at child positions 0, 1 and 2. Each row's
                // title and provider name are looked up inside that row, because every row uses
                // the same ids. The count of 3 must match the three rows that
                // TrendingTitleViewHolder.cleanUp clears.
                holder.mTitleViews = new TextView[3];
                holder.mProviderNames = new TextView[3];
                holder.mItemViews = new View[3];
                for (int i = 0; i < 3; i++) {
                    holder.mItemViews[i] = ItemViewHolder.inflateAndAdd(
                            (ViewGroup) view, R.layout.msn_trending_single_title, i);
                    holder.mTitleViews[i] =
                            (TextView) holder.mItemViews[i].findViewById(R.id.trending_title);
                    holder.mProviderNames[i] =
                            (TextView) holder.mItemViews[i].findViewById(R.id.provider_name);
                }
                holder.mMoreView = (TextView) view.findViewById(R.id.see_more);
                holder.mPopupHandler = popupHandler;
                return holder;
            }
            // The combo gets both the small and the large requester; its own constructor inflates
            // the header, card and flags.
            case 3: {
                MSNAestheticGridDelegate delegate = mDelegate;
                BasicNativePage startPage = delegate.mStartPage;
                ImageRequester smallRequester = delegate.mSmallCardImageRequester;
                ImageRequester largeRequester = delegate.mLargeCardImageRequester;
                PopupHandler popupHandler = delegate.mPopupHandler;
                boolean isPrivateBrowsing = delegate.mIsPrivateBrowsing;
                String[] metricIds = {"MSNTrending", "MSNTrending_V2"};
                return new MSNAestheticGridDelegate$MSNTrendingComboViewHolder(view,
                        (StartPageUtilsDelegate) startPage, smallRequester, largeRequester,
                        popupHandler, isPrivateBrowsing, metricIds);
            }
            // Type 4 serves the single-card layout: a full-width holder that loads images through
            // the extra-large requester, which asks for four times the card size in each
            // dimension.
            case 4: {
                MSNAestheticGridDelegate delegate = mDelegate;
                BasicNativePage startPage = delegate.mStartPage;
                ImageRequester faviconRequester = delegate.mFaviconImageRequester;
                ImageRequester xLargeRequester = delegate.mXLargeCardImageRequester;
                boolean isPrivateBrowsing = delegate.mIsPrivateBrowsing;
                String[] metricIds = {"MSNTrending", "MSNTrending_V2"};
                return new MSNAestheticGridDelegate$FullWidthItemViewHolder(view,
                        (StartPageUtilsDelegate) startPage, faviconRequester, xLargeRequester,
                        isPrivateBrowsing, metricIds);
            }
            // Every other type, including the 5 used for the flag layout, also builds a full-width
            // holder, but with the small requester. For example, type 5 on the flag layout and
            // type 4 on the card layout differ only in the layout and the image size requested.
            default: {
                MSNAestheticGridDelegate delegate = mDelegate;
                BasicNativePage startPage = delegate.mStartPage;
                ImageRequester faviconRequester = delegate.mFaviconImageRequester;
                ImageRequester smallRequester = delegate.mSmallCardImageRequester;
                boolean isPrivateBrowsing = delegate.mIsPrivateBrowsing;
                String[] metricIds = {"MSNTrending", "MSNTrending_V2"};
                return new MSNAestheticGridDelegate$FullWidthItemViewHolder(view,
                        (StartPageUtilsDelegate) startPage, faviconRequester, smallRequester,
                        isPrivateBrowsing, metricIds);
            }
        }
    }
}
