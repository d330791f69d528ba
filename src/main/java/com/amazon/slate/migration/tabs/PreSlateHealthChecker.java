package com.amazon.slate.migration.tabs;

import android.content.Context;

import java.io.File;

import org.chromium.base.VisibleForTesting;

/**
 * Checks Slate Silk state persistence flags to determine pre-Slate health.
 */
public class PreSlateHealthChecker {

    /**
     * Only the presence of this file in the app files dir is checked, never its contents.
     */
    private static final String PRE_SLATE_SILK_WAS_HEALTHY_ON_PAUSE_FILENAME =
            "PersistentFlag.BrowserActivity.WAS_HEALTHY_ON_PAUSE";

    private final File mHealthFile;

    public PreSlateHealthChecker(Context context) {
        this(new File(context.getFilesDir(), PRE_SLATE_SILK_WAS_HEALTHY_ON_PAUSE_FILENAME));
    }

    @VisibleForTesting
    PreSlateHealthChecker(File healthFile) {
        mHealthFile = healthFile;
    }

    /**
     * @return true if and only if the pre-Slate health flag file exists.
     */
    public boolean healthyOnPause() {
        // A missing file reads as unhealthy, and then incognito tabs are not restored.
        return mHealthFile.exists();
    }
}
