/*
 * Sets up and owns an embedded Chromium-based web engine for Android, exposing one long-lived
 * instance of each manager (cache, cookies, storage, history, prerender, tracing and others)
 * through the AmazonWebKitFactory interface. Construction only records which resource pack and
 * native library to use. The one-time initialize call builds the Chromium command line from system
 * properties and caller flags, loads the native library, chooses a renderer process count, starts
 * the browser processes and prepares cookies, sign-on and location. Setters such as
 * setMaxRenderProcessCount, setRenderingStatsEnabled and setKerberosWhitelist throw once
 * initialized is true, while the autofill getter, the developer tool enablers and
 * getOptimalWebViewCount throw until it is. Out-of-band requests are turned into a header map and
 * handed to the request manager, and responses are forwarded to the caller's executor.
 */
package com.amazon.android.webkit.embedded;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.SystemProperties;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.amazon.android.chromium.content_extension.DevtoolsManager;
import com.amazon.android.chromium.content_extension.PosixEnvironmentHelper;
import com.amazon.android.chromium.content_extension.PreconnectHelper;
import com.amazon.android.chromium.content_extension.UrlRequestManager;
import com.amazon.android.webkit.AmazonAutofillProfileManager;
import com.amazon.android.webkit.AmazonBrowserConfigurationManager;
import com.amazon.android.webkit.AmazonCacheManager;
import com.amazon.android.webkit.AmazonCookieManager;
import com.amazon.android.webkit.AmazonCookieSyncManager;
import com.amazon.android.webkit.AmazonGeolocationPermissions;
import com.amazon.android.webkit.AmazonHistoryManager;
import com.amazon.android.webkit.AmazonMetricsManager;
import com.amazon.android.webkit.AmazonPluginManager;
import com.amazon.android.webkit.AmazonPrerenderManager;
import com.amazon.android.webkit.AmazonTraceEventManager;
import com.amazon.android.webkit.AmazonUrlRequest;
import com.amazon.android.webkit.AmazonUrlRequestHandler;
import com.amazon.android.webkit.AmazonWebIconDatabase;
import com.amazon.android.webkit.AmazonWebKitCapabilities;
import com.amazon.android.webkit.AmazonWebKitErrorListener;
import com.amazon.android.webkit.AmazonWebKitFactory;
import com.amazon.android.webkit.AmazonWebKitUpdateHandler;
import com.amazon.android.webkit.AmazonWebStorage;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.android.webkit.AmazonWebViewDatabase;
import com.amazon.android.webkit.AmazonWebViewDelegate;
import com.amazon.android.webkit.LocationManagerAdapter;
import com.amazon.android.webkit.ProxyInfo;
import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

import org.chromium.base.ActivityStatus;
import org.chromium.base.CommandLine;
import org.chromium.base.PathUtils;
import org.chromium.base.library_loader.LibraryLoader;
import org.chromium.base.library_loader.ProcessInitException;
import org.chromium.content.browser.BrowserStartupController;
import org.chromium.content.browser.ChildProcessLauncher;
import org.chromium.content.browser.DeviceUtils;
import org.chromium.content.browser.ResourceExtractor;
import org.chromium.net.NetworkChangeNotifier;

public class EmbeddedWebKitFactory extends AmazonWebKitFactory {

    private static final String LOG_TAG = "AmazonCloud9.EmbeddedWebKitFactory";
    private static final String PRIVATE_DATA_DIRECTORY_SUFFIX = "amazon_webview";
    private static final String NATIVE_LIBRARY = "amazonwebcontent";
    private static final String[] MANDATORY_PAK_FILES = new String[] {
        "amazonwebcontent.pak"
    };

    static final String WEB_CONTENTS_BUNDLE_KEY = "webContents";

    static {
        // Runs when the class loads, so the data directory suffix is fixed before any PathUtils
        // lookup resolves paths, including the one in getDataDirectory.
        PathUtils.setPrivateDataDirectorySuffix(PRIVATE_DATA_DIRECTORY_SUFFIX);
    }

