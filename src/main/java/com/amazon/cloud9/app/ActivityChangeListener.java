package com.amazon.cloud9.app;

/**
 * Listener interface for triggering activity transitions.
 *
 */
public interface ActivityChangeListener {

    /**
     * Instructs toplevel activity to open the in-app browser.
     */
    void onOpenBrowser();

    /**
     * Instructs the toplevel activity display the bookmarks screen.
     */
    void onOpenBookmarks();

    /**
     * Instructs the toplevel activity display the history screen.
     */
    void onOpenHistory();

    /**
     * Instructs the toplevel activity to display the downloads screen.
     */
    void onOpenDownloads();

    /**
     * Instructs the toplevel activity to display the most visited screen.
     */
    void onOpenMostVisited();


    /**
     * Instructs the toplevel activity to display the saved pages screen
     */
    void onOpenSavedPages();

    /**
     * Instructs the toplevel activity to display the trending screen
     */
    void onOpenTrending();

    /**
     * Instructs the toplevel activity to display the preferences screen.
     */
    void onOpenPreferences();

    /**
     * Instructs the toplevel activity to display the help screen.
     */
    void onOpenHelp();

    /**
     * Instructs the toplevel activity to display the send feedback
     * screen.
     */
    void onOpenSendFeedback();

    /**
     * Instructs the toplevel activity to display the policy manager
     * screen.
     */
    void onOpenPolicyManager();
}
