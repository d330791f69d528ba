/*
 * Bridges a tab presenter's state callbacks to start page metrics and the omnibox animation.
 * onInitStarted starts the init timeline in the tab type's metrics recorder and clears the shared
 * "page content loaded" flag. onUserReadyStateReached then records the first ready tab once and
 * animates the omnibox if the toolbar has already loaded. It also emits a TabReady metric from the
 * create and init times. Both methods do nothing unless the tab has a lifecycle observer.
 * onUserReadyStateReached returns early with a logged exception when the init timeline was never
 * started.
 */
package com.amazon.slate.browser.startpage;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.browser.startpage.tab.TabLifecycleMetricsRecorder;
import com.amazon.slate.browser.startpage.tab.TabLifecycleMetricsRecorder$CapturingTimeRecorder;
import com.amazon.slate.browser.toolbar.SlateLocationBarAnimationDelegate;
import com.amazon.slate.browser.toolbar.SlateToolbarLayout;
import com.amazon.slate.browser.toolbar.SlateToolbarManager;
import com.amazon.slate.browser.toolbar.SlateToolbarTablet;

import org.chromium.chrome.browser.app.ChromeActivity;

/** Observer that reports the presenter state of a tab to the tab's lifecycle observer. */
public final class StartPageTab$PresenterReadyObserver extends FeaturePresenter$StubbedPresenterStateObserver {

	public final StartPageTab tab;

	public StartPageTab$PresenterReadyObserver(StartPageTab tab) {
		this.tab = tab;
	}

	/**
	 * Starts the init timeline of the tab and marks the page content as not loaded yet.
	 */
	@Override
	public void onInitStarted(FeaturePresenter p) {
		// Without a lifecycle observer the tab has no manager, so no metrics or animation state
		// are touched.
		TabManagerObserver tlo = tab.mTabLifecycleObserver;
		if (tlo != null) {
			StartPageTab$Type type = tab.mType;
			TabManager manager = tlo.tabManager;
			TabLifecycleMetricsRecorder recorder = (TabLifecycleMetricsRecorder) manager.mTabMetricsRecorders.get(type);
			if (recorder == null) {
				DCheck.logException();
			} else {
				// Stores the timeline id that onUserReadyStateReached later needs; if it is never
				// set, that method returns early.
				recorder.mInitTimelineId = recorder.mTimeTracker.startTimelineAndGetId();
			}
			SlateLocationBarAnimationDelegate animationDelegate = manager.mStartPage.getSlateActivity()
					.getLocationBarAnimationDelegate();
			// The loaded flags are shared with the toolbar side of the animation delegate, so they
			// are read and written only under mSyncObject.
			synchronized (animationDelegate.mSyncObject) {
				animationDelegate.mHasNativePageContentFinishedLoading = false;
			}
		}
	}

	/**
	 * 1. Records timeToFirstTabReady. 2. Animates the omnibox once the toolbar has loaded too.
	 * 3. Records timeToTabReady for the specified tab.
	 */
	@Override
	public void onUserReadyStateReached(FeaturePresenter p) {
		TabManagerObserver tlo = tab.mTabLifecycleObserver;
		if (tlo != null) {
			StartPageTab$Type type = tab.mType;
			TabManager manager = tlo.tabManager;
			SlateNativeStartPage$TabReadyObserver eventObserver = manager.mTabManagementEventObserver;
			// Fires only for the currently selected tab type and only once per event observer,
			// guarded by mFirstTabReadyMetricEmitted.
			if (eventObserver != null && type == manager.mCurrentTabType
					&& !eventObserver.mFirstTabReadyMetricEmitted) {
				eventObserver.mFirstTabReadyMetricEmitted = true;
				eventObserver.mElapsedTimeTracker.recordElapsedTimeForEventInMs(eventObserver.mTimelineId,
						"FirstTabReady");
			}
			SlateLocationBarAnimationDelegate animationDelegate = manager.mStartPage.getSlateActivity()
					.getLocationBarAnimationDelegate();
			synchronized (animationDelegate.mSyncObject) {
				// Only the first ready state after onInitStarted reset the flag can trigger the
				// animation; later calls leave it alone.
				if (!animationDelegate.mHasNativePageContentFinishedLoading) {
					animationDelegate.mHasNativePageContentFinishedLoading = true;
					// The omnibox is animated once both the toolbar and the page content have loaded.
					if (animationDelegate.mHasToolbarFinishedLoading) {
						ChromeActivity activity = animationDelegate.mToolbarAnimator.activity;
						SlateToolbarManager toolbarManager = (SlateToolbarManager) activity.mRootUiCoordinator.mToolbarManager;
						SlateToolbarLayout layout;
						if (toolbarManager == null) {
							DCheck.logException("SlateToolbarManager cannot be null when animating the omnibox");
							layout = null;
						} else {
							layout = toolbarManager.mToolbar;
							if (layout == null) {
								DCheck.logException("SlateToolbarLayout cannot be null when animating the omnibox");
							}
						}
						// The toolbar layout is cast to the tablet type, so this path expects a
						// SlateToolbarTablet.
						if (layout != null) {
							((SlateToolbarTablet) layout).animateOmnibox();
						}
					}
				}
			}
			TabLifecycleMetricsRecorder recorder = (TabLifecycleMetricsRecorder) manager.mTabMetricsRecorders.get(type);
			if (recorder == null) {
				DCheck.logException();
				return;
			}
			TabLifecycleMetricsRecorder$CapturingTimeRecorder timeRecorder = recorder.mCapturingTimeRecorder;
			StartPageTab$Type tabType = recorder.mTabType;
			// A missing init timeline id means onInitStarted did not run for this type, so no
			// elapsed time can be recorded.
			if (recorder.mInitTimelineId == null) {
				DCheck.logException("Init timeline not started for " + tabType.name() + ".");
				return;
			}
			if (timeRecorder.mCreateTimeMs == null) {
				DCheck.logException("No tab create time found for " + tabType.name() + ".");
			}
			// A non-null init time means TabReady was already emitted for this recorder, so the
			// block runs at most once per recorder.
			if (timeRecorder.mInitTimeMs == null) {
				recorder.mTimeTracker.recordElapsedTimeForEventInMs(recorder.mInitTimelineId,
						"TabInited." + tabType.name());
				// Both times are read again after the recording call; if either is still null,
				// nothing is emitted.
				Long createTimeMs = timeRecorder.mCreateTimeMs;
				Long initTimeMs = timeRecorder.mInitTimeMs;
				if (createTimeMs == null) {
					DCheck.logException();
					return;
				}
				if (initTimeMs == null) {
					DCheck.logException();
					return;
				}
				long createTime = createTimeMs;
				// The emitted value is init time plus create time, e.g. create 120 ms and init 300
				// ms give TabReady 420 ms.
				recorder.mReporter.emitTimedMetric(initTimeMs + createTime, "TabReady." + tabType.name());
			}
		}
	}
}