    /**
     * Null until setCommandLineFile is called; initializeCommandLine fills in a per-package
     * default path only when no file was supplied.
     */
    private String commandLineFile = null;
    /**
     * initialize reads these values as follows: -2 derives the count from memory and screen size,
     * -1 becomes 0, and any other value is passed unchanged to browser startup.
     */
    private int numberOfRenderingProcesses;
    private boolean isRenderingStatsEnabled;
    /**
     * Set to true only at the end of a successful initialize. It guards both the before-initialize
     * setters and the after-initialize getters.
     */
    private boolean initialized;
    /**
     * Taken from whether --enable-nitro appears in the initialize flags, and applied to each
     * delegate created afterwards.
     */
    private boolean isNitroEnabled;
    // Kerberos whitelist set through setKerberosWhitelist; used when the system property is empty.
    private String kerberosWhitelistFromPolicy;

    private final AmazonCacheManager cacheManager;
    private final AmazonBrowserConfigurationManager browserConfigurationManager;
    private final AmazonCookieManager cookieManager;
    private final AmazonCookieSyncManager cookieSyncManager;
    private final AmazonGeolocationPermissions geolocationPermission;
    private final AmazonWebIconDatabase webIconDatabase;
    private final AmazonWebStorage webStorage;
    private final AmazonMetricsManager metricsManager;
    private final AmazonWebKitUpdateHandler updateHandler;
    private final AmazonWebKitCapabilities capabilities;
    private final AmazonHistoryManager historyManager;
    private final DevtoolsManager devtoolsManager;
    private final EmbeddedPrerenderManager prerenderManager;
    private final AmazonTraceEventManager traceEventManager;
    private final AmazonAutofillProfileManager autofillProfileManager;
    /**
     * Not final because initialize replaces it with an adapter over the application context, and
     * setLocationManagerAdapter can also replace it.
     */
    private LocationManagerAdapter locationManagerAdapter;

    public EmbeddedWebKitFactory() {
        String[] pakFilesToExtract;
        pakFilesToExtract = MANDATORY_PAK_FILES;
        // The pack and library names must be registered before initialize calls
        // LibraryLoader.ensureInitialized, so they are set here in the constructor.
        ResourceExtractor.setMandatoryPaksToExtract(pakFilesToExtract);
        LibraryLoader.setLibraryToLoad(NATIVE_LIBRARY);
        cacheManager = new EmbeddedCacheManager();
        browserConfigurationManager = new EmbeddedBrowserConfigurationManager();
        cookieManager = new EmbeddedCookieManager();
        cookieSyncManager = new EmbeddedCookieSyncManager();
        geolocationPermission = new EmbeddedGeolocationPermissions();
        webIconDatabase = new EmbeddedWebIconDatabase();
        webStorage = new EmbeddedWebStorage();
        updateHandler = new EmbeddedWebKitUpdateHandler();
        capabilities = new EmbeddedWebKitCapabilities();
        historyManager = new EmbeddedHistoryManager();
        devtoolsManager = new DevtoolsManager();
        prerenderManager = new EmbeddedPrerenderManager();
        traceEventManager = new EmbeddedTraceEventManager();
        metricsManager = new EmbeddedMetricsManager();
        autofillProfileManager = new EmbeddedAutofillProfileManager();

        // -2 tells initialize to compute the process count automatically unless
        // setMaxRenderProcessCount is called first.
        numberOfRenderingProcesses = -2;
        initialized = false;
        isNitroEnabled = false;
    }

    /**
     * Initializes the Chromium command line. This method should be called before any calls to
     * initialize LibraryLoader.
     *
     * @param context Android context.
     */
    private void initializeCommandLine(Context context, List<String> chromiumFlags) {
        // Skipped entirely if Chromium's command line already exists, so a later call leaves the
        // earlier switches in place.
        if (!CommandLine.isInitialized()) {
            // The defaults are built at this moment, so the system property checks and the
            // rendering stats flag reflect their values at initialize time.
            String[] defaultSwitches = getChromiumCommandLineFlags(chromiumFlags);
            if (commandLineFile == null) {
                commandLineFile = "/data/local/tmp/" + context.getApplicationContext()
                        .getPackageName() + "-command-line";
            }

            // Read switches from the command line file, then append the default ones.
            CommandLine.initFromFile(commandLineFile);
            // Switches from the file come first, and the defaults, followed by the caller flags,
            // are appended after them.
            if (defaultSwitches != null) {
                CommandLine.getInstance().appendSwitchesAndArguments(defaultSwitches);
            }

            String[] javaSwitches = CommandLine.getJavaSwitchesOrNull();
            if (javaSwitches != null) {
                Log.i(LOG_TAG, "Command line flags: " + Arrays.toString(javaSwitches));
            }
        }
    }

