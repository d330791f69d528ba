/*
 * Reacts to tab lifecycle events with metrics and UI hooks. Closing a start-page tab is counted,
 * and after each finished navigation the reader-mode infobar close button gets a listener. When a
 * page load finishes, the observer may show the forward-button tutorial and records Amazon
 * traffic, dark-mode and accessibility counts. On load start and on shown, it forwards to the
 * content panel controller state of a SlateActivity that is not a custom tab. The only state it
 * holds is the activity.
 */
package com.amazon.slate.browser.tab;

import android.view.View;

import com.amazon.components.assertion.DCheck;
import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.coralmetrics.Unit;
import com.amazon.experiments.Experiments;
import com.amazon.slate.DarkModeUtils;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.metrics.SessionMetrics;
import com.amazon.slate.readingview.ReaderModeInfoBarCloseButtonObserver;
import com.amazon.slate.readingview.ReadingViewHelper;
import com.amazon.slate.tutorial.Tutorial;
import com.amazon.slate.tutorial.TutorialRegister;

import gen.base_module.R;

import java.util.Calendar;
import java.util.Locale;

import org.chromium.base.metrics.RecordHistogram;
import org.chromium.chrome.browser.ChromeActivity;
import org.chromium.chrome.browser.infobar.InfoBar;
import org.chromium.chrome.browser.tab.EmptyTabObserver;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabBrowserControlsConstraintsHelper;
import org.chromium.chrome.browser.tab.TabImpl;
import org.chromium.content.browser.accessibility.WebContentsAccessibilityImpl;
import org.chromium.content_public.browser.NavigationHandle;

public class SlateTabObserver extends EmptyTabObserver {
    public final ChromeActivity mActivity;

    static {
        Calendar.getInstance();
    }

    public SlateTabObserver(ChromeActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onClosingStateChanged(Tab tab, boolean closing) {
        // Matches any URL with the start-page prefix, whatever its path. Each close records a
        // count of 1 and then closes the metrics object.
        if (closing && tab.getUrl().getSpec().startsWith("chrome://start-page/")) {
            Metrics m = Metrics.newInstance("UserBehavior");
            m.addCount("CloseTabWithActiveStartPage", 1, Unit.NONE, 1);
            m.close();
        }
    }

    @Override
    public void onDidFinishNavigation(Tab tab, NavigationHandle navigationHandle) {
        DCheck.isNotNull(tab);
        // Null when the tab has no reader-mode infobar, in which case nothing is wired.
        InfoBar infoBar = ReadingViewHelper.getReaderModeInfobar(tab);
        if (infoBar != null) {
            View closeButton = infoBar.mView.findViewById(R.id.infobar_close_button);
            if (closeButton != null) {
                // Sets the close button's click listener again after every finished navigation,
                // replacing any earlier one.
                closeButton.setOnClickListener(new ReaderModeInfoBarCloseButtonObserver(tab));
            }
        }
    }

    @Override
    public void onPageLoadFinished(Tab tab, String url) {
        TutorialRegister tutorialRegister = TutorialRegister.getInstance();
        // The tutorial is attempted only for a visible tab that can go forward. Short-circuiting
        // means showDelayedIfPossible is not called otherwise.
        if (tab.canGoForward() && !((TabImpl) tab).mIsHidden
                && tutorialRegister.showDelayedIfPossible(mActivity, Tutorial.FORWARD_BUTTON)) {
            // Keep the browser controls shown, without animation.
            TabBrowserControlsConstraintsHelper.update(tab, 1, false);
        }

        String tabUrl = tab.getUrl().getSpec();
        Unit metricUnit = Unit.NONE;
        //Start: Record all amazon trafic metrics : Begin
        if (tabUrl != null && (tabUrl.toLowerCase(Locale.getDefault()).contains("://www.amazon"))) {
            String treatmentId = Experiments.getTreatment("AmazonLoadGroup");
            Metrics slateMetrics = Metrics.newInstance("AmazonLoadGroup");
            // A null or empty treatment is recorded as GroupDefault. Treatment "T1" yields the key
            // "AmazonLoadGroup.T1".
            if (treatmentId == null || treatmentId.isEmpty()) {
                slateMetrics.addCount("AmazonLoadGroup.GroupDefault", 1, metricUnit, 1);
            } else {
                slateMetrics.addCount("AmazonLoadGroup." + treatmentId, 1, metricUnit, 1);
                }
            slateMetrics.close();
            }

        if (DarkModeUtils.isDarkModeUXRunning()) {
            RecordHistogram.recordCount100Histogram("DarkModeUx.PageLoad", 1);
        }

        // Checks the activity's current tab, not the tab parameter. A background tab finishing a
        // load is therefore counted according to the foreground tab's accessibility state.
        Tab activityTab = mActivity.getActivityTab();
        if (activityTab != null && activityTab.getWebContents() != null) {
            WebContentsAccessibilityImpl wcAccessibility =
                    WebContentsAccessibilityImpl.fromWebContents(activityTab.getWebContents());
            if (wcAccessibility != null && wcAccessibility.isTouchExplorationEnabled()) {
                RecordHistogram.recordCount100Histogram("Accessibility.PageLoad", 1);
            }
        }
    }

    @Override
    public void onPageLoadStarted(Tab tab, String url) {
        SessionMetrics.getInstance();
        // Custom tabs and non-Slate activities are skipped. Otherwise the content panel state is
        // initialised on every page load start.
        if (mActivity != null && mActivity instanceof SlateActivity && !mActivity.isCustomTab()) {
            ((SlateActivity) mActivity).getContentPanelController().mState.handleInit();
        }
    }

    @Override
    public void onShown(Tab tab, int type) {
        // Same guard as above. The shown tab is passed so the content panel state can move its
        // observer to it.
        if (mActivity != null && mActivity instanceof SlateActivity && !mActivity.isCustomTab()) {
            ((SlateActivity) mActivity).getContentPanelController().mState.handleMoveObserver(tab);
        }
    }

}
