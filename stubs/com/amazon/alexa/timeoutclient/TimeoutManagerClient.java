// Stand-in for the device's com.amazon.alexa.timeoutclient.TimeoutManagerClient: a screen's idle timeout. After
// the policy's seconds with no reset the activity is finished; reset restarts the count, stopTimeout holds it.
package com.amazon.alexa.timeoutclient;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.amazon.alexa.timeoutclient.utils.TimeoutResetReason;
import com.amazon.knight.ecs.TimeoutPolicy;

public class TimeoutManagerClient {
    public final Context mContext;
    public final Handler mHandler = new Handler(Looper.getMainLooper());
    public final Runnable mTimeoutRunnable = this::timeOut;
    public TimeoutPolicy mPolicy;
    public TimeoutResetReason mLastResetReason;
    public boolean mDestroyed;

    public TimeoutManagerClient(Context context, TimeoutPolicy policy) {
        mContext = context;
        setTimeout(policy);
    }

    public void setTimeout(TimeoutPolicy policy) {
        mPolicy = policy;
        reset(TimeoutResetReason.GENERAL);
    }

    public void reset(TimeoutResetReason reason) {
        mLastResetReason = reason;
        mHandler.removeCallbacks(mTimeoutRunnable);
        if (!mDestroyed && mPolicy != null) {
            mHandler.postDelayed(mTimeoutRunnable, mPolicy.mTimeoutSeconds * 1000L);
        }
    }

    public void reset(KeyEvent event) {
        reset(TimeoutResetReason.KEY_INTERACTION);
    }

    public void stopTimeout() {
        mHandler.removeCallbacks(mTimeoutRunnable);
    }

    public void onDestroy() {
        mDestroyed = true;
        stopTimeout();
    }

    private void timeOut() {
        if (mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }
}
