/*
 * Holds the local screenshot acceleration settings in static fields that are filled from client
 * config updates, behind one shared instance. initialize creates the instance. Unless a knob
 * disables the feature or a listener is already registered, it also registers a listener. Each
 * update first sets the experiment flag and the scale threshold directly. It then posts a task to
 * the main looper that copies the tuning values and the blacklist. The instance getters combine
 * those static flags with a per-instance off switch, the current private browsing state and the
 * experiment flag. getInstance returns null until initialize has run.
 */
package com.amazon.cloud9.localscreenshot;

import android.os.Handler;
import android.os.Looper;

import com.amazon.cloud9.ClientConfigPublisher;
import com.amazon.cloud9.DynamicUrlPredicate;
import com.amazon.cloud9.FastUrlListMatcher;
import com.amazon.cloud9.StricterMode;
import com.amazon.cloud9.TabManager;
import com.amazon.cloud9.UrlPredicate;
import com.amazon.cloud9.android.knobs.Knobs;
import com.amazon.cloud9.discovery.model.ClientConfig;
import com.amazon.cloud9.discovery.model.Experiment;
import com.amazon.cloud9.discovery.model.LocalScreenshotAccelerationConfig;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.home.HomePageManager;
import com.google.common.annotations.VisibleForTesting;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.CheckForNull;
import javax.annotation.concurrent.GuardedBy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A singleton class that looks up & stores the local screenshot acceleration configuration
 * parameters.
 * The configuration parameters are initialized from client config only on the main thread.
 * Clients who want to access these parameters must get the singleton instance on the main thread.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD")
public class LocalScreenshotConfig {
    /**
     * Key looked up in the config's experiment map; its treatment must equal TREATMENT_ON exactly,
     * since the comparison uses a case-sensitive equals.
     */
    private static final String EXPERIMENT_NAME = "LocalScreenshotAcceleration";
    private static final String TREATMENT_ON = "ON";
    /**
     * Key in the experiment params whose value is cast to String and parsed as a float.
     */
    private static final String EXPERIMENT_PARAM_SCREENSHOT_SCALE_THRESHOLD = "screenshotScaleThreshold";

    /**
     * Set only after the listener is registered, and read inside the synchronized initialize, so a
     * second call does not register a second listener; the knob-disabled path never sets it.
     */
    @GuardedBy("LocalScreenshotConfig.class")
    private static boolean initialized = false;
    /**
     * Created on the first initialize call even when the knob disables the feature, so getInstance
     * returns non-null after any initialize.
     */
    private static LocalScreenshotConfig configInstance = null;

    /**
     * These tuning fields are static, written by the posted main-thread task and read by the
     * instance getters; they keep their defaults (false or 0) until the first update arrives,
     * unless the enabling knob sets the two flags.
     */
    private static boolean backOrForwardAccelerationEnabled;
    private static boolean tabSwitchAccelerationEnabled;
    private static int maxTotalScreenshots;
    private static int minScreenshotsPerTab;
    private static int maxTileHeightPixels;
    private static int maxTileWidthPixels;
    private static int screenshotTTLMinutes;
    /**
     * Used until an experiment supplies a parseable value; a missing or unparseable value keeps
     * the previous value rather than restoring 2.5.
     */
    private static float screenshotScaleThreshold = 2.5f;

    /**
     * The same predicate object is always returned by getBlackList; each update passes a freshly
     * built FastUrlListMatcher to updateUrlPredicate.
     */
    private static final DynamicUrlPredicate blackList =
            new DynamicUrlPredicate(new FastUrlListMatcher());

    /**
     * Read once when the class loads; when true, initialize never registers the listener, so the
     * flags stay false and every enabled check returns false.
     */
    private static final Boolean IS_DISABLED_BY_OVERRIDE = Knobs.get(
            "cloud9_disable_localscreenshot", false
    );
    /**
     * Forces the three enable flags true right after registration, but only until the first
     * update, because onUpdate resets isExperimentEnabled and the posted task rewrites both
     * acceleration flags from config.
     */
    private static final Boolean IS_ENABLED_BY_OVERRIDE = Knobs.get(
            "cloud9_enable_localscreenshot", false
    );

    private static final Logger LOG = LoggerFactory.getLogger(LocalScreenshotConfig.class);
    /**
     * Bound to the main looper so the tuning values and blacklist are written on the main thread,
     * the same thread getInstance requires.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Written directly inside onUpdate, not through the handler, so it can change before the
     * posted tuning values do.
     */
    private static boolean isExperimentEnabled = false;

