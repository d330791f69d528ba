/*
 * Keeps the client configuration current by fetching its JSON bytes and handing them to the
 * refreshable-resource base class through setData, which decodes them with DECODER. refresh()
 * first checks registration, connectivity with the screen on, and foreground status on mobile. It
 * then takes the bytes from a Knobs override URL if one is set. Otherwise it asks the discovery
 * client at the endpoint director's address, falling back to a config URL that the discovery
 * service supplies. After each setData, the chromeDroidFeatures experiment is copied into a
 * private SharedPreferences file as an enabled flag plus a feature set. A change of endpoint
 * director fires the listener registered in the constructor, which runs refresh() again.
 */
package com.amazon.cloud9;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.cloud9.android.knobs.Knobs;
import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.discovery.model.ClientConfig;
import com.amazon.cloud9.discovery.model.ClientConfigDeserializer;
import com.amazon.cloud9.discovery.model.ClientConfigSerializer;
import com.amazon.cloud9.discovery.model.Experiment;
import com.amazon.cloud9.discovery.model.GetClientConfigUrlResponse;
import com.amazon.cloud9.eventbus.EventBus;
import com.amazon.cloud9.eventbus.EventListener;
import com.amazon.cloud9.jackson.ImmutableObjectMapper;
import com.amazon.cloud9.metrics.usage.UsageTag;
import com.amazon.cloud9.proxy.endpoint.EndpointDirectorCache;
import com.amazon.cloud9.proxy.endpoint.EndpointDirectorChangedEvent;
import com.amazon.cloud9.proxy.endpoint.EndpointException;
import com.amazon.cloud9.proxy.endpoint.WebRequestDiscoveryClient;
import com.amazon.cloud9.sso.AccountRegistrationManager;
import com.amazon.coral.metrics.MetricsFactory;
import com.google.common.annotations.VisibleForTesting;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import javax.annotation.CheckForNull;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@NonnullByDefault
public class RefreshableClientConfig extends AbstractRefreshableResource<ClientConfig> {
  private static final Logger log = LoggerFactory.getLogger(RefreshableClientConfig.class);
  /**
   * Unknown JSON properties are ignored, so a config carrying fields this client does not model
   * still decodes. The two modules supply the ClientConfig-specific reading and writing.
   */
  private static final ObjectMapper MAPPER = new ImmutableObjectMapper.Builder()
      .withFeature(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false)
      .withModule(ClientConfigDeserializer.MODULE)
      .withModule(ClientConfigSerializer.MODULE)
      .build();
  /**
   * Passed to the base class so that bytes given to setData are turned into a ClientConfig by the
   * same tolerant MAPPER.
   */
  private static final Decoder<ClientConfig> DECODER = new Decoder<ClientConfig>() {
    public ClientConfig decode(final InputStream stream) throws IOException {
      return MAPPER.readValue(stream, ClientConfig.class);
    }
  };
  /**
   * Knobs key whose non-empty value is a URL that replaces discovery entirely. The default empty
   * string means there is no override.
   */
  private static final String CONFIG_OVERRIDE_PROPERTY = "cloud9_custom_client_config_url";
  private static final String CHROMEDROID_FEATURES_EXPERIMENT = "chromeDroidFeatures";
  /**
   * Inside the chromeDroidFeatures experiment, the params entry under this key holds the
   * comma-separated feature names.
   */
  private static final String CHROMEDROID_FEATURES_EXPERIMENT_ARGS = "args";
  private static final String CHROMEDROID_FEATURES_DELIMITER = ",";
  private static final String CHROMEDROID_FEATURES_KEY = "features";
  /**
   * Preference keys written by saveChromeDroidFeatures: a boolean switch and a string set of
   * feature names.
   */
  private static final String CHROMEDROID_FEATURES_ENABLED_KEY = "experimentalFeaturesEnabled";
  private static final String CHROMEDROID_FEATURES_PREFS = "SilkChromeDroidFeatures";