    /**
     * @param      chromiumFlags any commands intended to be passed as context for this process
     * @return     Returns an array of command line flags that should be used to initialize the
     * WebViews running on this process.
     */
    private String[] getChromiumCommandLineFlags(List<String> chromiumFlags) {
        // The order is the fixed defaults, then the property-driven switches, then the caller
        // flags appended last.
        List<String> list = new ArrayList<String>();

        list.add("--disable-breakpad");
        list.add("--disable-background-networking");
        list.add("--disable-chrome-to-mobile");
        list.add("--disable-component-update");
        list.add("--disable-extensions");
        list.add("--disable-plugins");
        list.add("--disable-speech-input");
        list.add("--disable-sync");
        list.add("--no-default-browser-check");
        list.add("--no-first-run");
        list.add("--no-experiments");
        list.add("--content-view-mode");
        list.add("--enable-webview-synchronous-apis");
        list.add("--force-compositing-mode");
        list.add("--enable-threaded-compositing");
        list.add("--composite-to-mailbox");
        list.add("--v");

        list.add("--disable-media-source");

        // Disabled <link rel=prerender ...> feature.
        list.add("--disable-link-rel-prerender");

        list.add("--enable-overlay-fullscreen-video-subtitle");

        list.add("--max-unused-resource-memory-usage-percentage=10");
        list.add("--max-memory-for-prepaint-percentage=20");

        // Kerberos SSO support: the system property takes precedence over the policy value.
        String whitelist = SystemProperties.get("cloud9_auth_server_whitelist", "");
        // An empty property string counts as unset, and only then does the policy list from
        // setKerberosWhitelist apply. For example, a property of "a.com" wins over a policy of
        // "b.com,c.com".
        if (!whitelist.equals("")) {
            list.add("--auth-server-whitelist=" + whitelist);
        } else if (kerberosWhitelistFromPolicy != null ){
            list.add("--auth-server-whitelist=" + kerberosWhitelistFromPolicy);
        }

        // value of 'true' (any case) means YES, 'false' or anything else is NO
        String exposeGc = SystemProperties.get("cloud9_v8_gc_exposed", "");
        // compareToIgnoreCase returns 0 only for an exact case-insensitive match, so "TRUE"
        // enables the flag but "yes" or " true" do not.
        if ("true".compareToIgnoreCase(exposeGc) == 0) {
            list.add("--js-flags=--expose-gc");
        }

        String showFps = SystemProperties.get("cloud9_fps_enabled", "");
        // Requires both an eng build and the property; on any other build type the property is
        // ignored.
        if (Build.TYPE != null && Build.TYPE.equals("eng") &&
                "true".compareToIgnoreCase(showFps) == 0) {
            list.add("--show-fps-counter");
        }

        String tenchentRenderingStats = SystemProperties.get("cloud9_rendering_stats_enabled", "");
        // Goes through setRenderingStatsEnabled, which does not throw here because initialized is
        // still false while initialize builds the command line.
        if ("true".compareToIgnoreCase(tenchentRenderingStats) == 0) {
            setRenderingStatsEnabled(true);
        }

        // Also true when the caller set it earlier through setRenderingStatsEnabled, even if the
        // property is absent.
        if (isRenderingStatsEnabled) {
            list.add("--enable-benchmarking");
            list.add("--enable-gpu-benchmarking");
            list.add("--enable-stats-table");
        }

        list.add("--enable-spdy2");
        
        // Boolean.parseBoolean accepts "true" in any case, and a missing property falls back to
        // "false".
        if (Boolean.parseBoolean(SystemProperties.get("cloud9_enable_prefetch","false")))
        {
            list.add("--enable-prefetch");
        }

        if (chromiumFlags != null) {
            // Caller flags are appended verbatim, including the --enable-nitro and
            // --disable-process-auto-warmup markers that initialize also inspects.
            list.addAll(chromiumFlags);
        }

        return list.toArray(new String[list.size()]);
    }

