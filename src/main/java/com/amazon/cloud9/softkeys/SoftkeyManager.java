/*
 * Drives a platform softkey bar. setSoftkeyConfig clears the bar, adds the softkeys of one
 * SoftkeyConfiguration, then has the bar manager update on the UI thread. When the platform
 * service returns no bar manager, the bar fields are null and every operation does nothing. Clicks
 * and bar expand/collapse callbacks are forwarded to empty protected hooks for subclasses, the
 * latter on the UI thread. The two-argument constructor also registers an observer that switches
 * to EXIT_ONLY while the navigation drawer is open and restores the earlier configuration when it
 * closes.
 */
package com.amazon.cloud9.softkeys;

import android.app.Activity;
import android.view.KeyEvent;

import com.amazon.android.compatibility.AmazonSystemServices;
import com.amazon.android.softkey.SoftkeyBar;
import com.amazon.android.softkey.SoftkeyBarListener;
import com.amazon.android.softkey.SoftkeyBarManager;
import com.amazon.android.softkey.SoftkeyListener;
import com.amazon.cloud9.R;
import com.amazon.cloud9.browsing.BrowserActivity;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.navigation.NavigationDrawerState;
import com.amazon.cloud9.navigation.NavigationDrawerStateChangedEvent;

import javax.annotation.CheckForNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The softkey manager manages the softkey bar and fills it with the softkeys of a
 * {@link SoftkeyConfiguration}.
 * <p>
 * System softkey IDs used here: 1000 is exit, 1008 is menu, 1016 is search.
 */
public class SoftkeyManager {

    private static final Logger log = LoggerFactory.getLogger(BrowserActivity.class);

    /**
     * App-defined softkey IDs; addSoftkey pairs each with its own drawable and description. IDs
     * 1000, 1008 and 1016 are passed to the bar without either.
     */
    public static final int SOFTKEY_NO_FORWARD = 0;
    public static final int SOFTKEY_BROWSER_BACK = 2;
    public static final int SOFTKEY_FORWARD = 3;
    public static final int SOFTKEY_FULLSCREEN = 5;
    public static final int SOFTKEY_BROWSER_NOBACK = 6;
    public static final int SOFTKEY_NO_FULLSCREEN = 7;

    /**
     * Null when the platform softkey service is absent; softkeyBar is then null as well.
     */
    @CheckForNull
    private final SoftkeyBarManager softkeyBarManager;
    @CheckForNull
    private final SoftkeyBar softkeyBar;

    private final Activity activity;
    /**
     * Descriptions are read from resources once, at construction.
     */
    private final String softkeyFullDescription;
    private final String softkeyNoFullDescription;
    private final String softkeyNoForwardDescription;
    private final String softkeyForwardDescription;
    private final String softkeyBrowserBackDescription;
    private final String softkeyBrowserNoBackDescription;
    /**
     * Starts as DEFAULT without DEFAULT's keys having been added, so filling the bar with DEFAULT
     * as the first config requires force=true.
     */
    private SoftkeyConfiguration currentConfig = SoftkeyConfiguration.DEFAULT;
    private final SoftkeyEventObserver observer = new SoftkeyEventObserver();

