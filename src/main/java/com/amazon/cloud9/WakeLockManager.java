/*
 * Holds a partial wake lock while the current tab is still loading after the activity pauses, and
 * ends it when that tab's page finishes, when five minutes pass, or when the activity resumes.
 * onPause acquires the lock, posts a delayed release message and binds a PageFinishedEvent
 * observer. Whichever of the finish, the timeout message or onResume comes first releases the
 * lock, and the finish path also cancels the timeout. The timeout additionally stops all loading.
 */
package com.amazon.cloud9;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import com.amazon.cloud9.event.EventObserver;
import com.amazon.cloud9.event.PageFinishedEvent;

/**
 * Keeps the device awake while the current tab finishes loading after the activity is paused.
 */
public class WakeLockManager {
    /**
     * Delay in milliseconds, so 300000 is five minutes.
     */
    private static final int WAKELOCK_TIMEOUT = 300000;
    private static final int RELEASE_WAKELOCK_MESSAGE = 1;

    private final BrowserActivity context;
    private final TabManager tabs;
    private final PowerManager.WakeLock wakeLock;
    private final Handler handler;
    private final Handler.Callback handlerCallback = new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            boolean handled;
            switch (msg.what) {
                case RELEASE_WAKELOCK_MESSAGE:
                    // The lock may already be gone if the page finished or the activity resumed
                    // first.
                    if (wakeLock.isHeld()) {
                        wakeLock.release();

                        // Stop loading on timeout.
                        tabs.stopAllLoading();
                    }
                    handled = true;
                    break;
                default:
                    handled = false;
                    break;
            }
            return handled;
        }
    };

    private final EventObserver observer = new EventObserver() {
        @Override
        public void handle(PageFinishedEvent event) {
            // Pages finishing in other web views are ignored.
            if (event.getWebView() == tabs.getCurrentWebView()) {
                if (wakeLock.isHeld()) {
                    handler.removeMessages(WakeLockManager.RELEASE_WAKELOCK_MESSAGE);
                    wakeLock.release();
                    tabs.onPause();
                }
            }
        }
    };

    public WakeLockManager(BrowserActivity context, TabManager tabs) {
        this.handler = new LeakProofHandler(handlerCallback);
        this.context = context;
        this.tabs = tabs;
        this.wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Browser");
    }

    /**
     * Handles activity onResume in this context.
     */
    public void onResume() {
        if (wakeLock.isHeld()) {
            // Cancels the pending timeout so it cannot stop loading after the resume.
            handler.removeMessages(RELEASE_WAKELOCK_MESSAGE);
            wakeLock.release();
        }
        context.getEventManager().unbind(PageFinishedEvent.class, observer);
    }

    /**
     * Handles activity onPause in this context. Keeps the device awake until the page has loaded or
     * until the timeout has expired.
     */
    public void onPause() {
        Tab currentTab = tabs.getCurrentTab();
        // Nothing is held if the current tab has already finished loading.
        if (currentTab.isLoading()) {
            // A lock that is already held keeps its original timeout.
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
                handler.sendMessageDelayed(handler.obtainMessage(RELEASE_WAKELOCK_MESSAGE),
                        WAKELOCK_TIMEOUT);
            }
            context.getEventManager().bind(PageFinishedEvent.class, observer);
        }
    }
}
