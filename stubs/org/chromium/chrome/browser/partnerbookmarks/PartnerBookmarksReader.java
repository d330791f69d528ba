// Stand-in for the Chromium engine's org.chromium.chrome.browser.partnerbookmarks.PartnerBookmarksReader: reads
// the bookmarks a device partner ships into the engine's partner folder; when reading is done the engine is
// told, and its partner folder stays as read (here, with no partner provider on the device, empty).
package org.chromium.chrome.browser.partnerbookmarks;

import android.content.Context;

import org.chromium.chrome.browser.partnercustomizations.PartnerBrowserCustomizations;
import org.chromium.chrome.browser.profiles.Profile;

public class PartnerBookmarksReader {
    public final Profile mProfile;
    public boolean mReadingDone;

    public PartnerBookmarksReader(Context context, Profile profile, PartnerBrowserCustomizations customizations) {
        mProfile = profile;
    }

    public void onBookmarksRead() {
        mReadingDone = true;
    }
}
