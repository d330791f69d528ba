/*
 * Gives the app's preference fragments a shared base: creation prepares the hosting activity's
 * window through a Fire OS helper, and each click on a preference in the tree records a count
 * metric before the normal click handling runs.
 */
package com.amazon.slate.preferences;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.coralmetrics.Unit;
import com.amazon.fireos.FireOs2ActivityHelper;

/**
 * Base android preference menu fragment for slate to share common functions.
 */
public class FireOsPreferenceFragment extends PreferenceFragment {
    private static final String METRIC_OPERATION = "UserBehavior";
    private static final String METRIC_PREFERENCE_CLICKED_PREFIX = "PreferenceClicked_";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FireOs2ActivityHelper.prepareFireOSActivity(getActivity().getWindow());
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preScreen, Preference pref) {
        // Record a metric for the clicked preference.
        Metrics metric = Metrics.newInstance(METRIC_OPERATION);
        // The metric name is the prefix plus the clicked preference's key, so the key
        // "rerun_downloads_migration" yields "PreferenceClicked_rerun_downloads_migration"; a
        // preference without a key yields the suffix "null".
        metric.addCount(METRIC_PREFERENCE_CLICKED_PREFIX + pref.getKey(), 1.0, Unit.NONE, 1);
        metric.close();

        return super.onPreferenceTreeClick(preScreen, pref);
    }
}
