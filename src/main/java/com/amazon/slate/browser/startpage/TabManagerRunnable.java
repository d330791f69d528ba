/*
 * Runs one of two deferred start-page actions chosen by action. With 0, target is a TabManager and
 * argument a tab type: the tab is marked seen, first-selection metrics are emitted, and readiness
 * is signalled once. Any other value treats target as a StartPageTab and gives its presenter
 * argument as a state string.
 */
package com.amazon.slate.browser.startpage;

import com.amazon.slate.SlateApplicationDataLogger;

public final class TabManagerRunnable implements Runnable {
    public final int action;
    public final Object target;
    public final Object argument;

    public TabManagerRunnable(Object target, int action, Object argument) {
        this.action = action;
        this.target = target;
        this.argument = argument;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                TabManager tabManager = (TabManager) this.target;
                StartPageTab$Type type = (StartPageTab$Type) this.argument;
                // getTabOf builds and caches the tab if needed, so selecting a type not seen
                // before creates it here before notifySeen.
                tabManager.getTabOf(type).mPresenter.notifySeen();
                // Metrics are gated on the type's mTabsSelected entry; this method only reads that
                // entry and does not set it.
                if (!tabManager.mTabsSelected[type.ordinal()]) {
                    tabManager.mMetricReporter.emitMetric(1, "TabSelected_" + type.name());
                    if (type == StartPageTab$Type.TRENDING) {
                        SlateApplicationDataLogger.recordEMAsForMetric("NewsTabSeen");
                    } else if (type == StartPageTab$Type.AMAZON) {
                        SlateApplicationDataLogger.recordEMAsForMetric("AmazonTabSeen");
                    } else if (type == StartPageTab$Type.MOSTVISITED) {
                        SlateApplicationDataLogger.recordEMAsForMetric("HomeTabSeen");
                    }
                }
                SlateNativeStartPage$TabReadyObserver tabReadyObserver = tabManager.mTabManagementEventObserver;
                // mSignalledReady makes readiness fire once per observer: the first selection
                // signals "readyTime" and "readyTime." followed by the type.
                if (tabReadyObserver != null && !tabReadyObserver.mSignalledReady) {
                    tabReadyObserver.mSignalledReady = true;
                    PerformanceTracker.TimeLine mainTimeLine = tabReadyObserver.mPerformanceTracker.mMainTimeLine;
                    mainTimeLine.signalEvent("readyTime");
                    mainTimeLine.signalEvent("readyTime." + type);
                    return;
                }
                return;
            default:
                // Every action other than 0 takes this path; argument must be a String or null, or
                // the cast throws.
                StartPageTab startPageTab = (StartPageTab) this.target;
                startPageTab.mPresenter.updateState((String) this.argument);
                return;
        }
    }
}
