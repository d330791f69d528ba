package com.amazon.cloud9;

import android.content.Intent;

/**
 *
 * A Callback interface for completing an activity
 * with some result
 *
 * used by PageLoaders to pass intents back to hosting activities
 */
public interface PagesLoaderCallback {
    /**
     * Receives the ACTION_VIEW intent for the page that was clicked.
     */
    public void finishWithIntent(final Intent result);
}
