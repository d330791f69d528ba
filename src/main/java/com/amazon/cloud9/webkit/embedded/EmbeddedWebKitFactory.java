/*
 * Embeds a Chromium content layer behind the abstract web-kit factory and owns its start-up. A
 * caller may first set a command-line file, a render process limit or a single sign-on whitelist.
 * It then calls initialize once. That call loads the native library, builds the Chromium command
 * line from several sources, starts the browser processes and creates the history, bookmark and
 * most-visited managers. Afterwards the getters hand out the per-factory managers and the create
 * methods build web view delegates. Almost every getter and action checks the shared initialized
 * flag and throws IllegalStateException when called too early, while the pre-start setters throw
 * when called too late.
 */
package com.amazon.cloud9.webkit.embedded;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.SystemProperties;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.amazon.android.chromium.content_extension.ContentStartupFlags;
import com.amazon.android.chromium.content_extension.DevtoolsManager;
import com.amazon.android.chromium.content_extension.PosixEnvironmentHelper;
import com.amazon.android.chromium.content_extension.PreconnectHelper;
import com.amazon.cloud9.webkit.AmazonAutofillProfileManager;
import com.amazon.cloud9.webkit.AmazonBookmarksManager;
import com.amazon.cloud9.webkit.AmazonBrowserConfigurationManager;
import com.amazon.cloud9.webkit.AmazonCacheManager;
import com.amazon.cloud9.webkit.AmazonCookieManager;
import com.amazon.cloud9.webkit.AmazonCookieSyncManager;
import com.amazon.cloud9.webkit.AmazonDocumentLoadTimes;
import com.amazon.cloud9.webkit.AmazonGeolocationPermissions;
import com.amazon.cloud9.webkit.AmazonHistoryManager;
import com.amazon.cloud9.webkit.AmazonMetricsManager;
import com.amazon.cloud9.webkit.AmazonMostVisitedManager;
import com.amazon.cloud9.webkit.AmazonPluginManager;
import com.amazon.cloud9.webkit.AmazonPrerenderManager;
import com.amazon.cloud9.webkit.AmazonTraceEventManager;
import com.amazon.cloud9.webkit.AmazonUrlRequest;
import com.amazon.cloud9.webkit.AmazonValueCallback;
import com.amazon.cloud9.webkit.AmazonValueCallbacks;
import com.amazon.cloud9.webkit.AmazonWebIconDatabase;
import com.amazon.cloud9.webkit.AmazonWebKitCapabilities;
import com.amazon.cloud9.webkit.AmazonWebKitErrorListener;
import com.amazon.cloud9.webkit.AmazonWebKitFactory;
import com.amazon.cloud9.webkit.AmazonWebKitUpdateHandler;
import com.amazon.cloud9.webkit.AmazonWebStorage;
import com.amazon.cloud9.webkit.AmazonWebTimings;
import com.amazon.cloud9.webkit.AmazonWebView;
import com.amazon.cloud9.webkit.AmazonWebViewDatabase;
import com.amazon.cloud9.webkit.AmazonWebViewDelegate;
import com.amazon.cloud9.webkit.AmazonWebViewMetrics;
import com.amazon.cloud9.webkit.LocationManagerAdapter;
import com.amazon.cloud9.webkit.ProxyInfo;
import com.google.common.base.Joiner;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

import org.chromium.base.CommandLine;
import org.chromium.base.PathUtils;
import org.chromium.base.TraceEvent;
import org.chromium.base.library_loader.LibraryLoader;
import org.chromium.base.library_loader.ProcessInitException;
import org.chromium.content.browser.BrowserStartupController;
import org.chromium.content.browser.ChildProcessLauncher;
import org.chromium.content.browser.ContentViewCore;
import org.chromium.content.browser.ContentViewStatics;
import org.chromium.content.browser.DeviceUtils;
import org.chromium.content.browser.ResourceExtractor;
import org.chromium.net.NetworkChangeNotifier;

/**
 * AmazonWebKitFactory implementation for Chromium.
 */
public class EmbeddedWebKitFactory extends AmazonWebKitFactory {
    private static final String LOG_TAG = "AmazonCloud9.EmbeddedWebKitFactory";

    /**
     * Also names the main resource pak, so both this library and its pak change together if the
     * name changes.
     */
    private static final String NATIVE_LIBRARY = "amazonwebcontent";
    /**
     * These paks are registered with ResourceExtractor in the constructor, before any initialize
     * call reaches the native side.
     */
    private static final String[] MANDATORY_PAK_FILES = new String[] { NATIVE_LIBRARY + ".pak",
        "en-US.pak" };
    /**
     * Handed to PathUtils in the static initializer, so every instance shares one data directory
     * suffix under the app's private storage.
     */
    private static final String PRIVATE_DATA_DIRECTORY_SUFFIX = "amazon_webview";

