/*
 * Mutable holder for a client configuration: four lists of URL regular expressions, a
 * desktop-default flag, a list of custom user-agent entries and a map of experiments keyed by
 * string. Getters and setters read and write the fields directly, with no validation and no
 * copying, so a list or map passed to a setter stays shared with the caller and later changes to
 * it show through the getter. Fields that are never set stay null, and desktopDefault stays false.
 */
package com.amazon.cloud9.discovery.model;

import java.util.List;
import java.util.Map;

/**
 * Data of the ClientConfig_Otter message, as its serializer and deserializer write and read it.
 */
public class ClientConfig_Otter {

    /**
     * These lists hold pattern strings only; nothing in this class compiles or checks them.
     */
    private List<String> immersionWhitelistUrlRegexes;
    private boolean desktopDefault;
    private List<String> spdyBlacklistUrlRegexes;
    private List<String> userAgentUrlRegexes;
    private List<String> immersionBlacklistUrlRegexes;
    private List<CustomUserAgentConfig_Otter> customUserAgents;
    /**
     * Stays null until setExperiments is called, so code that iterates it needs a null check.
     */
    private Map<String, Experiment_Otter> experiments;

    public List<String> getImmersionWhitelistUrlRegexes() {
        return immersionWhitelistUrlRegexes;
    }

    /**
     * Stores the caller's list as it is; passing null is accepted and clears the field.
     */
    public void setImmersionWhitelistUrlRegexes(final List<String> immersionWhitelistUrlRegexes) {
        this.immersionWhitelistUrlRegexes = immersionWhitelistUrlRegexes;
    }

    public boolean isDesktopDefault() {
        return desktopDefault;
    }

    public void setDesktopDefault(final boolean desktopDefault) {
        this.desktopDefault = desktopDefault;
    }

    public List<String> getSpdyBlacklistUrlRegexes() {
        return spdyBlacklistUrlRegexes;
    }

    public void setSpdyBlacklistUrlRegexes(final List<String> spdyBlacklistUrlRegexes) {
        this.spdyBlacklistUrlRegexes = spdyBlacklistUrlRegexes;
    }

    public List<String> getUserAgentUrlRegexes() {
        return userAgentUrlRegexes;
    }

    public void setUserAgentUrlRegexes(final List<String> userAgentUrlRegexes) {
        this.userAgentUrlRegexes = userAgentUrlRegexes;
    }

    public List<String> getImmersionBlacklistUrlRegexes() {
        return immersionBlacklistUrlRegexes;
    }

    public void setImmersionBlacklistUrlRegexes(final List<String> immersionBlacklistUrlRegexes) {
        this.immersionBlacklistUrlRegexes = immersionBlacklistUrlRegexes;
    }

    public List<CustomUserAgentConfig_Otter> getCustomUserAgents() {
        return customUserAgents;
    }

    public void setCustomUserAgents(final List<CustomUserAgentConfig_Otter> customUserAgents) {
        this.customUserAgents = customUserAgents;
    }

    public Map<String, Experiment_Otter> getExperiments() {
        return experiments;
    }

    public void setExperiments(final Map<String, Experiment_Otter> experiments) {
        this.experiments = experiments;
    }
}
