package com.amazon.slate.metrics;

import com.amazon.components.coralmetrics.NativeMetrics;
import com.amazon.components.coralmetrics.Unit;

/**
 * Counts of what the user does during one browsing session. The counts go to the current
 * session's metrics; while no session is open (mCurrentSession null) nothing is counted.
 */
public class SessionMetrics {
    /** Where a core view action was taken. */
    public enum ActionSource {
        LeftPanel,
        RightPanel
    }

    private static SessionMetrics sInstance;

    public NativeMetrics mCurrentSession;

    public static SessionMetrics getInstance() {
        if (sInstance == null) sInstance = new SessionMetrics();
        return sInstance;
    }

    public void onCoreViewAction(ActionSource source, Object action) {
        if (mCurrentSession == null) return;
        mCurrentSession.addCount(source.name() + "ActionCount", 1.0, Unit.NONE);
    }

    public void onReloadButtonClick() {
        if (mCurrentSession != null) mCurrentSession.addCount("ReloadButtonClickCount", 1.0, Unit.NONE);
    }

    public void onStopButtonClick() {
        if (mCurrentSession != null) mCurrentSession.addCount("StopButtonClickCount", 1.0, Unit.NONE);
    }
}
