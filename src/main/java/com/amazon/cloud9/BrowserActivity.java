/*
 * Sets up and runs the browser's main screen: a chain of lifecycle interceptors is consulted first
 * in each lifecycle callback, and an activity-scoped child event manager carries events between
 * tabs, web views and this activity. The WebKit factory gets a URL request handler for per-URL
 * user agents and proxy choice, plus an error listener that turns native errors into events.
 * Incoming intents pass through handleIntent, which tries web search, search, view and main
 * actions in that order, and URL loads end in loadUrlForIntent, which reuses a tab, opens a new
 * one or loads into the current one. Navigations the page starts go through
 * shouldOverrideUrlLoading, which sends about: pages, wtai links and intent URIs to other
 * activities. onStop and onDestroy persist the tabs and record in a flag whether that state was
 * healthy, and onCreate reads the flag to restore tabs silently or ask the user first.
 */
package com.amazon.cloud9;

import com.amazon.cloud9.storage.InternalStorageChecker;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemProperties;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.amazon.android.webkit.AmazonUrlRequestHandler;
import com.amazon.android.webkit.AmazonWebChromeClient;
import com.amazon.android.webkit.AmazonWebKitErrorListener;
import com.amazon.android.webkit.AmazonWebKitFactories;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.android.webkit.ProxyInfo;
import com.amazon.cloud9.cms.CMSClient;
import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.geolocation.SystemAllowGeolocationOrigins;
import com.amazon.cloud9.storage.WebStorageFullNotificationObserver;
import com.amazon.cloud9.discovery.model.ClientConfig;
import com.amazon.cloud9.discovery.model.Experiment;
import com.amazon.cloud9.event.AllTabsClosedEvent;
import com.amazon.cloud9.event.BinderDeathEvent;
import com.amazon.cloud9.event.BinderErrorEvent;
import com.amazon.cloud9.event.BrowserNavigationRequestedEvent;
import com.amazon.cloud9.event.CreateWindowEvent;
import com.amazon.cloud9.event.DefaultVideoPosterRequest;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.event.EventObserver;
import com.amazon.cloud9.event.LibraryMismatchEvent;
import com.amazon.cloud9.event.PageFinishedEvent;
import com.amazon.cloud9.event.ShouldOverrideUrlLoadingRequest;
import com.amazon.cloud9.event.TabImmersionChangedEvent;
import com.amazon.cloud9.event.TabLimitExceededEvent;
import com.amazon.cloud9.event.UrlLoadPendingEvent;
import com.amazon.cloud9.event.VideoLoadingProgressViewRequest;
import com.amazon.cloud9.event.WebViewThumbnailRequest;
import com.amazon.cloud9.metrics.BrowserMetricsManager;
import com.amazon.cloud9.immersion.ImmersionStylesPopup;
import com.amazon.cloud9.metrics.FluidityMetricsReporter;
import com.amazon.cloud9.net.HttpAuthenticationPrompt;
import com.amazon.cloud9.pageprofile.PageProfileManager;
import com.amazon.cloud9.proxy.BrowserProxyManager;
import com.amazon.cloud9.proxy.ProxyClient;
import com.amazon.cloud9.about.ProxyDebugActivity2;
import com.amazon.cloud9.proxy.endpoint.EndpointInfo;
import com.amazon.cloud9.search.SearchEngine;
import com.amazon.cloud9.search.SearchEngines;
import com.amazon.cloud9.sso.AccountRegistrationManager;
import com.amazon.cloud9.widget.AlertDialogs;
import com.amazon.cloud9.ui.CompoundFragmentActivity;
import com.amazon.cloud9.ui.Fragments;
import com.amazon.cloud9.widget.MultipleContextMenuListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is the top level class for the main browser Activity. This class wires together all the
 * other components and hooks into the Android OS.
 */
public class BrowserActivity extends CompoundFragmentActivity {

  private static final Logger log = LoggerFactory.getLogger(BrowserActivity.class);
  /**
   * Request codes matched in onActivityResult; the parental control and demo codes are handed to
   * their interceptors at construction, so their results arrive in the default branch, which
   * forwards them to the interceptor chain.
   */
  private static final int REQUEST_PAGES_PAGE = 1;
  private static final int REQUEST_BOOKMARKS_PAGE = 2;
  private static final int REQUEST_CHOOSE_FILE = 3;
  private static final int REQUEST_PARENTAL_CONTROL = 4;
  private static final int REQUEST_DEMO = 5;
  /**
   * Key in the client config's experiments map whose treatment switches remote metrics on; only
   * the exact treatment string "ON" enables it.
   */
  private static final String CLIENT_SIDE_METRICS_EXPERIMENT = "Kenny";
  /**
   * System property read in onCreate; Boolean.parseBoolean gives true only for "true" in any
   * letter case, so a missing or other value leaves remote metrics allowed.
   */
  private static final String DISABLE_REMOTE_METRICS_PROPERTY = "cloud9_disable_remote_metrics";
  /**
   * System property read in maybeRestoreTabs; when it is "true", tabs restored from the previous
   * run are all closed instead of being shown.
   */
  private static final String NEVER_RESTORE_TABS_PROPERTY = "cloud9_never_restore_tabs";

  private EventManager eventManager;
  private BrowserView browserView;
  /**
   * Set in onPrepareOptionsMenu and cleared in onOptionsMenuClosed; requestWindowMode treats an
   * open menu as if the activity held window focus.
   */
  private boolean isOptionsMenuOpen = false;
  private BrowserSoftkeys browserSoftkeys;
  private BrowserProxyManager proxyManager;
  private ProxyClient proxyClient;
  private Downloader downloader;
  /**
   * isRemoteMetricsEnabled needs both: remoteMetricsDisabled from the system property must be
   * false and remoteMetricsExpirementEnabled from the config listener must be true.
   */
  private volatile boolean remoteMetricsDisabled;
  private volatile boolean remoteMetricsExpirementEnabled;

  private FileChooser fileChooser;
  private WakeLockManager wakeLockManager;

  /**
   * Changed only inside requestWindowMode's UI-thread runnable, and only when the window's
   * fullscreen flag matches the mode being left.
   */
  private WindowMode currentWindowMode = WindowMode.NORMAL;

  private MultipleContextMenuListener contextMenus;
  /**
   * True only while a context menu with visible items is showing; while true, requestWindowMode
   * switches in neither direction.
   */
  private boolean contextMenuOpen = false;
  private UserAgentManager userAgentManager;
  private WebStorageFullNotificationObserver webStorageFullObserver;
  private SystemAllowGeolocationOrigins systemAllowGeolocationOrigins;

  private View videoProgressView;
  private Bitmap defaultVideoPoster;

  /**
   * wtai prefixes checked in shouldOverrideUrlLoading(String): the mc; form becomes a tel: view
   * intent, sd; and ap; are handed back to the web view, and any other wtai URL falls through to
   * generic intent parsing.
   */
  private static final String SCHEME_WTAI = "wtai://wp/";
  private static final String SCHEME_WTAI_MC = "wtai://wp/mc;";
  private static final String SCHEME_WTAI_SD = "wtai://wp/sd;";
  private static final String SCHEME_WTAI_AP = "wtai://wp/ap;";

  // Persistent flag recording whether we were healthy (as determined by a health check) the
  // last time we persisted the tab list. If we were not, the user is asked whether the
  // previous tabs should be restored.
  private PersistentFlag wasHealthyOnStop;

  // Health check of the current Activity instance. It is consulted whenever the tab list is
  // persisted to decide whether that list can be considered a healthy one.
  private WebViewHealthCheck healthCheck;
  /**
   * Assigned in onCreate only after the interceptors let creation continue, so it stays null when
   * an interceptor claims onCreate; the public getters check for that.
   */
  private TabManager tabs;
  private ConnectivityReceiver connectivityReceiver;
  private PluginReceiver pluginReceiver;
  private BrowserMetricsManager metricsManager;

