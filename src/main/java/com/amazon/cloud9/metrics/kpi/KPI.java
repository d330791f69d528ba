/*
 * Each constant carries the operation name under which its timing is reported. That name is
 * spelled in camel case, unlike the constant's own name, so callers must use getName and not
 * name() or toString().
 */
package com.amazon.cloud9.metrics.kpi;

/**
 * The key performance indicators the browser times, each under its metrics operation name.
 */
public enum KPI {
    COLD_LAUNCH("ColdLaunch"),
    LOAD_PAGE("LoadPage"),
    ACCESS_WEBSITE("AccessWebsite"),
    ACCESS_WEBSITE_WHILE_DOWNLOADING_FILE("AccessWebsiteWhileDownloadingFile"),
    ACCESS_WEBSITE_WHILE_ON_CALL("AccessWebsiteWhileOnCall"),
    ACCESS_WEBSITE_WHILE_STREAMING_AUDIO("AccessWebsiteWhileStreamingAudio"),
    TAP_LINK_TO_PAGELOAD("TapLinkToPageLoad"),
    NEW_EMPTY_TAB("NewEmptyTab"),
    TAB_SWITCH("TabSwitch"),
    LAUNCH_SETTINGS("LaunchSettings"),
    LOAD_ENTRY_FROM_BOOKMARKS("LoadEntryFromBookmarks"),
    LOAD_ENTRY_FROM_HISTORY("LoadEntryFromHistory"),
    LOAD_ENTRY_FROM_SAVED_PAGES("LoadEntryFromSavedPages");

    /**
     * The operation name, for example "TapLinkToPageLoad" for TAP_LINK_TO_PAGELOAD.
     */
    private final String name;

    KPI(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
