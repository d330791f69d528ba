/*
 * Describes the landscape settings gear item to the view holder factory: its view type is the gear
 * layout's resource id, and it always spans the full list width. Its builder wraps each inflated
 * view in a SilkHomePageLandscapeSettingsGearButtonViewHolder.
 */
package com.amazon.slate.browser.startpage.home;

import android.view.View;

import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewTypeDescriptor;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewHolderBuilder;

public final class SilkHomePageLandscapeSettingsGearButtonPresenter$1 implements ViewHolderFactory$ViewTypeDescriptor {
    @Override
    public final ViewHolderFactory$ViewHolderBuilder getHolderBuilder() {
        // A new builder object is returned on each call, and it holds no state.
        return new ViewHolderFactory$ViewHolderBuilder() {
            @Override
            public final RecyclablePresenter$ViewHolder build(View view) {
                return new SilkHomePageLandscapeSettingsGearButtonViewHolder(view);
            }
        };
    }

    @Override
    public final int getViewType() {
        // Must match the value the presenter returns from getItemViewTypeAt, so that views it
        // creates go to this descriptor's builder.
        return SilkHomePageLandscapeSettingsGearButtonPresenter.SILK_HOME_PAGE_LANDSCAPE_SETTINGS_GEAR_BUTTON_VIEW_TYPE;
    }

    @Override
    public final boolean isFullWidth() {
        return true;
    }
}
