/*
 * Preference screen for user data: sets the header title and, only on first creation, attaches a
 * fragment that inflates user_data_preferences2, so recreation with saved state does not add a
 * second fragment under the same tag.
 */
package com.amazon.cloud9.preferences;

import android.os.Bundle;

import com.amazon.cloud9.R;

public class UserDataPreferencesActivity extends BasePreferencesActivity {
    private static final String USER_DATA_PREFERENCE_FRAGMENT_TAG = "user_data_preference_fragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHeaderBarMainTitle(R.string.pref_user_data_header_title);
        if (savedInstanceState == null) {
            setPreferenceFragment(new UserDataPreferenceFragment(), USER_DATA_PREFERENCE_FRAGMENT_TAG);
        }
    }

    public static class UserDataPreferenceFragment extends BasePreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.user_data_preferences2);
        }
    }
}