  /**
   * Held in a field so that the instance passed to events.register is the one this object keeps
   * for its whole lifetime.
   */
  private final EventListener endpointDirectorUpdatedListener = new EndpointDirectorUpdatedListener();
  private final WebRequestDiscoveryClient discoveryClient;
  private final SharedPreferences chromdroidFeatures;
  private final AccountRegistrationManager accountRegistrationManager;
  private final NetworkInfoCache networkInfoCache;
  private final ForegroundStatus foregroundStatus;
  private final EndpointDirectorCache endpointDirectorCache;

  /**
   * Takes every collaborator explicitly so tests can supply their own, while the public
   * constructor fills them from singletons. refresh() reads these fields, so registering the
   * listener after they are all assigned means an event delivered right away finds them set.
   */
  @VisibleForTesting
  RefreshableClientConfig(final Context context,
                          final int packageId,
                          final String prefix,
                          final WebRequestDiscoveryClient discoveryClient,
                          final AccountRegistrationManager accountRegistrationManager,
                          final NetworkInfoCache networkInfoCache,
                          final ForegroundStatus foregroundStatus,
                          final EndpointDirectorCache endpointDirectorCache,
                          final EventBus events) throws IOException {
    super(context, packageId, prefix, DECODER);
    this.discoveryClient = discoveryClient;
    this.chromdroidFeatures = getChromeDroidSharedPreferences(context);
    this.accountRegistrationManager = accountRegistrationManager;
    this.networkInfoCache = networkInfoCache;
    this.foregroundStatus = foregroundStatus;
    this.endpointDirectorCache = endpointDirectorCache;

    // Refresh this config whenever the endpoint director changes
    events.register(endpointDirectorUpdatedListener);
  }

  public RefreshableClientConfig(final Context context, final int packageId, final String prefix,
      final MetricsFactory metricsFactory, final EventBus events) throws IOException {
    this(context, packageId, prefix, new WebRequestDiscoveryClient(context, metricsFactory),
        AccountRegistrationManager.getInstance(), NetworkInfoCache.getInstance(),
        ForegroundStatus.getInstance(), EndpointDirectorCache.getInstance(), events);
  }

  private static SharedPreferences getChromeDroidSharedPreferences(final Context context) {
    // Android 7 and later refuse world-readable preference files, so the feature list is kept
    // private to the browser's processes.
    return context.getSharedPreferences(CHROMEDROID_FEATURES_PREFS, Context.MODE_PRIVATE);
  }

  /**
   * Returns true only when setData accepted new bytes from one of the sources. Each early guard
   * returns false before any network traffic.
   */
  public boolean refresh() {
    boolean updated = false;

    // Don't attempt to refresh client config if we're not registered
    if (!accountRegistrationManager.isRegistered()) {
      log.info("Skipping refresh of client config since device is not registered.");
      return updated;
    }

    // Don't attempt to refresh client config if we're not connected to the network
    if (!networkInfoCache.isConnectedWithScreenOn()) {
      log.debug("Network connectivity disabled. Skipping client config refresh.");
      return updated;
    }

    // If we're on a mobile connection, and not in the foreground, don't
    // make this network request.
    if (networkInfoCache.isOnMobile() && !foregroundStatus.isForeground()) {
      log.debug("Skipping client config refresh since we are in the background on a mobile connection");
      return updated;
    }

    // Check for manual override of client config URL for proxy
    @SuppressWarnings("deprecation")
    final String url = Knobs.get(CONFIG_OVERRIDE_PROPERTY, "");
    // Any failure in the override path, including a malformed URL, is logged and leaves updated
    // false. Discovery is not tried as a fallback in that case.
    if (!url.equals("")) {
      try {
        final byte[] data = InputSuppliers.forUrl(new URL(url), UsageTag.CLIENT_CONFIG).read();
        setData(data);
        updated = true;
        log.debug("Client config successfully refreshed from manual override at {}", url);
      } catch (Exception ex) {
        log.warn("Unable to refresh override configuration", ex);
      }
    } else {
      // Fetch the client config through the discovery endpoint
      final InetSocketAddress discoveryEndpoint = getDiscoveryEndpoint();
      // With no director address yet, no source is tried. The registered listener calls refresh()
      // again when the director changes.
      if (discoveryEndpoint == null) {
        log.info("Unable to refresh configuration, discovery endpoint not yet available");
      } else {
        try {
          log.info("Refreshing " + localFileName);
          byte[] data = discoveryClient.getClientConfigBytes(discoveryEndpoint);
          setData(data);
          updated = true;
          log.debug("Client config successfully refreshed from dynamic discovery call");
        } catch (Exception ex) {
          log.info("Unable to refresh configuration from dynamic discovery call", ex);
          // Fallback when the dynamic call throws for any reason: ask the discovery service for a
          // config URL and download it directly. If this also throws, refresh() returns false.
          try {
            final byte[] data = InputSuppliers
                .forUrl(new URL(getUrlFromService()), UsageTag.CLIENT_CONFIG).read();
            setData(data);
            updated = true;
            log.debug("Client config successfully refreshed from static discovery call");
          } catch (Exception ex2) {
            log.info("Unable to refresh configuration from static discovery call", ex2);
          }
        }
      }
    }
    return updated;
  }

