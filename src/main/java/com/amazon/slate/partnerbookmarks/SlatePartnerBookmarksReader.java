package com.amazon.slate.partnerbookmarks;

import android.content.Context;

import org.chromium.chrome.browser.partnerbookmarks.PartnerBookmarksReader;
import org.chromium.chrome.browser.partnercustomizations.PartnerBrowserCustomizations;
import org.chromium.chrome.browser.profiles.Profile;

/**
 * The browser's reader of partner bookmarks: the device brings none, so the engine is told at once
 * that reading is done.
 */
public class SlatePartnerBookmarksReader extends PartnerBookmarksReader {
    public SlatePartnerBookmarksReader(Context context, Profile profile,
            PartnerBrowserCustomizations customizations) {
        super(context, profile, customizations);
    }
}
