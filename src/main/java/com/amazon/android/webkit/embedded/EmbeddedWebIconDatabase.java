/*
 * Icon database operations are not supported here. Each one logs an error carrying a new
 * UnsupportedOperationException's stack trace instead of throwing it, so callers continue normally
 * and nothing is opened, closed or removed.
 */
package com.amazon.android.webkit.embedded;

import android.util.Log;

import com.amazon.android.webkit.AmazonWebIconDatabase;

public class EmbeddedWebIconDatabase extends AmazonWebIconDatabase {

    @Override
    public void open(String path) {
        Log.e(EmbeddedWebIconDatabase.class.getName(),
                "Unsupported method",
                new UnsupportedOperationException());
    }

    @Override
    public void close() {
        Log.e(EmbeddedWebIconDatabase.class.getName(),
                "Unsupported method",
                new UnsupportedOperationException());
    }

    @Override
    public void removeAllIcons() {
        Log.e(EmbeddedWebIconDatabase.class.getName(),
                "Unsupported method",
                new UnsupportedOperationException());
    }
}
