/*
 * Reads platform feature switches from knobs once, when the class is first loaded, and exposes
 * them as static flags; all are final except thumbnail capture.
 */
package com.amazon.cloud9;

import com.amazon.cloud9.android.knobs.Knobs;
import com.amazon.cloud9.annotation.NonnullByDefault;

@NonnullByDefault
public class BrowserPlatformFeatures {
    private BrowserPlatformFeatures() {
    }

    /**
     * Not final, so unlike the other flags it can be reassigned after class loading.
     */
    public static boolean ENABLE_THUMBNAIL_CAPTURE;
    public final static boolean ENABLE_THUMBNAILS;
    public final static boolean ENABLE_TRENDING_PAGES;
    public final static boolean ENABLE_HISTORY;
    public final static boolean DEVICE_SPECIFIC_ON_OFF_CLOUD;
    public final static boolean ENABLE_PRERENDER_UI;
    public final static boolean ENABLE_BOOKMARKS_BACKUP_AND_RESTORE;

    static {
        // Logic to work out whether or not thumbnail capture is enabled.
        String enableCapturedHistoryThumbnailProperty = Knobs.get("cloud9_enable_thumbnail_capture", "");
        // The empty default means the knob gave no value; capture then follows the negative knob
        // and stays on unless cloud9_no_history_thumbnail is true.
        if (enableCapturedHistoryThumbnailProperty.isEmpty()) {
            ENABLE_THUMBNAIL_CAPTURE = !Knobs.get("cloud9_no_history_thumbnail", false);
        } else {
            // Only "true", ignoring case, enables capture; any other value, such as "yes",
            // disables it.
            ENABLE_THUMBNAIL_CAPTURE = Boolean.parseBoolean(enableCapturedHistoryThumbnailProperty);
        }

        // Basic knobs for showing/not showing history/thumbnails
        ENABLE_THUMBNAILS = Knobs.get("cloud9_enable_thumbnails", true);
        ENABLE_TRENDING_PAGES = Knobs.get("cloud9_enable_trending_pages", true);
        ENABLE_HISTORY = Knobs.get("cloud9_enable_history", true);

        DEVICE_SPECIFIC_ON_OFF_CLOUD = Knobs.get("cloud9_device_on_off_cloud", true);

        ENABLE_PRERENDER_UI = Knobs.get("cloud9_enable_prerender_ui", true);

        ENABLE_BOOKMARKS_BACKUP_AND_RESTORE = Knobs.get("cloud9_enable_bookmarks_backup", true);
    }
}
