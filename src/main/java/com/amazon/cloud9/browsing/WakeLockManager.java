/*
 * Keeps the CPU awake while the current tab is still loading after the activity pauses, and lets
 * go of that partial wake lock on whichever comes first: resume, the current tab's page finishing,
 * or a five-minute timeout. onPause takes the lock and schedules a delayed release message.
 * onResume and the page-finished listener both remove that message before releasing, so a stale
 * timeout cannot cut short a lock taken by a later onPause. A timeout also stops loading in all
 * tabs; a page finish calls tabs.onPause instead.
 */
package com.amazon.cloud9.browsing;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import com.amazon.cloud9.LeakProofHandler;
import com.amazon.cloud9.Tab;
import com.amazon.cloud9.TabManager;
import com.amazon.cloud9.event.PageFinishedEvent;

/**
 * Acquires a partial wake lock when we're paused to allow the device to continue to download.
 * Listens for a page to load to release the wake lock.  Has timeout of 5 minutes.
 */
public class WakeLockManager {

    private final static int WAKELOCK_TIMEOUT = 5 * 60 * 1000; // 5 minutes
    private final static int RELEASE_WAKELOCK_MESSAGE = 1;

    private final BrowserActivity context;
    private final TabManager tabs;
    private final PowerManager.WakeLock wakeLock;
    private final Handler.Callback handlerCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            boolean handled = false;
            switch(msg.what) {
                case RELEASE_WAKELOCK_MESSAGE:
                    // The isHeld check turns a timeout that arrives after the lock was already
                    // released into a no-op.
                    if(wakeLock.isHeld()) {
                        wakeLock.release();
                        tabs.stopAllLoading();
                    }
                    handled = true;
                    break;
            }
            return handled;
        }

    };
    private final Handler handler = new LeakProofHandler(handlerCallback);

    private final BrowserObserver observer = new BrowserObserver();

    public WakeLockManager(BrowserActivity context, TabManager tabs) {
        this.context = context;
        this.tabs = tabs;

        final PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        this.wakeLock = manager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Browser");
    }

    public void onResume() {
        if(wakeLock.isHeld()) {
            handler.removeMessages(RELEASE_WAKELOCK_MESSAGE);
            wakeLock.release();
        }
        context.getEventManager().unregister(PageFinishedEvent.Listener.class, observer);
    }

    public void onPause() {
        final Tab currentTab = tabs.getCurrentTab();
        // Nothing is acquired when there is no current tab or it is idle, so onResume then has
        // nothing to release.
        if(currentTab != null && currentTab.isLoading()) {
            // Only a pause that finds the lock free takes it and starts the timer, so the timeout
            // is not pushed back. The listener is registered on every pause that finds the current
            // tab loading.
            if(!wakeLock.isHeld()) {
                wakeLock.acquire();
                handler.sendMessageDelayed(handler.obtainMessage(RELEASE_WAKELOCK_MESSAGE), WAKELOCK_TIMEOUT);
            }
            context.getEventManager().register(PageFinishedEvent.Listener.class, observer);
        }
    }

    private final class BrowserObserver implements PageFinishedEvent.Listener {

        @Override
        public void handle(PageFinishedEvent event) {
            // Only a finish on the current tab's WebView counts, so pages finishing in background
            // tabs leave the lock held until the timeout.
            if(event.getWebView() == tabs.getCurrentWebView() && wakeLock.isHeld()) {
                handler.removeMessages(RELEASE_WAKELOCK_MESSAGE);
                wakeLock.release();
                tabs.onPause();
            }
        }

    }
}
