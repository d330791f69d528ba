/*
 * Describes the logo-with-gear item to the view holder factory: which view type it is, a builder
 * that creates its holder, and that it is reported as full width.
 */
package com.amazon.slate.browser.startpage.home;

import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewTypeDescriptor;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$ViewHolderBuilder;

public final class SilkLogoWithSettingsGearPresenter$1 implements ViewHolderFactory$ViewTypeDescriptor {
    @Override
    public final ViewHolderFactory$ViewHolderBuilder getHolderBuilder() {
        return new SilkLogoWithSettingsGearPresenter$1$GearViewHolderBuilder();
    }

    @Override
    public final int getViewType() {
        return SilkLogoWithSettingsGearPresenter.SILK_LOGO_WITH_PAGE_SETTINGS_BUTTON_VIEW_TYPE;
    }

    @Override
    public final boolean isFullWidth() {
        return true;
    }
}
