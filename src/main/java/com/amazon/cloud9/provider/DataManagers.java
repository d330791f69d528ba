package com.amazon.cloud9.provider;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.amazon.cloud9.BrowserApplication;
import com.google.common.annotations.VisibleForTesting;

/**
 * Class to manage the setting and initialization of the data managers
 * that manage concrete types on top of the content stores.
 */
public class DataManagers {
    /**
     * The Data Manager for tabs
     */
    private static TabsDataManager tabs = null;

    /**
     * Initialize all of the data managers
     *
     * @param context
     *            the application context
     * @param dbs
     *            the database
     */
    static void initialize(Context context, SQLiteOpenHelper dbs) {
        // The open-tabs limit is read from the application once here and stays fixed for this
        // manager.
        final BrowserApplication app = BrowserApplication.fromAndroidContext(context);
        DataManagers.setTabsDataManager(new TabsDataManager(dbs, app.getOpenTabsLimit()));
    }

    /**
     * Set the tabs data manager
     *
     * @param tabs
     *            the tabs data manager
     */
    @VisibleForTesting
    public static void setTabsDataManager(TabsDataManager tabs) {
        // Set only once. A second call trips this assertion when assertions are enabled.
        assert DataManagers.tabs == null;
        DataManagers.tabs = tabs;
    }

    /**
     * Get the Tabs DataManager
     * @return the tabs data manager
     */
    public static TabsDataManager getTabs() {
        // Callers must run after initialize or setTabsDataManager has set the manager.
        assert tabs != null;
        return tabs;
    }
}
