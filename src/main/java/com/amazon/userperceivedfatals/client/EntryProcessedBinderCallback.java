/*
 * A binder callback whose only work is to log, at info level and tagged with the class's simple
 * name, each request code, result and entry the service reports.
 */
package com.amazon.userperceivedfatals.client;

import android.util.Log;

import com.amazon.userperceivedfatals.api.IEntryProcessedCallback;
import com.amazon.userperceivedfatals.api.UserPerceivedFatalsMetricEntry;
import com.amazon.userperceivedfatals.client.utils.LogTag;

/**
 * Receives the service's answer to a submitted entry and logs it.
 */
class EntryProcessedBinderCallback extends IEntryProcessedCallback.Stub {
    private static final String TAG = LogTag.forClass(EntryProcessedBinderCallback.class);

    @Override
    public void onEntryProcessed(final int requestCode, final int result, final UserPerceivedFatalsMetricEntry entry) {
        // The entry is logged by its toString.
        Log.i(TAG, "Entry processed: request " + requestCode + ", result " + result + ", " + entry);
    }
}
