package com.amazon.cloud9;

import android.app.Activity;
import android.os.Bundle;

import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.pageprofile.PageProfileManager;
import com.amazon.cloud9.useragent.UserAgentManager;

import java.util.concurrent.Executor;

import javax.annotation.CheckForNull;

/**
 * Holds common data required to create subsequent Tabs.
 */
public class TabBuilder {

    /**
     * Bit flags; combine them with bitwise OR into one int.
     */
    public static final int FLAG_BACKGROUND = 1;
    public static final int FLAG_EXIT_ON_BACK = 2;
    public static final int FLAG_DONT_REUSE_TAB = 4;

    /**
     * Also added by createTab whenever isPrivate is true.
     */
    public static final int FLAG_IS_PRIVATE = 16;

    /**
     * Marks a tab whose URL is not set to home.
     */
    public static final int FLAG_IS_NOT_HOME = 32;

    /**
     * Tabs that should never return home.
     */
    public static final int FLAG_DISABLE_BACK_TO_HOME = 64;

    private final PageProfileManager pageProfileManager;

    private final Activity context;

    private final EventManager activityEventManager;
    private final UserAgentManager userAgentManager;
    /**
     * One instance shared by every tab this builder creates, released in onDestroy.
     */
    private final ImmersionBlacklistManager immersionBlacklistManager;
    private final int openTabsLimit;

    /**
     * Create a new TabBuilder.
     *
     * @param context The context to use in initializing new Tabs.
     * @param eventManager The EventManager of the Activity that owns this TabBuilder.
     */
    public TabBuilder(Activity context, EventManager eventManager, PageProfileManager pageProfileManager, UserAgentManager userAgentManager) {
        this.context = context;
        this.activityEventManager = eventManager;
        this.pageProfileManager = pageProfileManager;
        this.userAgentManager = userAgentManager;

        BrowserApplication application = BrowserApplication.fromAndroidContext(context);
        // Uses the application-wide event manager, not the Activity's one passed in.
        immersionBlacklistManager = new ImmersionBlacklistManager(application.getEventManager());
        // Read once here; later changes in the application are not seen by this builder.
        openTabsLimit = application.getOpenTabsLimit();
    }

    /**
     * Called when the TabBuilder is no longer needed.
     */
    public void onDestroy() {
        immersionBlacklistManager.onDestroy();
    }

    /**
     * The limit on number of open tabs that can be in this TabBuilder group.
     *
     * @return the maximum number of tabs allowed to be opened
     */
    public int getOpenTabLimit() {
        return openTabsLimit;
    }

    /**
     * Create and return a new Tab.
     *
     * @param persistableId Useful for identifying a tab between application sessions.
     * @param appId         The app id; not used when creating the tab.
     * @param data          The extra data to be passed to the Activity managing this Tab.
     * @param isPrivate     true if this tab is private, false otherwise.
     * @param assignedFlags the flags to be assigned to the tab.
     * @param taskExecutor  The Executor to be used by the tab.
     * @return a new Tab
     */
    public Tab createTab(long persistableId, @CheckForNull String appId, @CheckForNull Bundle data, boolean isPrivate,
        int assignedFlags, Executor taskExecutor) {
        // Add IS_PRIVATE FLAG if the isPrivate parameter is true
        assignedFlags |= (isPrivate ? FLAG_IS_PRIVATE : 0);

        // isPrivate can only add FLAG_IS_PRIVATE, never clear it: flags 1 with isPrivate true
        // become 17. appId is ignored and null is passed in its place.
        return new Tab(persistableId,null, context, activityEventManager, immersionBlacklistManager, taskExecutor, pageProfileManager,
                data, userAgentManager, assignedFlags);
    }
}
