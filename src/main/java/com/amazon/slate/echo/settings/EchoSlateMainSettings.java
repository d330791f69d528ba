package com.amazon.slate.echo.settings;

import com.amazon.experiments.Experiments;
import com.amazon.slate.settings.SlateMainSettings;

import gen.base_module.R;

public class EchoSlateMainSettings extends SlateMainSettings {

    @Override
    public final void createPreferences() {
        // The base class must build the full preference list first, since removal only works on
        // entries already there.
        super.createPreferences();
        // Remove preference which aren't available on Echo
        removePreferences(new String[] {"autofill_addresses"});

        // Pairing is hidden only when the experiment treatment is "On".
        if (Experiments.isTreatment("EchoShowInstantShareJit", "On")) {
            removePreferences(new String[] {"instant_share_pairing"});
        }
    }

    @Override
    public final int getMainPreferencesXmlResId() {
        return R.xml.echo_slate_main_preferences;
    }
}