    private static final String USER_BUILD_TYPE = "user";
    /**
     * Marks that no positive tab suspend delay was parsed; in that case initialize passes -1 to
     * setTimerSuspendingDelay unchanged.
     */
    private static final int TAB_SUSPEND_DELAY_DISABLED = -1;
    /**
     * Read from the finished command line; the value is in seconds and is converted to
     * milliseconds before use.
     */
    private static final String TAB_SUSPEND_DELAY_SWITCH = "tab-suspend-delay";
    private static final String SANDBOX_OOM_KILLER_PROTECTION_SWITCH = "oom-protected-sandboxes";
    /**
     * Accepted as the lowest valid pool-size value; setSandboxOomProtectionPoolSize maps it to a
     * pool of zero.
     */
    private static final int SANDBOX_OOM_PROTECTION_POOL_DISABLED = -1;
    /**
     * The key that is used to stash WebContents object so that it can be restored in a new
     * AmazonWebView object.
     */
    static final String WEB_CONTENTS_BUNDLE_KEY = "webContents";

    private final AmazonCacheManager cacheManager;
    private final AmazonBrowserConfigurationManager browserConfigurationManager;
    private final AmazonCookieManager cookieManager;
    private final AmazonCookieSyncManager cookieSyncManager;
    private final AmazonGeolocationPermissions geolocationPermission;
    private final AmazonWebIconDatabase webIconDatabase;
    private final AmazonWebStorage webStorage;
    private final AmazonWebKitUpdateHandler updateHandler;
    private final AmazonWebKitCapabilities capabilities;
    private final DevtoolsManager devtoolsManager;
    private final EmbeddedPrerenderManager prerenderManager;
    private final AmazonTraceEventManager traceEventManager;
    private final AmazonMetricsManager metricsManager;
    private final AmazonAutofillProfileManager autofillProfileManager;

    /**
     * Created during initialize rather than in the constructor, so it stays null until then.
     */
    private EmbeddedBookmarksManager bookmarksManager;

    /**
     * Also created during initialize; clearAllVisitedLinkHistory reaches it through
     * getHistoryManager.
     */
    private AmazonHistoryManager historyManager;
    private AmazonMostVisitedManager mostVisitedManager;
    /**
     * Holds -2 from the constructor, meaning size automatically from memory and screen; initialize
     * resolves -1 to 0 and passes any other value as given, and it later drives
     * getOptimalWebViewCount.
     */
    private int numberOfRenderingProcesses;
    /**
     * Set only from the initialize switches and applied to every delegate created afterwards.
     */
    private boolean isNitroEnabled = false;
    /**
     * Becomes true near the end of initialize; most public methods refuse to run until then, and a
     * second initialize is rejected.
     */
    private boolean initialized = false;
    /**
     * Stays null until setCommandLineFile is called; otherwise a per-package path is built on the
     * first command-line setup on non-user builds.
     */
    private String commandLineFile = null;
    private LocationManagerAdapter locationManagerAdapter;

    /**
     * Stored in milliseconds and applied through setTimerSuspendingDelay once initialization is
     * complete.
     */
    private int initialTabSuspendDelay = TAB_SUSPEND_DELAY_DISABLED;
    private int initialOomProtectedSandboxesLimit = SANDBOX_OOM_PROTECTION_POOL_DISABLED;

    /**
     * Kerberos Single Sign-on (SSO) whitelist set through setKerberosWhitelist. Used when
     * no whitelist is given by system property.
     */
    private String kerberosWhitelistFromPolicy;

    /**
     * Compares against the Android build type, so eng and userdebug images both count as non-user
     * builds.
     */
    private boolean isUserBuild() {
        return USER_BUILD_TYPE.equals(Build.TYPE);
    }

    /**
     * Initializes the command line for Chromium.
     */
    private void initializeCommandLine(Context context, List<String> commandLineSwitches) {
        // Guards the whole setup, so switches are built only the first time this runs in a process
        // and later calls leave the existing command line untouched.
        if (!CommandLine.isInitialized()) {

            // command line switches for Chromium can be set in a file,
            // but only on non-user builds.
            if (!isUserBuild()) {
                if (commandLineFile == null) {
                    commandLineFile = "/data/local/tmp/"
                            + context.getApplicationContext().getPackageName()
                            + "-command-line";
                }
                // Reading switches from a file is limited to non-user builds; user builds start
                // from an empty command line.
                CommandLine.initFromFile(commandLineFile);
            } else {
                CommandLine.init(null);
            }

            boolean showFpsCounter = false;
            boolean enablePrefetch = false;

            // enable FPS indicator only on eng builds.
            String isFpsEnabled = SystemProperties.get("cloud9_fps_enabled", "");
            // Both conditions must hold, and the property is compared case-insensitively, so
            // "TRUE" on an eng build turns the counter on.
            if ("eng".equals(android.os.Build.TYPE) && "true".compareToIgnoreCase(isFpsEnabled) == 0) {
                showFpsCounter = true;
            }

            // Boolean.parseBoolean is also case-insensitive; any value other than "true" keeps
            // prefetch off.
            if (Boolean.parseBoolean(SystemProperties.get("cloud9_enable_prefetch", "false"))) {
                enablePrefetch = true;
            }

            // send command line to native to modify
            String[] native_flags =
                    ContentStartupFlags.nativeCustomContentCommandLineFlags(commandLineSwitches,
                            showFpsCounter, enablePrefetch);

            CommandLine.getInstance().appendSwitchesAndArguments(native_flags);

            // Java-side flags from system properties and the stored whitelist are appended next,
            // and the caller's own switches are appended last.
            String[] java_flags = getChromiumCommandLineFlags(commandLineSwitches);
            CommandLine cmd = CommandLine.getInstance();
            cmd.appendSwitchesAndArguments(java_flags);

            if (commandLineSwitches != null) {
                String[] overrideFlags = commandLineSwitches.toArray(new String[commandLineSwitches.size()]);
                cmd.appendSwitchesAndArguments(overrideFlags);
            }

            // Adds a device-dependent user agent switch after all other sources, so isUserAgentSet
            // can see it later.
            DeviceUtils.addDeviceSpecificUserAgentSwitch(context);

            String[] cmds = CommandLine.getJavaSwitchesOrNull();
            if (cmds != null) {
                String message = "Command line flags: " + Arrays.toString(cmds);
            }

            // Read after every source has been appended, so the delay can come from the file, the
            // native flags or the caller. For example "30" gives 30000 ms, while a negative number
            // leaves the disabled value in place.
            String tabSuspendSetting = cmd.getSwitchValue(TAB_SUSPEND_DELAY_SWITCH);
            if (tabSuspendSetting != null) {
                try {
                    int delay = Integer.parseInt(tabSuspendSetting);
                    if (delay >= 0) {
                        initialTabSuspendDelay = delay * 1000;
                    }
                } catch (Exception ex) {
                    Log.e(LOG_TAG, "Failed to parse tab suspend delay setting: " + ex);
                }
            }

            String oomProtectedSanboxesLimitString = cmd.getSwitchValue(SANDBOX_OOM_KILLER_PROTECTION_SWITCH);
            // An absent switch becomes an empty string so it can serve as the property default
            // below.
            oomProtectedSanboxesLimitString = oomProtectedSanboxesLimitString == null ? "" : oomProtectedSanboxesLimitString;

            // The system property wins over the switch value, and the switch is used only when the
            // property is unset; an empty result leaves the pool untouched.
            String propertyValue = SystemProperties.get("cloud9_oom_protected_sandboxes", oomProtectedSanboxesLimitString);
            if (!propertyValue.isEmpty()) {
                setSandboxOomProtectionPoolSize(propertyValue, context);
            }
        }
    }