    /**
     * Instance field set only by turnOffLocalScreenshotAcceleration; with one shared instance it
     * acts as a global off switch.
     */
    private boolean isFeatureTurnedOff = false;

    /**
     * Initialize the singleton instance of LocalScreenshotConfig for main thread
     * @param eventManager {@link EventManager} instance used to register for client config updates
     */
    public static synchronized void initialize(EventManager eventManager) {
        if (configInstance == null) {
            configInstance = new LocalScreenshotConfig();
        }

        // The knob is checked before initialized, so a disabling knob wins even on repeated calls.
        if (IS_DISABLED_BY_OVERRIDE) {
            LOG.debug("Local screenshot acceleration feature is disabled by knob: " +
                      "cloud9_disable_localscreenshot");
        } else if (initialized) {
            LOG.debug("LocalScreenshotConfig is already initialized");
        } else {
            eventManager.register(ClientConfigPublisher.Listener.class,
                                  new ClientConfigPublisher.Listener() {
                @Override
                public final void onUpdate(final ClientConfig config) {
                    // Reset first so an update without the experiment, or with a treatment other
                    // than ON, turns acceleration off; for example, treatment "OFF" leaves this
                    // false.
                    isExperimentEnabled = false;

                    Map<String, Experiment> experimentMap = config.getExperiments();
                    if (experimentMap != null) {
                        Experiment localScreenshotAccelerationExperiment =
                                experimentMap.get(EXPERIMENT_NAME);
                        if (localScreenshotAccelerationExperiment != null &&
                            localScreenshotAccelerationExperiment.getTreatment() != null &&
                            TREATMENT_ON.equals(
                                    localScreenshotAccelerationExperiment.getTreatment()
                            )) {

                            LOG.debug("Experiment treatment is ON. " +
                                      "Enabling local screenshot acceleration.");
                            isExperimentEnabled = true;
                            // With no params the threshold keeps its previous value.
                            if (localScreenshotAccelerationExperiment.getParams() != null) {
                                String screenshotScaleThresholdString =
                                        (String)localScreenshotAccelerationExperiment.getParams().get(
                                                EXPERIMENT_PARAM_SCREENSHOT_SCALE_THRESHOLD
                                        );

                                if (screenshotScaleThresholdString == null) {
                                    LOG.error("Could not find the screenshot scale threshold in" +
                                              " experiment params");
                                } else {
                                    try {
                                        // For example, "3.0" yields 3.0f; "abc" throws
                                        // NumberFormatException, which is logged, and the previous
                                        // threshold stays.
                                        screenshotScaleThreshold =
                                                Float.parseFloat(screenshotScaleThresholdString);
                                    } catch (NumberFormatException e) {
                                        LOG.error("Invalid screenshot scale threshold in " +
                                                  "experiment params");
                                    }
                                }
                            }
                        }
                    }

                    // The update's config is captured by the task, so the values it applies are
                    // those of this update even though they land later on the main thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            LocalScreenshotAccelerationConfig config1 =
                                    config.getLocalScreenshotAccelerationConfig();
                            List<String> blackListStrings = null;
                            if (config1 != null) {
                                backOrForwardAccelerationEnabled =
                                        config1.isBackOrForwardAccelerationEnabled();
                                tabSwitchAccelerationEnabled =
                                        config1.isTabSwitchAccelerationEnabled();
                                maxTotalScreenshots = config1.getMaxTotalScreenshots();
                                minScreenshotsPerTab = config1.getMinScreenshotsPerTab();
                                maxTileHeightPixels = config1.getMaxTileHeightPixels();
                                maxTileWidthPixels = config1.getMaxTileWidthPixels();
                                screenshotTTLMinutes = config1.getScreenshotTTLMinutes();
                                blackListStrings = config1.getBlackList();
                                LOG.debug("Updated the LocalScreenshotAccelerationConfig" +
                                          " config parameters based on client config.");
                            } else {
                                // A missing acceleration section disables both modes but leaves
                                // the numeric limits at their previous values.
                                backOrForwardAccelerationEnabled = false;
                                tabSwitchAccelerationEnabled = false;
                            }

                            // A null list becomes empty, so the update still replaces the old
                            // blacklist with one that matches nothing.
                            if (blackListStrings == null) {
                                blackListStrings = new ArrayList<String>();
                            }
                            // If the FastUrlListMatcher constructor throws, updateUrlPredicate is
                            // never reached; the error is logged and the task returns normally.
                            try {
                                LocalScreenshotConfig.blackList.updateUrlPredicate(
                                        new FastUrlListMatcher(blackListStrings)
                                );
                            } catch (RuntimeException runEx) {
                                LOG.error("Error populating new blacklist" +
                                          " for local screenshot acceleration",
                                          runEx
                                );
                            }
                        }
                    });
                }
            });
            // Set only on the registering branch, after the listener has been added.
            initialized = true;

            // Applied after registration, so it takes effect immediately, before any config update
            // arrives.
            if (IS_ENABLED_BY_OVERRIDE) {
                isExperimentEnabled = true;
                backOrForwardAccelerationEnabled = true;
                tabSwitchAccelerationEnabled = true;
            }
        }
    }

    public static LocalScreenshotConfig getInstance() {
        // Checks that the caller is on the main thread before handing out the instance; the result
        // is null if initialize has not run.
        StricterMode.expectMainThread();
        return configInstance;
    }

    public boolean isLocalScreenshotAccelerationEnabled() {
        // True when at least one mode passes all of its conditions.
        return isBackOrForwardAccelerationEnabled() ||
               isTabSwitchAccelerationEnabled();
    }

    public boolean isLocalScreenshotAccelerationEnabledForUrl(@CheckForNull String url) {
        // A null URL skips the home page and blacklist checks; a home URL gives false even when
        // acceleration is on.
        if (url == null) {
            return isLocalScreenshotAccelerationEnabled();
        } else {
            return !HomePageManager.isHomeUrl(url) &&
                    isLocalScreenshotAccelerationEnabled() &&
                    !blackList.isMatching(url);
        }
    }

    public boolean isBackOrForwardAccelerationEnabled() {
        // All four conditions must hold; private browsing is queried from TabManager on every
        // call, so switching to a private tab disables the mode at once.
        return backOrForwardAccelerationEnabled &&
               !isFeatureTurnedOff &&
               !TabManager.get().isInPrivateBrowsing() &&
               isExperimentEnabled;
    }

    public boolean isTabSwitchAccelerationEnabled() {
        return tabSwitchAccelerationEnabled &&
               !isFeatureTurnedOff &&
               !TabManager.get().isInPrivateBrowsing() &&
               isExperimentEnabled;
    }

    /**
     * The numeric getters return the last value from config or from a test setter, and 0 before
     * any update.
     */
    public int getMaxTotalScreenshots() {
        return maxTotalScreenshots;
    }

    public int getMinScreenshotsPerTab() {
        return minScreenshotsPerTab;
    }

    public int getMaxTileHeightPixels() {
        return maxTileHeightPixels;
    }

    public int getMaxTileWidthPixels() {
        return maxTileWidthPixels;
    }

    public int getScreenshotTTLMinutes() {
        return screenshotTTLMinutes;
    }

    /**
     * Returns the shared predicate, whose matcher each config update replaces.
     */
    public UrlPredicate getBlackList() {
        return blackList;
    }

    public float getScreenshotScaleThreshold() {
        return screenshotScaleThreshold;
    }

    /**
     * The test setters write the static fields shared by every caller; a later config update
     * overwrites them.
     */
    @VisibleForTesting
    public void setScreenshotTTLMinutes(final int screenshotTTLMinutes) {
        LocalScreenshotConfig.screenshotTTLMinutes = screenshotTTLMinutes;
    }

    @VisibleForTesting
    public void setMaxTotalScreenshots(final int maxTotalScreenshots) {
        LocalScreenshotConfig.maxTotalScreenshots = maxTotalScreenshots;
    }

    @VisibleForTesting
    public void setMinScreenshotsPerTab(final int minScreenshotsPerTab) {
        LocalScreenshotConfig.minScreenshotsPerTab = minScreenshotsPerTab;
    }

    /**
     * This method can be called to turn off local screenshot acceleration for both back/forward
     * navigation as well as for tab switching.
     * @param turnOff true to turn off local screenshot acceleration, false otherwise.
     */
    public void turnOffLocalScreenshotAcceleration(boolean turnOff) {
        // Reversible: passing false re-enables acceleration, subject to the other conditions in
        // the enabled checks.
        isFeatureTurnedOff = turnOff;
    }

}
