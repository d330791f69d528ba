/*
 * Opens the cloud tools settings screen. It sets the header title and, on a first start, attaches
 * a fragment that inflates the cloud_preferences2 XML.
 */
package com.amazon.cloud9.preferences;

import android.os.Bundle;

import com.amazon.cloud9.R;

public class CloudPreferencesActivity extends BasePreferencesActivity {
    /**
     * Fragment to instantiate cloud preference ui layout that lives in the cloud preference xml file.
     */
    public static class CloudPreferenceFragment extends BasePreferenceFragment
    {

        /**
         * {@inheritDoc}
         */
        @Override
        public void onCreate(final Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.cloud_preferences2);
        }
    }

    private static final String CLOUD_PREFERENCE_FRAGMENT_TAG = "cloud_preference_fragment";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHeaderBarMainTitle(R.string.pref_cloud_header_title);

        // A non-null bundle means the activity is being recreated, so no new fragment is attached.
        if (savedInstanceState == null) {
            setPreferenceFragment(new CloudPreferenceFragment(), CLOUD_PREFERENCE_FRAGMENT_TAG);
        }
    }

}
