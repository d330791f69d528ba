/*
 * Keeps one process-wide SilkScreen context, built by initialize, that wires a SilkScreenDiscovery
 * whose director address comes from a knob override or else from the latest published client
 * config. The constructor registers three observers: a settings observer that pushes the plugin's
 * "enabled" flag to the browser configuration manager, a launch-event handler that opens
 * SilkScreenActivity, and a client-config listener that refreshes the experiment treatment, the
 * plugin configuration, the URL whitelist and the script URL. isEnabled and getScriptUrl wait on a
 * latch until the first config update has been processed. Knob overrides are read once, at class
 * load or at construction.
 */
package com.amazon.cloud9.silkscreen;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.amazon.android.webkit.AmazonBrowserConfigurationManager;
import com.amazon.android.webkit.AmazonWebKitFactory;
import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.ClientConfigPublisher;
import com.amazon.cloud9.DynamicUrlPredicate;
import com.amazon.cloud9.FastUrlListMatcher;
import com.amazon.cloud9.UrlPredicate;
import com.amazon.cloud9.WebViewSettings;
import com.amazon.cloud9.android.knobs.Knobs;
import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.concurrency.HandlerScheduledExecutorService;
import com.amazon.cloud9.concurrency.RuntimeInterruptedException;
import com.amazon.cloud9.discovery.model.ClientConfig;
import com.amazon.cloud9.discovery.model.Experiment;
import com.amazon.cloud9.discovery.model.SilkScreenConfig;
import com.amazon.cloud9.eventbus.EventBus;
import com.amazon.cloud9.proxy.endpoint.WebRequestDiscoveryClient;
import com.amazon.coral.metrics.MetricsFactory;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Strings;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CountDownLatch;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The contextual information for SilkScreen. */
public class SilkScreenContext {
  /**
   * Set by initialize; getInstance returns it as is and never creates one.
   */
  private static SilkScreenContext instance;
  private static final Logger log = LoggerFactory.getLogger(SilkScreenContext.class);
  /**
   * Name under which plugin settings are written to the browser configuration manager, by both
   * updateIronConfig and the settings observer.
   */
  private static final String PLUGIN_CONFIGURATION_NAME = "SilkScreenConfig";

  /**
   * When non-null, getScriptUrl returns this knob value instead of the config-supplied scriptUrl.
   */
  @CheckForNull
  private static final String CUSTOM_SCRIPT_URL = Knobs.get("cloud9_silkscreen_js");

  /**
   * Read once at class load; an empty knob gives null, and a malformed one makes getAddressOrNull
   * throw during class initialization.
   */
  @CheckForNull
  private static final InetSocketAddress DIRECTOR_OVERRIDE =
      getAddressOrNull("cloud9_silkscreen_discovery");

  /**
   * Handed to discovery through getEndpointOverride; null when the knob is empty.
   */
  @CheckForNull
  private static final InetSocketAddress ENDPOINT_OVERRIDE =
      getAddressOrNull("cloud9_silkscreen_endpoint");

  // Overrides whether silk screen is enabled
  @CheckForNull
  private final Boolean enabledOverride = getOptionalBoolean("cloud9_silkscreen_always_on");

  // Whether ssl is enabled (or disabled)
  @CheckForNull
  private final Boolean useSslOverride = getOptionalBoolean("cloud9_silkscreen_use_ssl");

  // The treatment for the silk screen experiment
  private volatile ExperimentTreatments experimentTreatment;

  // Whether the silkscreen accelerator plugin is enabled in Iron
  private final Boolean enableSilkScreenPlugin =
      Knobs.get("cloud9_enable_silkscreen_plugin", true);

  // Released once clientConfig has been processed.
  private final CountDownLatch configLatch = new CountDownLatch(1);
  /**
   * Last non-null clientScriptUrl from a config update; stays null if no update has supplied one.
   */
  @Nullable
  private volatile String scriptUrl = null;
  private final SilkScreenDiscovery discovery;
  /**
   * Starts as UrlPredicate.FALSE, so every URL fails the whitelist until updateWhitelist installs
   * the config's regex list.
   */
  private final DynamicUrlPredicate whitelist;
  private final WebViewSettings settings;

