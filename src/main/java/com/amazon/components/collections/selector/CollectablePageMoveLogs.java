/*
 * Writes an error-level log line under the given tag, with the domain appended directly after the
 * message.
 */
package com.amazon.components.collections.selector;

import android.util.Log;

public abstract class CollectablePageMoveLogs {

    public static void logError(String message, String url_domain, final String logTAG) {
        Log.e(logTAG, message + url_domain);
    }
}
