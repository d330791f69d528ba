/*
 * Decides whether cloud bookmark import is on, using a lazily created singleton that holds the
 * package manager and an account manager. Import needs all of these, in order: the "On" experiment
 * treatment, a content provider that resolves, a matching service, and a cached country of
 * residence of US.
 */
package com.amazon.slate.policy;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.amazon.components.assertion.DCheck;
import com.amazon.experiments.Experiments;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.slate.map.SlateMapClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.chromium.base.ContextUtils;
import org.chromium.base.ThreadUtils;

public final class CloudBookmarksPolicy {
    public static CloudBookmarksPolicy sInstance;
    /**
     * Guards creation in getInstance, so concurrent first calls all get the same instance.
     */
    public static final Object sInstanceLock = new Object();

    public final List mObservers = Collections.synchronizedList(new ArrayList());
    public final PackageManager mPackageManager;
    public final MAPAccountManager mAccountManager;

    /**
     * The application context must already be set, since both fields are built from it on the
     * first getInstance call.
     */
    public CloudBookmarksPolicy() {
        mPackageManager = ContextUtils.getApplicationContext().getPackageManager();
        mAccountManager = new MAPAccountManager(ContextUtils.getApplicationContext());
    }

    public static CloudBookmarksPolicy getInstance() {
        synchronized (sInstanceLock) {
            if (sInstance == null) sInstance = new CloudBookmarksPolicy();
            return sInstance;
        }
    }

    public final boolean isBookmarkImportEnabled() {
        if (!Experiments.isTreatment("SyncableBookmarks", "On")) return false;
        if (mPackageManager == null) return false;
        // Check whether the platform can provide bookmarksContentProvider.
        if (mPackageManager.resolveContentProvider("com.amazon.cloud9.midgard.content", 128)
                != null) {
            List<ResolveInfo> resolveInfo = mPackageManager.queryIntentServices(
                    new Intent()
                            .setComponent(new ComponentName(
                                    "com.amazon.cloud9",
                                    "com.amazon.cloud9.bifrost.HeimdallrService")),
                    0);
            // A null or empty query result means the service component is absent, so import stays
            // off.
            if (resolveInfo == null || resolveInfo.isEmpty()) {
                return false;
            }
            // Expected to run on the UI thread; this is not a strong check.
            if (!ThreadUtils.runningOnUiThread()) {
                // Off the UI thread this only logs, and the check carries on.
                DCheck.logException();
            }
            String countryOfResidence = SlateMapClient.sCachedCountryOfResidence;
            // The comparison ignores case, so "us" passes; a null cached value returns false.
            if (countryOfResidence != null && countryOfResidence.equalsIgnoreCase("US")) {
                return true;
            }
        }
        return false;
    }
}