    // Static functions
    //----------------------------------------------------------------------------------------------

    /**
     * @param      context The context for the application.
     * @return     The data directory for the WebView.
     */
    public static String getDataDirectory(Context context) {
        return PathUtils.getDataDirectory(context);
    }

    @Override
    public void setCommandLineFile(String commandLineFile) {
        this.commandLineFile = commandLineFile;
    }
    
    @Override
    public AmazonWebView createWebView(Context context, int appId, Object webViewContents,
            boolean privateBrowsing, Bundle initialState) {
        AmazonWebView webView = super.createWebView(context, appId, webViewContents,
                                                    privateBrowsing, initialState);
        
        return webView;
    }

    @Override
    public AmazonWebViewDelegate createWebViewDelegate(AmazonWebView webView, int appId,
            boolean privateBrowsing, Bundle initialState) {
        EmbeddedWebViewDelegate delegate;
        // A saved state holding WEB_CONTENTS_BUNDLE_KEY restores an existing web contents by its
        // integer handle and ignores privateBrowsing. Otherwise a fresh one is created with the
        // privateBrowsing flag.
        if (initialState != null && initialState.containsKey(WEB_CONTENTS_BUNDLE_KEY)) {
            delegate = new EmbeddedWebViewDelegate(webView, appId,
                                    initialState.getInt(WEB_CONTENTS_BUNDLE_KEY),
                                    getMemoryReporter());
        } else {
            delegate = new EmbeddedWebViewDelegate(webView, appId,
                                                 privateBrowsing, getMemoryReporter());
        }
        // Nitro follows the factory-wide flag set in initialize, so delegates created before
        // initialize do not get it.
        if (isNitroEnabled) {
            delegate.enableNitro();
        }
        return delegate;
    }

    @Override
    public synchronized AmazonCacheManager getCacheManager() {
        return cacheManager;
    }

    @Override
    public synchronized AmazonBrowserConfigurationManager getBrowserConfigurationManager() {
        return browserConfigurationManager;
    }

    @Override
    public synchronized AmazonCookieManager getCookieManager() {
        return cookieManager;
    }

    @Override
    public synchronized AmazonCookieSyncManager getCookieSyncManager() {
        return cookieSyncManager;
    }

    @Override
    public synchronized AmazonGeolocationPermissions getGeolocationPermissions() {
        return geolocationPermission;
    }

    @Override
    public synchronized AmazonWebIconDatabase getWebIconDatabase() {
        return webIconDatabase;
    }

    @Override
    public synchronized AmazonWebStorage getWebStorage() {
        return webStorage;
    }

    @Override
    public synchronized AmazonWebViewDatabase getWebViewDatabase(
            Context context) {
        // Returns the shared EmbeddedWebViewDatabase instance; the context argument is not used.
        return EmbeddedWebViewDatabase.getInstance();
    }

    @Override
    public synchronized AmazonMetricsManager getMetricsManager() {
        return metricsManager;
    }

    @Override
    public synchronized void initialize(Context context) {
        // Null flags mean only the built-in defaults plus any switches from the command line file
        // are used.
        initialize(context, null);
    }

    private void initializeStatusListener(Context context) {
        // Only an Application or an Activity is accepted. Any other Context, such as a Service,
        // throws IllegalArgumentException before any startup work.
        if (context instanceof Application) {
            ActivityStatus.initialize((Application) context);
        } else if (context instanceof Activity) {
            ActivityStatus.initialize(((Activity) context).getApplication());
        } else {
            throw new IllegalArgumentException(
                "unsupported type of context: " + context.getClass());
        }
    }

