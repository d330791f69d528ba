package com.amazon.slate.browser.startpage.startpageredirect;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.amazon.experiments.ExperimentFetcher;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;

import org.chromium.chrome.browser.tab.TabLaunchType;
import org.chromium.content_public.browser.LoadUrlParams;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

/**
 * Under the start page redirect experiment, coming back to the browser from the
 * launcher after a long time in the background opens the start page; after a short one the last
 * tab stays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class StartPageRedirectJobTest {
    @After
    public void tearDown() {
        ExperimentFetcher.getInstance().mFetchedTreatments.remove("StartPageRedirect");
        ExperimentFetcher.getInstance().mCurrentTreatments.remove("StartPageRedirect");
    }

    @Test
    public void aLongAbsenceReturnsToTheStartPage() {
        ExperimentFetcher.getInstance().mFetchedTreatments.put("StartPageRedirect", "On");
        ExperimentFetcher.getInstance().mCurrentTreatments.put("StartPageRedirect", "On");
        ActivityController<SlateActivity> controller =
                SlateHost.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        SlateActivity activity = controller.get();
        activity.getTabCreator(false).createNewTab(
                new LoadUrlParams("https://example.com/"), TabLaunchType.FROM_CHROME_UI, null);
        SlateHost.settle(activity);
        assertEquals("https://example.com/", SlateHost.currentUrl(activity));

        // Back after a moment: the page stays.
        controller.pause().stop().restart().resume();
        SlateHost.settle(activity);
        assertEquals("https://example.com/", SlateHost.currentUrl(activity));

        // Back after five hours away: the start page.
        controller.pause().stop();
        activity.mInactivityTracker.setLastBackgroundedTimeInPrefs(
                activity.mInactivityTracker.getLastBackgroundedTimeMs() - TimeUnit.HOURS.toMillis(5));
        controller.restart().resume();
        SlateHost.settle(activity);
        assertEquals("chrome-native://start-page/", SlateHost.currentUrl(activity));
    }
}
