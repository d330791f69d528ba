package com.amazon.slate;

import com.amazon.slate.parentmonitoring.ParentMonitoringService;
import com.amazon.slate.parentmonitoring.ParentMonitoringTabObserver;

import org.chromium.chrome.browser.tab.Tab;

/**
 * SERVICE LOCATOR for Slate native services. Provides static access to key singletons.
 *
 */
public class SlateServices {

    /**
     * Gets service singleton for parental monitoring of urls.
     *
     */
    public static ParentMonitoringService getParentMonitoringService() {
        return ParentMonitoringService.getInstance();
    }

    /**
     * Monitor a new tab w/ ParentMonitoringService.
     */
    public static void monitorTab(Tab tab) {
        // Enables monitoring for the tab before attaching the observer. Each call adds a new
        // observer, so calling twice on one tab registers two.
        getParentMonitoringService().setParentMonitoringEnabledForTab(tab);
        tab.addObserver(new ParentMonitoringTabObserver());
    }
}
