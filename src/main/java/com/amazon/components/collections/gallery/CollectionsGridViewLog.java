package com.amazon.components.collections.gallery;

import android.util.Log;

/**
 * Implements a debug message log for CollectionsGridView
 */
abstract class CollectionsGridViewLog {
    /**
     * Logs at info level, appending the value directly after the prefix.
     */
    static void log(int value, String prefix, String tag) {
        Log.i(tag, prefix + value);
    }
}