    /**
     * Builds extra switches from system properties and the policy whitelist; the result is empty
     * when none of them apply.
     */
    private String[] getChromiumCommandLineFlags(List<String> commandLineSwitches) {
        ArrayList<String> flags = new ArrayList<String>();

        String isKerberosWhitelistSet = SystemProperties.get("cloud9_auth_server_whitelist", "");
        if (isKerberosWhitelistSet != "") {
            // Produces a single switch such as "--auth-server-whitelist=a.example,b.example" from
            // the joined whitelist.
            flags.add("--auth-server-whitelist=" + isKerberosWhitelistSet);
        } else if (kerberosWhitelistFromPolicy != null) {
            flags.add("--auth-server-whitelist=" + kerberosWhitelistFromPolicy);
        }

        // js flags to expose the GC method to JavaScript.
        String isV8GCExposed = SystemProperties.get("cloud9_v8_gc_exposed", "");
        // The case-insensitive match means "True" or "TRUE" also exposes the garbage collector to
        // scripts.
        if ("true".compareToIgnoreCase(isV8GCExposed) == 0) {
            flags.add("--js-flags=--expose-gc");
        }

        String isHighImportanceBindingsSet = SystemProperties.get("cloud9_high_importance_bindings", "");
        if (isHighImportanceBindingsSet != "") {
            flags.add("--high-importance-bindings=" + isHighImportanceBindingsSet);
        }

        return flags.toArray(new String[flags.size()]);
    }

    static {
        // Each property is keyed by the dotted class name and holds the slash-separated form from
        // getJniName.
        System.setProperty("com.amazon.cloud9.webkit.AmazonWebViewMetrics",
                           getJniName(AmazonWebViewMetrics.class));
        System.setProperty("com.amazon.cloud9.webkit.AmazonWebViewMetrics$Sample",
                           getJniName(AmazonWebViewMetrics.Sample.class));
        System.setProperty("com.amazon.cloud9.webkit.AmazonDocumentLoadTimes",
                           getJniName(AmazonDocumentLoadTimes.class));
        System.setProperty("com.amazon.cloud9.webkit.AmazonWebTimings",
                           getJniName(AmazonWebTimings.class));
        // Must run before any data directory lookup, which is why it sits in the static
        // initializer rather than in initialize.
        PathUtils.setPrivateDataDirectorySuffix(PRIVATE_DATA_DIRECTORY_SUFFIX);
    }

    private static String getJniName(Class<?> clazz) {
        // Turns a binary class name into slash form; a nested class keeps its dollar sign, so
        // AmazonWebViewMetrics$Sample becomes
        // com/amazon/cloud9/webkit/AmazonWebViewMetrics$Sample.
        return clazz.getName().replace('.', '/');
    }

