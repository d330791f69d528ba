/*
 * Supplies the presenters and view types for the more-news popup. createPresenters returns one
 * grid section backed by a category provider set to the given category and title.
 * createViewHolderFactory registers every view type descriptor of the same grid delegate, so the
 * section's items can be bound.
 */
package com.amazon.slate.browser.startpage.news;

import android.content.Context;
import android.graphics.Bitmap;

import com.amazon.slate.browser.startpage.StartPageUtilsDelegate;
import com.amazon.slate.browser.startpage.recycler.PresenterRecycler$PresenterFactory;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewTypeDescriptor;
import com.amazon.slate.metrics.MetricDecorator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MoreNewsFactory implements PresenterRecycler$PresenterFactory {
    public final MSNAestheticGridDelegate mGridDelegate;
    public final String mCategory;
    public final String mTitle;

    public MoreNewsFactory(
            Context context, StartPageUtilsDelegate startPageUtilsDelegate, String category, String title, int i) {
        mCategory = category;
        mTitle = title;
        mGridDelegate = new MSNAestheticGridDelegate(context, startPageUtilsDelegate, false);
    }

    @Override
    public final List createPresenters() {
        // The anonymous list adds its single section in an instance initializer. Each call builds
        // a new provider, which registers itself with its own handler and the blacklist manager.
        ArrayList presenterList = new ArrayList() {
            {
                MoreNewsFactory moreNewsFactory = MoreNewsFactory.this;
                MSNAestheticGridDelegate gd = moreNewsFactory.mGridDelegate;

                Bitmap bitmap = gd.mDefaultThumbnail;

                MSNTrendingCategoryProvider provider = new MSNTrendingCategoryProvider();
                // Both fields are set before any fetch: the category drives the request and the
                // filtering, and the title appears only in the heading.
                provider.mCategory = mCategory;
                provider.mDisplayedCategory = mTitle;

                // The metric decorator depends on whether the delegate is in private browsing.
                MetricDecorator decorator = MSNGridDelegate.getExperimentsDecorator(gd.mIsPrivateBrowsing, "MSNTrending", "MSNTrending_V2");
                int morePageHeaderViewLayout = gd.mMoreHeaderLayout;
                int itemPopUpType = MSNAestheticGridDelegate.ITEM_POPUP_TYPE;
                add(new GridSection(bitmap, provider, decorator, morePageHeaderViewLayout, itemPopUpType));
            }
        };

        return presenterList;
    }

    @Override
    public final ViewHolderFactory createViewHolderFactory() {
        ViewHolderFactory viewHolderFactory = new ViewHolderFactory();
        MSNAestheticGridDelegate gd = mGridDelegate;

        // Registers every descriptor the delegate reports, so each view type the section produces
        // has a holder.
        Iterator iterator = gd.getAllDescriptors().iterator();
        while (iterator.hasNext()) {
            ViewHolderFactory$ViewTypeDescriptor viewTypeDescriptor =
                    (ViewHolderFactory$ViewTypeDescriptor) iterator.next();
            viewHolderFactory.registerViewTypeDescriptor(viewTypeDescriptor);
        }

        return viewHolderFactory;
    }

    @Override
    public final String getPresenterRecyclerName() {
        return "MoreNewsPopupPresenterRecycler";
    }
}
