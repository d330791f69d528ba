/*
 * Shows a long toast on the activity's UI thread each time a WebStorageFullEvent reaches it. The
 * constructor registers the observer with the event manager, and onDestroy unregisters it.
 */
package com.amazon.cloud9.storage;

import android.app.Activity;
import android.widget.Toast;

import com.amazon.cloud9.R;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.event.WebStorageFullEvent;

/**
 * Tells the user when the storage that web pages may use is full, for as long as its activity
 * lives.
 */
public class WebStorageFullNotificationObserver implements WebStorageFullEvent.Listener {

    private final Activity activity;
    private final EventManager eventManager;

    public WebStorageFullNotificationObserver(final Activity activity, final EventManager eventManager) {
        this.activity = activity;
        this.eventManager = eventManager;
        eventManager.register(this);
    }

    @Override
    public void handle(final WebStorageFullEvent event) {
        // Posts to the UI thread, since handle runs on whichever thread delivers the event.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, R.string.web_storage_full, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void onDestroy() {
        // Call this when the activity is destroyed, so that no later event shows a toast for it.
        eventManager.unregister(this);
    }
}