    /**
     * Builds the managers that need no native library; the library-dependent managers wait for
     * initialize.
     */
    public EmbeddedWebKitFactory() {
        ResourceExtractor.setMandatoryPaksToExtract(MANDATORY_PAK_FILES);
        cacheManager = new EmbeddedCacheManager();
        browserConfigurationManager = new EmbeddedBrowserConfigurationManager();
        cookieManager = new EmbeddedCookieManager();
        cookieSyncManager = new EmbeddedCookieSyncManager();
        geolocationPermission = new EmbeddedGeolocationPermissions();
        webIconDatabase = new EmbeddedWebIconDatabase();
        webStorage = new EmbeddedWebStorage();
        updateHandler = new EmbeddedWebKitUpdateHandler();
        capabilities = new EmbeddedWebKitCapabilities();
        devtoolsManager = new DevtoolsManager();
        prerenderManager = new EmbeddedPrerenderManager();
        traceEventManager = new EmbeddedTraceEventManager();
        metricsManager = new EmbeddedMetricsManager();
        autofillProfileManager = new EmbeddedAutofillProfileManager();

        initTraceEvent();

        // Sentinel -2 asks initialize to size the renderer pool from memory class and screen size
        // unless setMaxRenderProcessCount overrides it first.
        numberOfRenderingProcesses  = -2;
    }

    /**
     * Reaches hidden platform APIs by reflection to tie Chromium's atrace output to the system's
     * webview trace tag.
     */
    private static void initTraceEvent() {
        // Nothing to do below API 16.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) return;
        try {
            // Reads the webview tag bit from the hidden Trace class; any reflection failure ends
            // in one of the catch blocks below and skips the hook.
            long enabledTag = Class.forName("android.os.Trace").
                    getField("TRACE_TAG_WEBVIEW").getLong(null);
            final Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            final Method systemPropertiesGetLongMethod = systemPropertiesClass.getDeclaredMethod(
                    "getLong", String.class, long.class);
            Method systemPropertiesAddChangeCallbackMethod = systemPropertiesClass
                    .getDeclaredMethod("addChangeCallback", Runnable.class);
            final long traceTagView = enabledTag;
            // Runs on every system property change and re-reads the enabled-tags property, so
            // tracing follows atrace being turned on or off at runtime.
            Runnable systemPropsChangedCallback = new Runnable() {
                @Override
                public final void run() {
                    try {
                        long tags = ((Long) systemPropertiesGetLongMethod.invoke(null,
                                "debug.atrace.tags.enableflags", 0)).longValue();
                        // Enables atrace only when the webview bit is present in the enabled mask,
                        // for example when that bit is part of a mask holding several tags.
                        TraceEvent.setATraceEnabled((tags & traceTagView) != 0);
                    } catch (IllegalArgumentException e) {
                        Log.e(LOG_TAG, "systemPropertyChanged", e);
                    } catch (IllegalAccessException e) {
                        Log.e(LOG_TAG, "systemPropertyChanged", e);
                    } catch (InvocationTargetException e) {
                        Log.e(LOG_TAG, "systemPropertyChanged", e);
                    }
                }
            };
            // Only registers the callback and does not run it here, so the tracing state is first
            // set on the next property change.
            systemPropertiesAddChangeCallbackMethod.invoke(null, systemPropsChangedCallback);
        } catch (ClassNotFoundException e) {
            Log.e(LOG_TAG, "initTraceEvent", e);
        } catch (NoSuchMethodException e) {
            Log.e(LOG_TAG, "initTraceEvent", e);
        } catch (IllegalArgumentException e) {
            Log.e(LOG_TAG, "initTraceEvent", e);
        } catch (IllegalAccessException e) {
            Log.e(LOG_TAG, "initTraceEvent", e);
        } catch (InvocationTargetException e) {
            Log.e(LOG_TAG, "initTraceEvent", e);
        } catch (NoSuchFieldException e) {
            Log.e(LOG_TAG, "initTraceEvent", e);
        }
    }

    /**
     * Delegates to PathUtils, so the result reflects the suffix set in the static initializer.
     */
    public static String getDataDirectory(Context context) {
        return PathUtils.getDataDirectory(context);
    }

    @Override
    public void setCommandLineFile(String file) {
        // Only matters when set before the first command-line setup on a non-user build; later
        // changes are not read.
        commandLineFile = file;
    }

    @Override
    public AmazonWebView createWebView(Context context, int debugColor, Object remote,
                                       boolean incognito, Bundle state, boolean windowIsVisible) {
        // The base class builds the view, which in turn asks this factory for a delegate, so both
        // paths need native start-up to be complete.
        if (!initialized) {
            throw new IllegalStateException("createWebView must not be called before initialize.");
        }
        return super.createWebView(context, debugColor, remote, incognito, state, windowIsVisible);
    }

    @Override
    public AmazonWebViewDelegate createWebViewDelegate(AmazonWebView amazonWebView,
                                                       int debugColor,
                                                       boolean incognito,
                                                       Bundle state,
                                                       boolean windowIsVisible) {
        if (!initialized) {
            throw new IllegalStateException("createWebViewDelegate must not be called before initialize.");
        }
        EmbeddedWebViewDelegate delegate;
        // A bundle holding the web contents key restores a stashed WebContents by its int handle;
        // the incognito and visibility arguments are not used on this path.
        if (state != null && state.containsKey(WEB_CONTENTS_BUNDLE_KEY)) {
            delegate = new EmbeddedWebViewDelegate(amazonWebView,
                                                   debugColor,
                                                   state.getInt(WEB_CONTENTS_BUNDLE_KEY),
                                                   getMemoryReporter());
        } else {
            delegate = new EmbeddedWebViewDelegate(amazonWebView,
                                                   debugColor,
                                                   incognito,
                                                   getMemoryReporter(),
                                                   windowIsVisible);
        }
        // The Nitro switch is read once during initialize, so every delegate made afterwards gets
        // it.
        if (isNitroEnabled) {
            delegate.enableNitro();
        }
        return delegate;
    }

