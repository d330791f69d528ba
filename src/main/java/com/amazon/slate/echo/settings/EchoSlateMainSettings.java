/*
 * A main settings page variant that loads its own preference XML and drops entries that are
 * unavailable on Echo. It also binds the instant share pairing switch, when that switch is
 * present, to a stored boolean.
 */
package com.amazon.slate.echo.settings;

import androidx.preference.SwitchPreferenceCompat;

import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.experiments.Experiments;
import com.amazon.slate.settings.SlateMainSettings;

import gen.base_module.R;

public class EchoSlateMainSettings extends SlateMainSettings {

    @Override
    public final void createPreferences() {
        super.createPreferences();
        // Remove preference which aren't available on Echo
        removePreferences(new String[] {"autofill_addresses"});

        // In the EchoShowInstantShareJit On treatment the pairing entry is removed, so
        // findPreference below returns null and the switch is not bound.
        if (Experiments.isTreatment("EchoShowInstantShareJit", "On")) {
            removePreferences(new String[] {"instant_share_pairing"});
        }

        // The switch is the one the launch dispatcher reads before it takes a device's share.
        SwitchPreferenceCompat pairing = findPreference("instant_share_pairing");
        if (pairing != null) {
            // When the key has never been written, the read falls back to true, so pairing shows
            // as on.
            pairing.setChecked(KeyValueStoreManager$LazyHolder.INSTANCE.readBoolean("instant_share_pairing_switch", true));
            pairing.setOnPreferenceChangeListener((preference, on) -> {
                // The new state is persisted first, and returning true then lets the switch accept
                // it.
                KeyValueStoreManager$LazyHolder.INSTANCE.writeBoolean("instant_share_pairing_switch", (Boolean) on);
                return true;
            });
        }
    }

    @Override
    public final int getMainPreferencesXmlResId() {
        return R.xml.echo_slate_main_preferences;
    }
}