    /*
     * Initialize the Cloud9 WebKit factory. This must be called before any calls to create new
     * web views, and is generally performed as early as possible in the process's lifecycle.
     */
    @Override
    public synchronized void initialize(Context context, List<String> chromiumFlags) {
        // Initialization happens once; a second call throws instead of reloading the library or
        // restarting processes.
        if (initialized) {
            throw new IllegalStateException("WebKit factory has already been initilized");
        }

        // Runs first so that an unsupported context fails before the command line or native
        // library is touched.
        initializeStatusListener(context);

        if (chromiumFlags != null) {
            // These flags are read before the command line exists, and warm-up must be switched
            // off before the browser processes start below.
            if (chromiumFlags.contains("--disable-process-auto-warmup")) {
                ChildProcessLauncher.setAutoWarmUpEnabled(false);
            }
            isNitroEnabled = chromiumFlags.contains("--enable-nitro");
        }

        // Must come before waitForDebuggerIfNeeded and LibraryLoader.ensureInitialized, both of
        // which rely on the command line being in place.
        initializeCommandLine(context, chromiumFlags);
        waitForDebuggerIfNeeded();
        DeviceUtils.addDeviceSpecificUserAgentSwitch(context);

        try {
            LibraryLoader.ensureInitialized();
        } catch (ProcessInitException e) {
            // A library load failure is rethrown unchecked with its cause, and initialized stays
            // false.
            throw new RuntimeException("Unable to enable load library", e);
        }

        int numWebViews;
        // Worked example for -2: a 1024x600 screen is 614400 pixels, so remScale is 1.0, and a
        // memory class of 64 gives heapSize 64 and (64 - 8) / 8 = 7 processes. A 1280x800 screen
        // gives remScale 0.6, and a memory class of 128 gives 76.8, rounded to 77, then 69 / 8 = 8
        // by integer division.
        switch (numberOfRenderingProcesses) {
            case -2:
                // Derive the process count from the memory class, scaled by the screen size.
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                Point p = new Point();
                display.getSize(p);
                final int remSize = 614400; // reference pixel count

                // ratio of the reference pixel count to this device's screen
                float remScale = remSize / (float) (p.y * p.x);
                // memory class scaled by that ratio
                int heapSize = Math.round(am.getMemoryClass() * remScale);
                numWebViews = (heapSize - 8) / 8;
                // Small results are raised to 3. For example, heapSize 24 gives (24 - 8) / 8 = 2,
                // which becomes 3.
                numWebViews = Math.max(numWebViews, 3); // at least 3
                // Storing the result lets getOptimalWebViewCount see the computed count instead of
                // the sentinel.
                numberOfRenderingProcesses = numWebViews;
                break;
            case -1:
                numWebViews = 0; // disable Multiple mode
                numberOfRenderingProcesses = numWebViews;
                break;
            default:
                break;
        }

        try {
            // The call is synchronous, so initialize returns only after the browser processes have
            // started with the count chosen above.
            BrowserStartupController.get(context).
                    startBrowserProcessesSync(numberOfRenderingProcesses);
        } catch (ProcessInitException e) {
            // A startup failure is rethrown unchecked, and initialized stays false.
            throw new RuntimeException("Unable to enable multiple process");
        }

        NetworkChangeNotifier.setAutoDetectConnectivityState(true);
        // Creates the cookie sync instance for this context before the cookie manager's
        // file-scheme setting and expired-cookie removal below.
        getCookieSyncManager().createInstance(context);
        checkAllowFileSchemeCookiesFlag();
        getCookieManager().removeExpiredCookie();

        // Sets the Kerberos environment variables. A failure there is only logged, so
        // initialization continues without sign-on.
        initializeSingleSignOn(context);
        prerenderManager.initialize();

        locationManagerAdapter = new LocationManagerAdapter(context.getApplicationContext());

        // Must be set before the developer tools are enabled, because enableDeveloperToolsUnix
        // throws while initialized is false.
        initialized = true;
        if (Build.TYPE != null && Build.TYPE.equals("eng")) {
            String packageName = context.getApplicationContext().getPackageName();
            // On eng builds the devtools socket is named after the package, for example
            // "com.example.app.devtools".
            enableDeveloperToolsUnix(packageName + "." + "devtools");
        }
    }