  /**
   * Parses a "host:port" knob value: "host:8080" splits into two parts and gives host with port
   * 8080, an empty value gives null, "a:b:c" gives three parts and throws, and a non-numeric port
   * throws NumberFormatException from Integer.valueOf.
   */
  @CheckForNull
  private static InetSocketAddress getAddressOrNull(String key) {
    final String address = Knobs.get(key, "");
    final InetSocketAddress result;
    if (address.isEmpty()) {
      result = null;
    } else {
      final String[] hostAndPort = address.split(":");
      if (hostAndPort.length != 2) {
        throw new IllegalArgumentException("System property " + key
            + " must be in format 'host:port'");
      }
      // createUnresolved does no DNS lookup at class load.
      result =
          InetSocketAddress.createUnresolved(hostAndPort[0], Integer.valueOf(hostAndPort[1]));
    }
    return result;
  }

  @edu.umd.cs.findbugs.annotations.SuppressWarnings(
      value = "NP_BOOLEAN_RETURN_NULL",
      justification = "null is used to indicate no value (the default)")
  @CheckForNull
  private static Boolean getOptionalBoolean(String key) {
    // Adapt the empty string to null, and parse it:
    final String value = Strings.emptyToNull(Knobs.get(key, ""));
    // Empty knob means no override (null); Boolean.valueOf is true only for "true" in any letter
    // case, so a value such as "yes" gives false.
    return value == null ? null : Boolean.valueOf(value);
  }

  public static void initialize(Context context, AmazonWebKitFactory webKitFactory,
      MetricsFactory metricsFactory, final ClientConfigPublisher publisher,
          WebViewSettings settings) {
    // Guards against a second call only when assertions are enabled.
    assert instance == null;

    final WebRequestDiscoveryClient director = new WebRequestDiscoveryClient(context, metricsFactory);
    final SilkScreenDiscovery discovery =
        new SilkScreenDiscovery(
            "Browser", new HandlerScheduledExecutorService(),
            director, metricsFactory,
            new SilkScreenDiscovery.DiscoveryConfigProvider() {
              @Override
              @CheckForNull
              public InetSocketAddress getEndpointOverride() {
                return ENDPOINT_OVERRIDE;
              }

              // Looked up on each call, so once no override is set, a later config update changes
              // the director address that discovery receives.
              @Override
              @CheckForNull
              public InetSocketAddress getDirectorEndpoint() {
                final InetSocketAddress result;
                if (DIRECTOR_OVERRIDE != null) {
                  if (log.isDebugEnabled()) {
                    log.debug("Using SilkScreen director from system property: "
                        + DIRECTOR_OVERRIDE);
                  }
                  result = DIRECTOR_OVERRIDE;
                } else {
                  // Needs a published config that carries a SilkScreen config by the time
                  // discovery asks for the director.
                  final ClientConfig config = publisher.getLatestConfig();
                  final SilkScreenConfig silkScreenConfig = config.getSilkScreenConfig();
                  final String host = silkScreenConfig.getDiscoveryHost();
                  final int port = silkScreenConfig.getDiscoveryPort();
                  // Unlike getAddressOrNull, this constructor tries to resolve the host when it is
                  // built.
                  result = new InetSocketAddress(host, port);
                }
                return result;
              }
            });

    SilkScreenContext.instance =
        new SilkScreenContext(webKitFactory, discovery, metricsFactory, BrowserApplication
            .fromAndroidContext(context).getEventManager(), settings);
  }

  public static SilkScreenContext getInstance() {
    assert instance != null;
    return instance;
  }

  @VisibleForTesting
  SilkScreenContext(final AmazonWebKitFactory webKitFactory,
      SilkScreenDiscovery discovery, MetricsFactory metricsFactory, EventBus events,
      WebViewSettings settings) {
    this.discovery = discovery;
    whitelist = new DynamicUrlPredicate(UrlPredicate.FALSE);
    this.settings = settings;

    // Keeps the plugin's "enabled" key in step whenever the webview settings notify their
    // observers.
    settings
        .addObserver(new SilkScreenWebviewSettingsListener(webKitFactory
            .getBrowserConfigurationManager()));

    // Builds a VIEW intent for SilkScreenActivity with the event URL as data, copies every extra
    // as a string extra, and starts it from the event's own context.
    events.register(LaunchSilkScreenEvent.Listener.class, new LaunchSilkScreenEvent.Listener() {
      @Override
      public void handle(LaunchSilkScreenEvent event) {
        Intent intent =
            new Intent(event.getContext(), SilkScreenActivity.class);

        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(event.getUrlToLaunch()));
        for (Map.Entry<String, String> extra : event.getExtras().entrySet()) {
          intent.putExtra(extra.getKey(), extra.getValue());
        }

        event.getContext().startActivity(intent);
      }
    });

