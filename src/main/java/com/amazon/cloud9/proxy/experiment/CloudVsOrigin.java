/*
 * Runs an experiment that fetches one URL both straight from the origin and through the proxy. It
 * is active when the constructor gets a non-empty override URL, or when the client config carries
 * the named experiment with treatment ON and a url parameter. In the override case no config
 * listener is created, so the setting never changes. Each proxy status update that reports SPDY up
 * sends the pair of GET requests with one shared random request ID and empty bodies. initialize
 * creates the driver and registers its status listener once the ProxyClient is bound.
 */
package com.amazon.cloud9.proxy.experiment;

import android.content.Context;
import android.net.WebAddress;
import android.net.http.EventHandler;
import android.net.http.Headers;
import android.net.http.SslCertificate;
import android.net.http.SslError;

import com.amazon.cloud9.AbstractConfigUpdateListener;
import com.amazon.cloud9.ConfigUpdateService;
import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.discovery.model.ClientConfig;
import com.amazon.cloud9.discovery.model.Experiment;
import com.amazon.cloud9.inlineproxy.C9RequestQueue;
import com.amazon.cloud9.proxy.ProxyClient;
import com.amazon.cloud9.proxy.ProxyStatusListener;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CloudVsOrigin
{
  private static final Logger log = LoggerFactory.getLogger(CloudVsOrigin.class);

  private final C9RequestQueue queue;
  /**
   * Written on config updates and read on status updates; volatile so that a change made in one
   * callback is visible in the other without locking.
   */
  private volatile String url;
  private volatile boolean enabled;
  private final ProxyStatusListener proxyStatusListener;

  private static final String METHOD_GET = "GET";
  private static final String EXPERIMENT_NAME = "Kyle";
  private static final String TREATMENT_ON = "ON";
  private static final String PARAM_URL = "url";
  /**
   * Every callback does nothing, so the experiment's responses are discarded.
   */
  private static final EventHandler NOOP_EVENTHANDLER = new EventHandler()
  {
    @Override public void status(int major_version, int minor_version, int code, String reason) {}
    @Override public void headers(Headers headers) {}
    @Override public void data(byte[] data, int len) {}
    @Override public void endData() {}
    @Override public void certificate(SslCertificate certificate) {}
    @Override public void error(int id, String description) {}
    @Override public boolean handleSslErrorRequest(SslError error) { return false; }
  };

  /**
   * If binding the ProxyClient fails or is cancelled, the status listener is never added and no
   * experiment requests are sent.
   */
  public static void initialize(final C9RequestQueue instance, final Context context, String url)
  {
    log.debug("Initializing CloudVsOrigin");
    final CloudVsOrigin driver = new CloudVsOrigin(instance, url);
    final ProxyClient proxyClient = new ProxyClient(context);
    proxyClient.getBoundFuture().addListener(new AsyncFuture.Listener<ProxyClient>() {
      @Override
      public void onSuccess(ProxyClient value) {
        log.debug("Registering CloudVsOrigin status listener");
        value.addStatusListener(driver.proxyStatusListener);
      }

      @Override
      public void onFailure(Throwable exception) {}

      @Override
      public void onCancellation() {}
    });
  }

  public CloudVsOrigin(C9RequestQueue queue, String overrideUrl)
  {
    this.queue = queue;
    // A non-empty override wins; both null and "" fall through to config-driven mode, which starts
    // disabled until a config update enables it.
    if (overrideUrl != null && !overrideUrl.isEmpty()) {
      this.enabled = true;
      this.url = overrideUrl;
    } else {
      this.enabled = false;
      new AbstractConfigUpdateListener(ConfigUpdateService.getPublisher())
      {
        @Override
        public void onUpdate(final ClientConfig value)
        {
          onUpdateClientConfig(value);
        }
      };
    }

    this.proxyStatusListener = new ProxyStatusListener()
    {
      @Override
      public void updateStatus(Status status)
      {
        onUpdateStatus(status);
      }
    };
  }

  private void onUpdateStatus(ProxyStatusListener.Status status)
  {
    log.debug("spdy status updated");
    if (!enabled) {
      log.debug("experiment disabled");
      return;
    }

    // Copied into a local so that the null check and both requests use the same value even if a
    // config update replaces the field in between.
    String url = this.url;
    if (url == null) {
      log.debug("do not have URL for experiment");
      return;
    }

    if (status.isSpdyUp()) {
      log.debug("SPDY up, sending requests");
      // The same ID goes to both queue calls, so the origin fetch and the proxy fetch of one
      // status update carry a matching ID.
      final String requestId = UUID.randomUUID().toString();

      WebAddress originUri = new WebAddress(url);
      Map<String, String> originHeaders = new HashMap<String, String>();
      queue.queueOriginRequest(url, originUri, METHOD_GET, originHeaders, NOOP_EVENTHANDLER,
                               new ByteArrayInputStream(new byte[] {}), 0, requestId);

      WebAddress cloudUri = new WebAddress(url);
      Map<String, String> cloudHeaders = new HashMap<String, String>();
      queue.queueProxyRequest(url, cloudUri, METHOD_GET, cloudHeaders, NOOP_EVENTHANDLER,
                              new ByteArrayInputStream(new byte[] {}), 0, requestId);
    } else {
      log.debug("SPDY down, do nothing");
    }
  }

  /**
   * Each path that does not find an ON treatment with a url turns the experiment off but keeps the
   * previous url; onUpdateStatus checks enabled first, so that old url goes unused.
   */
  private void onUpdateClientConfig(ClientConfig value)
  {
    Map<String, Experiment> experiments = value.getExperiments();
    if (experiments == null) {
      log.debug("no experiments, disabled");
      enabled = false;
      return;
    }
    Experiment experiment = experiments.get(EXPERIMENT_NAME);
    // The treatment must equal "ON" exactly, so "on" or "OFF" both disable.
    if (experiment == null || experiment.getTreatment() == null || !TREATMENT_ON.equals(experiment.getTreatment())) {
      log.debug("Experiment is null, treatment is null, or treatment is OFF; disabling");
      enabled = false;
      return;
    }

    String url = (String) experiment.getParams().get(PARAM_URL);
    if (url == null) {
      log.debug("Experiment is ON but url is null, disabling");
      enabled = false;
      return;
    }

    log.debug("Experiment is ON and have a url, enabling");
    enabled = true;
    this.url = url;
  }
}