    @Override
    public synchronized AmazonCacheManager getCacheManager() {
        if (!initialized) {
            throw new IllegalStateException("getCacheManager must not be called before initialize.");
        }
        return cacheManager;
    }

    @Override
    public synchronized AmazonBrowserConfigurationManager getBrowserConfigurationManager() {
        if (!initialized) {
            throw new IllegalStateException("getBrowserConfigurationManager must not be called before initialize.");
        }
        return browserConfigurationManager;
    }

    @Override
    public synchronized AmazonCookieManager getCookieManager() {
        if (!initialized) {
            throw new IllegalStateException("getCookieManager must not be called before initialize.");
        }
        return cookieManager;
    }

    @Override
    public synchronized AmazonCookieSyncManager getCookieSyncManager() {
        if (!initialized) {
            throw new IllegalStateException("getCookieSyncManager must not be called before initialize.");
        }
        return cookieSyncManager;
    }

    @Override
    public synchronized AmazonGeolocationPermissions getGeolocationPermissions() {
        if (!initialized) {
            throw new IllegalStateException("getGeolocationPermissions must not be called before initialize.");
        }
        return geolocationPermission;
    }

    @Override
    public synchronized AmazonWebIconDatabase getWebIconDatabase() {
        if (!initialized) {
            throw new IllegalStateException("getWebIconDatabase must not be called before initialize.");
        }
        return webIconDatabase;
    }

    @Override
    public synchronized AmazonWebStorage getWebStorage() {
        if (!initialized) {
            throw new IllegalStateException("getWebStorage must not be called before initialize.");
        }
        return webStorage;
    }

    @Override
    public synchronized AmazonWebViewDatabase getWebViewDatabase(Context context) {
        if (!initialized) {
            throw new IllegalStateException("getWebViewDatabase must not be called before initialize.");
        }
        // The context argument is ignored, and all callers receive the shared database instance.
        return EmbeddedWebViewDatabase.getInstance();
    }

    @Override
    public synchronized AmazonMetricsManager getMetricsManager() {
        if (!initialized) {
            throw new IllegalStateException("getMetricsManager must not be called before initialize.");
        }
        return metricsManager;
    }

    @Override
    public synchronized void initialize(Context context) {
        // Same as passing a null switch list, which leaves auto warm-up and Nitro off.
        initialize(context, null);
    }

    @Override
    public synchronized void initialize(Context context, List<String> commandLineSwitches) {
        // Native libraries and browser processes can start only once per factory.
        if (initialized) {
            throw new IllegalStateException("WebKit factory has already been initilized");
        }

        boolean enableAutoWarmup = false;
        // With null switches auto warm-up stays false; with any list it is on unless the disable
        // switch is present.
        if (commandLineSwitches != null) {
            enableAutoWarmup = !commandLineSwitches.contains(
                                                "--disable-process-auto-warmup");
            isNitroEnabled = commandLineSwitches.contains(
                                                "--enable-nitro");
        }

        ChildProcessLauncher.setAutoWarmUpEnabled(enableAutoWarmup);

        try {
            // The library must be loaded before the command line is built, because the native
            // helper supplies flags, and the finished Java switches are then handed to library
            // initialization.
            LibraryLoader.loadNow();
            initializeCommandLine(context, commandLineSwitches);
            LibraryLoader.initialize(CommandLine.getJavaSwitchesOrNull());
        } catch (ProcessInitException e) {
            throw new RuntimeException("Unable to enable load library", e);
        }
        // Placed after command-line setup because it checks a switch on the finished command line.
        waitForDebuggerIfNeeded();

        switch (numberOfRenderingProcesses) {
            case -2: {
                // Auto-sizing example: memory class 192 MB on a 1280x800 screen gives 192 x
                // (614400 / 1024000) = 115.2, rounded to 115, then (115 - 8) / 8 = 13 processes.
                // Very small results are raised to 3.
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                float numberOfPixels = size.y * size.x;
                float referencePixels = 1024 * 600;
                float diff = Math.round(activityManager.getMemoryClass() * (referencePixels / numberOfPixels));
                numberOfRenderingProcesses = Math.max((Math.round(diff) - 8) / 8, 3);
                break;
            }
            // A limit of -1 becomes 0 before it is passed to browser start-up.
            case -1: numberOfRenderingProcesses = 0;
        }

        try {
            // Blocks until the browser processes are up; a failure is rethrown unchecked and
            // initialized stays false.
            BrowserStartupController.get(context).startBrowserProcessesSync(numberOfRenderingProcesses);
        } catch (ProcessInitException e) {
            throw new RuntimeException("Unable to enable multiple process");
        }


        NetworkChangeNotifier.setAutoDetectConnectivityState(true);
        prerenderManager.initialize();
        locationManagerAdapter = new LocationManagerAdapter(context.getApplicationContext());
        bookmarksManager = new EmbeddedBookmarksManager();
        historyManager = new EmbeddedHistoryManager();
        mostVisitedManager = new EmbeddedMostVisitedManager();


        // Set before the steps below because getCookieSyncManager, getCookieManager,
        // setTimerSuspendingDelay and enableDeveloperToolsUnix all throw while the flag is false.
        initialized = true;

        getCookieSyncManager().createInstance(context);
        checkAllowFileSchemeCookiesFlag();
        // Needs the cookie sync instance created just above and the file-scheme flag applied
        // first.
        getCookieManager().removeExpiredCookie();

        initializeSingleSignOn(context);
        // Always applied, so a missing or negative switch passes the disabled value -1 through.
        setTimerSuspendingDelay(initialTabSuspendDelay);
        if (initialOomProtectedSandboxesLimit != SANDBOX_OOM_PROTECTION_POOL_DISABLED) {
            setSandboxOomProtectionPoolSize(initialOomProtectedSandboxesLimit, context);
        }
        if (enableAutoWarmup) {
            // The initialize context is passed as given, and warmUpRenderProcess asserts it is the
            // application context.
            warmUpRenderProcess(context);
        }

        if ("eng".equals(android.os.Build.TYPE)) {
            String packageName = context.getApplicationContext().getPackageName();
            // On eng builds a devtools socket is opened under the package name plus ".devtools".
            enableDeveloperToolsUnix(packageName + ".devtools");
        }
    }