    public SoftkeyManager(Activity activity) {
        this.activity = activity;
        softkeyFullDescription = activity.getString(R.string.softkey_full);
        softkeyNoFullDescription = activity.getString(R.string.softkey_nofull);
        softkeyNoForwardDescription = activity.getString(R.string.softkey_noforward);
        softkeyForwardDescription = activity.getString(R.string.softkey_forward);
        softkeyBrowserBackDescription = activity.getString(R.string.softkey_browser_back);
        softkeyBrowserNoBackDescription = activity.getString(R.string.softkey_browser_noback);

        // May be null, in which case the else branch nulls softkeyBar too.
        softkeyBarManager = AmazonSystemServices.getSoftkeyBarManager(activity);
        if (softkeyBarManager != null) {
            softkeyBar = softkeyBarManager.getSoftkeyBar();
            // The listener fields are initialized before this constructor body runs, so they are
            // non-null here.
            softkeyBar.setSoftkeyListener(softkeyListener);
            softkeyBar.setSoftkeyBarListener(softkeyBarListener);
            // The bar manager's update is always issued through runOnUiThread, here and after each
            // config switch.
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    softkeyBarManager.update();
                }
            });
        } else {
            softkeyBar = null;
        }
    }

    /**
     * Only this constructor registers the drawer observer; the one-argument form never gets the
     * drawer behaviour.
     */
    public SoftkeyManager(Activity activity, EventManager eventManager) {
        this(activity);
        eventManager.register(observer);
    }

    /**
     * Switch to a new softkey config by adding the new and removing the old softkeys.
     * @param softkeyConfig new softkey configuration to apply
     * @param force whether to force the configuration or if it must be different
     */
    public final void setSoftkeyConfig(SoftkeyConfiguration softkeyConfig, boolean force) {
        // Without force, repeating the current config does nothing; with force, the bar is cleared
        // and refilled with the same keys.
        if (force || softkeyConfig != currentConfig) {
            // Without a bar, nothing is applied and currentConfig is not updated either.
            if (softkeyBarManager != null && softkeyBar != null) {
                log.info("Switching to softkey config " + softkeyConfig);
                // Clearing first means keys from the old config never linger or duplicate.
                softkeyBar.removeAll();

                // A null config throws NullPointerException here, after the bar has been cleared.
                switch(softkeyConfig) {
                // Each case adds keys in its listed order; for example, BACK_NOFORWARD adds 2, 0,
                // 5, 1008, 1016.
                case IMMERSED:
                    addSoftkey(1000);
                    addSoftkey(SOFTKEY_NO_FORWARD);
                    addSoftkey(SOFTKEY_FULLSCREEN);
                    addSoftkey(1008);
                    break;
                case IMMERSED_NOFULLSCREEN:
                    addSoftkey(1000);
                    addSoftkey(SOFTKEY_NO_FORWARD);
                    addSoftkey(1008);
                    break;
                case NOBACK_NOFORWARD:
                    addSoftkey(SOFTKEY_BROWSER_NOBACK);
                    addSoftkey(SOFTKEY_NO_FORWARD);
                    addSoftkey(SOFTKEY_FULLSCREEN);
                    addSoftkey(1008);
                    addSoftkey(1016);
                    break;
                case BACK_NOFORWARD:
                    addSoftkey(SOFTKEY_BROWSER_BACK);
                    addSoftkey(SOFTKEY_NO_FORWARD);
                    addSoftkey(SOFTKEY_FULLSCREEN);
                    addSoftkey(1008);
                    addSoftkey(1016);
                    break;
                case NOBACK_FORWARD:
                    addSoftkey(SOFTKEY_BROWSER_NOBACK);
                    addSoftkey(SOFTKEY_FORWARD);
                    addSoftkey(SOFTKEY_FULLSCREEN);
                    addSoftkey(1008);
                    addSoftkey(1016);
                    break;
                case BACK_FORWARD:
                    addSoftkey(SOFTKEY_BROWSER_BACK);
                    addSoftkey(SOFTKEY_FORWARD);
                    addSoftkey(SOFTKEY_FULLSCREEN);
                    addSoftkey(1008);
                    addSoftkey(1016);
                    break;
                case EXIT_NOFORWARD:
                    addSoftkey(1000);
                    addSoftkey(SOFTKEY_NO_FORWARD);
                    addSoftkey(SOFTKEY_FULLSCREEN);
                    addSoftkey(1008);
                    addSoftkey(1016);
                    break;
                case EXIT_FORWARD:
                    addSoftkey(1000);
                    addSoftkey(SOFTKEY_FORWARD);
                    addSoftkey(SOFTKEY_FULLSCREEN);
                    addSoftkey(1008);
                    addSoftkey(1016);
                    break;

                case NOBACK_NOFORWARD_NOFULLSCREEN:
                    addSoftkey(SOFTKEY_BROWSER_NOBACK);
                    addSoftkey(SOFTKEY_NO_FORWARD);
                    addSoftkey(SOFTKEY_NO_FULLSCREEN);
                    addSoftkey(1008);
                    addSoftkey(1016);
                    break;
                case BACK_NOFORWARD_NOFULLSCREEN:
                    addSoftkey(SOFTKEY_BROWSER_BACK);
                    addSoftkey(SOFTKEY_NO_FORWARD);
                    addSoftkey(SOFTKEY_NO_FULLSCREEN);
                    addSoftkey(1008);
                    addSoftkey(1016);
                    break;
                case NOBACK_FORWARD_NOFULLSCREEN:
                    addSoftkey(SOFTKEY_BROWSER_NOBACK);
                    addSoftkey(SOFTKEY_FORWARD);
                    addSoftkey(SOFTKEY_NO_FULLSCREEN);
                    addSoftkey(1008);
                    addSoftkey(1016);
                    break;
                case BACK_FORWARD_NOFULLSCREEN:
                    addSoftkey(SOFTKEY_BROWSER_BACK);
                    addSoftkey(SOFTKEY_FORWARD);
                    addSoftkey(SOFTKEY_NO_FULLSCREEN);
                    addSoftkey(1008);
                    addSoftkey(1016);
                    break;
                case EXIT_NOFORWARD_NOFULLSCREEN:
                    addSoftkey(1000);
                    addSoftkey(SOFTKEY_NO_FORWARD);
                    addSoftkey(SOFTKEY_NO_FULLSCREEN);
                    addSoftkey(1008);
                    addSoftkey(1016);
                    break;
                case EXIT_FORWARD_NOFULLSCREEN:
                    addSoftkey(1000);
                    addSoftkey(SOFTKEY_FORWARD);
                    addSoftkey(SOFTKEY_NO_FULLSCREEN);
                    addSoftkey(1008);
                    addSoftkey(1016);
                    break;

                case EXIT_ONLY:
                    addSoftkey(1000);
                    break;
                case EXIT_FULLSCREEN:
                    addSoftkey(1000);
                    addSoftkey(SOFTKEY_FULLSCREEN);
                    break;

                case BACK_FORWARD_SEARCH_NOMENU:
                    addSoftkey(SOFTKEY_BROWSER_BACK);
                    addSoftkey(SOFTKEY_FORWARD);
                    addSoftkey(1016);
                    break;
                case BACK_NOFORWARD_SEARCH_NOMENU:
                    addSoftkey(SOFTKEY_BROWSER_BACK);
                    addSoftkey(SOFTKEY_NO_FORWARD);
                    addSoftkey(1016);
                    break;
                case NOBACK_FORWARD_SEARCH_NOMENU:
                    addSoftkey(SOFTKEY_BROWSER_NOBACK);
                    addSoftkey(SOFTKEY_FORWARD);
                    addSoftkey(1016);
                    break;
                case NOBACK_NOFORWARD_SEARCH_NOMENU:
                    addSoftkey(SOFTKEY_BROWSER_NOBACK);
                    addSoftkey(SOFTKEY_NO_FORWARD);
                    addSoftkey(1016);
                    break;

                case NOBACK_NOFORWARD_MENU:
                    addSoftkey(SOFTKEY_BROWSER_NOBACK);
                    addSoftkey(SOFTKEY_NO_FORWARD);
                    addSoftkey(1008);
                    break;

                case DEFAULT:
                    addSoftkey(1000);
                    addSoftkey(1008);
                    addSoftkey(1016);
                    break;

                // Every current constant has a case, so this is reached only by a constant without
                // one. By then the bar has been cleared and currentConfig is left unchanged.
                default:
                    throw new IllegalArgumentException("Unknown softkey config: " + softkeyConfig);
                }

                // Recorded before the posted update runs, so a repeat call with the same config is
                // skipped even if the UI thread has not updated yet.
                currentConfig = softkeyConfig;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        softkeyBarManager.update();
                    }
                });

            }
        }
    }

    /**
     * Switch to a new softkey config unless it is already the current one.
     * @param softkeyConfig new softkey configuration to apply
     */
    public final void setSoftkeyConfig(SoftkeyConfiguration softkeyConfig) {
        setSoftkeyConfig(softkeyConfig, false);
    }

    /**
     * Never consumes key events; returns false for every key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Holds the config in force when the drawer opened; non-null means the drawer is treated as
     * open.
     */
    private class SoftkeyEventObserver implements NavigationDrawerStateChangedEvent.Listener {
        @CheckForNull
        SoftkeyConfiguration configurationBeforeDrawerOpened;

        @Override
        public void onStateChanged(NavigationDrawerStateChangedEvent event) {
            final NavigationDrawerState drawerState = event.getDrawerState();
            if (drawerState == NavigationDrawerState.OPENED) {
                // Repeated OPENED events are ignored, so the saved config is never overwritten
                // with EXIT_ONLY.
                if (configurationBeforeDrawerOpened == null) {
                    configurationBeforeDrawerOpened = currentConfig;
                    setSoftkeyConfig(SoftkeyConfiguration.EXIT_ONLY);
                }
            } else if (drawerState == NavigationDrawerState.CLOSED) {
                // A CLOSED event without a prior OPENED is ignored, as are other drawer states.
                if (configurationBeforeDrawerOpened != null) {
                    onNavigationDrawerClosed(configurationBeforeDrawerOpened);
                    // Cleared after restoring, so the next opening saves afresh.
                    configurationBeforeDrawerOpened = null;
                }
            }
        }
    }

    /**
     * Adds a softkey given a softkey ID. Unknown IDs are ignored.
     *
     * @param id softkey ID to add
     */
    protected void addSoftkey(int id) {
        // With no bar, every ID is ignored.
        if (softkeyBar != null) {
            switch (id) {
            case SOFTKEY_NO_FORWARD:
                softkeyBar.addSoftkey(SOFTKEY_NO_FORWARD, R.drawable.softkey_noforward, softkeyNoForwardDescription);
                break;
            case SOFTKEY_BROWSER_BACK:
                softkeyBar.addSoftkey(SOFTKEY_BROWSER_BACK, R.drawable.softkey_browser_back, softkeyBrowserBackDescription);
                break;
            case SOFTKEY_FORWARD:
                softkeyBar.addSoftkey(SOFTKEY_FORWARD, R.drawable.softkey_forward, softkeyForwardDescription);
                break;
            case SOFTKEY_FULLSCREEN:
                softkeyBar.addSoftkey(SOFTKEY_FULLSCREEN, R.drawable.softkey_full, softkeyFullDescription);
                break;
            case SOFTKEY_BROWSER_NOBACK:
                softkeyBar.addSoftkey(SOFTKEY_BROWSER_NOBACK, R.drawable.softkey_browser_noback, softkeyBrowserNoBackDescription);
                break;
            case SOFTKEY_NO_FULLSCREEN:
                softkeyBar.addSoftkey(SOFTKEY_NO_FULLSCREEN, R.drawable.softkey_full_off, softkeyNoFullDescription);
                break;
            // These IDs go to the bar's single-argument addSoftkey, with no drawable or
            // description from this class.
            case 1000:
                softkeyBar.addSoftkey(1000);
                break;
            case 1008:
                softkeyBar.addSoftkey(1008);
                break;
            case 1016:
                softkeyBar.addSoftkey(1016);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Null when the platform softkey service is absent.
     */
    @CheckForNull
    protected SoftkeyBar getSoftkeyBar() {
        return softkeyBar;
    }

    /**
     * Hook for subclasses, empty here; it receives each clicked softkey ID from the bar listener.
     */
    protected void onSoftkey(int softkey) {
    }

    protected void onExitFullscreen() {
    }

    protected void onEnterFullscreen() {
    }

    /**
     * Restores without force, so it does nothing if the saved config is already current.
     */
    protected void onNavigationDrawerClosed(SoftkeyConfiguration configurationBeforeDrawerOpened) {
        setSoftkeyConfig(configurationBeforeDrawerOpened);
    }

    private final SoftkeyListener softkeyListener = new SoftkeyListener() {

        // Forwards every click to onSoftkey on the calling thread, then returns false.
        @Override
        public boolean onSoftkeyClicked(final int softkey) {
            onSoftkey(softkey);
            return false;
        }
    };

    private final SoftkeyBarListener softkeyBarListener = new SoftkeyBarListener() {
        @Override
        public void onSoftkeyBarExpanded() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onExitFullscreen();
                }
            });
        }

        @Override
        public void onSoftkeyBarCollapsed() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onEnterFullscreen();
                }
            });
        }
    };
}
