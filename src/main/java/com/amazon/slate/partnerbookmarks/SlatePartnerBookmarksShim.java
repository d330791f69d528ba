/*
 * Starts partner bookmark reading at most once per process, guarded by a static flag. The Context
 * overload builds a reader from the last used regular profile and the partner customizations
 * instance. Both overloads check the same flag, and only the reader overload sets it.
 */
package com.amazon.slate.partnerbookmarks;

import android.content.Context;

import org.chromium.base.VisibleForTesting;

public class SlatePartnerBookmarksShim {

    /**
     * Bookmark reading is kicked off only once during the application lifetime.
     */
    private static boolean sIsReadingAttempted = false;

    public static void kickOffReading(Context context) {
        if (sIsReadingAttempted) {
            return;
        }

        kickOffReading(new SlatePartnerBookmarksReader(context,
                org.chromium.chrome.browser.profiles.ProfileManager.getLastUsedRegularProfile(),
                org.chromium.chrome.browser.partnercustomizations.PartnerBrowserCustomizations.getInstance()));
    }

    @VisibleForTesting
    protected static void kickOffReading(SlatePartnerBookmarksReader bookmarksReader) {
        if (sIsReadingAttempted) {
            return;
        }

        // The flag is set before onBookmarksRead, so any later call returns early even if reading
        // throws.
        sIsReadingAttempted = true;
        bookmarksReader.onBookmarksRead();
    }

}
