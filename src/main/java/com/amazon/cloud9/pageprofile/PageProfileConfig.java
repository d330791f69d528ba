/*
 * Holds the page profile settings: a table name, a main-frame filtering flag, a map of rules per
 * attribute name, and rule objects for caching, preconnect, prefetch and device page profiles.
 * Each field is volatile, so a value set on one thread is seen by later reads on other threads,
 * though separate fields are not updated together as one unit.
 */
package com.amazon.cloud9.pageprofile;

import com.amazon.cloud9.realtimeconfig.UrlConfiguration;

import java.util.Map;

public class PageProfileConfig extends UrlConfiguration {

    private volatile String tableName;

    private volatile boolean mainFrameFilteringEnabled;

    // ruleset for page profile attributes
    private volatile Map<Constants.AttributeName, AttributeRules>
            attributeRuleset;
    private volatile CachingRules cachingRuleset;
    private volatile PreconnectRules preconnectRuleset;
    private volatile PrefetchRules prefetchRuleset;
    private volatile DevicePageProfileRules devicePageProfileRules;

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setMainFrameFilteringEnabled(boolean mainFrameFilteringEnabled) {
        this.mainFrameFilteringEnabled = mainFrameFilteringEnabled;
    }

    public boolean isMainFrameFilteringEnabled() {
        return mainFrameFilteringEnabled;
    }

    /**
     * Stores the caller's map reference as is, not a copy, so later changes to that map show
     * through getAttributeRules.
     */
    public void setAttributeRuleset(Map<Constants.AttributeName, AttributeRules>
            attributeRuleset) {
        this.attributeRuleset = attributeRuleset;
    }

    /**
     * Returns null for a name with no rules; if no ruleset was ever set, the map itself is null
     * and this call throws NullPointerException.
     */
    public AttributeRules getAttributeRules(Constants.AttributeName
            attributeName) {
        return attributeRuleset.get(attributeName);
    }

    public void setCachingRuleset(CachingRules cachingRuleset) {
        this.cachingRuleset = cachingRuleset;
    }

    public CachingRules getCachingRuleset() {
        return cachingRuleset;
    }

    public void setPreconnectRuleset(PreconnectRules preconnectRuleset) {
        this.preconnectRuleset = preconnectRuleset;
    }

    public PreconnectRules getPreconnectRuleset() {
        return preconnectRuleset;
    }

    public void setPrefetchRuleset(PrefetchRules prefetchRuleset) {
        this.prefetchRuleset = prefetchRuleset;
    }

    public PrefetchRules getPrefetchRuleset() {
        return prefetchRuleset;
    }

    public void setDevicePageProfileRules(
            DevicePageProfileRules devicePageProfileRules) {
        this.devicePageProfileRules = devicePageProfileRules;
    }

    public DevicePageProfileRules getDevicePageProfileRuleset() {
        return devicePageProfileRules;
    }
}