    private void initializeSingleSignOn(Context context) {
        // Both Kerberos paths live in the app's private files directory, as FILE:<files>/krb5.conf
        // and FILE:<files>/krb5cc_1.
        String filesPath = context.getFilesDir().getAbsolutePath();
        try {
            PosixEnvironmentHelper.setEnvironmentVariable("KRB5_CONFIG",
                 "FILE:" + filesPath + "/krb5.conf");
            PosixEnvironmentHelper.setEnvironmentVariable("KRB5CCNAME",
                 "FILE:" + filesPath + "/krb5cc_1");
        } catch (IllegalStateException ex) {
            // An IllegalStateException from the environment helper is logged and swallowed, so
            // sign-on is simply unavailable for this session.
            Log.e("SingleSignOn", "SSO will not be available for this browser session: "
                + ex.getMessage());
        }

    }

    /*
     *   Lets the cookie manager accept file scheme cookies when the
     *   cloud9_file_cookies_enabled system property is 'true'.
     */
    private void checkAllowFileSchemeCookiesFlag() {
        String cookiesEnabled = SystemProperties.get("cloud9_file_cookies_enabled", "");
        if ("true".compareToIgnoreCase(cookiesEnabled) == 0) {
            // The cast relies on the cookie manager being the EmbeddedCookieManager created in the
            // constructor.
            EmbeddedCookieManager cookieManager = (EmbeddedCookieManager) getCookieManager();
            cookieManager.setAcceptFileSchemeCookies(true);
        }
    }

