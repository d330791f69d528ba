/*
 * Drives the browser under Robolectric, with the manufacturer set to Amazon, through the
 * parental-monitoring receiver and checks three results: which pages are broadcast to the parent's
 * app, which private tabs remain, and which ParentMonitoring metrics reports are closed.
 * parentSetsMonitoring writes the secure setting, then broadcasts to the receiver, then idles, so
 * the receiver reads the new value and its work is finished before the test asserts. The service
 * singleton keeps its enabled flag and an activity between tests, so the @After method clears
 * both. The private-browsing test counts earlier reports first, so its expected counts start from
 * that baseline.
 */
package com.amazon.slate.parentmonitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.amazon.components.coralmetrics.NativeMetrics;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;
import com.amazon.slate.browser.toolbar.ToolbarJobTest;

import gen.base_module.R;

import org.chromium.chrome.browser.omnibox.UrlBarApi26;
import org.chromium.chrome.browser.tabmodel.TabModelSelector;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.List;

/**
 * Parental monitoring: on a device, when the parent turns monitoring on and the
 * device tells the browser, its private tabs close and private browsing is refused; turned off
 * again, private browsing is offered again. Each change is reported with what told of it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class ParentMonitoringJobTest {
    /**
     * The Robolectric application; it is used both for the secure-settings resolver and as the
     * package of the receiver's explicit component.
     */
    private final Context mApp = RuntimeEnvironment.getApplication();

    @Before
    public void onAnAmazonDevice() {
        // Set before every test, ahead of any activity start.
        ShadowBuild.setManufacturer("Amazon");
    }

    @After
    public void monitoringOff() {
        // The service is a singleton that outlives each test; without this reset one test's
        // monitoring state and activity would reach the next.
        ParentMonitoringService.getInstance().mParentMonitoringEnabled = false;
        ParentMonitoringService.getInstance().mActivity = null;
    }

    /** The parent sets the device's monitoring, and the device tells the browser's receiver. */
    private void parentSetsMonitoring(int enabled) {
        // Written before the broadcast so the receiver finds the new value when it runs; the tests
        // pass 1 to turn monitoring on and 0 to turn it off.
        Settings.Secure.putInt(mApp.getContentResolver(), "parental_monitoring_enabled", enabled);
        // An explicit component and no action, so the intent goes only to the monitoring receiver.
        RuntimeEnvironment.getApplication().getBaseContext().sendBroadcast(
                new Intent().setClassName(mApp, ParentMonitoringReceiver.class.getName()));
        // Runs the queued work so the receiver's effects, such as closing private tabs and closing
        // a report, are complete before the caller asserts.
        SlateHost.idle();
    }

    /**
     * Fails unless exactly count reports are closed and returns the newest; count must be at least
     * 1, or get(-1) throws.
     */
    private static NativeMetrics lastReport(int count) {
        List<NativeMetrics> reports = NativeMetrics.closedFor("ParentMonitoring");
        assertEquals(count, reports.size());
        return reports.get(count - 1);
    }

    /** What the browser sent to the parent's app so far. */
    private List<Intent> sentToParent() {
        List<Intent> sent = new ArrayList<>();
        // Keeps only the broadcasts whose action is the one the parent's app listens for; the
        // receiver intent sent above has no action and is dropped.
        for (Intent intent : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.amazon.pm.SEND_EVENT".equals(intent.getAction())) sent.add(intent);
        }
        return sent;
    }

    /** The user types the address in the location bar and goes there; answers the title the tab then has. */
    private static String visit(SlateActivity activity, String typed) {
        UrlBarApi26 urlBar = activity.findViewById(R.id.url_bar);
        urlBar.requestFocus();
        urlBar.setText(typed);
        ToolbarJobTest.pressEnter(urlBar);
        return activity.getTabModelSelector().getCurrentTab().getTitle();
    }

    /** While monitored, each page visited goes to the parent's app; unmonitored, none does. */
    @Test
    public void monitoringSendsEachVisitedPageToTheParent() {
        SlateActivity activity = SlateHost.start("https://example.com/");
        parentSetsMonitoring(1);
        // Seconds, not milliseconds. The timestamp extra must lie between this value and the time
        // read after the visits; for example, a before value of 1000 and an after value of 1002
        // accept 1000 to 1002.
        long before = System.currentTimeMillis() / 1000;
        String kites = visit(activity, "example.org/kites");
        String otters = visit(activity, "example.net/otters");
        List<Intent> sent = sentToParent();
        assertEquals(2, sent.size());
        assertEquals("http://example.org/kites", sent.get(0).getStringExtra("com.amazon.pm.EXTRA_URL"));
        assertEquals(kites, sent.get(0).getStringExtra("com.amazon.pm.EXTRA_TITLE"));
        assertEquals("http://example.net/otters", sent.get(1).getStringExtra("com.amazon.pm.EXTRA_URL"));
        assertEquals(otters, sent.get(1).getStringExtra("com.amazon.pm.EXTRA_TITLE"));
        // The default of 0 fails the range check, so a missing timestamp is caught.
        long at = sent.get(1).getLongExtra("com.amazon.pm.EXTRA_TIMESTAMP", 0);
        assertTrue(at >= before && at <= System.currentTimeMillis() / 1000);

        parentSetsMonitoring(0);
        visit(activity, "example.org/herons");
        // The page still loads once monitoring is off, but the count of sent intents stays at the
        // two from before.
        assertEquals("http://example.org/herons", SlateHost.currentUrl(activity));
        assertEquals(2, sentToParent().size());
    }

    @Test
    public void monitoringClosesAndRefusesPrivateBrowsingUntilTurnedOff() {
        SlateActivity activity = SlateHost.start("https://example.com/");
        TabModelSelector selector = activity.getTabModelSelector();
        // Opens a private tab through the same menu action that is refused later; the incognito
        // model then holds one tab.
        activity.onMenuOrKeyboardAction(R.id.action_private_browsing, true);
        SlateHost.idle();
        assertEquals(1, selector.getModel(true).getCount());
        // Baseline of reports already closed, including any from startup, so the expected counts
        // below are relative to it.
        int reports = NativeMetrics.closedFor("ParentMonitoring").size();

        parentSetsMonitoring(1);
        assertTrue(ParentMonitoringService.getInstance().isParentMonitoringEnabled());
        assertFalse(selector.isIncognitoSelected());
        assertEquals(0, selector.getModel(true).getCount());
        // One new report, whose counts mark the change, that a broadcast told of it, and that
        // private browsing was exited.
        NativeMetrics enabled = lastReport(reports + 1);
        assertEquals(Double.valueOf(1), enabled.mCounts.get("parentMonitoringEnabled"));
        assertEquals(Double.valueOf(1), enabled.mCounts.get("isBROADCAST"));
        assertEquals(Double.valueOf(1), enabled.mCounts.get("privateBrowsingExited"));

        // Refused while monitored.
        activity.onMenuOrKeyboardAction(R.id.action_private_browsing, true);
        SlateHost.idle();
        // Still zero private tabs: the menu action was refused.
        assertEquals(0, selector.getModel(true).getCount());
        // Told again with no change: nothing changes, nothing is reported.
        parentSetsMonitoring(1);
        lastReport(reports + 1);

        parentSetsMonitoring(0);
        assertFalse(ParentMonitoringService.getInstance().isParentMonitoringEnabled());
        // The turn-off report is the second one after the baseline.
        assertEquals(Double.valueOf(1), lastReport(reports + 2).mCounts.get("parentMonitoringDisabled"));
        activity.onMenuOrKeyboardAction(R.id.action_private_browsing, true);
        SlateHost.idle();
        // Private browsing is accepted again and the incognito model is selected.
        assertTrue(selector.isIncognitoSelected());
    }
}