    // Every config update re-runs updateFromClientConfig; the first one also releases configLatch.
    events.register(ClientConfigPublisher.Listener.class, new ClientConfigPublisher.Listener() {
      @Override
      public void onUpdate(ClientConfig config) {
        updateFromClientConfig(config, webKitFactory.getBrowserConfigurationManager());
      }
    });
  }

  private SilkScreenDiscovery getDiscovery() {
    return discovery;
  }

  public boolean shouldInjectDetectionJS(@CheckForNull String url) {
    // Only the ON treatment injects detection script; DETECTION and INLINE still count as enabled
    // in isEnabled but return false here.
    return isEnabled(url) && (experimentTreatment == ExperimentTreatments.ON);
  }

  public boolean isEnabled(@CheckForNull String url) {
    boolean enabled = false;
    if (url != null && (url.startsWith("http:") || url.startsWith("https:"))) {
      if (!settings.useCloud9Proxy()) {
        log.debug("SilkScreen disabled because acceleration is disabled.");
      } else if (enabledOverride != null) {
        log.debug("SilkScreen {} via system property.",
            enabledOverride.booleanValue() ? "enabled" : "disabled");
        enabled = enabledOverride;
      } else {
        // Waits with no timeout, so this call does not return until the first config update has
        // run.
        awaitConfig();
        if (experimentTreatment == ExperimentTreatments.OFF) {
          log.debug("SilkScreen not enabled via experiment.");
        } else {
          enabled = whitelist.isMatching(url);
        }
      }
    }

    return enabled;
  }

  /*
   * Returns asynchronous access to the SilkScreen endpoint.
   */
  public AsyncFuture<SilkScreenEndpoint> getCurrentEndpoint() {
    // SSL is used unless the knob is explicitly set to a false value.
    boolean useSsl = useSslOverride == null ? true : useSslOverride;
    return getDiscovery().getEndpoint(useSsl);
  }

  public void invalidateEndpoints() {
    getDiscovery().invalidateEndpoints();
  }

  private void updateFromClientConfig(ClientConfig config,
      AmazonBrowserConfigurationManager configurationManager) {
    // Catching here lets the countDown below run even when processing throws; without it, callers
    // of isEnabled and getScriptUrl could wait forever.
    try {
      final SilkScreenConfig silkScreenConfig = config.getSilkScreenConfig();

      // Set before the null check, so the treatment still updates when the SilkScreen config is
      // missing.
      experimentTreatment = getExperimentTreatment(config);

      if (silkScreenConfig == null) {
        log.warn("No SilkScreen configuration found in client config");
      } else {

        updateIronConfig(silkScreenConfig, configurationManager);

        updateWhitelist(silkScreenConfig);

        updateScriptUrl(silkScreenConfig);
      }
    } catch (Exception e) {
      log.error("Failed to process SilkScreen configuration.", e);
    }
    configLatch.countDown();
  }

  /**
   * Flattens the config into strings for the plugin; the regexes are joined with a trailing ";"
   * each, so ["a","b"] becomes "a;b;" and a null list becomes "".
   */
  private void updateIronConfig(SilkScreenConfig config,
      AmazonBrowserConfigurationManager configurationManager) {
    Map<String, String> ssConfigMap = new HashMap<String, String>();

    ssConfigMap.put("discoveryHost", config.getDiscoveryHost());
    ssConfigMap.put("discoveryPort", Integer.toString(config.getDiscoveryPort()));

    StringBuilder whitelistUrlRegexString = new StringBuilder();
    if (config.getWhitelistUrlRegexes() != null) {
      for (String regex : config.getWhitelistUrlRegexes()) {
        whitelistUrlRegexString.append(regex);
        whitelistUrlRegexString.append(";");
      }
    }
    ssConfigMap.put("whitelistUrlRegexes", whitelistUrlRegexString.toString());
    ssConfigMap.put("clientScriptUrl", config.getClientScriptUrl());

    // Same rule as the settings observer: prompt setting and plugin knob must both be true.
    ssConfigMap.put("enabled", Boolean.toString(checkSilkScreenPluginEnabled()));
    configurationManager.setConfigForConfiguration(PLUGIN_CONFIGURATION_NAME, ssConfigMap);
  }

  private boolean checkSilkScreenPluginEnabled() {
    return settings.shouldShowSilkScreenPrompt() && enableSilkScreenPlugin;
  }

  /**
   * Returns OFF when the experiment map is missing, when it holds no "silkScreenEnabled" entry, or
   * when the treatment name does not match a constant exactly; valueOf is case-sensitive, so "on"
   * gives OFF.
   */
  private static ExperimentTreatments getExperimentTreatment(ClientConfig config) {
    final Map<String, Experiment> experimentMap = config.getExperiments();
    ExperimentTreatments treatment;
    if (experimentMap == null) {
      log.warn("No experiments found in client config");
      treatment = ExperimentTreatments.OFF;
    } else {
      Experiment silkScreenExp = experimentMap.get("silkScreenEnabled");
      if (silkScreenExp == null) {
        log.warn("No SilkScreen experiment found.  SilkScreen will default to disabled");
        treatment = ExperimentTreatments.OFF;
      } else {
        try {
          treatment = ExperimentTreatments.valueOf(silkScreenExp.getTreatment());
          log.info("SilkScreen experiment treatment is: " + treatment);
        } catch (IllegalArgumentException e) {
          log.warn("Invalid SilkScreen experiment treatment: " + silkScreenExp.getTreatment());
          treatment = ExperimentTreatments.OFF;
        }
      }
    }
    return treatment;
  }

  private void updateWhitelist(SilkScreenConfig ssConfig) {
    // A null regex list leaves the previous predicate in place, which is FALSE before any list has
    // arrived.
    if (ssConfig.getWhitelistUrlRegexes() == null) {
      log.warn("no SilkScreen whitelist found in client config");
    } else {
      whitelist.updateUrlPredicate(new FastUrlListMatcher(
          ssConfig.getWhitelistUrlRegexes()));
    }
  }

  private void updateScriptUrl(SilkScreenConfig ssConfig) {
    final String newScriptUrl = ssConfig.getClientScriptUrl();
    // A null URL keeps the previous value rather than clearing it.
    if (newScriptUrl == null) {
      log.warn("no SilkScreen clientScriptUrl found in client config");
    } else {
      scriptUrl = newScriptUrl;
    }
  }

  public String getScriptUrl() {
    // Waits for the first config even when the knob URL is set, then prefers the knob over the
    // config value.
    awaitConfig();
    return CUSTOM_SCRIPT_URL != null ? CUSTOM_SCRIPT_URL : scriptUrl;
  }

  private void awaitConfig() {
    try {
      configLatch.await();
    } catch (InterruptedException e) {
      // Turns the checked interruption into the unchecked RuntimeInterruptedException so callers
      // need no throws clause.
      throw RuntimeInterruptedException.rethrow(e);
    }
  }

  /**
   * Only OFF is tested in isEnabled and only ON in shouldInjectDetectionJS; the other two
   * constants fall through to the default branches.
   */
  private enum ExperimentTreatments {
    OFF,
    ON,
    DETECTION,
    INLINE
  }

  /**
   * Static, so it cannot read the enclosing instance's plugin flag; it re-reads the knob on every
   * update and writes only the "enabled" key.
   */
  private static class SilkScreenWebviewSettingsListener implements Observer {
    AmazonBrowserConfigurationManager configurationManager;

    public SilkScreenWebviewSettingsListener(AmazonBrowserConfigurationManager configurationManager) {
      this.configurationManager = configurationManager;
    }

    @Override
    public void update(Observable observable, @CheckForNull Object data) {
      // Notifications from any other observable type are ignored.
      if (observable instanceof WebViewSettings) {
        final WebViewSettings webViewSettings = (WebViewSettings) observable;
        configurationManager.setConfigKeyAndValueForConfiguration(PLUGIN_CONFIGURATION_NAME,
            "enabled", Boolean.toString(webViewSettings.shouldShowSilkScreenPrompt()
                && Knobs.get("cloud9_enable_silkscreen_plugin", true)));
      }
    }
  }
}
