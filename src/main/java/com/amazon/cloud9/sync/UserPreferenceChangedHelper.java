/*
 * Records, for good, that a preference in the backup settings set has changed since this object
 * registered itself as a change listener. Registration happens in the constructor, so only later
 * changes count. The flag is volatile and never reset here, so after the first such change every
 * reader sees true.
 */
package com.amazon.cloud9.sync;

import com.amazon.cloud9.bnr.BackupPreferenceConfig;
import com.amazon.cloud9.data.Managers;
import com.amazon.cloud9.preferences.Preference;
import com.amazon.cloud9.preferences.PreferencesManager;
import com.google.common.annotations.VisibleForTesting;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserPreferenceChangedHelper implements PreferencesManager.ChangeListener {
    private static final Logger LOG =
            LoggerFactory.getLogger(UserPreferenceChangedHelper.class);

    private volatile boolean userChangedPreference = false;

    @VisibleForTesting
    UserPreferenceChangedHelper(final PreferencesManager manager) {
        manager.registerOnPreferenceChangedListener(this);
        LOG.info("Now waiting for user preference changes.");
    }

    public UserPreferenceChangedHelper() {
        this(Managers.getPreferencesManager());
    }

    public boolean userChangedPreference() {
        return userChangedPreference;
    }

    @Override
    public void onPreferenceChanged(final Preference newPreference) {
        // Changes to preferences outside BACKUP_SETTINGS_SET leave the flag unchanged.
        if (BackupPreferenceConfig.BACKUP_SETTINGS_SET
                .contains(newPreference)) {
            LOG.debug("Preference changed by user: " +
                newPreference.toString());
            userChangedPreference = true;
        }
    }
}