  private PopupWindow immersionStylesMenu;
  /**
   * Consulted at the start of each lifecycle callback; when it returns true the rest of that
   * callback is skipped.
   */
  private ShortCircuitingActivityLifecycleInterceptor interceptors;

  /**
   * Returns null when onCreate stopped early at an interceptor, because the tab manager is then
   * never created.
   */
  public AmazonWebView getCurrentWebView() {
    if (tabs != null) {
      return tabs.getCurrentWebView();
    } else {
      return null;
    }
  }

  public TabManager getTabManager() {
    return tabs;
  }

  public Tab getCurrentTab() {
    if (tabs != null) {
      return tabs.getCurrentTab();
    } else {
      return null;
    }
  }

  /**
   * The id of the tab that a navigation request is for: the current tab's, 0 without one.
   */
  private long getCurrentTabId() {
    Tab tab = getCurrentTab();
    return tab != null ? tab.getId() : 0L;
  }

  /**
   * False when there is no tab manager or no current tab, otherwise the current tab's own loading
   * state.
   */
  public boolean isLoadingCurrentTab() {
    boolean isLoading = false;

    if (tabs != null) {
      Tab tab = tabs.getCurrentTab();
      if (tab != null) {
        isLoading = tab.isLoading();
      }
    }
    return isLoading;
  }

  public Downloader getDownloader() {
    return downloader;
  }

  public EventManager getEventManager() {
    return eventManager;
  }

  /**
   * Narrows the return type; the cast throws ClassCastException if the application object is not a
   * Cloud9.
   */
  @Override
  public Cloud9 getApplicationContext() {
    return (Cloud9) super.getApplicationContext();
  }

