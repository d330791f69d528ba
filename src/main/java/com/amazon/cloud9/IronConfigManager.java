package com.amazon.cloud9;

import android.content.SharedPreferences;

import com.amazon.cloud9.android.knobs.Knobs;
import com.amazon.cloud9.discovery.model.ClientConfig;
import com.amazon.cloud9.discovery.model.IronConfig;
import com.amazon.cloud9.event.EventManager;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;
import javax.annotation.concurrent.GuardedBy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Turns the Iron section of the client config into Chromium command-line switches kept in
 * SharedPreferences. It merges those with knob overrides when the WebKit factory options are
 * built.
 */
public class IronConfigManager {
    private static final Logger log = LoggerFactory.getLogger(IronConfigManager.class);

    static final String IRON_CONFIG_SET_NAME = "IronConfigSet";
    static final String PREFERENCE_IRON_EXPERIMENT = "iron-experiment";
    static final String PREFERENCE_JAVASCRIPT_CACHE_PREPARSE = "javascript-cache-preparse";
    static final String CLOUD9_HTTP_CACHE_SIZE_MB = "cloud9_http_cache_size_mb";
    static final String CLOUD9_HTTP_CACHE_BACKEND = "cloud9_http_cache_backend";
    static final String CLOUD9_TAB_SUSPEND_DELAY = "cloud9_tab_suspend_delay";
    static final String CLOUD9_JS_CACHE_PREPARSE = "cloud9_js_cache_preparse";

    static final String CLIENT_CONFIG_IRON_EXPERIMENT = "Iron";
    static final String CLIENT_CONFIG_JAVASCRIPT_EXPERIMENT = "JavaScriptCachePreParse";

    private static final String DEFAULT_CACHE_BACKEND = "persistent_memory";
    private static final int DEFAULT_CACHE_SIZE_MB = 20;
    private static final int DEFAULT_TAB_SUSPEND_DELAY = -1;

    private static final String CRL_SET_URL_KEY = "CrlSetUrl";

    /**
     * Set by initialize; each call replaces the previous instance.
     */
    @GuardedBy("IronConfigManager.class") private static IronConfigManager instance;

    private IronConfig ironConfig;
    private SharedPreferences preferences;

    private IronConfigManager(final EventManager eventManager, final SharedPreferences pref) {
        preferences = pref;
        eventManager.register(ClientConfigPublisher.Listener.class,
                new ClientConfigPublisher.Listener() {
                    @Override
                    public void onUpdate(final ClientConfig config) {
                        instance.onClientConfigUpdate(config);
                    }
                });
    }

    /**
     * Initializes the {@link IronConfigManager}.
     * @param eventManager The {@link EventManager} used to notify listeners of {@link ClientConfig}
     *                     updates.
     */
    synchronized static void initialize(final EventManager eventManager,
                                        final SharedPreferences pref) {
        // Each call registers a further config listener with the event manager.
        instance = new IronConfigManager(eventManager, pref);
    }

    synchronized static IronConfigManager getInstance() {
        // The assert runs only when assertions are enabled; otherwise this returns null before
        // initialize.
        assert instance != null;
        return instance;
    }

    private IronConfigManager() {}

    /**
     * Processes the Iron configuration in {@link ClientConfigPublisher} for supported WebKit
     * Factory options and saves them to {@link android.content.SharedPreferences}. If the fetched
     * client config contains no Iron options, any options previously saved to shared preferences
     * are removed.
     * @param config The preprocessed client configuration.
     */
    private void onClientConfigUpdate(final ClientConfig config) {
        // Exceptions are logged and not rethrown to the publisher. A null config ends up here as a
        // NullPointerException.
        try {
            ironConfig = config.getIronConfig();
            // Remove any previously set Iron config set from preferences if client config doesn't
            // have any Iron config.
            if (ironConfig == null) {
                log.warn("No Iron configuration found in client config");
                removeIronConfigSetFromPreferences();
            } else {
                log.debug("Iron configuration found in client config");
                saveIronCommandLineOptions();
            }
        } catch (Exception e) {
            log.error("Failed to process Iron configuration.", e);
        }

    }

