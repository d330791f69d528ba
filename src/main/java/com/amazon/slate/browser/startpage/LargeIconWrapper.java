package com.amazon.slate.browser.startpage;

import android.app.ActivityManager;
import android.content.Context;

import gen.base_module.R;

import org.chromium.chrome.browser.profiles.ProfileManager;
import org.chromium.components.browser_ui.widget.RoundedIconGenerator;
import org.chromium.components.favicon.LargeIconBridge;
import org.chromium.components.favicon.LargeIconBridge$1;

/**
 * Class to map a site's domain to the site's favicon.
 *
 * Holds the favicon bridge for the last used regular profile and a generator for styled letter
 * icons used as fallback.
 */
public final class LargeIconWrapper {
    public final int mCornerRadius;
    public final int mDisplayedIconSize;
    public final RoundedIconGenerator mIconGenerator;
    public LargeIconBridge mLargeIconBridge;
    public final int mMinIconSize;

    /**
     * Create new LargeIconWrapper instance
     *
     * @param context The initializing context.
     */
    public LargeIconWrapper(Context context) {
        // Set the current profile to the last used regular profile, set up correctly styled fallback icons
        LargeIconBridge bridge =
                new LargeIconBridge(
                        ProfileManager.getLastUsedRegularProfile().getOriginalProfile());
        int fallbackIconTextSize = context.getResources().getDimensionPixelSize(
                R.dimen.default_favicon_icon_text_size);
        int fallbackIconBackgroundColor = context.getColor(
                R.color.default_favicon_background_color);
        mCornerRadius = context.getResources()
                .getDimensionPixelSize(R.dimen.default_favicon_corner_radius);
        mDisplayedIconSize = context.getResources()
                .getDimensionPixelSize(R.dimen.start_page_item_icon_size);
        mMinIconSize = context.getResources()
                .getDimensionPixelSize(R.dimen.start_page_item_icon_min_size);
        // Fallback icons are square, at the displayed icon size, with the same corner radius that
        // ListItemViewHolder uses for real favicons.
        mIconGenerator = new RoundedIconGenerator(mDisplayedIconSize, mDisplayedIconSize, mCornerRadius,
                fallbackIconBackgroundColor, fallbackIconTextSize);
        mLargeIconBridge = bridge;

        // Size the favicon cache at a quarter of the memory class, capped at 10mb. Without an
        // ActivityManager, default to 10mb
        int maxSize;
        Object asObject = context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (asObject instanceof ActivityManager) {
            ActivityManager activityManager = (ActivityManager) asObject;
            // The memory class is in megabytes, and dividing first truncates. For example, 30
            // gives 7 MB (7340032 bytes), while 128 gives 32 MB, which is capped at 10485760.
            maxSize = Math.min(activityManager.getMemoryClass() / 4 * 1048576, 10485760);
        } else {
            maxSize = 10485760;
        }
        // The favicon cache is sized in bytes by maxSize.
        mLargeIconBridge.mFaviconCache = new LargeIconBridge$1(maxSize);
    }
}