  /**
   * Builds the collaborators in dependency order: event manager and WebKit handlers first, the
   * proxy client before the managers and tab manager that take it, the tab manager before the view
   * that shows it, and tab restoration only once the view exists, since maybeRestoreTabs may hide
   * it and handleIntent shows it again.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    log.info("onCreate start");
    super.onCreate(savedInstanceState);

    contextMenus = new MultipleContextMenuListener();

    interceptors = new ShortCircuitingActivityLifecycleInterceptor(
        new LoggingActivityInterceptor(log),
        new InternalStorageChecker(this, 10485760),
        new ParentalControlInterceptor(this, REQUEST_PARENTAL_CONTROL),
        new DemoActivityInterceptor(this, REQUEST_DEMO));
    // If the chain claims onCreate, everything below is skipped and the fields stay null; later
    // callbacks then reach their own interceptor checks first.
    if (interceptors.onCreate()) {
      return;
    }

    Intent intent = getIntent();

    // Mark the launching intent as created externally
    intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

    if (savedInstanceState != null) {
      // if we're being restored and view/webkit state, then we have to
      // set the intent to MAIN. Assuming that the onPause/onResume life cycle
      // always handles reloading the URL correctly, then we shouldn't re-load
      // the URL from the intent
      getIntent().setAction(Intent.ACTION_MAIN);
    }

    // Create a new event manager from the application's event manager. This
    // event manager will be the parent of all event managers within this activity.
    // In the event that this activity's instance is recreated, all listeners
    // and individual event managers created in this activity will be terminated.
    // This allows us to only worry about submitting listeners to this activity's
    // instance so that we don't end up with a ton of trash listeners that get
    // collected on restart. For longer term listeners, those should be added to
    // to the application's instance so they span the life of the application.
    eventManager = getApplicationContext().getEventManager().createChild();

    // Register event observers
    eventManager.bind(new EventObserver() {
      // Request-style handlers return a value to the sender: the lazily created poster bitmap, the
      // lazily inflated progress view, or whether this activity took over a URL load.
      @Override
      public Bitmap handle(DefaultVideoPosterRequest event) {
        return getDefaultVideoPoster();
      }

      @Override
      public View handle(VideoLoadingProgressViewRequest event) {
        return getVideoLoadingProgressView();
      }

      // New-window requests go through the current-tab check and popup blocker in createWindow.
      @Override
      public void handle(CreateWindowEvent event) {
        createWindow(event.getWebView(), event.isDialog(), event.isUserGesture(), event.getCallback());
      }

      @Override
      public Boolean handle(ShouldOverrideUrlLoadingRequest request) {
        return shouldOverrideUrlLoading(request.getWebView(), request.getUrl());
      }

      // Closing the last tab moves the task to the back instead of finishing the activity.
      @Override
      public void handle(AllTabsClosedEvent event) {
        sendToBackground();
      }

      // Leaving immersion also dismisses the styles popup; entering only requests fullscreen,
      // which requestWindowMode can still refuse.
      @Override
      public void handle(TabImmersionChangedEvent event) {
        if (event.isImmersed()) {
          requestWindowMode(WindowMode.FULLSCREEN);
        } else {
          requestWindowMode(WindowMode.NORMAL);
          dismissImmersionStylesMenu();
        }
      }

      @Override
      public void handle(PageFinishedEvent event) {
        FluidityMetricsReporter.getInstance().endPageLoadMetrics();
      }

      @Override
      public void handle(TabLimitExceededEvent event) {
        Toast.makeText(BrowserActivity.this, R.string.tab_limit_exceeded, Toast.LENGTH_SHORT).show();
      }
    });

    // Read once per creation; a change to the property takes effect only when the activity is
    // created again.
    remoteMetricsDisabled = Boolean.parseBoolean(
        SystemProperties.get(DISABLE_REMOTE_METRICS_PROPERTY, "false"));

    // remote reporting only enabled during metrics experiment
    new AbstractConfigUpdateListener(ConfigUpdateService.getPublisher()) {
      // Each config update recomputes the experiment flag: a missing experiments map or missing
      // experiment resets it to false, and a RuntimeException while reading leaves the previous
      // value in place.
      @Override
      public void onUpdate(ClientConfig config) {
        try {
          Map<String, Experiment> experiments = config.getExperiments();
          if (experiments == null) {
            remoteMetricsExpirementEnabled = false;
            return;
          }
          Experiment clientSideMetricsExperiment = experiments.get(CLIENT_SIDE_METRICS_EXPERIMENT);
          if (clientSideMetricsExperiment == null) {
            remoteMetricsExpirementEnabled = false;
            return;
          }
          String treatment = clientSideMetricsExperiment.getTreatment();
          if (log.isDebugEnabled()) {
            log.debug("Treatment for client side metrics experiment: " + treatment);
          }
          // Case-sensitive comparison, so "on" or "On" leave remote reporting disabled; a null
          // treatment also gives false.
          remoteMetricsExpirementEnabled = "ON".equals(treatment);
          if (log.isDebugEnabled()) {
            log.debug("Remote reporting of client side metrics " +
                (remoteMetricsExpirementEnabled ? "enabled" : "disabled"));
          }
        } catch (RuntimeException e) {
          log.error("Error populating config for client side metrics.", e);
        }
      }
    };

    // Install the URL request handler. It is used by the framework
    // to customize what happens when certain events occur during the request
    // lifecycle, such as the retrieval of the user agent, http headers, etc.
    // This is not the same as the LifecycleInterceptor, which is for hooking
    // into the lifecycle of BrowserActivity.
    AmazonWebKitFactories.getDefaultFactory().setWebKitUrlRequestHandler(new AmazonUrlRequestHandler() {
      // A new empty map on every call, so no extra request headers are added.
      @Override
      public Map<String, String> getExtraHeaders() {
        HashMap<String, String> extraHeaders = new HashMap<String, String>();
        return extraHeaders;
      }

      @Override
      public ProxyInfo getHttpProxy(String originUrl, String method, Map<String, String> headers) {
        return getProxy(originUrl, method, headers);
      }

      // No page load id or request id is supplied for any request.
      @Override
      public String getPageLoadId() {
        return null;
      }

      @Override
      public String getRequestId() {
        return null;
      }

      // Delegates to the user agent manager, so each URL can get its own user agent string;
      // downloadToFile uses the same lookup.
      @Override
      public String getUserAgent(String url) {
        return getUserAgentString(url);
      }

      private ProxyInfo getProxy(String url, String method, Map<String, String> headers) {
        // First defer to the default proxy selector
        ProxySelector selector = ProxySelector.getDefault();
        URI schemeHost = getSchemeHost(url);
        if(selector != null && schemeHost != null) {
          Iterator<Proxy> iter = selector.select(schemeHost).iterator();
          // Only the first proxy in the selector's list is considered; any further candidates are
          // ignored.
          if(iter.hasNext()) {
            Proxy proxy = iter.next();
            if(proxy != Proxy.NO_PROXY) {
              InetSocketAddress addr = (InetSocketAddress)proxy.address();
              String proxyUrl = "http://" + addr.getHostName() + ":" + addr.getPort();
              return new ProxyInfo(proxyUrl, null, false);
            }
          }
        }
        // No proxy found by the selector, so defer to the configured cloud proxy
        ProxyClient proxyClient = getProxyClient();
        EndpointInfo proxyInfo = proxyClient.resolveProxy(url, headers, method);
        if (log.isDebugEnabled()) {
          log.debug("Using the following proxy to serve request: " +
              (proxyInfo == null ? "(none)" : proxyInfo.getEndpoint()));
        }

        return proxyInfo == null ? null : new ProxyInfo(proxyInfo.getEndpoint(), proxyInfo.getAuthToken(), proxyInfo.isSilkProxy());
      }

      private URI getSchemeHost(String url) {
        try {
          Uri uri = Uri.parse(url);
          String scheme = (uri.getScheme() == null) ? "http" : uri.getScheme();
          String host = uri.getHost() == null ? null : URLEncoder.encode(uri.getHost());
          return new URI(scheme, null, host, uri.getPort(), null, null, null);
        } catch (URISyntaxException e) {
          log.warn("Unable to parse URL passed to AmazonUrlRequestHandler#getSchemeHost");
          if (log.isDebugEnabled()) {
            log.debug("Unable to parse URL", e);
          }
        }
        return null;
      }
    });

    // Install our own error listener to handle errors in the WebKit native layer.
    AmazonWebKitFactories.getDefaultFactory().setWebKitErrorListener(new AmazonWebKitErrorListener() {

      // Native errors are re-fired as events on this activity's event manager so observers can
      // react; onDestroy removes this listener from the factory.
      @Override
      public void onBinderError(Exception e) {
        eventManager.fire(new BinderErrorEvent(e));
      }

      @Override
      public void onLibraryMismatch(int implLevel, int apiLevel) {
        eventManager.fire(new LibraryMismatchEvent(implLevel, apiLevel));
      }

      @Override
      public void onBinderDeath() {
        eventManager.fire(new BinderDeathEvent());
      }
    });

    // Read in maybeRestoreTabs, cleared there and in onStart, and set from the health check in
    // onStop and onDestroy; the key string must stay the same for values stored by earlier runs to
    // be found.
    wasHealthyOnStop = new PersistentFlag(this, "WAS_HEALTHY_ON_PAUSE");

    // Created before the managers below because the metrics manager, proxy manager, page profile
    // manager and the request handler's getProxy all use it.
    proxyClient = new ProxyClient(this);

    // Install itself as an observer of some of the system settings.
    userAgentManager = new UserAgentManager(getApplicationContext(), eventManager,
        WebViewSettings.getInstance(), ConfigUpdateService.getPublisher());
    // The cache manager is not kept in any field; only its constructor runs here.
    new BrowserCacheManager(getApplicationContext(), eventManager);
    metricsManager = new BrowserMetricsManager(getApplicationContext(), eventManager, proxyClient);

    // Setup the downloader
    downloader = new Downloader(this);

    // add other context menu handlers
    contextMenus.add(new BrowserContextMenu(this));

    // The request code lets onActivityResult route file picker results back to this chooser.
    fileChooser = new FileChooser(this, eventManager, REQUEST_CHOOSE_FILE);

    proxyManager = new BrowserProxyManager(proxyClient, WebViewSettings.getInstance(), eventManager,
        getApplicationContext(), URICache.getInstance(), getApplicationContext().getSlipstreamManager(),
        AccountRegistrationManager.getInstance());

    // Create the tab manager
    tabs = TabManager.create(this, eventManager,
        new PageProfileManager(proxyClient, eventManager, getApplicationContext()),
        getApplicationContext().getUserAgentManager(), getApplicationContext().getMetricsFactory());

    // Use the content view as the primary View for this Activity, with the home page as the
    // fragment for new tabs.
    browserView = new BrowserView(this, tabs, Fragments.newFactory(this, HomeFragment.class));
    setContentView(browserView);

    // Add the View-specific instances of the context menu handlers
    contextMenus.add(new TitleBarContextMenu(this));

    // configure some event listeners
    ((SearchManager) getSystemService(Context.SEARCH_SERVICE))
      .setOnDismissListener(onSearchDismissListener);

    // Open the local icon database.
    AmazonWebKitFactories.getDefaultFactory().getWebIconDatabase().open(getDir("icons", MODE_PRIVATE).getPath());

    contextMenus.add(new TabContextMenu(this));

    if (log.isTraceEnabled()) {
      log.trace("Restoring tabs");
    }
    // Runs after setContentView because it may hide the browser view while the restore prompt is
    // up, and every path ends in handleIntent, which shows the view again.
    maybeRestoreTabs(savedInstanceState);

    // Register the receivers and managers tied to this activity.
    connectivityReceiver = new ConnectivityReceiver(this);

    // Kept so onDestroy can release it; the connectivity receiver is instead driven by onResume
    // and onPause.
    pluginReceiver = new PluginReceiver(this);

    // Takes the tab manager; it is resumed and paused together with the connectivity receiver.
    wakeLockManager = new WakeLockManager(this, tabs);

    browserSoftkeys = new BrowserSoftkeys(this);

    systemAllowGeolocationOrigins = new SystemAllowGeolocationOrigins(
        getApplicationContext());
    // Started here and stopped in onDestroy, which also drops the reference.
    systemAllowGeolocationOrigins.start();

    // The SSL, authentication and resubmission prompts are not kept in fields; each gets what it
    // needs at construction.
    new SslErrorPrompt(this, eventManager);

    new HttpAuthenticationPrompt(this, eventManager);
    new FormResubmissionPrompt(this);

    // Bound to the application's event manager rather than this activity's child, and released
    // explicitly in onDestroy.
    webStorageFullObserver = new WebStorageFullNotificationObserver(
        this, getApplicationContext().getEventManager());

    // Created last; onStop and onDestroy read it, and onDestroy calls onPostDestroy on it.
    healthCheck = createHealthCheck();
    log.info("onCreate finish");
  }

  /**
   * Overridable factory, so a subclass can supply a different health check.
   */
  protected WebViewHealthCheck createHealthCheck() {
    return new DefaultWebViewHealthCheck(this);
  }