    /**
     * Saves the current {@link IronConfig} if found, to {@link android.content.SharedPreferences}.
     */
    private void saveIronCommandLineOptions() {
        final IronConfig ironConfigMaps = instance.ironConfig;
        if (ironConfigMaps == null) {
            return;
        }
        // A set drops duplicate switches but keeps no order, so stored switches come back in no
        // fixed order.
        final Set<String> ironConfigSet = new HashSet<>();

        addToConfigSet(ironConfigSet, ironConfigMaps.getNetstackConfig());
        addToConfigSet(ironConfigSet, ironConfigMaps.getWebkitConfig());

        // A non-empty URL becomes "--CrlSetUrl=<url>", with the key's case kept.
        if (!Strings.isNullOrEmpty(ironConfigMaps.getCrlSetUrl())) {
            String commandLineSwitch = "--" + CRL_SET_URL_KEY;
            commandLineSwitch += "=" + ironConfigMaps.getCrlSetUrl();
            ironConfigSet.add(commandLineSwitch);
        } else {
            log.error("getCrlSetUrl() returned null or empty string");
        }

        // If nothing was collected, the set saved earlier is removed.
        if (ironConfigSet.isEmpty()) {
            removeIronConfigSetFromPreferences();
        } else if (preferences != null) {
            final SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putStringSet(IRON_CONFIG_SET_NAME, ironConfigSet);
                editor.apply();
            }
        }
    }

    /**
     * Removes the iron configuration previously set in
     * {@link android.content.SharedPreferences}.
     */
    private void removeIronConfigSetFromPreferences() {
        if (preferences != null) {
            final SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                log.debug("Removing iron command line switches from preferences");
                editor.remove(IRON_CONFIG_SET_NAME);
                editor.apply();
            }
        }
    }

    /**
     * Creates and returns a List of Strings that will be used by the Chromium WebKit Factory to
     * configure various experiments/changes for Chromium functionality. The strings should be valid
     * commandline options. An empty list is returned if no configuration options are
     * available.
     *
     * @return Command line arguments for the Chromium WebKit Factory
     *
     */
    List<String> getWebKitFactoryOptions() {
        final List<String> options = new ArrayList<String>();

        // Without preferences, knob switches are skipped too and the list comes back empty.
        if (preferences == null) {
            log.debug("No Iron command line switches set through preferences. Skipping.");

        } else {

            // If not null, add config set from preferences to WebKit Factory options.
            final boolean useIronConfig =
                    preferences.getBoolean(PREFERENCE_IRON_EXPERIMENT, false);

            log.debug("Iron config experiment is currently: {}", useIronConfig);

            // Stored switches apply only while the "iron-experiment" preference is true. Saving
            // them alone does not enable them.
            if (useIronConfig) {
                final Set<String> ironConfigSet = preferences.getStringSet(
                        IRON_CONFIG_SET_NAME,
                        null);
                if (ironConfigSet != null) {
                    options.addAll(ironConfigSet);
                }
            }

            // Add default cache size and/or cache backend options if knobs are applied which are
            // different from the defaults.

            final int cacheSize = Knobs.get(CLOUD9_HTTP_CACHE_SIZE_MB, DEFAULT_CACHE_SIZE_MB);
            // A knob that differs from its default replaces any switch containing the key. For
            // example, a stored "--http-cache-size=50" with knob 30 gives "--http-cache-size=30".
            checkKnobAndReplaceOption(options, "--http-cache-size",
                    DEFAULT_CACHE_SIZE_MB, cacheSize);

            final String cacheBackend = Knobs.get(CLOUD9_HTTP_CACHE_BACKEND, DEFAULT_CACHE_BACKEND);
            checkKnobAndReplaceOption(options, "--http-cache-backend",
                    DEFAULT_CACHE_BACKEND, cacheBackend);

            // Add tab suspend delay if knob is applied.
            final int delay = Knobs.get(CLOUD9_TAB_SUSPEND_DELAY, DEFAULT_TAB_SUSPEND_DELAY);
            // The default of -1 means no suspend-delay switch is added unless the knob sets one.
            checkKnobAndReplaceOption(options, "--tab-suspend-delay",
                    DEFAULT_TAB_SUSPEND_DELAY, delay);

            // Add preparsed caching flag with the help of knobs if it is enabled.
            final boolean enablePreParse = Knobs.get(CLOUD9_JS_CACHE_PREPARSE,
                    preferences.getBoolean(PREFERENCE_JAVASCRIPT_CACHE_PREPARSE, false));
            if (enablePreParse) {
                options.add("--enable-preparsed-js-caching");
                log.debug("Enabled caching preparsed JavaScript");
            }

            log.debug("Using the following Iron command line switches from client config: '{}'",
                    Arrays.toString(options.toArray()));
        }

        return options;
    }

    /**
     * Checks the current {@link IronConfig} corresponding to specific areas of the browser experience
     * (Netstack config, WebKit config, etc.) and adds them to the supplied set.
     * @param configSet A {@link Set <String>} which holds the commandline options to be used by
     *                  Chromium code to invoke experiments.
     * @param configOptions A {@link Map <String, String>} for a particular config corresponding to
     *                      Client Config.
     */
    private void addToConfigSet(@Nonnull final Set<String> configSet,
                                @CheckForNull final Map<String, String> configOptions) {
        if (configOptions == null) {
            log.debug("Skipping adding config options as it is null.");
            return;
        }
        for (Map.Entry<String, String> configOption : configOptions.entrySet()) {
            String commandLineSwitch = "--" + configOption.getKey();
            // An empty value gives a bare flag: key "a" with "" gives "--a", and with "1" gives
            // "--a=1". A null value throws here.
            if (!configOption.getValue().isEmpty()) {
                commandLineSwitch += "=" + configOption.getValue();
            }
            log.debug("Adding iron command line switch: '{}' to preferences",
                    commandLineSwitch);
            configSet.add(commandLineSwitch);
        }
    }

    /**
     * Checks the value of a particular knob and adds the knob value to the supplied list.
     * If the knob value is same as the default value specified, function returns immediately.
     * Otherwise any existing option with the same key is replaced.
     * @param options The list of options that are used to configure the Chromium WebKit factory.
     * @param optionKey The key used in the commandline option.
     * @param defaultOptionValue The default value of the commandline option.
     * @param knobValue The value for the flag specified by the Knob.
     */
    private <T> void checkKnobAndReplaceOption(final List<String> options,
                                               final String optionKey,
                                               final T defaultOptionValue,
                                               final T knobValue) {
        if (defaultOptionValue.equals(knobValue)) {
            return;
        }
        for (String option : options) {
            // Check if the option contains a substring of the option key being looked for
            if (option.contains(optionKey)) {
                log.debug("Overriding iron command line switch: '{}' with knob value: '{}'",
                        optionKey, knobValue);
                options.remove(option);
                break; // We don't expect options to contain two separate commandline arguments
            }
        }
        log.debug("Adding iron command line switch: '{}' with knob value: '{}'",
                optionKey, knobValue);
        // The knob switch goes at the end of the list, after any stored switches.
        options.add(optionKey + "=" + knobValue);
    }
}
