/*
 * Extends the logo holder with the settings gear image, looked up once by id from the item view,
 * and keeps the item view itself in a field.
 */
package com.amazon.slate.browser.startpage.home;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;

import gen.base_module.R;

@SuppressLint("ClickableViewAccessibility")
public final class SilkLogoWithSettingsGearViewHolder extends SilkLogoViewHolder {
    public static final int PORTRAIT_MODE_PAGE_SETTINGS_BUTTON_ID =
            R.id.portrait_mode_home_page_settings_button;
    public final ImageView mPortraitModeSettingsButtonImageView;
    public final View mItemView;

    public SilkLogoWithSettingsGearViewHolder(View itemView) {
        super(itemView);
        mItemView = itemView;
        mPortraitModeSettingsButtonImageView = itemView.findViewById(
                PORTRAIT_MODE_PAGE_SETTINGS_BUTTON_ID);
    }
}
