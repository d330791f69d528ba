package com.amazon.cloud9.cpuboost;

import com.amazon.cloud9.ClientConfigPublisher;
import com.amazon.cloud9.Tab;
import com.amazon.cloud9.android.knobs.Knobs;
import com.amazon.cloud9.discovery.model.ClientConfig;
import com.amazon.cloud9.discovery.model.CpuBoostConfig;
import com.amazon.cloud9.event.MainFrameRequestedEvent;
import com.amazon.cloud9.event.PageFinishedEvent;
import com.amazon.cloud9.event.PageStartedEvent;
import com.amazon.cloud9.event.ReceivedErrorEvent;
import com.amazon.cloud9.eventbus.EventBus;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CPU Boost is sometimes needed in order to ensure the page can load quickly on low-powered
 * devices/CPUs.
 *
 * <h3>How CPU Boost settings are determined:</h3>
 * <ol>
 *   <li>Initialize with defaults defined by Knobs.
 *   <li>Listen for updates to ClientConfig and update from remote configuration. (in the
 *       {@link ApplicationInitializationListener}, registered by {@link #initialize})
 * </ol>
 */
public class CpuBoostManager{
    private static final Logger log = LoggerFactory.getLogger(CpuBoostManager.class);
    /**
     * Read once when the class loads. The [1,5000] check runs only when initialize receives a
     * booster.
     */
    public static final int TIME_LIMIT_MILLIS = Knobs.get("cloud9_cpuboost_time_limit_ms", 3000);
    /**
     * Volatile because onUpdate writes these values while tabs read them from their own event
     * handlers.
     */
    private static volatile boolean enabled = Knobs.get("cloud9_cpuboost_enable", true);
    @VisibleForTesting
    static volatile boolean onlyOnCloud = Knobs.get("cloud9_cpuboost_onlyoncloud", false);
    @VisibleForTesting
    @Nullable
    static Class<? extends CpuBooster> boosterClass;
    @VisibleForTesting
    boolean isBoosting = false;

    private final Tab tab;
    @CheckForNull private final CpuBooster booster;
    @CheckForNull private final TabEventListener tabEventListener;

    /** @return true if CPU boosting is enabled. */
    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isOnlyOnCloud() {
        return onlyOnCloud;
    }

    /**
     * Initializes the CPU Boost settings based on the provided booster and
     * registers listeners for remote configuration.
     *
     * @param events the event bus.
     * @param boosterClass An available booster (or null if unsupported).
     */
    public static void initialize(EventBus events, @CheckForNull final Class<? extends CpuBooster> boosterClass) {
        // Without a booster no config listener is registered, so the knob defaults stay in force
        // and create() always returns an inert manager.
        if (boosterClass == null) {
            if (log.isDebugEnabled()) {
                log.debug("Not initializing CPU Boost Manager settings, no booster provided.");
            }
        } else {
            // Stored before the time limit check, so boosterClass is already set if that check
            // throws IllegalStateException.
            CpuBoostManager.boosterClass = boosterClass;

            Preconditions.checkState(TIME_LIMIT_MILLIS >= 1 && TIME_LIMIT_MILLIS <= 5000,
                "CPU Boost time limit must be [1,5000]");

            events.register(new ApplicationInitializationListener());
        }
    }

    private CpuBoostManager(Tab tab, @CheckForNull CpuBooster booster) {
        this.tab = tab;
        this.booster = booster;
        if (booster != null) {
            tabEventListener = new TabEventListener();
            tab.getEventManager().register(tabEventListener);
        } else {
            tabEventListener = null;
        }
    }

    /**
     * Creates an instance of {@link CpuBoostManager}.
     *
     * @param tab The tab to create a CPU Boost manager for.
     *
     * @return an instance of {@link CpuBoostManager} even if the manager is disabled.
     */
    public static CpuBoostManager create(Tab tab) {
        // Enabled is only consulted here. A later config change does not add or remove the booster
        // of existing managers, but onlyOnCloud is read on every event.
        if (enabled && boosterClass != null) {
            try {
                // newInstance needs an accessible no-arg constructor. Any failure is logged and
                // falls through to a manager without a booster.
                return new CpuBoostManager(tab, boosterClass.newInstance());
            } catch (IllegalAccessException e) {
                log.error("Unable to access the CPU booster's class.", e);
            } catch (InstantiationException e) {
                log.error("There was a problem intantiating the CPU booster.", e);
            } catch (Exception e) {
                log.error("There was an unknown problem creating the CPU booster.", e);
            }
        }
        return new CpuBoostManager(tab, null);
    }

    public void onDestroy() {
        // With no booster no listener was registered, so there is nothing to unregister.
        if (tab != null && tabEventListener != null) {
            tab.getEventManager().unregister(tabEventListener);
        }
    }

    public void startBoost() {
        // Guards against re-acquiring while a boost is active. The flag is set only if startBoost
        // returned without throwing.
        if (!isBoosting && booster != null) {
            try {
                booster.startBoost(TIME_LIMIT_MILLIS);
                isBoosting = true;
            } catch (Exception e) {
                log.error("Unexpected exception when trying to start a boost.", e);
            }
        }
    }

    public void stopBoost() {
        if (booster != null) {
            try {
                booster.stopBoost();
            } catch (Exception e) {
                log.error("Unexpected exception when trying to stop a boost.", e);
            }
            // Cleared even when stopBoost throws, so the next page load can try to boost again.
            isBoosting = false;
        }
    }

    /** Listens on the tab's event manager to activate and deactivate the {@link CpuBoostManager}. */
    private class TabEventListener implements
        MainFrameRequestedEvent.Listener,
        PageFinishedEvent.Listener,
        PageStartedEvent.Listener,
        ReceivedErrorEvent.Listener {

        @Override
        public void handle(PageFinishedEvent event) {
            // A finished or failed load ends the boost early. Otherwise the booster's time limit
            // ends it.
            stopBoost();
        }

        @Override
        public void handle(ReceivedErrorEvent event) {
            stopBoost();
        }

        @Override
        public void handle(PageStartedEvent event) {
            // In normal mode every page start boosts. In cloud-only mode only main-frame cloud
            // loads do, below.
            if (! onlyOnCloud) {
                startBoost();
            }
        }

        @Override
        public void handle(MainFrameRequestedEvent event) {
            if (onlyOnCloud && event.isOnCloudPageLoad()) {
                startBoost();
            }
        }
    }

    /** Listens to the application-wide EventBus. */
    private static class ApplicationInitializationListener implements ClientConfigPublisher.Listener {

        @Override
        public void onUpdate(ClientConfig clientConfig) {
            // Start from the current values so a missing config or CpuBoostConfig leaves them
            // unchanged.
            boolean tempEnabled = CpuBoostManager.enabled;
            boolean tempOnlyOnCloud = CpuBoostManager.onlyOnCloud;

            if (clientConfig != null) {
                CpuBoostConfig clientConfigOptions = clientConfig.getCpuBoostConfig();
                if (clientConfigOptions != null) {
                    tempEnabled = clientConfigOptions.isEnable();
                    tempOnlyOnCloud = clientConfigOptions.isOnlyOnCloud();
                }
            }

            // Knobs take precedence over the remote configuration.
            CpuBoostManager.enabled = Knobs.get("cloud9_cpuboost_enable", tempEnabled);
            CpuBoostManager.onlyOnCloud = Knobs.get("cloud9_cpuboost_onlyoncloud", tempOnlyOnCloud);
        }
    }
}
