package com.amazon.slate.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amazon.components.coralmetrics.NativeMetrics;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;

import gen.base_module.R;

import J.N;

import org.chromium.base.metrics.RecordHistogram;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

/**
 * The started browser reports the state of the preferences it tracks as one
 * closed "Preferences" metric, and counts the user's actions under the place they were taken.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class MetricsJobTest {
    @Test
    public void theStartReportsThePreferencesAndActionsAreCounted() {
        N.sPrefs.put("credentials_enable_service", false);
        int before = NativeMetrics.closedFor("Preferences").size();
        SlateActivity activity;
        try {
            activity = SlateHost.start("https://example.com/");
        } finally {
            N.sPrefs.remove("credentials_enable_service");
        }
        List<NativeMetrics> reports = NativeMetrics.closedFor("Preferences");
        assertEquals(before + 1, reports.size());
        Map<String, Double> counts = reports.get(reports.size() - 1).mCounts;
        assertEquals(5, counts.size());
        assertEquals(Double.valueOf(1), counts.get("pref:SavePasswords:false"));
        assertEquals(Double.valueOf(1), counts.get("pref:SafeBrowsing:true"));
        assertTrue(counts.toString(), counts.containsKey("pref:Popups:false"));

        // An action from the left panel is counted under its prefix, once a run.
        RecordHistogram.resetForTesting();
        activity.onMenuOrKeyboardAction(R.id.action_settings, true);
        activity.onMenuOrKeyboardAction(R.id.action_settings, true);
        assertEquals(2, RecordHistogram.getHistogramTotalCountForTesting("LeftPanel.Settings"));
    }
}
