package com.amazon.cloud9;

import android.app.Activity;
import android.app.Application;

import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.event.ForegroundStatusEvent;

import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Helper class to determine whether the application is in the foreground. This is a process-wide
 * status and we track it by tracking the activity lifecycle using application lifecycle callbacks.
 **/
@NonnullByDefault
public class ForegroundStatus
{
    /**
     * Foreground status is process-wide, so one eagerly created instance serves every caller.
     */
    private static final Logger log = LoggerFactory.getLogger(ForegroundStatus.class);

    /** Singleton instance for this class. */
    private static final ForegroundStatus instance = new ForegroundStatus();

    /** Stores the current number of started Activity instances.
     *
     * In case there are more than one activity started simultaneously, we keep the
     * foreground status on irrespective of their state.
     **/
    private AtomicInteger counter = new AtomicInteger(0);

    /** Whether the application is in the foreground. */
    private volatile boolean isForeground = false;

    /** Empty private constructor to avoid instantiation. */
    private ForegroundStatus()
    {
    }

    /** Check whether the application is in the foreground. */
    public boolean isForeground()
    {
        return isForeground;
    }

    /** Callback to track application foregrounding. This must be called from the app main application
     * object's onCreate. */
    public void onApplicationCreate(Application context)
    {
        // This must be registered before any activity starts. A start that is missed leaves the
        // counter one short.
        context.registerActivityLifecycleCallbacks(new AbstractActivityLifecycleCallbacks()
        {
            @Override
            public void onActivityStarted(Activity activity)
            {
                // getAndIncrement returns the old value, so only the 0-to-1 transition posts
                // IS_FOREGROUND.
                if (counter.getAndIncrement() == 0)
                {
                    log.info("Changing foreground status to TRUE");
                    // The flag is set before posting, so listeners that read isForeground() see
                    // the new value.
                    isForeground = true;
                    BrowserApplication.fromAndroidContext(activity).getEventManager()
                            .post(ForegroundStatusEvent.IS_FOREGROUND);
                }
            }

            @Override
            public void onActivityStopped(Activity activity)
            {
                // With <= 0, IS_BACKGROUND is also posted when the counter drops below zero.
                if (counter.decrementAndGet() <= 0)
                {
                    log.info("Changing foreground status to FALSE");
                    isForeground = false;
                    BrowserApplication.fromAndroidContext(activity).getEventManager()
                            .post(ForegroundStatusEvent.IS_BACKGROUND);
                }
            }
        });
    }

    /**
     * Gets the singleton instance for this class
     *
     * @return the singleton instance for this class
     */
    public static ForegroundStatus getInstance()
    {
        return instance;
    }

}