    /**
     * @param      context The context of the application.
     * @param      name The name of the resource.
     * @param      type The type of the resource.
     * @param      packageName The name of the package.
     * @return     The ID of the resource with the provided name, type, and package name.
     */
    private int getResourceIdByName(Context context, String name, String type,
            String packageName) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, type, packageName);
        // Resources.getIdentifier returns 0 when no such resource exists, so a missing resource
        // becomes an unchecked exception naming the package, type and name.
        if (id == 0) {
            throw new RuntimeException("Missing required resource: " + packageName + " [ R." + type + "." + name + " ]");
        }
        return id;
    }

    /**
     * Check for the wait-for-java-debugger switch and, if is was provided,
     * wait for a debugger to connect to the VM on which the factory is
     * running.
     */
    private void waitForDebuggerIfNeeded() {
        // Reads the command line, so it must run after initializeCommandLine. When the switch is
        // present, the calling thread blocks until a debugger attaches.
        if (CommandLine.getInstance().hasSwitch("wait-for-java-debugger")) {
            Log.i(LOG_TAG, "Waiting for Java debugger to connect...");
            Debug.waitForDebugger();
        }
    }


    //--------------------------------------------------------------------
    // Callbacks
    //--------------------------------------------------------------------

    @Override
    public void setWebKitErrorListener(AmazonWebKitErrorListener listener) {
    }

    @Override
    public void setWebKitUrlRequestHandler(
            AmazonUrlRequestHandler callback) {
        // The caller's handler is wrapped in an adapter and registered on the shared
        // UrlRequestManager.
        UrlRequestManager.getInstance().setUrlRequestListener(
                new UrlRequestListenerAdapter(callback));
    }

    // Updates
    //--------------------------------------------------------------------

    @Override
    public AmazonWebKitUpdateHandler getUpdateHandler() {
        return updateHandler;
    }

    // History
    //--------------------------------------------------------------------

    @Override
    public void clearFormData(Context context) {
        // Only logs an error with a stack trace; no form data is cleared and nothing is thrown.
        Log.e(LOG_TAG, "Unsupported method",
                new UnsupportedOperationException());
    }

    @Override
    public void clearAllVisitedLinkHistory() {
        // Goes through getHistoryManager, so it acts on the same history manager that the factory
        // hands out.
        getHistoryManager().clearHistory();
    }

    /*
     * Return the webKit capabilities associated with the current WebKit factory.
     *
     * @return WebKitCapabilities The webKit capabilities.
     */
    @Override
    public AmazonWebKitCapabilities getWebKitCapabilities() {
        return capabilities;
    }

    /*
     * Preconnect to the given URLs, in the format: {URL : number of sockets}.
     *
     * @param A map of URLs for the WebView to preconnect to.
     */
    @Override
    public void preconnect(Map<String, Integer> preconnects) {
        PreconnectHelper.preconnect(preconnects);
    }

    //--------------------------------------------------------------------
    // Out of band requests
    //--------------------------------------------------------------------
    
    private Map<String, String> convertProxyHeaders(AmazonUrlRequest req) {
        // Later puts override earlier ones. Extra headers replace same-named request headers, and
        // the proxy, User-Agent and failover entries replace both.
        HashMap<String, String> headers = new HashMap<String, String>(req.getHeaders());
        if(req.getExtraHeaders() != null){
            headers.putAll(req.getExtraHeaders());
        }
        ProxyInfo proxyInfo = req.getProxyInfo();
        if (proxyInfo != null) {
            // An Amazon proxy adds X-Silk-Proxy and, when a token is present, X-Silk-AuthToken.
            // Any other proxy adds only X-System-Proxy with its endpoint.
            if (req.getProxyInfo().isAmazonProxy()) {
                headers.put("X-Silk-Proxy", proxyInfo.getEndpoint());
                String authToken = proxyInfo.getAuthToken();
                if (authToken != null) {
                    headers.put("X-Silk-AuthToken", authToken);
                }
            } else {
                headers.put("X-System-Proxy", proxyInfo.getEndpoint());
            }
        }
        String userAgent = req.getUserAgent();
        if (userAgent != null) {
            headers.put("User-Agent", userAgent);
        }
        // This header is always sent, as "true" or "false".
        headers.put("X-Silk-FailoverDisabled", Boolean.toString(req.isFailoverDisabled()));

        return headers;
    }
    
    @Override
    public void sendOutOfBandRequest(final Executor listenerExecutor, final OutOfBandResponseListener listener,
            AmazonUrlRequest request) {
        
        // The headers are built on the calling thread before the request is fired.
        Map<String, String> headers = convertProxyHeaders(request);
        
        // A null body is replaced with an empty array when the request is fired below.
        byte[] body = request.getBody();
        
        
        // The response listener is wrapped so that the callback runs on the caller's executor. A
        // null listener or executor drops the response, and a rejected execution is logged rather
        // than thrown.
        EmbeddedRequestManager.getInstance().fireOutOfBandUrlRequest(
                new OutOfBandResponseListener() {
                @Override
                public void receiveOutOfBandResponse(final String responseHeaders, final byte[] responseBody, final boolean isResponseProxied) {
                    if(listener != null && listenerExecutor != null) {
                        try {
                            listenerExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    listener.receiveOutOfBandResponse(responseHeaders, responseBody, isResponseProxied);
                                }
                            });
                        }catch(RejectedExecutionException e) {
                            Log.e(LOG_TAG, "Unable to execute response listener for out of band request. ", e);
                        }
                    }
                }
            },
            request.getHttpMethod(), 
            request.getUrl(), 
            headers, 
            body == null ? new byte[0] : body);
    }

    @Override
    public AmazonPluginManager getAmazonPluginManager(Context appContext) throws UnsupportedOperationException {
        // Logs the unsupported call with a stack trace and returns null.
        Log.e(LOG_TAG, "Unsupported method", new UnsupportedOperationException());
        return null;
    }

    @Override
    public AmazonHistoryManager getHistoryManager() {
        return historyManager;
    }

    @Override
    public AmazonAutofillProfileManager getAutofillProfileManager() {
        // Unlike the other manager getters, this one refuses to return the manager before
        // initialize.
        if (!initialized) {
            throw new IllegalStateException("getAutofillProfileManager must not be called before initialize.");
        }
        return autofillProfileManager;
    }

    @Override
    public AmazonPrerenderManager getPrerenderManager() {
        return prerenderManager;
    }


    @Override
    public synchronized void setMaxRenderProcessCount(int processCount) {
        // Must run before initialize, which reads the value: -2 keeps automatic sizing, -1 becomes
        // 0, and anything else is used as given.
        if (initialized) {
            throw new IllegalStateException("setMaxRenderProcessCount must be called before initialize(Context context)");
        }
        numberOfRenderingProcesses = processCount;
    }

    @Override
    public synchronized void setRenderingStatsEnabled(boolean isRenderingStatsEnabled) {
        // Must run before initialize because the flag is read only when the command line is built.
        if (initialized) {
            throw new IllegalStateException("setRenderingStatsEnabled must be called before initialize(Context context)");
        }
        this.isRenderingStatsEnabled = isRenderingStatsEnabled;
    }

    @Override
    public synchronized void enableDeveloperToolsUnix(String name) {
        if (!initialized) {
            throw new IllegalStateException("Developer tools can only be enabled after the " +
                    "factory has been initialized.");
        }
        // The name is checked after the initialized check, so an empty name passed before
        // initialize reports the state error.
        if (name == null || name.isEmpty()) {
            throw new IllegalArgumentException("Devtools unix socket name cannot be empty.");
        }
        devtoolsManager.enableDeveloperToolsUnix(name);
    }

    @Override
    public synchronized void enableDeveloperToolsTcp(int port) {
        if (!initialized) {
            throw new IllegalStateException("Developer tools can only be enabled after the " +
                    "factory has been initialized.");
        }
        // Accepts the full TCP port range from 1 to 65535; 0 or 65536 throws.
        if (port < 1 || port > 65535) {
            throw new IllegalArgumentException("Devtools tcp port must be between 1 and 65535");
        }
        devtoolsManager.enableDeveloperToolsTcp(port);
    }

    @Override
    public synchronized void disableDeveloperTools() {
        // Before initialize, this call does nothing and raises no error.
        if (initialized) {
            devtoolsManager.disableDeveloperTools();
        }
    }

    @Override
    public AmazonTraceEventManager getTraceEventManager() {
        return traceEventManager;
    }

    @Override
    public int getOptimalWebViewCount() {
        if (!initialized) {
            throw new IllegalStateException("we won't know the optimal number of " +
                    "webviews until the factory has been initialized.");
        }

        // Returns one less than the render process count, with a floor of 1. For example, 8
        // processes give 7, while 0 (from -1) or 1 give 1.
        return Math.max(1, numberOfRenderingProcesses - 1);
    }

    @Override
    public void setKerberosWhitelist(Collection<String> serverList) {
        // Must come before initialize because the joined list is used only when the command line
        // is built.
        if (initialized) {
            throw new IllegalStateException("Kerberos whitelist must be set " +
                    "before the factory is initialized.");
        }
        // A null collection clears any earlier policy list.
        if (serverList == null) {
            kerberosWhitelistFromPolicy = null;
            return;
        }
        // Entries are trimmed, and null or blank ones are dropped. For example, [" a.com ", null,
        // "", "b.com"] becomes "a.com,b.com", and if nothing is left the policy is cleared.
        List<String> cleanWhitelist = new ArrayList<>();
        for (String server: serverList) {
            if (server != null) {
                String cleanServer = server.trim();
                if (!cleanServer.isEmpty()) {
                    cleanWhitelist.add(cleanServer);
                }
            }
        }
        if (cleanWhitelist.isEmpty()) {
            kerberosWhitelistFromPolicy = null;
        } else {
            kerberosWhitelistFromPolicy = Joiner.on(",").join(cleanWhitelist);
        }
    }

    /*
     *  If user agent flag in command line is no set, return false.
     *  Else, return true.
     */
    @Override
    public boolean isUserAgentSet(){
        CommandLine commandLine = CommandLine.getInstance();
        // Reflects the switch whether it came from the command line file, the default flags or the
        // caller flags.
        return commandLine.hasSwitch("user-agent");
    }

	@Override
	public void setLocationManagerAdapter(
			LocationManagerAdapter locationManagerAdapter) {
		// Replaces the current adapter. If called before initialize, initialize later overwrites
		// it with its own adapter.
		this.locationManagerAdapter = locationManagerAdapter;
	}

	@Override
	public LocationManagerAdapter getLocationManagerAdapter() {
		// Null until initialize runs or an adapter is set.
		return locationManagerAdapter;
	}
}
