/*
 * Maps each ActivityType to a concrete Activity class and launches it. A single ActivityResolver
 * is registered once through setInstance. The static getActivityClass asks that instance's
 * getClassForType, which a subclass can override, and startActivity wraps the result in an
 * explicit Intent. A lookup before registration, or for a type with no class, throws instead of
 * returning.
 */
package com.amazon.cloud9;

import android.app.Activity;
import android.content.Intent;

import com.amazon.cloud9.about.CloudStatusActivity2;
import com.amazon.cloud9.about.ProxyDebugActivity2;
import com.amazon.cloud9.about.VancouverActivity2;
import com.amazon.cloud9.about.VersionInfoActivity2;
import com.amazon.cloud9.bookmarks.BookmarksActivity2;
import com.amazon.cloud9.downloads.DownloadsActivity2;
import com.amazon.cloud9.history.HistoryActivity2;
import com.amazon.cloud9.mostvisited.MostVisitedActivity2;
import com.amazon.cloud9.preferences.PreferencesActivity2;
import com.amazon.cloud9.savedpages.SavedPagesActivity2;
import com.amazon.cloud9.trending.TrendingActivity2;

public class ActivityResolver {

    /**
     * Stays null until setInstance runs, and every static lookup below depends on it.
     */
    private static ActivityResolver sharedInstance = null;

    public static void setInstance(final ActivityResolver instance) {
        // Rejects a second registration, so the first resolver stays in effect; nothing here
        // replaces or clears it.
        if (sharedInstance != null) {
            throw new IllegalStateException("ActivityResolver instance has already been initiated");
        }
        sharedInstance = instance;
    }

    public static void startActivity(final Activity activity, ActivityType type){
        // An explicit intent: the resolved class picks the target, so any exception from
        // getActivityClass surfaces here before anything is started.
        Intent intent = new Intent(activity, getActivityClass(type));
        activity.startActivity(intent);
    }

    public static Class<? extends Activity> getActivityClass(ActivityType type) {
        if (sharedInstance == null) {
            throw new IllegalStateException("ActivityResolver instance has not been set");
        }

        Class<? extends Activity> activityClass = sharedInstance.getClassForType(type);
        // Turns a missing mapping into an IllegalArgumentException rather than letting a null
        // class reach the Intent constructor.
        if (activityClass == null) {
            throw new IllegalArgumentException("Failed to resolve activity, no class registered for the type" + type.name());
        }
        return activityClass;
    }

    public Class<? extends Activity> getClassForType(ActivityType type){
        // A null type makes this switch throw NullPointerException before any case is checked.
        switch (type){
            case BOOKMARKS: return BookmarksActivity2.class;
            case HISTORY: return HistoryActivity2.class;
            case SAVED_PAGES: return SavedPagesActivity2.class;
            case MOST_VISITED: return MostVisitedActivity2.class;
            case DOWNLOADS: return DownloadsActivity2.class;
            case PREFERENCE: return PreferencesActivity2.class;
            case TRENDING: return TrendingActivity2.class;
            case ABOUT_VERSION: return VersionInfoActivity2.class;
            case ABOUT_CLOUD: return CloudStatusActivity2.class;
            case ABOUT_VANCOUVER: return VancouverActivity2.class;
            case ABOUT_PROXY: return ProxyDebugActivity2.class;
        }
        // Reached by ABOUT_BUILD and ABOUT_DIAGNOSTIC, which have no case above, unless a subclass
        // maps them.
        return null;
    }

    public enum ActivityType {
        BOOKMARKS,
        HISTORY,
        SAVED_PAGES,
        MOST_VISITED,
        TRENDING,
        DOWNLOADS,
        PREFERENCE,
        // About page
        ABOUT_VERSION,
        ABOUT_BUILD,
        ABOUT_CLOUD,
        ABOUT_VANCOUVER,
        ABOUT_PROXY,
        ABOUT_DIAGNOSTIC
    }

}
