/*
 * Decides whether the device may join the user-agent experiment by checking, in order, a
 * partner-code exclusion and the default search engine.
 */
package com.amazon.slate.policy;

import com.amazon.slate.browser.SlateKETPartnerCodeGenerator;
import com.amazon.slate.settings.SlateSearchEnginePreference;
import com.amazon.slate.tablet_settings.TabletSettingsConfigManager;

public final class BingUAExperimentPolicy {
    public static boolean isCurrentDeviceConfigurationEligible() {
        // Exclude KET-ed devices from the Bing A/B if KET exclusion for bing UA is enabled.
        String ketPartnerCode = SlateKETPartnerCodeGenerator.getInstance()
                .getKETOrNKETIdentifier();
        // parseBoolean ignores case, so "TRUE" also excludes; a missing setting defaults to
        // "false" and excludes nothing.
        if (ketPartnerCode.equals("K")
                && Boolean.parseBoolean(TabletSettingsConfigManager.getInstance()
                        .getSetting("bingUserAgentDisableKET", "false"))) {
           return false;
        }
        if (!SlateSearchEnginePreference.defaultSearchEngineIsBing()) {
           return false;
        }
        return true;
    }
}
