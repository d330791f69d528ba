// Stand-in for the assistant web-view SDK's com.amazon.alexa.AWA.utils.TimeoutDelegate: the assistant screen's
// idle timeout, one per activity. Touches and keys restart it; NOW ends the screen at once (finishes the
// activity); it does not run while the application is paused.
package com.amazon.alexa.AWA.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.WeakHashMap;

public class TimeoutDelegate {
    public enum AWATimeOut {
        NOW(0L),
        SHORT(30000L),
        DEFAULT(300000L);

        public final long mMillis;

        AWATimeOut(long millis) {
            mMillis = millis;
        }
    }

    private static final WeakHashMap<Context, TimeoutDelegate> sInstances = new WeakHashMap<>();

    public final Context mContext;
    public final Handler mHandler = new Handler(Looper.getMainLooper());
    public final Runnable mTimeoutRunnable = this::timeOut;
    public AWATimeOut mTimeout = AWATimeOut.DEFAULT;
    public boolean mPaused;
    public boolean mTimedOut;

    private TimeoutDelegate(Context context) {
        mContext = context;
    }

    public static TimeoutDelegate getInstance(Context context) {
        TimeoutDelegate delegate = sInstances.get(context);
        if (delegate == null) {
            delegate = new TimeoutDelegate(context);
            sInstances.put(context, delegate);
        }
        return delegate;
    }

    public void setTimeout(AWATimeOut timeout) {
        mTimeout = timeout;
        if (timeout.mMillis == 0L) {
            timeOut();
        } else {
            restart();
        }
    }

    public void resetOnTouchEvent() {
        restart();
    }

    public void applicationPaused() {
        mPaused = true;
        mHandler.removeCallbacks(mTimeoutRunnable);
    }

    public void applicationResumed() {
        mPaused = false;
        restart();
    }

    private void restart() {
        mHandler.removeCallbacks(mTimeoutRunnable);
        if (!mPaused) {
            mHandler.postDelayed(mTimeoutRunnable, mTimeout.mMillis);
        }
    }

    private void timeOut() {
        mHandler.removeCallbacks(mTimeoutRunnable);
        mTimedOut = true;
        if (mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }
}