    /**
     * Starts a renderer in advance on a new thread so the caller does not block; a null context
     * does nothing.
     */
    public void warmUpRenderProcess(Context context) {
        if (!initialized) {
            throw new IllegalStateException("warmUpRenderProcess must not be called before initialize.");
        }
        // Warm up a renderer process on a background thread.
        if (context != null) {
            assert context == context.getApplicationContext();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ChildProcessLauncher.warmUp(context);
                }
            }).start();
        }
    }

    @Override
    public void setTimersSuspended(boolean suspended) {
        if (!initialized) {
            throw new IllegalStateException("setTimersSuspended must not be called before initialize.");
        }
        // Applies to the shared WebKit timers of every view, not to one view.
        ContentViewStatics.setWebKitSharedTimersSuspended(suspended);
    }

    @Override
    public void setTimerSuspendingDelay(int milliSeconds) {
        if (!initialized) {
            throw new IllegalStateException("setTimerSuspendingDelay must not be called before initialize.");
        }
        // Initialize passes the parsed tab suspend delay here in milliseconds, or -1 when no valid
        // positive setting was found.
        ContentViewCore.SetTimerSuspendingDelay(milliSeconds);
    }

    /**
     * A negative limit turns protection off with a pool of zero, zero picks the memory-based
     * default, and a positive value is used as given.
     */
    public void setSandboxOomProtectionPoolSize(int limit, Context context) {
        if (limit < 0) {
            ChildProcessLauncher.setOomProtectionPoolSize(0);
        } else {
            if (limit == 0) {
                limit = calculateDefaultSandboxProcessOomProtectionPoolSize(context);
                String message = "Setting number of oom protected sandboxes to default (" + limit + ")";
            } else {
                String message = "Setting number of oom protected sandboxes to " + limit;
            }
            ChildProcessLauncher.setOomProtectionPoolSize(limit);
        }
    }

    /**
     * Parses the switch or property text, and values below -1 are dropped silently; for example
     * "-1" gives a pool of zero, "0" gives the default, "4" gives four, and "abc" is logged.
     */
    private void setSandboxOomProtectionPoolSize(String parameter, Context context) {
        try {
            int limit = Integer.parseInt(parameter);
            if (limit >= SANDBOX_OOM_PROTECTION_POOL_DISABLED) {
                setSandboxOomProtectionPoolSize(limit, context);
            }
        } catch (Exception ex) {
            Log.e(LOG_TAG, "Failed to parse oom protected sandboxes setting: " + ex);
        }
    }

    /**
     * About one protected sandbox per half gigabyte of RAM, rounded to the nearest whole number.
     * For example, 2 GiB gives 4.5, which becomes 4, and 1.5 GiB gives 3.5, which becomes 3.
     */
    private int calculateDefaultSandboxProcessOomProtectionPoolSize(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        float totalMemoryInGb = memoryInfo.totalMem / 1073741824f; // 1024^3
        int oomProtectedSandboxesLimit = (int)(totalMemoryInGb / 0.5f + 0.5f);
        // Tiny totals such as 0.2 GiB compute to 0 and are raised to at least one protected
        // sandbox.
        return Math.max(1, oomProtectedSandboxesLimit);
    }

    private void initializeSingleSignOn(Context appContext) {
        // Both settings point at files under the app's files directory; for example, a directory
        // of /x/files yields FILE:/x/files/krb5.conf and FILE:/x/files/krb5cc_1.
        final String defaultRealm = appContext.getFilesDir().getAbsolutePath();
        try {
            PosixEnvironmentHelper.setEnvironmentVariable(
                    "KRB5_CONFIG", "FILE:" + defaultRealm + "/krb5.conf");
            PosixEnvironmentHelper.setEnvironmentVariable(
                    "KRB5CCNAME", "FILE:" + defaultRealm + "/krb5cc_1");
        } catch (IllegalStateException ex) {
            Log.e("SingleSignOn", "SSO will not be available for this browser session: "
                    + ex.getMessage());
        }
    }

    /**
     * Must run after initialized is set, because it goes through getCookieManager and depends on
     * that getter returning the embedded cookie manager.
     */
    private void checkAllowFileSchemeCookiesFlag() {
        String isFileCookiesEnabled = SystemProperties.get("cloud9_file_cookies_enabled", "");
        if ("true".compareToIgnoreCase(isFileCookiesEnabled) == 0) {
            ((EmbeddedCookieManager) getCookieManager()).setAcceptFileSchemeCookies(true);
        }
    }

    /**
     * getIdentifier returns 0 for an unknown resource, so a zero id is turned into an exception
     * naming the package and the R.type.name path.
     */
    private int getResourceIdByName(Context appContext, String name, String type,
            String packageName) {
        final int resourceId = appContext.getResources().getIdentifier(name, type, packageName);
        if (resourceId == 0) throw new RuntimeException("Missing required resource: "
                + packageName + " [ R." + type + "." + name + " ]");
        return resourceId;
    }

    private void waitForDebuggerIfNeeded() {
        if (CommandLine.getInstance().hasSwitch("wait-for-java-debugger")) {
            // Start-up stops here until a Java debugger attaches, which can take any amount of
            // time.
            Debug.waitForDebugger();  // Blocks until a debugger attaches.
        }
    }

    @Override
    public void setWebKitErrorListener(AmazonWebKitErrorListener listener) {
        // do nothing
    }

    @Override
    public AmazonWebKitUpdateHandler getUpdateHandler() {
        return updateHandler;
    }

    @Override
    public void clearFormData(Context context) {
        // Logs with a stack trace and returns; no form data is cleared.
        Log.e(LOG_TAG, "Unsupported method", new UnsupportedOperationException());
    }

    @Override
    public void clearAllVisitedLinkHistory() {
        if (!initialized) {
            throw new IllegalStateException("clearAllVisitedLinkHistory must not be called before initialize.");
        }
        // The ignored callback discards the result, so the caller cannot tell when clearing
        // finishes.
        getHistoryManager().clearHistory(AmazonValueCallbacks.ignored());
    }

    @Override
    public AmazonWebKitCapabilities getWebKitCapabilities() {
        return capabilities;
    }

    @Override
    public void preconnect(Map<String, Integer> preconnectMap) {
        if (!initialized) {
            throw new IllegalStateException("preconnect must not be called before initialize.");
        }
        // Each map entry goes to the native helper unchanged, and nothing is checked here.
        PreconnectHelper.preconnect(preconnectMap);
    }

    private Map<String, String> convertProxyHeaders(AmazonUrlRequest request) {
        // Extra headers are copied after the base headers, so an extra header replaces a base
        // header with the same name.
        Map<String, String> headers = new HashMap<String, String>(request.getHeaders());
        if (request.getExtraHeaders() != null) {
            headers.putAll(request.getExtraHeaders());
        }

        ProxyInfo proxyInfoObj = request.getProxyInfo();
        if (proxyInfoObj != null) {
            // A proxy flagged by isAmazonProxy adds an endpoint header plus an optional auth token
            // header, and any other proxy adds a separate system-proxy header with its endpoint.
            if (request.getProxyInfo().isAmazonProxy()) {
                headers.put("X-Silk-Proxy", proxyInfoObj.getEndpoint());
                String authToken = proxyInfoObj.getAuthToken();
                if (authToken != null) {
                    headers.put("X-Silk-AuthToken", authToken);
                }
            } else {
                headers.put("X-System-Proxy", proxyInfoObj.getEndpoint());
            }
        }

        String userAgent = request.getUserAgent();
        if (userAgent != null) {
            // A request user agent replaces any User-Agent already copied from the header maps.
            headers.put("User-Agent", userAgent);
        }

        // Always present and set to "true" or "false", so the receiver never has to handle a
        // missing value.
        headers.put("X-Silk-FailoverDisabled", Boolean.toString(request.isFailoverDisabled()));
        return headers;
    }

    @Override
    public void sendOutOfBandRequest(final Executor listenerExecutor, final OutOfBandResponseListener listener,
                                     AmazonUrlRequest request) {
        if (!initialized) {
            throw new IllegalStateException("sendOutOfBandRequest must not be called before initialize.");
        }
        Map<String, String> headers = convertProxyHeaders(request);
        byte[]postBody = request.getBody();
        // The inner listener moves the response onto the caller's executor, so the caller's
        // listener never runs on the thread that delivers the response.
        EmbeddedRequestManager.getInstance().fireOutOfBandUrlRequest(
                new OutOfBandResponseListener() {
                    @Override
                    public void receiveOutOfBandResponse(final String responseHeaders,
                                                         final byte[] responseBody, final boolean success) {
                        // If the listener or executor is null the response is dropped, and an
                        // executor that rejects the task is logged rather than thrown.
                        if (listener != null && listenerExecutor != null) {
                            try {
                                listenerExecutor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.receiveOutOfBandResponse(responseHeaders, responseBody, success);
                                    }
                                });
                            } catch (RejectedExecutionException rejected) {
                                Log.e(LOG_TAG, "Unable to execute response listener for out of band request. ", rejected);
                            }
                        }
                    }
                }, request.getHttpMethod(), request.getUrl(), headers, postBody == null ? new byte[0] : postBody
        );
    }

    @Override
    public AmazonPluginManager getAmazonPluginManager(Context context)
            throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }

    @Override
    public AmazonHistoryManager getHistoryManager() {
        if (!initialized) {
            throw new IllegalStateException("getHistoryManager must not be called before initialize.");
        }
        return historyManager;
    }

    @Override
    public AmazonAutofillProfileManager getAutofillProfileManager() {
        if (!initialized) {
            throw new IllegalStateException("getAutofillProfileManager must not be called before initialize.");
        }
        return autofillProfileManager;
    }

    @Override
    public AmazonMostVisitedManager getMostVisitedManager() {
        if (!initialized) {
            throw new IllegalStateException("getMostVisitedManager must not be called before initialize.");
        }
        // Only checked when assertions are enabled; initialize creates the manager before setting
        // the flag.
        assert (mostVisitedManager != null);
        return mostVisitedManager;
    }

    @Override
    public AmazonPrerenderManager getPrerenderManager() {
        if (!initialized) {
            throw new IllegalStateException("getPrerenderManager must not be called before initialize.");
        }
        return prerenderManager;
    }

    @Override
    public synchronized void setMaxRenderProcessCount(int count) {
        if (initialized) {
            throw new IllegalStateException("setMaxRenderProcessCount must be called before initialize(Context context)");
        }
        // -2 keeps automatic sizing, -1 ends up as 0 processes, and any other value is passed to
        // browser start-up as given.
        numberOfRenderingProcesses = count;
    }

    @Override
    public synchronized void enableDeveloperToolsUnix(String socketName) {
        if (!initialized) {
            throw new IllegalStateException("Developer tools can only be enabled after the factory has been initialized.");
        }
        if (socketName != null && !socketName.isEmpty()) {
            devtoolsManager.enableDeveloperToolsUnix(socketName);
        } else {
            throw new IllegalArgumentException("Devtools unix socket name cannot be empty.");
        }
    }

    @Override
    public synchronized void enableDeveloperToolsTcp(int port) {
        if (!initialized) {
            throw new IllegalStateException("Developer tools can only be enabled after the factory has been initialized.");
        }
        // Rejects anything outside the TCP port range 1 to 65535.
        if (port <= 0 || port > 65535) {
            throw new IllegalArgumentException("Devtools tcp port must be between 1 and 65535");
        }
        devtoolsManager.enableDeveloperToolsTcp(port);
    }

    @Override
    public synchronized void disableDeveloperTools() {
        // Before initialize there is nothing to disable, so the call returns quietly instead of
        // throwing.
        if (initialized) {
            devtoolsManager.disableDeveloperTools();
        }
    }

    @Override
    public AmazonTraceEventManager getTraceEventManager() {
        if (!initialized) {
            throw new IllegalStateException("getTraceEventManager must not be called before initialize.");
        }
        return traceEventManager;
    }

    @Override
    public int getOptimalWebViewCount() {
        if (!initialized) {
            throw new IllegalStateException("we won't know the optimal number of webviews until the factory has been initialized.");
        }
        // One process is held back from the count, with a floor of one. For example, 13 processes
        // give 12 views, and 0 or 1 process gives 1.
        return Math.max(1, numberOfRenderingProcesses - 1);
    }

    @Override
    public void setKerberosWhitelist(Collection<String> sites) {
        // The whitelist feeds only the command line, which is built once during initialize, so
        // later changes would have no effect.
        if (initialized) {
            throw new IllegalStateException("Kerberos whitelist must be set before the factory is initialized.");
        }
        if (sites == null) {
            kerberosWhitelistFromPolicy = null;
            return;
        }

        List<String> sitesList = new ArrayList<String>();
        // Null and blank entries are dropped and the rest trimmed; for example [" a.example ",
        // null, "", "b.example"] becomes "a.example,b.example", and an all-blank list clears the
        // whitelist.
        for (String site : sites) {
            if (site != null) {
                String trimmedSite = site.trim();
                if (!trimmedSite.isEmpty()) {
                    sitesList.add(trimmedSite);
                }
            }
        }

        if (sitesList.isEmpty()) {
            kerberosWhitelistFromPolicy = null;
        } else {
            kerberosWhitelistFromPolicy = Joiner.on(",").join(sitesList);
        }
    }

    @Override
    public boolean isUserAgentSet() {
        // True when any command-line source, including the device-specific switch added during
        // setup, supplied a user agent.
        return CommandLine.getInstance().hasSwitch("user-agent");
    }

    @Override
    public void setLocationManagerAdapter(LocationManagerAdapter adapter) {
        // Replaced during initialize with an adapter on the application context, so an adapter set
        // earlier does not survive initialization.
        locationManagerAdapter = adapter;
    }

    @Override
    public LocationManagerAdapter getLocationManagerAdapter() {
        return locationManagerAdapter;
    }

    @Override
    public void getBookmarksManager(final AmazonValueCallback<AmazonBookmarksManager> callback) {
        if (!initialized) {
            throw new IllegalStateException("getBookmarksManager must not be called before initialize.");
        }
        assert (bookmarksManager != null);
        // The callback waits until the bookmarks manager reports ready, so it may run after this
        // method has returned.
        bookmarksManager.onReady(new Runnable() {
            @Override
            public void run() {
                callback.onReceiveValue(bookmarksManager);
            }
        });
    }
}
