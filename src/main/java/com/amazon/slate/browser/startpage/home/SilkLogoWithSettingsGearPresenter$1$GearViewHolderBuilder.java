/*
 * Gives the view holder factory a way to wrap each inflated item view in a settings-gear holder.
 * It keeps no state.
 */
package com.amazon.slate.browser.startpage.home;

import android.view.View;

import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewHolderBuilder;

/**
 * Builds the gear view holder from an inflated item view.
 */
public final class SilkLogoWithSettingsGearPresenter$1$GearViewHolderBuilder
        implements ViewHolderFactory$ViewHolderBuilder {
    @Override
    public final RecyclablePresenter$ViewHolder build(View view) {
        // Each call returns a new holder, so no state is shared between items.
        return new SilkLogoWithSettingsGearViewHolder(view);
    }
}
