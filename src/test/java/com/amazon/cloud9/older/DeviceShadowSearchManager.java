/*
 * Replaces SearchManager.getSearchableInfo under Robolectric so that lookups read activity
 * meta-data from the package manager. The named activity's own searchable configuration comes
 * first. Failing that, the configuration of the activity its default-searchable entry points to is
 * used. Null comes back when neither exists or either activity is not registered.
 */
package com.amazon.cloud9.older;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSearchManager;

/**
 * The device's search manager service for an activity's searchable configuration: the activity's
 * own "android.app.searchable" meta-data, or else the activity its "android.app.default_searchable"
 * meta-data names (the lookup the system's Searchables makes). Robolectric's search manager has no
 * configurations.
 */
@Implements(SearchManager.class)
public class DeviceShadowSearchManager extends ShadowSearchManager {

    @Implementation
    @Override
    protected SearchableInfo getSearchableInfo(ComponentName componentName) {
        final Context context = RuntimeEnvironment.getApplication();
        final PackageManager pm = context.getPackageManager();
        try {
            ActivityInfo activity = pm.getActivityInfo(componentName, PackageManager.GET_META_DATA);
            final SearchableInfo own = SearchableInfo.getActivityMetaData(context, activity, 0);
            if (own != null) {
                return own;
            }
            final Bundle metaData = activity.metaData;
            // Without a meta-data bundle there is no default to follow, so both cases end in null
            // below.
            final String target = metaData == null ? null : metaData.getString("android.app.default_searchable");
            if (target == null) {
                return null;
            }
            // A leading dot marks a class relative to the package: ".SearchActivity" in package
            // com.example becomes com.example.SearchActivity, and a full name is used as it
            // stands.
            final String className = target.startsWith(".") ? componentName.getPackageName() + target : target;
            // The target is looked up in the asking activity's package, again with GET_META_DATA
            // so that its metaData bundle is filled for the read below.
            activity = pm.getActivityInfo(new ComponentName(componentName.getPackageName(), className),
                    PackageManager.GET_META_DATA);
            return SearchableInfo.getActivityMetaData(context, activity, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // An unregistered activity, the asker or the target, yields no configuration instead
            // of an exception.
            return null;
        }
    }
}
