package com.amazon.slate.browser.startpage.tab;

import com.amazon.slate.browser.startpage.StartPageTab$Type;
import com.amazon.slate.metrics.ElapsedTimeTracker;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.utils.DCheckWrapper;

/**
 * The timelines of one start page tab: from the start of its creation and of its init; their
 * times go to the capturing recorder, which reports them (TabManager, StartPageTab's observer).
 */
public class TabLifecycleMetricsRecorder {
    public Long mCreateTimelineId;
    public Long mInitTimelineId;
    public final ElapsedTimeTracker mTimeTracker;
    public final StartPageTab$Type mTabType;
    public final TabLifecycleMetricsRecorder$CapturingTimeRecorder mCapturingTimeRecorder;
    public final MetricReporter mReporter;

    public TabLifecycleMetricsRecorder(TabLifecycleMetricsRecorder$CapturingTimeRecorder capturingTimeRecorder,
            ElapsedTimeTracker timeTracker, MetricReporter reporter, StartPageTab$Type tabType, DCheckWrapper dCheck) {
        mCapturingTimeRecorder = capturingTimeRecorder;
        mTimeTracker = timeTracker;
        mReporter = reporter;
        mTabType = tabType;
    }
}