  /**
   * The tab manager reports how many tabs it restored. With none, the intent is handled at once.
   * Otherwise the system property can discard them, a healthy last stop restores the deferred tab
   * state silently, and an unhealthy one asks the user, with cancelling counted as declining;
   * every path ends in handleIntent, so the launching URL loads after the restore decision.
   */
  protected void maybeRestoreTabs(Bundle savedInstanceState) {
    int numRestored = tabs.onCreate(savedInstanceState);

    if (numRestored > 0) {
      // Allow system properties to disable tab restoration altogether.
      if (Boolean.valueOf(SystemProperties.get(NEVER_RESTORE_TABS_PROPERTY, "false"))) {
        tabs.closeAllTabs();
        handleIntent(getIntent());
      } else if (wasHealthyOnStop.get()) {
        // We were healthy last time we stopped. No need to prompt.
        wasHealthyOnStop.set(false);
        tabs.restoreDeferredTabState();
        handleIntent(getIntent());
      } else {
        // The last time we stopped we were in an unhealthy situation. For safety
        // we should prompt the user to see if they really wish to restore whatever tabs
        // we had previously.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.restore_tabs_title);
        dialog.setMessage(R.string.restore_tabs_message);
        dialog.setNegativeButton(R.string.restore_tabs_negative, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            tabs.closeAllTabs();
            handleIntent(getIntent());
          }
        });
        dialog.setPositiveButton(R.string.restore_tabs_positive, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            tabs.restoreDeferredTabState();
            handleIntent(getIntent());
          }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
          @Override
          public void onCancel(DialogInterface dialog) {
            tabs.closeAllTabs();
            handleIntent(getIntent());
          }
        });
        // Hide the browser content temporarily.
        browserView.hide();
        dialog.show();
      }
    } else {
      handleIntent(getIntent());
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    if (log.isDebugEnabled()) {
      log.debug("onWindowFocusChanged(" + hasFocus + ")");
    }
    super.onWindowFocusChanged(hasFocus);

    // Forward focus changes to the softkeys unless a custom view is showing.
    if (browserSoftkeys != null && !browserView.isShowingCustomView()) {
      browserSoftkeys.onWindowFocusChanged(hasFocus);
    }
    // endBrowserStartMetric is called on every focus gain, not only the first.
    if (hasFocus) {
      FluidityMetricsReporter.getInstance().endBrowserStartMetric();
    }
  }

  /**
   * Returns true so the menu is shown; which items appear is decided each time in
   * onPrepareOptionsMenu.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.older_browser, menu);
    return true;
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v,
      ContextMenu.ContextMenuInfo menuInfo) {
    contextMenus.onCreateContextMenu(menu, v, menuInfo);
  }

  /**
  * Tracks the open state of context menus, as a counterpart to
  * Activity#onContextMenuClosed(Menu). A menu only counts as open
  * if it has visible items.
  * */
  public void onC9ContextMenuOpened(Menu menu) {
    if(menu.hasVisibleItems()) {
      contextMenuOpen = true;
    }
  }

  @Override
  public void onContextMenuClosed(Menu menu) {
    contextMenuOpen = false;
  }

  /**
   * Returns false for items no registered handler claims, after logging their group id.
   */
  @Override
  public boolean onContextItemSelected(MenuItem item) {
    if (contextMenus.onContextItemSelected(item)) {
      return true;
    } else {
      log.error("Unrecognized context menu group: " + item.getGroupId());
      return false;
     }
  }

  public boolean isOptionsMenuOpen() {
    return isOptionsMenuOpen;
  }

  /**
   * Runs each time the menu is about to show, so it also marks the menu open for
   * requestWindowMode. Both debug items follow the current settings, and the page group is hidden
   * and disabled while the current tab is home. Requires a current tab and a menu that contains
   * both debug items.
   */
  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    isOptionsMenuOpen = true;
    super.onPrepareOptionsMenu(menu);

    {
      boolean showNavDump = WebViewSettings.getInstance().isNavDump();
      MenuItem menuItem = menu.findItem(R.id.debug_dump_nav_menu_id);
      menuItem.setVisible(showNavDump);
      menuItem.setEnabled(showNavDump);
    }

    {
      boolean showCounters = WebViewSettings.getInstance().showDebugSettings();
      MenuItem menuItem = menu.findItem(R.id.debug_dump_counters_menu_id);
      menuItem.setVisible(showCounters);
      menuItem.setEnabled(showCounters);
    }

    if (getCurrentTab().isHome()) {
      menu.setGroupEnabled(R.id.browser_page_menu, false);
      menu.setGroupVisible(R.id.browser_page_menu, false);
    } else {
      menu.setGroupEnabled(R.id.browser_page_menu, true);
      menu.setGroupVisible(R.id.browser_page_menu, true);
    }

    return true;
  }

  @Override
  public void onOptionsMenuClosed(Menu menu) {
    super.onOptionsMenuClosed(menu);
    isOptionsMenuOpen = false;
  }

  /**
   * Returns true for every id handled here and passes other ids to the superclass. The debug dumps
   * skip a missing web view, while share needs a current web view and the home item needs a
   * current tab.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == R.id.settings_menu_id) {
      FluidityMetricsReporter.getInstance().startSettingsMetric();
      Intent preferences = new Intent(this, BrowserSettingsActivity.class);
      startActivity(preferences);
    } else if (id == R.id.debug_dump_nav_menu_id) {
      if (tabs.getCurrentWebView() != null) {
        tabs.getCurrentWebView().debugDump();
      }
    } else if (id == R.id.debug_dump_counters_menu_id) {
      if (tabs.getCurrentWebView() != null) {
        tabs.getCurrentWebView().dumpV8Counters();
      }
    } else if (id == R.id.find_menu_id) {
      browserView.setFindDialogVisibility(true);
    } else if (id == R.id.share_menu_id) {
      BrowserContextMenu.share(this,
          tabs.getCurrentWebView().getTitle(),
          tabs.getCurrentWebView().getUrl());
    } else if (id == R.id.help_menu_id) {
      HelpUtils.startCustomerServiceActivity(this);
    } else if (id == R.id.downloads_menu_id) {
      startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
    } else if (id == R.id.starter_menu_id) {
      tabs.getCurrentTab().goHome();
    } else {
      return super.onOptionsItemSelected(item);
    }
    return true;
  }

  /**
   * The navigation event fires before setIntent and before the interceptors, so it is recorded
   * even when an interceptor then consumes the intent; eventManager is null only when onCreate
   * stopped early. After setIntent, getIntent calls such as those in the restore dialog see this
   * newer intent.
   */
  @Override
  public void onNewIntent(Intent intent) {
    if (log.isDebugEnabled()) {
      log.debug("onNewIntent: " + intent);
    }

    // Record the navigation request type of this intent, if it has one.
    NavigationRequestType navRequestType = BrowserIntents.getNavigationRequestType(intent);
    if (navRequestType != null && eventManager != null) {
      eventManager.fire(new BrowserNavigationRequestedEvent(navRequestType, getCurrentTabId()));
    }

    setIntent(intent);

    if (interceptors.onNewIntent(intent)) {
      return;
    }

    handleIntent(intent);
  }

  /**
   * Stops any active search UI and shows the view, then tries each action in turn and stops at the
   * first handler that returns true. Only a MAIN intent starts the launch metric, and anything
   * else is logged. Example: ACTION_SEARCH fails the web search check, is handled by
   * handleSearchIntent, and the method returns.
   */
  protected void handleIntent(Intent intent) {
    ((SearchManager) getSystemService(Context.SEARCH_SERVICE)).stopSearch();
    browserView.show();

    if (handleWebSearchIntent(intent)
        || handleSearchIntent(intent)
        || handleViewIntent(intent)) {
      return;
    } else if (handleMainIntent(intent)) {
      FluidityMetricsReporter.getInstance().startLaunchMetric();
    } else {
      if (log.isWarnEnabled()) {
        log.warn("Unrecognized intent: " + intent);
      }
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
    if (log.isDebugEnabled()) {
      log.debug("onActivityResult requestCode: " +
          requestCode + ", responseCode: " + responseCode + ", intent: " + intent);
    }

    // Pages and bookmarks results count only with RESULT_OK: a SWITCH_TAB action switches tabs,
    // anything else is tried as a VIEW intent.
    switch (requestCode) {
      case REQUEST_PAGES_PAGE:
      case REQUEST_BOOKMARKS_PAGE:
        if (responseCode == RESULT_OK) {
          // First check for a tab result then any view intents.
          if (!handleSwitchTabIntent(intent)) {
            handleViewIntent(intent);
          }
        }
        break;

      case REQUEST_CHOOSE_FILE:
        fileChooser.onActivityResult(responseCode, intent);
        break;

      default:
        // Unknown codes go to the interceptor chain and are logged as unexpected only when no
        // interceptor claims them.
        boolean isProcessed = interceptors.onActivityResult(requestCode, responseCode, intent);
        if (!isProcessed) {
            log.error("Unexpected request code: " + requestCode);
        }
        break;
    }

    // Request focus if we have a view. Pages and bookmarks may have stolen focus while the fragment was visible
    AmazonWebView amazonWebView = getCurrentWebView();
    if (amazonWebView != null) {
      amazonWebView.requestFocus();
    }
  }

  /**
   * ACTION_WEB_SEARCH always goes to the preferred engine, even when the query looks like a URL.
   */
  private boolean handleWebSearchIntent(Intent intent) {
    if (!Intent.ACTION_WEB_SEARCH.equals(intent.getAction())) {
      return false;
    }

    String query = intent.getStringExtra(SearchManager.QUERY);
    loadSearch(intent, query);

    return true;
  }

  /**
   * ACTION_SEARCH first tries the query as a URL and falls back to the engine when it is not a URL
   * or nothing takes the URL over.
   */
  private boolean handleSearchIntent(Intent intent) {
    if (!Intent.ACTION_SEARCH.equals(intent.getAction())) {
      return false;
    }

    String query = intent.getStringExtra(SearchManager.QUERY);
    if (!handleSearchUrl(intent, query)) {
      loadSearch(intent, query);
    }

    return true;
  }

  /**
   * A URL the browser loads itself is opened and reported as a typed URL; any other scheme is
   * offered to shouldOverrideUrlLoading, and a false result makes the caller run a search instead.
   */
  private boolean handleSearchUrl(Intent intent, String query) {
    String url = Urls.searchToUrl(query);
    if (url == null) {
      return false;
    }
    if (Urls.isBrowserUri(url)) {
      loadUrlForIntent(intent, url);
      eventManager.fire(new BrowserNavigationRequestedEvent(NavigationRequestType.TYPED_URL, getCurrentTabId()));
      return true;
    } else {
      return shouldOverrideUrlLoading(url);
    }
  }

  /**
   * The DTCP metric starts before the action check, so it runs for every intent reaching this
   * handler, VIEW or not.
   */
  private boolean handleViewIntent(Intent intent) {
    FluidityMetricsReporter.getInstance().startDtcpMetrics(intent);
    if (!Intent.ACTION_VIEW.equals(intent.getAction())) {
      return false;
    }
    loadUrlForIntent(intent, Urls.guessUrl(intent.getDataString()));
    return true;
  }

  /**
   * Decides where a URL goes, in order: about: URLs open activities; an app id reuses that app's
   * tab; reuse_tab switches to a tab already showing the URL; otherwise a new tab or the current
   * tab loads it. Extra headers come from the intent's headers bundle.
   */
  private void loadUrlForIntent(Intent intent, String url) {
    dismissImmersionStylesMenu();
    if (!handleAboutUrl(url)) {
      String appId = intent.getStringExtra("com.android.browser.application_id");
      Bundle extraHttpHeaders = intent.getBundleExtra("com.android.browser.headers");
      Map<String, String> headers = new HashMap<String, String>();
      if (extraHttpHeaders != null) {
        // Each value is read with Bundle.getString, so a non-string value in the bundle becomes
        // null in the map.
        for (String key : extraHttpHeaders.keySet()) {
          headers.put(key, extraHttpHeaders.getString(key));
        }
      }
      // Get the tab and switch to it. A javascript: URL is never run in an existing tab.
      if (appId != null && !Urls.isJavascriptUrl(url)) {
        Tab tab = tabs.getTabByAppId(appId);
        if (tab != null) {
          if (log.isDebugEnabled()) {
            log.debug("Reusing existing tab for appId " + appId);
          }
          tabs.switchToTab(tab);
          tab.loadUrl(url, headers);
          return;
        } else {
          if (log.isDebugEnabled()) {
            log.debug("Creating a new tab for appId " + appId);
          }
        }
      }
      // A matching tab is only switched to: it is not reloaded and the intent's headers are not
      // used.
      if (intent.getBooleanExtra("reuse_tab", false)) {
        Tab tab = tabs.getTabByUrl(url);
        if (tab != null) {
          tabs.switchToTab(tab);
          return;
        }
      }

      boolean hasOutboundFlag = (intent.getFlags() & 0x400000) != 0;
      boolean isFromSearch = Intent.ACTION_SEARCH.equals(intent.getAction());
      // A new tab is used for an outbound request, any app id, a new_tab extra, or a javascript:
      // URL not coming from a search. Example: ACTION_VIEW of a javascript: URL with no extras
      // opens a new tab, while the same URL from ACTION_SEARCH runs in the current tab.
      final boolean newTab =
          hasOutboundFlag
              || appId != null
              || intent.getBooleanExtra("new_tab", false)
              || (!isFromSearch && Urls.isJavascriptUrl(url));
      final boolean openTabInBackground = intent.getBooleanExtra("open_tab_in_background", false);

      if (newTab) {
        // When an outbound request arrives and there are no real tabs, the other tabs are closed
        // after the new one starts loading. Example: a single blank tab gives getNumRealTabs 0, so
        // that blank tab is closed and the new tab is left alone.
        boolean selectOnlyTab = hasOutboundFlag && getNumRealTabs() == 0;
        int createFlags = 0;
        if (hasOutboundFlag) {
          // created externally
          createFlags |= 2;
        }
        if (openTabInBackground) {
          // open in background
          createFlags |= 1;
        }
        if (intent.getBooleanExtra("com.amazon.cloud9.is_private", false)) {
          // private tab
          createFlags |= 0x10;
        }
        Tab tab = tabs.createNewTab(appId, createFlags);
        tab.loadUrl(url, headers);
        if (selectOnlyTab) {
          tabs.closeOtherTabs(tab);
        }
      } else {
        // Marks the current tab so that, once its history is used up, Back closes it and sends the
        // task to the background.
        if (hasOutboundFlag) {
          tabs.getCurrentTab().setShouldExitOnBack(true);
        }
        // Load the url in this tab
        tabs.getCurrentTab().loadUrl(url, headers);
      }
    }
  }

  private boolean handleMainIntent(Intent intent) {
    return Intent.ACTION_MAIN.equals(intent.getAction());
  }

  /**
   * Counts tabs, treating a lone empty current tab as none; a result of 0 makes loadUrlForIntent
   * leave the new outbound tab as the only one.
   */
  private int getNumRealTabs() {
    int n = tabs.getNumTabs();
    // A single empty tab does not count as a real tab
    if (n <= 1 && tabs.getCurrentTab().isEmpty()) {
      n = 0;
    }
    return n;
  }

  /**
   * A missing tab_id extra reads as 0, which is passed to switchToTab unchanged.
   */
  private boolean handleSwitchTabIntent(Intent intent) {
    if (!"cloud9.intent.action.SWITCH_TAB".equals(intent.getAction())) {
      return false;
    }

    long tabId = intent.getLongExtra("tab_id", 0);
    log.debug("Switching to tab_id: " + tabId);
    tabs.switchToTab(tabId);
    return true;
  }

  /**
   * Only loads from the current tab's web view can be taken over; the tab check comes first, so a
   * background tab never starts other activities. When taken over, a UrlLoadPendingEvent is fired
   * for the view and true is returned.
   */
  public boolean shouldOverrideUrlLoading(AmazonWebView view, String url) {
    if (tabs.getCurrentTab() == view.getAttachment() &&
        shouldOverrideUrlLoading(url)) {
      eventManager.fire(new UrlLoadPendingEvent(view, url));
      return true;
    }
    return false;
  }

  /**
   * Returns true when the about: URL was consumed by opening an activity or running a debug
   * action. The diagnostic, version and cloud pages work in every build, the debug entries only
   * when the application reports itself debuggable, and other about: URLs return false and load
   * normally. Requires a non-null URL.
   */
  private boolean handleAboutUrl(String url) {
    if (!url.startsWith("about:")) {
      return false;
    }

    if (url.equals("about:d") || url.equals("about:diagnostic")) { //$NON-NLS-1$
      startActivity(new Intent(this, com.amazon.cloud9.diagnostic.DiagnosticActivity.class));
      return true;
    } else if (url.equals("about:version")) {  //$NON-NLS-1$
      startActivity(new Intent(this, AboutActivity.class));
      return true;
    } else if (url.equals("about:cloud")) {  //$NON-NLS-1$
      startActivity(new Intent(this, CloudStatusActivity.class));
      return true;
    } else if (BrowserApplication.fromAndroidContext(this).isDebuggable()) {

      // Toggles rather than sets, so entering it twice restores the previous state;
      // onPrepareOptionsMenu reads showDebugSettings to show the counters item.
      if (url.equals("about:debug")) { //$NON-NLS-1$
        WebViewSettings.getInstance().toggleDebugSettings();
        return true;
      }

      // debugging urls
      else if (url.equals("about:debug.dom")) {  //$NON-NLS-1$
        // This and the following dump and screenshot entries use the current web view directly, so
        // one must exist.
        getCurrentWebView().dumpDomTree(false);
        Toast
            .makeText(this, "DOM tree written to adb shell", Toast.LENGTH_SHORT)
            .show();
        return true;
      } else if (url.equals("about:debug.dom.file")) { //$NON-NLS-1$
        getCurrentWebView().dumpDomTree(true);
        Toast.makeText(this,
            "DOM tree written to /sdcard/domTree.txt",
            Toast.LENGTH_SHORT).show();
        return true;
      } else if (url.equals("about:debug.render")) { //$NON-NLS-1$
        getCurrentWebView().dumpRenderTree(false);
        Toast.makeText(this,
            "Render tree written to adb shell",
            Toast.LENGTH_SHORT).show();
        return true;
      } else if (url.equals("about:debug.render.file")) { //$NON-NLS-1$
        getCurrentWebView().dumpRenderTree(true);
        Toast.makeText(this,
            "Render tree written to /sdcard/renderTree.txt",
            Toast.LENGTH_SHORT).show();
        return true;
      } else if (url.equals("about:debug.display")) { //$NON-NLS-1$
        getCurrentWebView().dumpDisplayTree();
        Toast.makeText(this,
            "Display tree written to /sdcard/displayTree.txt",
            Toast.LENGTH_SHORT).show();
        return true;
      } else if (url.equals("about:debug.screenshot")) { //$NON-NLS-1$
        captureDebugScreenshot(getCurrentWebView());
        return true;
      } else if (url.equals("about:debug.proxy")) {
        Toast
            .makeText(this, "Proxy information written to log", Toast.LENGTH_SHORT)
            .show();
        startActivity(new Intent(this, ProxyDebugActivity2.class));
        return true;
      } else if (url.equals("about:debug.please-crash-now")) {
        // Looks up VMDebug's crash method by reflection and invokes it with no receiver, as a
        // static call.
        Class<?> vmDebugClass = Reflect.getRequiredClass("dalvik.system.VMDebug");
        Method crashMethod = Reflect.getRequiredMethod(vmDebugClass, "crash");
        Reflect.invokeMethod(crashMethod, null);
        return true;
      }
    }

    return false;
  }

  /**
   * Requests a thumbnail through the event manager and saves it in the future's success listener.
   * The PNG overwrites screenshot.png in the cache directory, the bitmap is recycled after
   * writing, and a toast reports a missing bitmap, a write error or the saved path.
   */
  private void captureDebugScreenshot(final AmazonWebView webView) {
    WebViewThumbnailRequest thumbnailRequest = new WebViewThumbnailRequest(webView);
    AsyncFuture<BitmapPromise> future = thumbnailRequest.fire(eventManager);
    future.addListener(new AsyncFuture.AbstractListener<BitmapPromise>() {
      @Override
      public void onSuccess(BitmapPromise thumbnailPromise) {
        Bitmap bitmap = thumbnailPromise.getBitmap();
        if (bitmap == null) {
          Toast.makeText(BrowserActivity.this, "No bitmap available",
              Toast.LENGTH_SHORT).show();
          return;
        }

        File outputLocation = new File(getCacheDir(), "screenshot.png");
        try {
          OutputStream out = new FileOutputStream(outputLocation);
          try {
            // PNG is lossless, so the quality value has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
          } finally {
            out.close();
            bitmap.recycle();
          }
        } catch (IOException e) {
          log.error("IO error saving debug screenshot", e);
          Toast
              .makeText(
                  BrowserActivity.this,
                  webView.getResources().getString(R.string.screenshot_saving_error_toast),
                  Toast.LENGTH_SHORT)
              .show();
          return;
        }

        Toast.makeText(
            BrowserActivity.this,
            String.format(webView.getResources().getString(R.string.screenshot_saved_to_file_toast),
                outputLocation.toString()),
            Toast.LENGTH_LONG).show();
      }
    });
  }

  public boolean shouldOverrideUrlLoading(String url) {
    if (handleAboutUrl(url)) {
      return true;
    }

    if (url.startsWith(SCHEME_WTAI)) {
      if (url.startsWith(SCHEME_WTAI_MC)) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AmazonWebView.SCHEME_TEL
            + url.substring(SCHEME_WTAI_MC.length())));
        startActivity(intent);
        return true;
      }
      // sd; and ap; links return false at once, skipping intent parsing, so the web view receives
      // them.
      if (url.startsWith(SCHEME_WTAI_SD)) {
        return false;
      }
      if (url.startsWith(SCHEME_WTAI_AP)) {
        return false;
      }
    }

    Intent intent;
    // perform generic parsing of the URI to turn it into an Intent.
    try {
        // URI_INTENT_SCHEME also parses intent: URIs with their extras; a plain URL becomes a VIEW
        // intent carrying it as data.
        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
    } catch (URISyntaxException ex) {
        log.warn("Browser", "Bad URI");
        return false;
    }
    // check whether the intent can be resolved. If not, we will see
    // whether we can download it from the Market.
    if (getPackageManager().resolveActivity(intent, 0) == null) {
        String packagename = intent.getPackage();
        if (packagename != null) {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://search?q=pname:" + packagename));
            marketIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            startActivity(marketIntent);
            return true;
        }
        if (url.toLowerCase().startsWith("mailto:")) {
          AlertDialogs.showAlertDialog(this, R.string.email_noapps_dialog_title,
              R.string.email_noapps_dialog_message);
          return true;
        }
    } else {
      // Adding BROWSABLE and clearing the explicit component on the intent and its selector limits
      // a page's link to activities that declare themselves browsable, and stops it from naming a
      // target component directly.
      intent.addCategory(Intent.CATEGORY_BROWSABLE);
      intent.setComponent(null);
      Intent selector = intent.getSelector();
      if (selector != null) {
        selector.addCategory(Intent.CATEGORY_BROWSABLE);
        selector.setComponent(null);
      }
      try {
        // startActivityIfNeeded returns false when this activity itself would handle the intent,
        // leaving the URL to the web view.
        if (startActivityIfNeeded(intent, -1)) {
          return true;
        }
      } catch (ActivityNotFoundException e) {
        // ignore the error. If no application can handle the URL,
        // e.g. about: schemes, fall through to Amazon Webkit.
      }
    }

    return false;
  }

  public boolean isCustomViewVisible() {
    return browserView.isShowingCustomView();
  }

  public boolean canGoBack() {
    Tab currentTab = getCurrentTab();
    return currentTab != null && currentTab.canGoBack();
  }

  /**
   * True only with no back history and either no tab or a tab marked to exit on back, matching the
   * exit branch of onBackPressed.
   */
  public boolean canExit() {
    Tab currentTab = getCurrentTab();
    return !canGoBack() && (currentTab == null || currentTab.shouldExitOnBack());
  }

  /**
   * Requires a current tab; the home tab never goes fullscreen.
   */
  public boolean canEnterFullscreen() {
      Tab currentTab = getCurrentTab();
      return !currentTab.isHome();
  }

  /**
   * The view gets the first chance to consume Back. Then immersion is left before history is used,
   * an exit-on-back tab is closed and the task moved back only when there is no history, and with
   * no tab at all the activity finishes.
   */
  @Override
  public void onBackPressed() {
    if (browserView.onBackPressed()) {
      return;
    }

    Tab tab = tabs.getCurrentTab();

    if (tab == null) {
      finish();
    } else if (tab.isImmersed()) {
      closeOptionsMenu();  // close the options menu if it is open
      tab.setImmersed(false);
    } else if (tab.canGoBack()) {
      tab.goBack();
    } else if (tab.shouldExitOnBack()) {
      tabs.closeTab(tab, false);
      sendToBackground();
    } else {
      log.warn("Ignoring unexpected back button press.");
    }
  }


  public boolean canGoForward() {
    Tab tab = getCurrentTab();
    return tab != null && tab.canGoForward();
  }

  /**
   * Shows a toast instead of moving when there is no tab or no forward history.
   */
  public void onForwardPressed() {
    Tab tab = getCurrentTab();
    if (tab != null && tab.canGoForward()) {
      tab.goForward();
    } else {
      assert !canGoForward();
      Toast.makeText(this, R.string.browser_forward_not_possible, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Listener for the search box
   */
  private final SearchManager.OnDismissListener onSearchDismissListener =
      new SearchManager.OnDismissListener() {
        @Override
        public void onDismiss() {
          browserView.show();
        }
      };

  /**
   * Sends the activity to the background.
   */
  public void sendToBackground() {
    // moveTaskToBack(true) moves the task whether or not this activity is its root; the view is
    // told afterwards.
    moveTaskToBack(true);
    browserView.onSendToBackground();
  }

  /**
   * Opens the search activity prefilled with the current URL converted by Urls.toIri, and returns
   * true even without a tab, so the system search UI does not open.
   */
  @Override
  public boolean onSearchRequested() {
    Tab tab = getCurrentTab();
    if (tab != null) {
      String initialSearchText = Urls.toIri(tab.getUrl());
      SearchActivity.startSearch(this, initialSearchText);
    }
    return true;
  }

  /**
   * Uses the same per-URL user agent that the request handler gives page loads for that URL.
   */
  public void downloadToFile(String url, String referrer) {
    downloader.downloadToFile(url, referrer,
        this.getUserAgentString(url));
  }

  String getUserAgentString(String url) {
    return userAgentManager.getUserAgentStringForUrl(url);
  }

  /**
   * Does nothing when there is no preferred engine or it builds no URL; the intent's search source
   * is passed to the engine with the query.
   */
  private void loadSearch(Intent intent, String query) {
    SearchEngine searchEngine = SearchEngines.getPreferred();
    if (searchEngine != null) {
      String url = searchEngine.getQueryUrl(query, BrowserIntents.getSearchSource(intent));
      if (url != null) {
        loadUrlForIntent(intent, url);
      }
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    log.debug("onSaveInstanceState called");
    super.onSaveInstanceState(outState);
  }

  /**
   * Tears down the components set up in onCreate once the interceptors let it continue. Tab state
   * is persisted once more, but the health flag is written only if onStop had not already recorded
   * a healthy state, so a healthy result from onStop is never overwritten.
   */
  @Override
  protected void onDestroy() {
    log.debug("onDestroy called");
    super.onDestroy();

    if (interceptors.onDestroy()) {
      return;
    }

    // Clearing the listener stops native errors from being fired into this instance's event
    // manager after destruction.
    AmazonWebKitFactories.getDefaultFactory().setWebKitErrorListener(null);

    pluginReceiver.onDestroy();

    AmazonWebKitFactories.getDefaultFactory().getWebIconDatabase().close();
    downloader.onDestroy();
    userAgentManager.onDestroy();
    proxyManager.onDestroy();

    // Persist the tab state here as well, unless onStop already recorded a healthy state.
    boolean isHistoryPersisted = tabs.onDestroy();
    if (!wasHealthyOnStop.get()) {
      wasHealthyOnStop.set(isHistoryPersisted && healthCheck.isHealthy());
    }

    systemAllowGeolocationOrigins.stop();
    systemAllowGeolocationOrigins = null;

    healthCheck.onPostDestroy();

    webStorageFullObserver.onDestroy();
  }

  /**
   * Clears the healthy flag each time the activity becomes visible, so only a later onStop or
   * onDestroy can mark the persisted tabs healthy again.
   */
  @Override
  protected void onStart() {
      log.debug("onStart called");
      super.onStart();

      if (interceptors.onStart()) {
        return;
      }

      wasHealthyOnStop.set(false);
  }

  /**
   * Resumes the components that onPause pauses, starts cookie syncing and the CMS client, and
   * resumes the view last, after the tabs.
   */
  @Override
  protected void onResume() {
    log.debug("OnResume called");
    super.onResume();

    if (interceptors.onResume()) {
      return;
    }

    if (browserSoftkeys != null) {
      browserSoftkeys.onResume();
    }

    metricsManager.onResume();

    AmazonWebKitFactories.getDefaultFactory().getCookieSyncManager().startSync();

    connectivityReceiver.onResume();
    wakeLockManager.onResume();

    tabs.onResume();
    CMSClient.getInstance().onStart();

    browserView.onResume();
  }

  /**
   * Pauses the view first, then metrics, cookie syncing, receivers and finally the tabs.
   */
  @Override
  protected void onPause() {
    log.debug("onPause called");
    super.onPause();

    if (interceptors.onPause()) {
      return;
    }

    browserView.onPause();
    metricsManager.onPause();

    AmazonWebKitFactories.getDefaultFactory().getCookieSyncManager().stopSync();

    connectivityReceiver.onPause();
    wakeLockManager.onPause();

    tabs.onPause();
  }

  @Override
  protected void onStop() {
    log.debug("OnStop called");
    super.onStop();

    if (interceptors.onStop()) {
      return;
    }

    // "Pessimistically" store the tabs list in the event we don't have another
    // opportunity to persist it.
    boolean isHistoryPersisted = tabs.onStop();
    wasHealthyOnStop.set(isHistoryPersisted && healthCheck.isHealthy());

    // The tab state was persisted above before memory is freed, so killing the process here still
    // leaves a restorable tab list.
    if (ProcessUtils.isInBackground(this)) {
      tabs.onLowMemory();  // Free up as much memory as possible while we are in the background.
      if (ProcessUtils.isLowMemory(this)) {
        log.warn("Memory low in onStop, killing self");
        ProcessUtils.killSelf();
      }
    }
  }

  /**
   * Trims the tabs first; a background process then kills itself regardless of how much was freed.
   * tabs is null when onCreate stopped early.
   */
  @Override
  public void onLowMemory() {
    log.info("OnLowMemory called");
    super.onLowMemory();

    if (tabs != null) {
      tabs.onLowMemory();
    }
    if (ProcessUtils.isInBackground(this)) {
      log.warn("Memory low in onLowMemory, killing self");
      ProcessUtils.killSelf();
    }
  }

  /**
   * Lazily decodes the default poster shown for videos.
   */
  public Bitmap getDefaultVideoPoster() {
    // Decoded on first request and kept for the life of this activity.
    if (defaultVideoPoster == null) {
      defaultVideoPoster =
          BitmapFactory.decodeResource(this.getResources(),
              R.drawable.default_video_poster);
    }
    return defaultVideoPoster;
  }

  /**
   * Lazily inflates the view shown while a video is loading.
   */
  public View getVideoLoadingProgressView() {
    // Inflated with no parent so the caller can attach it anywhere, then cached for later
    // requests.
    if (videoProgressView == null) {
      LayoutInflater inflater = LayoutInflater.from(this);
      videoProgressView =
          inflater.inflate(R.layout.video_loading_progress, null);
    }
    return videoProgressView;
  }

  /**
   * Enables or disables softkey visibility through the window's 0x80000000 flag.
   */
  public void setSoftkeyVisibility(boolean visible) {
    // The flag is used as the mask: visible writes 0 under it, clearing the flag, and not visible
    // sets it.
    getWindow().setFlags(visible ? 0 : Integer.MIN_VALUE,
        Integer.MIN_VALUE);
  }

  public static String fixUrl(String inUrl) {
    if (inUrl == null) {
      return null;
    }

    // Trim leading and trailing whitespace
    inUrl = inUrl.trim();

    // If there is a colon, assume the url has a scheme.
    int colon = inUrl.indexOf(':');
    if (colon != -1) {
      // Lower-case the scheme, since WebView doesn't yet handle
      // a URL of the form "HTTP://www.google.com"
      String lc = inUrl.substring(0, colon).toLowerCase()
          + inUrl.substring(colon);

      // Reduce three following slashes to two.
      if (lc.startsWith("http:///") || lc.startsWith("https:///")) {
        return lc.replaceFirst("///", "//");
      }

      // Already well formed.
      if (lc.startsWith("http://") || lc.startsWith("https://")) {
        return lc;
      }

      // Make sure "http" and "https" are followed by two slashes.
      if (lc.startsWith("http:") || lc.startsWith("https:")) {
        // http(s):/xyz should now be reparsed as http(s)://xyz to have a proper host
        if (lc.startsWith("http:/") || lc.startsWith("https:/")) {
          return lc.replaceFirst("/", "//");
        } else {
          // Inserts "//" after the first colon, which is the scheme's colon because lc starts with
          // http: or https:.
          return lc.replaceFirst(":", "://");
        }
      }
    }

    return inUrl;
  }

  /**
   * Popups from a web view not attached to the current tab are blocked at once. A user gesture
   * opens the window directly; otherwise the popup blocker setting decides, and in ASK mode the
   * deny and settings buttons and cancelling the dialog all block. A new window is private when
   * the opening tab is.
   */
  public void createWindow(final AmazonWebView webView, final boolean dialog,
      final boolean userGesture, final AmazonWebChromeClient.OnCreateWindowCallback callback) {

    // Check if this webview is still attached to the current tab
    if (tabs.getCurrentTab() != webView.getAttachment()) {
      blockWindow(callback);
      return;
    }

    final boolean startIncognito = Tab.fromWebView(webView).isPrivate();
    if (userGesture) {
      createWindow(callback, startIncognito);
      return;
    }

    WebViewSettings.PopupBlockerBehavior popupBlocker = WebViewSettings.getInstance().getPopupBlockerBehavior();

    switch (popupBlocker) {
      case ALLOW:
        createWindow(callback, startIncognito);
        break;
      case BLOCK:
        blockWindow(callback);
        break;
      case ASK:
        final AlertDialog.Builder d = new AlertDialog.Builder(this);
        d.setTitle(R.string.popup_prompt_title);
        d.setIcon(android.R.drawable.ic_dialog_alert);
        d.setMessage(R.string.popup_prompt_message);
        d.setPositiveButton(R.string.popup_prompt_deny, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(final DialogInterface dialog, final int which) {
            blockWindow(callback);
          }
        });
        d.setNegativeButton(R.string.popup_prompt_allow, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(final DialogInterface dialog, final int which) {
            createWindow(callback, startIncognito);
          }
        });
        d.setNeutralButton(R.string.popup_prompt_settings, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(final DialogInterface dialog, final int which) {
            blockWindow(callback);
            final Intent intent = new Intent(BrowserActivity.this, BrowserSettingsActivity.class);
            intent.putExtra("open_pref", "popup_blocker_behavior");
            startActivity(intent);
          }
        });
        d.setOnCancelListener(new DialogInterface.OnCancelListener() {
          @Override
          public void onCancel(final DialogInterface dialog) {
            blockWindow(callback);
          }
        });
        d.show();
        break;
      default:
        break;
    }
  }

  /**
   * Tells the user with a toast, then refuses the request through the callback.
   */
  private void blockWindow(final AmazonWebChromeClient.OnCreateWindowCallback callback) {
    Toast.makeText(this, R.string.popup_blocked, Toast.LENGTH_SHORT).show();
    callback.disallow();
  }

  /**
   * The callback is answered in the finally block, so it gets disallow when tab creation throws or
   * yields no tab or no web view, and allow only with a non-null web view.
   */
  private void createWindow(final AmazonWebChromeClient.OnCreateWindowCallback callback, final boolean startIncognito) {
    boolean allowedWindow = false;
    AmazonWebView newch = null;
    try {
      log.debug("Allowing request to open a new window.");
      int createFlags = 4;
      if (startIncognito) {
        // private tab
        createFlags |= 0x10;
      }
      Tab tab = tabs.createNewTab(null, createFlags);
      if (tab != null) {
        // The new tab's web view is shown before it is handed to the callback.
        tab.showWebView();
        newch = tab.getWebView();
        allowedWindow = newch != null;
      }
    } finally {
      if (allowedWindow) {
        callback.allow(newch);
      } else {
        callback.disallow();
      }
    }
  }

  public void checkCloud() {
    proxyManager.checkCloud();
  }

  /**
   * Switches between normal and fullscreen window mode on the UI thread, if the
   * activity has the window focus and no custom view or context menu is showing.
   *
   * @param requestedWindowMode
   */
  public void requestWindowMode(final WindowMode requestedWindowMode) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // A request for the mode already in effect does nothing.
        if (requestedWindowMode != currentWindowMode) {
          if (log.isDebugEnabled()) {
              log.debug("Current mode has fullscreen flag => "
                  + ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0));
              log.debug("Do we have focus => " + hasWindowFocus());
          }
          // This activity has the window focus if the options menu is open.  In that case, allow the mode to change
          // and just hide the menu.
          // If it doesn't have the focus then the app the user is visiting currently has it, and the
          // mode change should be ignored
          if (isOptionsMenuOpen || hasWindowFocus()) {
              closeOptionsMenu();
              // Each switch also checks the window's real fullscreen flag, so the mode field
              // changes only when the window is in the state being left; a custom view or open
              // context menu blocks both directions. closeOptionsMenu runs even when no switch
              // follows.
              if (requestedWindowMode == WindowMode.NORMAL
                      && currentWindowMode == WindowMode.FULLSCREEN
                      && !browserView.isShowingCustomView()
                      && !contextMenuOpen
                      && ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0)) {
                  log.info("Switching to Normal view");
                  currentWindowMode = WindowMode.NORMAL;
                  getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                  browserView.onWindowModeChanged(currentWindowMode);
              } else if (requestedWindowMode == WindowMode.FULLSCREEN
                      && currentWindowMode == WindowMode.NORMAL
                      && !browserView.isShowingCustomView()
                      && !contextMenuOpen
                      && ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0)) {
                  // A refused fullscreen request leaves the mode and flags unchanged and is only
                  // logged.
                  if (!canEnterFullscreen()) {
                      log.warn("Requested fullscreen when !canEnterFullscreen");
                  } else {
                      log.info("Switching to Fullscreen view");

                      currentWindowMode = WindowMode.FULLSCREEN;
                      // The title bar is hidden before the fullscreen flag is set, and the view is
                      // told after the mode field has changed.
                      browserView.hideTitleBar();
                      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                              WindowManager.LayoutParams.FLAG_FULLSCREEN);
                      browserView.onWindowModeChanged(currentWindowMode);

                      FluidityMetricsReporter.getInstance().endFullscreenMetric();
                  }

              }
            }
        }
      }
    });
  }


  public boolean isShowingFindDialog() {
    return browserView.isShowingFindDialog();
  }

  public boolean isFullscreen() {
      return currentWindowMode == WindowMode.FULLSCREEN;
  }

  public WindowMode getWindowMode() {
    return currentWindowMode;
  }

  /**
   * Created on first request and kept; dismissImmersionStylesMenu does nothing until then.
   */
  public PopupWindow getImmersionStylesMenu() {
    if (immersionStylesMenu == null) {
      immersionStylesMenu = new ImmersionStylesPopup(this);
    }
    return immersionStylesMenu;
  }

  private void dismissImmersionStylesMenu() {
    if (immersionStylesMenu != null) {
      immersionStylesMenu.dismiss();
    }
  }

  public ProxyClient getProxyClient() {
    return proxyClient;
  }

  /**
   * Remote metrics need both conditions: the system property must not disable them and the
   * experiment treatment must be ON.
   */
  private boolean isRemoteMetricsEnabled() {
      return !remoteMetricsDisabled && remoteMetricsExpirementEnabled;
  }
}
