/*
 * Forwards the given context to the shim's static kickOffReading, so callers can hold an object
 * instead of calling the static directly.
 */
package com.amazon.slate.backup;

import android.content.Context;

import com.amazon.slate.partnerbookmarks.SlatePartnerBookmarksShim;

/**
 * Instance wrapper around {@link SlatePartnerBookmarksShim}.
 */
public class PartnerBookmarksShimWrapper {
    public void kickOffReading(Context context) {
        SlatePartnerBookmarksShim.kickOffReading(context);
    }
}
