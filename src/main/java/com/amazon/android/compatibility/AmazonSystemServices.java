package com.amazon.android.compatibility;

import android.content.Context;

import com.amazon.android.softkey.SoftkeyBarManager;

import javax.annotation.CheckForNull;

/**
 * The platform's own system services.
 */
public final class AmazonSystemServices {

    private static final String SOFTKEY_BAR_SERVICE = "softkeybar";

    private AmazonSystemServices() {
    }

    /**
     * The manager of the soft key bar, or null on a platform without one.
     */
    @CheckForNull
    public static SoftkeyBarManager getSoftkeyBarManager(final Context context) {
        final Object service = context.getSystemService(SOFTKEY_BAR_SERVICE);
        return service instanceof SoftkeyBarManager ? (SoftkeyBarManager) service : null;
    }
}
