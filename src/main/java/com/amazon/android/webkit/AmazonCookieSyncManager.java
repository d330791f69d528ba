package com.amazon.android.webkit;

import android.content.Context;

/**
 * Keeps the cookies of the web views in step with their persistent store.
 */
public abstract class AmazonCookieSyncManager {

    public abstract void createInstance(Context context);

    public abstract void sync();

    public abstract void resetSync();

    public abstract void startSync();

    public abstract void stopSync();
}
