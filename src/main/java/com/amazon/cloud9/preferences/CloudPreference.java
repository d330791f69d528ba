/*
 * Summary line for the cloud tools entry, built from the stored use_cloud9_proxy flag and the
 * matching on or off label.
 */
package com.amazon.cloud9.preferences;

import android.content.Context;
import android.util.AttributeSet;

import com.amazon.cloud9.R;
import com.amazon.cloud9.data.Managers;

/**
 * Preference whose summary shows whether the cloud tools are turned on.
 */
public class CloudPreference extends PreferenceSetting {

    private static final String USE_CLOUD_PROXY_PREF_KEY = "use_cloud9_proxy";
    private static final PreferencesManager manager = Managers.getPreferencesManager();

    public CloudPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public CharSequence getSummary() {
        // If the flag has never been stored, the tools count as on. PreferenceSummaryFormatter
        // puts the chosen label into the pref_cloud_tools_summary string.
        final boolean useCloudProxy = manager.getBoolean(Preference.getEnum(USE_CLOUD_PROXY_PREF_KEY), true);
        final String summaryName = useCloudProxy ? getContext().getResources().getString(R.string.pref_cloud_tools_on)
            : getContext().getResources().getString(R.string.pref_cloud_tools_off);

        return PreferenceSummaryFormatter.getFormattedSummary(getContext(), R.string.pref_cloud_tools_summary,
                summaryName);
    }
}