  @Override
  protected void setData(byte[] data) throws IOException {
    super.setData(data);
    // Read only after super.setData has run on the new bytes. If there are no experiments or no
    // chromeDroidFeatures entry, the stored feature preferences are left untouched.
    final Map<String, Experiment> experiments = get().getExperiments();
    if (experiments != null && experiments.size() > 0) {
      final Experiment chromdroidFeatures = experiments.get(CHROMEDROID_FEATURES_EXPERIMENT);
      if (chromdroidFeatures != null) {
        final Map<String, String> params = chromdroidFeatures.getParams();
        log.info("Updating chromedroid features from client config using treatment: "
            + chromdroidFeatures.getTreatment());
        // We don't care what the treatment is, only the params are used
        if (params != null && params.size() >= 1) {
          // A params map lacking the args key gives null here, which disables the features just as
          // an empty or missing map does.
          saveChromeDroidFeatures(params.get(CHROMEDROID_FEATURES_EXPERIMENT_ARGS));
        } else {
          saveChromeDroidFeatures(null);
        }
      }
    }
  }

  private void saveChromeDroidFeatures(@CheckForNull final String args) {
    final SharedPreferences.Editor edit = chromdroidFeatures.edit();
    // For args "a,b,a" the split yields a, b and a, the set stores {a, b}, and the flag is true.
    // Null or "" stores false and removes the set.
    if (args != null && !args.isEmpty()) {
      log.info("Updated chromedroid features: " + args);
      final String[] featureList = args.split(CHROMEDROID_FEATURES_DELIMITER);
      edit.putBoolean(CHROMEDROID_FEATURES_ENABLED_KEY, true);
      edit.putStringSet(CHROMEDROID_FEATURES_KEY, new HashSet<String>(Arrays.asList(featureList)));
    } else {
      // No feature flags, disable chromedroid experiments
      log.info("Disabling chromedroid experimental features");
      edit.putBoolean(CHROMEDROID_FEATURES_ENABLED_KEY, false);
      edit.remove(CHROMEDROID_FEATURES_KEY);
    }
    // apply() commits the editor's changes to memory at once and writes them to disk
    // asynchronously, so this call does not wait on file IO.
    edit.apply();
  }

  @Deprecated
  private String getUrlFromService() throws EndpointException {
    final GetClientConfigUrlResponse response = discoveryClient
        .getClientConfigUrl(getDiscoveryEndpoint());
    final String url = response.getUrl();
    log.info("Using url for loading client config: " + url);
    return url;
  }

  @CheckForNull
  private InetSocketAddress getDiscoveryEndpoint() {
    return endpointDirectorCache.getDirectorAddress();
  }

  /**
   * Non-static so it can call this instance's refresh(). The boolean that refresh() returns is
   * discarded.
   */
  private final class EndpointDirectorUpdatedListener implements EndpointDirectorChangedEvent.Listener {
    public void onEndpointDirectorChanged() {
      refresh();
    }
  }
}
