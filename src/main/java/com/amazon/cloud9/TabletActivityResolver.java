/*
 * Picks the Activity class to launch for each ActivityType by extending the base resolver. When
 * the USE_NEW_UI feature flag is off, ten types map to the activity classes listed in the switch.
 * Every other type, and every type when the flag is on, gets the class the base resolver chooses.
 */
package com.amazon.cloud9;

import android.app.Activity;

import com.amazon.cloud9.about.AboutActivity;
import com.amazon.cloud9.about.CloudStatusActivity;
import com.amazon.cloud9.about.SilkVersionActivity;
import com.amazon.cloud9.bookmarks.BookmarksActivity;
import com.amazon.cloud9.diagnostic.DiagnosticActivity;
import com.amazon.cloud9.downloads.DownloadsActivity;
import com.amazon.cloud9.history.HistoryActivity;
import com.amazon.cloud9.mostvisited.MostVisitedActivity;
import com.amazon.cloud9.savedpages.SavedPagesActivity;
import com.amazon.cloud9.trendingnow.TrendingNowActivity;

/**
 * {@link ActivityResolver} specifically for the Tablet
 */
public class TabletActivityResolver extends ActivityResolver {

    @Override
    public Class<? extends Activity> getClassForType(final ActivityType type) {
        Class<? extends Activity> resolvedClass;
        // The flag is checked before the switch, so turning on the new UI bypasses every override
        // below, not just some of them.
        if (!BrowserUiFeatures.USE_NEW_UI) {
            switch (type) {
                case BOOKMARKS:
                    resolvedClass = BookmarksActivity.class;
                    break;
                case HISTORY:
                    resolvedClass = HistoryActivity.class;
                    break;
                case SAVED_PAGES:
                    resolvedClass = SavedPagesActivity.class;
                    break;
                case MOST_VISITED:
                    resolvedClass = MostVisitedActivity.class;
                    break;
                case DOWNLOADS:
                    resolvedClass = DownloadsActivity.class;
                    break;
                case TRENDING:
                    resolvedClass = TrendingNowActivity.class;
                    break;
                case ABOUT_VERSION:
                    resolvedClass = AboutActivity.class;
                    break;
                case ABOUT_CLOUD:
                    resolvedClass = CloudStatusActivity.class;
                    break;
                case ABOUT_BUILD:
                    resolvedClass = SilkVersionActivity.class;
                    break;
                case ABOUT_DIAGNOSTIC:
                    resolvedClass = DiagnosticActivity.class;
                    break;
                // Any type without its own case, for example one not in this switch, falls through
                // to the base resolver's mapping unchanged.
                default:
                    resolvedClass = super.getClassForType(type);
            }
        } else {
            // With the new UI on, the tablet and base resolvers give the same result for every
            // type.
            resolvedClass = super.getClassForType(type);
        }

        return resolvedClass;
    }

}
