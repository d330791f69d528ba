package com.amazon.cloud9;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.amazon.android.webkit.AmazonWebKitFactories;
import com.amazon.android.webkit.AmazonWebKitFactory;
import com.amazon.android.webkit.AmazonWebSettings;
import com.amazon.android.webkit.AmazonWebViewDatabase;
import com.amazon.cloud9.android.os.Handlers;
import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.discovery.model.ClientConfig;
import com.amazon.cloud9.event.AllCookiesClearedEvent;
import com.amazon.cloud9.event.AllFormDataClearedEvent;
import com.amazon.cloud9.event.AllLocationAccessClearedEvent;
import com.amazon.cloud9.event.AllPasswordsClearedEvent;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.metrics.MetricsUtil;
import com.amazon.cloud9.sso.AccountRegistrationManager;
import com.amazon.cloud9.useragent.UserAgentMode;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import javax.annotation.CheckForNull;
import javax.measure.unit.Unit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stores the state of browser settings, some of which are transient and some of which are persisted
 */
@NonnullByDefault
@SuppressLint("SetJavaScriptEnabled")
public class WebViewSettings extends Observable {

    /**
     * The Google search engine name.
     */
    public static final String GOOGLE_SEARCH_ENGINE_NAME = "google";

    /**
     * The Bing search engine name.
     */
    public static final String BING_SEARCH_ENGINE_NAME = "bing";

    @Deprecated
    public static final boolean IS_PRIVATE_MODE_ENABLED = false;

    /**
     * Metrics
     */
    public static final String CLEAR_CACHE_COUNT = "ClearCacheCount";

    public static final String PREF_ENABLE_JAVASCRIPT = "enable_javascript";
    public static final String PREF_HOMEPAGE = "homepage";
    public static final String PREF_SEARCH_ENGINE = "search_engine";
    public static final String PREF_LOAD_IMAGES = "load_images";
    public static final String PREF_WEBSITE_SETTINGS = "website_settings";
    public static final String PREF_POPUP_BLOCKER_BEHAVIOR = "popup_blocker_behavior";
    public static final String PREF_SHOW_SECURITY_WARNINGS = "show_security_warnings";
    public static final String PREF_DO_NOT_TRACK = "do_not_track";
    public static final String PREF_REMEMBER_PASSWORDS = "remember_passwords";
    public static final String PREF_SAVE_FORMDATA = "save_formdata";
    public static final String PREF_ACCEPT_COOKIES2 = "accept_cookies";
    public static final String PREF_USE_CLOUD9_PROXY = "use_cloud9_proxy";
    public static final String PREF_USE_SECURE_PROXY_CONNECTION = "use_secure_proxy_connection";
    public static final String PREF_ENABLE_APPCACHE = "enable_appcache";
    public static final String PREF_ENABLE_DATABASE = "enable_database";
    public static final String PREF_ENABLE_DOMSTORAGE = "enable_domstorage";
    public static final String PREF_ENABLE_DOWNLOAD_PROMPT = "enable_download_prompt";
    public static final String PREF_ENABLE_GEOLOCATION = "enable_geolocation";
    public static final String PREF_CLEAR_CACHE = "privacy_clear_cache";
    public static final String PREF_CLEAR_COOKIES = "privacy_clear_cookies";
    public static final String PREF_CLEAR_HISTORY = "privacy_clear_history";
    public static final String PREF_CLEAR_FORM_DATA = "privacy_clear_form_data";
    public static final String PREF_CLEAR_PASSWORDS = "privacy_clear_passwords";
    public static final String PREF_CLEAR_GEOLOCATION_ACCESS = "privacy_clear_geolocation_access";
    public static final String PREF_CLEAR_DATA = "privacy_clear_data";
    public static final String PREF_DEBUG_SETTINGS = "debug_menu";
    public static final String PREF_EXTRAS_RESET_DEFAULTS = "reset_default_preferences";
    public static final String PREF_ENABLE_TRACING = "enable_tracing";
    public static final String PREF_NORMAL_LAYOUT = "normal_layout";
    public static final String PREF_JAVASCRIPT_CONSOLE = "javascript_console";
    public static final String PREF_DEBUG_USER_AGENT = "development_user_agent";
    public static final String PREF_REMOTE_DEBUGGING = "remote_debugging";
    public static final String PREF_DEVELOPER_CATEGORY = "pref_developer_category";
    public static final String PREF_SHOW_DEVELOPER_CATEGORY = "show_developer_category";
    public static final String PREF_MOBILE_VIEW = "mobile_view";
    public static final String PREF_SHOW_SILKSCREEN_PROMPT = "show_silkscreen_prompt";
    public static final String PREF_ENABLE_ACCELERATED_LINKS = "enable_accelerated_links";

    public static final String PREF_IMMERSION_COLOR_MODE = "immersion_color_mode";
    public static final String PREF_IMMERSION_FONT_SIZE = "immersion_font_size";
    public static final String PREF_IMMERSION_FONT_FAMILY = "immersion_font_family";
    public static final String PREF_IMMERSION_MARGIN = "immersion_margin";
    public static final String PREF_IMMERSION_LINE_HEIGHT = "immersion_line_height";

    /**
     * Inclusive bounds enforced by setImmersionFontSizeIndex().
     */
    public static final int MIN_IMMERSION_FONT_SIZE_INDEX = 1;
    public static final int MAX_IMMERSION_FONT_SIZE_INDEX = 11;

    /**
     * The keys whose changes trigger backup and restore. It is the boolean validation set plus the
     * search engine and popup blocker keys.
     */
    private static final Set<String> backupTriggeringSettingsSet = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(
            PREF_SEARCH_ENGINE, PREF_POPUP_BLOCKER_BEHAVIOR, PREF_USE_CLOUD9_PROXY, PREF_USE_SECURE_PROXY_CONNECTION,
            PREF_ENABLE_ACCELERATED_LINKS, PREF_REMEMBER_PASSWORDS, PREF_ACCEPT_COOKIES2, PREF_ENABLE_GEOLOCATION,
            PREF_ENABLE_DOWNLOAD_PROMPT, PREF_SAVE_FORMDATA, PREF_LOAD_IMAGES, PREF_ENABLE_JAVASCRIPT,
            PREF_SHOW_SECURITY_WARNINGS, PREF_DO_NOT_TRACK, PREF_SHOW_SILKSCREEN_PROMPT)));


    private static final Logger log = LoggerFactory.getLogger(WebViewSettings.class);

    /**
     * Keys that validateRestoredSettingAndReturn treats as booleans.
     */
    private static final Set<String> validateBooleanSettingsSet = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(
            // Security
            PREF_SHOW_SECURITY_WARNINGS, PREF_DO_NOT_TRACK, PREF_REMEMBER_PASSWORDS, PREF_SAVE_FORMDATA,
            PREF_ACCEPT_COOKIES2,
            // Network
            PREF_USE_CLOUD9_PROXY, PREF_USE_SECURE_PROXY_CONNECTION, PREF_ENABLE_ACCELERATED_LINKS,
            // Content
            PREF_SHOW_SILKSCREEN_PROMPT, PREF_LOAD_IMAGES, PREF_ENABLE_JAVASCRIPT, PREF_ENABLE_GEOLOCATION,
            PREF_ENABLE_DOWNLOAD_PROMPT)));

    private boolean isInPrivateMode;

    private boolean registeredBySso;
    private int minimumFontSize;
    private int minimumLogicalFontSize;
    private int defaultFontSize;
    private int defaultFixedFontSize;
    private boolean javaScriptEnabled;
    private boolean loadsImagesAutomatically;
    private boolean supportMultipleWindows;
    private boolean openInBackground;
    private boolean autoFitPage;
    private AmazonWebSettings.PluginState pluginState;
    private PopupBlockerBehavior popupBlockerBehavior;
    private boolean doNotTrack;
    private boolean showSecurityWarnings;
    private String defaultTextEncodingName;
    private String searchEngineName;
    private boolean saveFormData;
    private boolean rememberPasswords;
    private UserAgentMode debugUserAgentMode;

    private boolean acceptCookie;

    private WebStorageSizeManager webStorageSizeManager;

    private AmazonWebSettings.TextSize textSize; //The current text size setting for potata
    /**
     * Fixed at NORMAL and independent of textSize, which the observers apply to WebViews.
     */
    private final AmazonWebSettings.TextSize immersionTextSize = AmazonWebSettings.TextSize.NORMAL;
    private ImmersionColorMode immersionColorMode; //The current colormode setting for potata
    private int immersionFontSizeIndex; //The current font size setting for potata
    private FontFamily immersionFontFamily; //The current font-family setting for potata
    private ImmersionMargin immersionMargin; //The current margin setting for potata
    private ImmersionLineHeight immersionLineHeight; //The current line-height setting for potata
    private boolean shouldShowSilkScreenPrompt;
    private boolean isAcceleratedLinksEnabled;

    public enum ImmersionColorMode {
        WHITE,
        SEPIA,
        BLACK
    }

    public enum ImmersionMargin {
        NARROW,
        NORMAL,
        WIDE
    }

    public enum ImmersionLineHeight {
        NARROW,
        NORMAL,
        WIDE
    }

    public enum PopupBlockerBehavior {
        ALLOW,
        BLOCK,
        ASK;
    }
    /**
     * Fallback for an unparseable restored popup value; it matches the value
     * resetToDefaultPreferences() sets.
     */
    static final PopupBlockerBehavior DEFAULT_POPUP_BEHAVIOR = PopupBlockerBehavior.ASK;

    private boolean geolocationEnabled;
    private AmazonWebSettings.LayoutAlgorithm layoutAlgorithm;
    private boolean showDebugSettings;
    private boolean showDeveloperSettings;
    private boolean showConsole;
    private boolean tracing;
    private boolean navDump;
    private boolean useCloud9Proxy;
    private boolean useSecureProxyConnection;
    /** Should Cloud9 Proxy be disabled by policy? */
    private boolean isCloud9ProxyDisabledByPolicy;
    /** An immutable collection of whitelisted URLs for integrated authentication */
    private Collection<String> authIntegratedWhitelist;
    /** Has the client config advised us to disable secure connection to cloud9 proxy? */
    private boolean isSecureProxyDisabled;
    /** Path to the application cache directory. */
    private String appCachePath;
    private boolean appCacheEnabled;
    private boolean databaseEnabled;
    private boolean domStorageEnabled;
    /** Has registration info and client config been received? */
    private boolean isReady;

    /**
     * Single instance of the settings
     */
    private static volatile WebViewSettings instance;

    /**
     * Keep references to the observers so that they can be removed.
     */
    private final Map<AmazonWebSettings, Observer> webSettingsToObservers = new HashMap<>();
    private final Context context;
    private final EventManager eventManager;
    private MetricsFactory metricsFactory;

    /** private constructor. Should be accessed only through factory methods */
    private WebViewSettings(Context context, EventManager eventManager) {
        // The context has to be assigned before resetToDefaultPreferences(), which reads the
        // default search engine name from its resources.
        this.context = context;
        this.eventManager = eventManager;
        // Secure proxy use starts switched off, so useCloud9ProxySecureConnection() returns false
        // until a client config update reports otherwise.
        this.isSecureProxyDisabled = true;
        // Until the first client config arrives, update() only changes fields and never notifies
        // observers.
        this.isReady = false;
        resetToDefaultPreferences();
        StricterMode.expectMainThread();
        eventManager.register(ClientConfigPublisher.Listener.class, new ClientConfigPublisher.Listener() {
            @Override
            public void onUpdate(final ClientConfig update) {
                // Client config updates may arrive on any thread, so the state change is moved
                // onto the main thread, where observers are notified.
                Handlers.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // This runs before setReady(). While not yet ready, this call's own
                        // update() is a no-op, so the first config produces exactly one
                        // notification, which already carries the new kill-switch value.
                        setIsSecureProxyDisabled(update.isSecureProxyDisabled());
                        setReady();
                    }
                });
            }
        });
    }

    public static WebViewSettings getInstance() {
        // The assert only fires when assertions are enabled; otherwise this returns null before
        // initialize().
        assert instance != null;
        return instance;
    }

    /**
     * Builds the instance, loads the stored preferences into it and only then publishes it through
     * the volatile field. getInstance() never sees a half-loaded object. Must be called once,
     * before any getInstance() call.
     */
    public static synchronized void initialize(Context context, EventManager eventManager) {
        assert instance == null;
        WebViewSettings newInstance = new WebViewSettings(context, eventManager);
        newInstance.loadFromSharedPreferences(context);
        instance = newInstance;
    }

    /**
     * Returns a Set of {@link android.content.SharedPreferences} keys that need backup and restore on settings change.
     * The set is Unmodifiable.
     * @return A Set of SharedPreferences keys that are backup and restore triggering settings.
     */
    public static Set<String> getBackupTriggeringSettingsSet(){
        return backupTriggeringSettingsSet;
    }

    /**
     * Validates and returns the value of the setting at key used to validate and restore setting value.
     *
     * @param key The SharedPreferences key for the setting
     * @param restoredValue The value that this setting is expected to be set to
     * @return the validated value for a known setting, null otherwise.
     */
    @CheckForNull
    public Object validateRestoredSettingAndReturn(final String key, final Object restoredValue) {
        // Every key in backupTriggeringSettingsSet is handled by one of these three branches. A
        // key added there without a branch here is reported as unknown (null).
        if (validateBooleanSettingsSet.contains(key)) {
            return validateBooleanSettingAndReturn(key, restoredValue);
        } else if (PREF_SEARCH_ENGINE.equals(key)) {
            return validateSearchEngineNameAndReturn(context, restoredValue);
        } else if (PREF_POPUP_BLOCKER_BEHAVIOR.equals(key)) {
            return validatePopupBlockerBehavior(restoredValue);
        } else {
            return null;
        }
    }

    /**
     * Return the value of popup blocker behavior from the backup restore.
     * @param restoredValue is restored value of popup blocker behavior
     * @return name of popup blocker behavior from valid value or default popup blocker behavior name
     */
    public static String validatePopupBlockerBehavior(Object restoredValue) {
        String validPopupBehaviorName;
        try {
            // valueOf is an exact, case-sensitive name match. "BLOCK" is kept, while "block" or ""
            // falls back to ASK. Only IllegalArgumentException is caught, so restoredValue must be
            // non-null.
            PopupBlockerBehavior popupBlockerBehavior = PopupBlockerBehavior.valueOf(restoredValue.toString());
            validPopupBehaviorName = popupBlockerBehavior.name();
        } catch (IllegalArgumentException exception) {
            validPopupBehaviorName = DEFAULT_POPUP_BEHAVIOR.name();
        }
        return validPopupBehaviorName;
    }

    /**
     * Return a valid search engine name from the restored value.
     * @param context is used to retrive search engine list and default search engine name
     * @param restoredValue is value that is checked for validity
     * @return search engine name that is in search engine list or default search engine name
     */
    public static String validateSearchEngineNameAndReturn(Context context, Object restoredValue) {
        String returnEngineName;
        // Anything that is not a String, including null, gets the default engine. A String is kept
        // only if it equals an entry of the search engine resource array exactly.
        if (restoredValue instanceof String) {
            String restoredSearchEngine = (String) restoredValue;
            returnEngineName = getDefaultSearchEngineName(context);
            for (String searchEngineName: getAllSearchEngineNames(context)) {
                if (searchEngineName.equals(restoredSearchEngine)) {
                    returnEngineName = restoredSearchEngine;
                    break;
                }
            }
        } else {
            returnEngineName = getDefaultSearchEngineName(context);
        }
        return returnEngineName;
    }

    /**
     * Return a valid restored existing boolean setting before it is set to the setting. The key is not
     * checked against the known settings.
     * @param settingKey is key for setting to be set
     * @param restoredValue is value to be validated and return to be set to corresponding setting
     */
    public static Boolean validateBooleanSettingAndReturn(String settingKey, Object restoredValue) {
        // If the value restored is not boolean, then it cannot control the behavior of the app.
        // Setting enabled is the default.
        return (restoredValue instanceof Boolean) ? (Boolean) restoredValue : true;
    }

    /**
     * Only the first call notifies; later client config updates go through
     * setIsSecureProxyDisabled() alone.
     */
    private void setReady() {
        if (! isReady ) {
            isReady = true;
            update();
        }
    }

    public boolean isReady() {
        // Ready needs both a client config and the registration status from
        // AccountRegistrationManager. The second part is not tracked by the isReady field, so this
        // can turn true without a notification from this class.
        return (isReady && AccountRegistrationManager.getInstance().hasRetrievedRegistrationStatus());
    }

    public void setCloud9ProxyDisabledByPolicy(boolean policyDisabled) {
        if (this.isCloud9ProxyDisabledByPolicy != policyDisabled) {
            this.isCloud9ProxyDisabledByPolicy = policyDisabled;
            update();
        }
    }

    public void setAuthIntegratedWhitelist(Collection<String> whitelisted) {
        // Notifies even when the contents are unchanged. The unmodifiable wrapper is a view, so
        // later changes to the caller's collection still show through it.
        this.authIntegratedWhitelist = Collections.unmodifiableCollection(whitelisted);
        update();
    }

    /**
     * @return true if and only if the device is currently registered with the user's amazon
     * account.
     */
    public boolean isRegistered() {
        return registeredBySso || AccountRegistrationManager.getInstance().isRegistered();
    }

    /**
     * Marks the device registered (or not) through the device's own account sign-on, which
     * OtterRegistrationManager runs. Observers are notified of a change.
     */
    public void setRegistered(boolean registered) {
        if (this.registeredBySso != registered) {
            this.registeredBySso = registered;
            update();
        }
    }

    /**
     * @return true if Kindle Browser is in private mode.
     */
    public boolean isInPrivateMode() {
        return isInPrivateMode;
    }

    /**
     * Set Kindle Browser in or out of private mode.
     *
     * If the settings is changed the observers will be notified.
     *
     * @param inPrivateMode
     */
    public void setInPrivateMode(boolean inPrivateMode) {
        if (this.isInPrivateMode != inPrivateMode) {
            this.isInPrivateMode = inPrivateMode;
            update();
        }
    }

    /**
     * Get the currently selected search engine name
     * @return the search engine name.
     */
    public String getSearchEngineName() {
        return searchEngineName;
    }

    /**
     * Get currently selected WebStorageSizeManager
     * @return webStorageSizeManager
     */
    public WebStorageSizeManager getWebStorageSizeManager() {
        return webStorageSizeManager;
    }

    /**
     * @return true if Developer settings menu has been enabled.
     */
    public boolean showDebugSettings() {
        return showDebugSettings;
    }

    /**
     * @return true if the developer setting that dumps the page's navigation is on.
     */
    public boolean isNavDump() {
        return navDump;
    }

    /**
     * Toggle whether the Developer settings menu has been enabled.
     */
    public void toggleDebugSettings() {
        showDebugSettings = !showDebugSettings;
        // Re-reads every preference, so the debug-only layout, tracing and user agent options are
        // applied, and notifies observers. The flipped flag itself is not written to preferences
        // here.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        syncSharedPreferences(pref);
    }

    /**
     * @return true if developer category has been enabled.
     */
    public boolean showDeveloperSettings() {
        return showDeveloperSettings;
    }

    /**
     * Toggle whether the developer category has been enabled.
     */
    public void toggleDeveloperSettings() {
        showDeveloperSettings = !showDeveloperSettings;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Written synchronously with commit(). No observers are notified, since no web setting
        // depends on this flag.
        pref.edit().putBoolean(PREF_SHOW_DEVELOPER_CATEGORY, showDeveloperSettings).commit();
    }

    public boolean openInBackground() {
        return openInBackground;
    }

    /**
     * The effective proxy decision. It needs a registered device, the user preference on, no
     * private mode, no policy block and an empty integrated-auth whitelist. A single whitelisted
     * URL turns the proxy off.
     */
    public boolean useCloud9Proxy() {
        return isRegistered() && useCloud9Proxy && !isInPrivateMode && !isCloud9ProxyDisabledByPolicy()
                && getAuthIntegratedWhitelist().isEmpty();
    }

    /** @return Value of Cloud9 proxy setting pref value, unaffected by private mode, device registration, and policy. */
    public boolean isCloudProxyEnabled() {
        // Raw preference value, kept separate from the effective decision in useCloud9Proxy().
        return useCloud9Proxy;
    }


    /**
     * @return <tt>true</tt> if cloud9 proxy is disabled by policy.
     */
    public boolean isCloud9ProxyDisabledByPolicy() {
        return isCloud9ProxyDisabledByPolicy;
    }


    /**
     * @return An immutable collection of whitelisted URLs for integrated authentication.
     */
    public Collection<String> getAuthIntegratedWhitelist() {
        return authIntegratedWhitelist;
    }

    /** @return <tt>true</tt> if a secure connection should be made to the proxy, <tt>false</tt> otherwise. */
    public boolean useCloud9ProxySecureConnection() {
        // Both the user preference and the client-config kill switch must allow it. The kill
        // switch starts as disabled, so this is false until a config says otherwise.
        return useSecureProxyConnection && !isSecureProxyDisabled();
    }


    /**
     *  Set whether secure proxy usage is disabled by the client config. Note: This can only be set upon receiving
     *  a client config update.
     * @param isDisabled <tt>true</tt> if disabled, <tt>false</tt> otherwise.
     */
    private void setIsSecureProxyDisabled(boolean isDisabled) {
        if (isDisabled != this.isSecureProxyDisabled) {
            isSecureProxyDisabled = isDisabled;
            update();
        }
    }

    /**
     * Check the non-user-visible secure proxy setting kill-switch.
     * @return <tt>true</tt> if disabled, <tt>false</tt> otherwise.
     */
    public boolean isSecureProxyDisabled() {
        return isSecureProxyDisabled;
    }

    public PopupBlockerBehavior getPopupBlockerBehavior () {
        return popupBlockerBehavior;
    }
    public boolean getShowSecurityWarnings ( ) {
        return showSecurityWarnings;
    }

    public boolean getDoNotTrack ( ) {
        return doNotTrack;
    }

    public boolean getLoadsImagesAutomatically ( ) {
        return loadsImagesAutomatically;
    }

    public boolean getJavaScriptEnabled ( ) {
        return javaScriptEnabled;
    }

    /**
     * Adds a observer to the settings.
     *
     * The settings will be applied to the {@link AmazonWebSettings} immediately.
     *
     * @param webSettings
     * @return the observer
     */
    public Observer addObserver(final AmazonWebSettings webSettings) {
        // The map also serves as the lock, so concurrent add and delete calls for the same
        // settings object do not leave two observers registered.
        synchronized (webSettingsToObservers) {
            if (log.isDebugEnabled()) {
                log.debug("Adding observer for settings object " + System.identityHashCode(webSettings));
            }
            Observer oldObserver = webSettingsToObservers.get(webSettings);

            // At most one observer per settings object: a previous one is unregistered before it
            // is replaced.
            if (oldObserver != null) {
                super.deleteObserver(oldObserver);
            }

            Observer newObserver = new SettingsObserver(webSettings);

            // Pushes the current state immediately, even before isReady, so a new WebView never
            // waits for the next change.
            newObserver.update(this, null);

            webSettingsToObservers.put(webSettings, newObserver);

            super.addObserver(newObserver);

            return newObserver;
        }
    }

    /**
     * One-off push of the current state. The observer is not registered, so later changes are not
     * applied to these settings.
     */
    public void applySettings(final AmazonWebSettings webSettings) {
        final Observer newObserver = new SettingsObserver(webSettings);
        newObserver.update(this, null);
    }

    /**
     * Deletes a observer.
     *
     * @param webSettings
     */
    public void deleteObserver(AmazonWebSettings webSettings) {
        synchronized (webSettingsToObservers) {
            if (log.isDebugEnabled()) {
                log.debug("Removing observer for settings object " + System.identityHashCode(webSettings));
            }

            Observer oldObserver = webSettingsToObservers.get(webSettings);

            // Removing an unknown settings object is a no-op.
            if (oldObserver != null) {
                webSettingsToObservers.remove(webSettings);
                super.deleteObserver(oldObserver);
            }
        }
    }

    @SuppressWarnings("CloneableClassWithoutClone")
    private static class SettingsObserver implements Observer {
        private final AmazonWebSettings settings;

        SettingsObserver(AmazonWebSettings settings) {
            this.settings = settings;
        }

        @Override
        public void update(Observable observable, @CheckForNull Object data) {
            WebViewSettings s = (WebViewSettings) observable;
            if (log.isTraceEnabled()) {
                log.trace("update called");
            }
            settings.setSupportMultipleWindows(s.supportMultipleWindows);
            settings.setLoadsImagesAutomatically(s.loadsImagesAutomatically);
            settings.setJavaScriptEnabled(s.javaScriptEnabled);
            settings.setPluginState(s.pluginState);
            settings.setDoNotTrackEnabled(s.doNotTrack);
            // Always enabled here, whatever popupBlockerBehavior holds; that field is not passed
            // to the web settings.
            settings.setJavaScriptCanOpenWindowsAutomatically(true);

            settings.setDefaultTextEncodingName(s.defaultTextEncodingName);
            settings.setMinimumFontSize(s.minimumFontSize);
            settings.setMinimumLogicalFontSize(s.minimumLogicalFontSize);
            settings.setDefaultFontSize(s.defaultFontSize);
            settings.setDefaultFixedFontSize(s.defaultFixedFontSize);
            settings.setTextSize(s.textSize);

            //Set default values used when saving and retrieving matching logins
            settings.setSaveFormData(s.saveFormData);
            settings.setSavePassword(s.rememberPasswords);

            settings.setAppCacheEnabled(s.appCacheEnabled);
            settings.setDatabaseEnabled(s.databaseEnabled);
            settings.setDomStorageEnabled(s.domStorageEnabled);
            settings.setGeolocationEnabled(s.geolocationEnabled);
            settings.setAppCachePath(s.appCachePath);
            settings.setLayoutAlgorithm(s.layoutAlgorithm);
        }
    }

    private void loadFromSharedPreferences(final Context context) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Prep disk info
        appCachePath = context.getDir("appcache", Context.MODE_PRIVATE).getPath();
        webStorageSizeManager = new WebStorageSizeManager(eventManager, new WebStorageSizeManager.StatFsDiskInfo(
                appCachePath), new WebStorageSizeManager.WebKitAppCacheInfo(appCachePath));
        // Runs after the path and the size manager are set, because syncSharedPreferences() ends
        // in update(), which may notify observers.
        syncSharedPreferences(pref);
    }

    /**
     * Reads the settings again from the default shared preferences, where the settings screens
     * keep them.
     */
    public void syncSharedPreferences() {
        syncSharedPreferences(PreferenceManager.getDefaultSharedPreferences(context));
    }

    public void syncSharedPreferences(SharedPreferences pref) {
        // Each lookup falls back to the current field, so keys missing from storage keep the
        // values set by resetToDefaultPreferences() or by a previous sync.
        searchEngineName = pref.getString(PREF_SEARCH_ENGINE, getDefaultSearchEngineName(this.context));
        log.info("Selected search engine: " + searchEngineName);
        loadsImagesAutomatically = pref.getBoolean(PREF_LOAD_IMAGES, loadsImagesAutomatically);
        javaScriptEnabled = pref.getBoolean(PREF_ENABLE_JAVASCRIPT, javaScriptEnabled);
        try {
            // An unparseable stored name keeps the previous behavior and is only logged.
            String popupBlockerBehaviorString = pref.getString(PREF_POPUP_BLOCKER_BEHAVIOR, popupBlockerBehavior.name());
            PopupBlockerBehavior newPopupBlockerBehavior = PopupBlockerBehavior.valueOf(popupBlockerBehaviorString);
            popupBlockerBehavior = newPopupBlockerBehavior;
        } catch (IllegalArgumentException e) {
            log.error("Error parsing value for " + PREF_POPUP_BLOCKER_BEHAVIOR, e);
        }

        showSecurityWarnings = pref.getBoolean(PREF_SHOW_SECURITY_WARNINGS, showSecurityWarnings);
        doNotTrack = pref.getBoolean(PREF_DO_NOT_TRACK, doNotTrack);
        rememberPasswords = pref.getBoolean(PREF_REMEMBER_PASSWORDS, rememberPasswords);
        saveFormData = pref.getBoolean(PREF_SAVE_FORMDATA, saveFormData);
        acceptCookie = pref.getBoolean(PREF_ACCEPT_COOKIES2, acceptCookie);
        useCloud9Proxy = pref.getBoolean(PREF_USE_CLOUD9_PROXY, useCloud9Proxy);
        useSecureProxyConnection = pref.getBoolean(PREF_USE_SECURE_PROXY_CONNECTION,
                useSecureProxyConnection);

        // Discrete-valued settings are stored as ints
        try {
            // The stored index is taken as is. Only setImmersionFontSizeIndex() applies the 1 to
            // 11 range.
            immersionFontSizeIndex = pref.getInt(PREF_IMMERSION_FONT_SIZE, immersionFontSizeIndex);
        } catch (IllegalArgumentException e) {
            log.error("Error parsing value for " + PREF_IMMERSION_FONT_SIZE, e);
        }
        // Enumerated settings are stored as the name of the corresponding enum
        try {
            immersionColorMode = ImmersionColorMode.valueOf(
                    pref.getString(PREF_IMMERSION_COLOR_MODE, immersionColorMode.name()));
        } catch (IllegalArgumentException e) {
            log.error("Error parsing value for " + PREF_IMMERSION_COLOR_MODE, e);
        }
        try {
            immersionFontFamily = FontFamily.valueOf(
                    pref.getString(PREF_IMMERSION_FONT_FAMILY, immersionFontFamily.name()));
        } catch (IllegalArgumentException e) {
            log.error("Error parsing value for " + PREF_IMMERSION_FONT_FAMILY, e);
        }
        try {
            immersionMargin = ImmersionMargin.valueOf(
                    pref.getString(PREF_IMMERSION_MARGIN, immersionMargin.name()));
        } catch (IllegalArgumentException e) {
            log.error("Error parsing value for " + PREF_IMMERSION_MARGIN, e);
        }
        try {
            immersionLineHeight = ImmersionLineHeight.valueOf(
                    pref.getString(PREF_IMMERSION_LINE_HEIGHT, immersionLineHeight.name()));
        } catch (IllegalArgumentException e) {
            log.error("Error parsing value for " + PREF_IMMERSION_LINE_HEIGHT, e);
        }

        // autoFitPage is never loaded from preferences here, so this starts from its reset value:
        // true gives NARROW_COLUMNS.
        if (autoFitPage) {
            layoutAlgorithm = AmazonWebSettings.LayoutAlgorithm.NARROW_COLUMNS;
        } else {
            layoutAlgorithm = AmazonWebSettings.LayoutAlgorithm.NORMAL;
        }

        showDebugSettings = pref.getBoolean(PREF_DEBUG_SETTINGS, showDebugSettings);

        if (showDebugSettings) {
            // layoutAlgorithm is NARROW_COLUMNS or NORMAL at this point, so the fallback is false
            // and only a stored true selects SINGLE_COLUMN.
            boolean isSmallScreen = pref.getBoolean("small_screen", (layoutAlgorithm == AmazonWebSettings.LayoutAlgorithm.SINGLE_COLUMN));
            if (isSmallScreen) {
                layoutAlgorithm = AmazonWebSettings.LayoutAlgorithm.SINGLE_COLUMN;
            } else {
                // With autoFitPage true and no stored value, the fallback is false and the layout
                // stays NARROW_COLUMNS.
                boolean isNormalLayout = pref.getBoolean(PREF_NORMAL_LAYOUT, (layoutAlgorithm == AmazonWebSettings.LayoutAlgorithm.NORMAL));
                if (isNormalLayout) {
                    layoutAlgorithm = AmazonWebSettings.LayoutAlgorithm.NORMAL;
                } else {
                    layoutAlgorithm = AmazonWebSettings.LayoutAlgorithm.NARROW_COLUMNS;
                }
            }

            // Tracing and the debug user agent are re-read only while the debug menu is shown;
            // otherwise they keep their previous values.
            tracing = pref.getBoolean(PREF_ENABLE_TRACING, tracing);
            debugUserAgentMode = getDebugUserAgent(pref);
            navDump = pref.getBoolean("enable_nav_dump", navDump);

        }
        showConsole = pref.getBoolean(PREF_JAVASCRIPT_CONSOLE, showConsole);
        appCacheEnabled = pref.getBoolean(PREF_ENABLE_APPCACHE, appCacheEnabled);
        databaseEnabled = pref.getBoolean(PREF_ENABLE_DATABASE, databaseEnabled);
        domStorageEnabled = pref.getBoolean(PREF_ENABLE_DOMSTORAGE, domStorageEnabled);
        geolocationEnabled = pref.getBoolean(PREF_ENABLE_GEOLOCATION, geolocationEnabled);
        // These two fall back to true rather than to the current field, so a missing key always
        // re-enables them.
        shouldShowSilkScreenPrompt = pref.getBoolean(PREF_SHOW_SILKSCREEN_PROMPT, true);
        isAcceleratedLinksEnabled = pref.getBoolean(PREF_ENABLE_ACCELERATED_LINKS, true);
        showDeveloperSettings = pref.getBoolean(PREF_SHOW_DEVELOPER_CATEGORY, showDeveloperSettings);


        // Notifies observers only once isReady is set.
        update();
    }

    private UserAgentMode getDebugUserAgent(SharedPreferences pref) {
        UserAgentMode userAgent = UserAgentMode.AUTOMATIC;
        try {
            // The mode is stored as the decimal string of its serialization id. Any parse or
            // lookup failure, including a non-String stored value, yields AUTOMATIC.
            String userAgentIdString = pref.getString(PREF_DEBUG_USER_AGENT, String.valueOf(userAgent.getSerializationId()));
            int key = Integer.parseInt(userAgentIdString);
            userAgent = UserAgentMode.valueOf(key);
        } catch (Exception ex) {
            // ignore and use the default
        }
        return userAgent;
    }

    /**
     * Clears the cache of WebView
     */
    public void clearCache( Context context ) {
        AmazonWebKitFactory factory = AmazonWebKitFactories.getDefaultFactory();
        factory.getCacheManager().clearCache( context, true );

        // The cache is cleared either way; only the metric is skipped when setMetricsFactory() has
        // not been called.
        if ( metricsFactory != null ) {
            Metrics unitOfWork = metricsFactory.newMetrics( );

            unitOfWork.addProperty( "Operation", OPERATION );
            unitOfWork.addProperty( "Source", METRIC_SOURCE );
            unitOfWork.addCount( CLEAR_CACHE_COUNT, 1.0, Unit.ONE );

            MetricsUtil.endUnitOfWork( unitOfWork, 0L );
            unitOfWork.close( );
        } else {
            log.error("metricsFactory not initialized in clearCache");
        }
    }

    /**
     * Clears the cookies of WebView
     */
    public void clearCookies( ) {
        AmazonWebKitFactories.getDefaultFactory( ).getCookieManager( ).removeAllCookie( );
        // The event is fired after the cookie store is cleared, so listeners see the cleared
        // state.
        eventManager.fire(new AllCookiesClearedEvent());
    }

    /**
     * Clears databases
     */
    public void clearDatabases(Context context) {
        AmazonWebKitFactory factory = AmazonWebKitFactories.getDefaultFactory();
        factory.getWebStorage().deleteAllData();
    }

    /**
     * Clears form data.
     */
    public void clearFormData( Context context ) {
        AmazonWebKitFactory factory = AmazonWebKitFactories.getDefaultFactory();
        factory.getWebViewDatabase( context ).clearFormData( );
        eventManager.fire(new AllFormDataClearedEvent());
    }

    /**
     * The context is not used and may be null.
     */
    public void clearLocationAccess( @CheckForNull Context context ) {
        AmazonWebKitFactories.getDefaultFactory().getGeolocationPermissions().clearAll();
        eventManager.fire(new AllLocationAccessClearedEvent());
    }

    /**
     * Clears password data.
     */
    public void clearPasswords( Context context ) {
        AmazonWebViewDatabase db = AmazonWebKitFactories.getDefaultFactory().getWebViewDatabase(context);
        db.clearUsernamePassword( );
        db.clearHttpAuthUsernamePassword( );
        eventManager.fire(new AllPasswordsClearedEvent());
    }

    /**
     * When the setting changed.
     */
    private void update ( ) {
        // Observable.notifyObservers() does nothing unless setChanged() was called first. Before
        // isReady is set, changes are held in the fields and reach observers only through the
        // later setReady() notification or addObserver().
        if (isReady) {
            setChanged( );
            notifyObservers( );
        }
    }

    /**
     * Get the default search engine name from the resources.
     */
    private static String getDefaultSearchEngineName(Context context) {
        Resources resources = context.getResources( );
        return resources.getString(R.string.pref_content_search_engine_default );
    }

    private static String[] getAllSearchEngineNames(Context context) {
        return context.getResources( ).getStringArray(
                R.array.search_engines);
    }

    /**
     * Only resets fields. Nothing is persisted and observers are not notified.
     * isSecureProxyDisabled and isReady are left untouched.
     */
    public void resetToDefaultPreferences( ) {
        loadsImagesAutomatically = true;
        javaScriptEnabled = true;
        pluginState = AmazonWebSettings.PluginState.ON;
        popupBlockerBehavior = PopupBlockerBehavior.ASK;
        showSecurityWarnings = true;
        doNotTrack = false;
        defaultTextEncodingName = "Latin-1";

        // Sizes are in the units AmazonWebSettings expects; the observers pass them on as is.
        minimumFontSize = 8;
        minimumLogicalFontSize = 8;
        defaultFontSize = 16;
        defaultFixedFontSize = 13;
        textSize = AmazonWebSettings.TextSize.NORMAL;
        immersionColorMode = ImmersionColorMode.WHITE;
        immersionFontSizeIndex = 4;
        immersionFontFamily = FontFamily.getDefault();
        immersionMargin = ImmersionMargin.NORMAL;
        immersionLineHeight = ImmersionLineHeight.NARROW;
        saveFormData = true;
        rememberPasswords = true;
        supportMultipleWindows = true;
        showDebugSettings = false;
        showDeveloperSettings = false;
        showConsole = true;

        openInBackground = false;
        autoFitPage = true;
        debugUserAgentMode = UserAgentMode.AUTOMATIC;

        acceptCookie = true;

        appCacheEnabled = true;
        databaseEnabled = true;
        domStorageEnabled = true;
        geolocationEnabled = true;
        layoutAlgorithm = AmazonWebSettings.LayoutAlgorithm.NARROW_COLUMNS;
        tracing = false;
        useCloud9Proxy = true;
        isCloud9ProxyDisabledByPolicy = false;
        authIntegratedWhitelist = Collections.unmodifiableCollection(Collections.<String> emptyList());
        // Intentionally leave whether secure proxy is disabled at its current value.
        // It is updated from the client config and does not need to be reset here.
        useSecureProxyConnection = false;
        // Uses the deprecated constant, which is false, so a reset always leaves private mode.
        isInPrivateMode = IS_PRIVATE_MODE_ENABLED;
        shouldShowSilkScreenPrompt = true;
        isAcceleratedLinksEnabled = true;
        searchEngineName = getDefaultSearchEngineName(context);
    }

    public UserAgentMode getDebugUserAgentMode() {
        return debugUserAgentMode;
    }

    public AmazonWebSettings.TextSize getImmersionTextSize() { return immersionTextSize; }

    public int getImmersionFontSizeIndex() { return immersionFontSizeIndex; }

    public void setImmersionFontSizeIndex(int fontSizeIndex) {
        // Out-of-range values, for example 0 or 12, are ignored. Nothing is stored or notified.
        if (fontSizeIndex < MIN_IMMERSION_FONT_SIZE_INDEX || fontSizeIndex > MAX_IMMERSION_FONT_SIZE_INDEX) {
            // Invalid preference
            return;
        }
        immersionFontSizeIndex = fontSizeIndex;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // apply() writes asynchronously; the in-memory field is already updated for readers.
        pref.edit().putInt(PREF_IMMERSION_FONT_SIZE, fontSizeIndex).apply();
        update();
    }

    public ImmersionColorMode getImmersionColorMode() {
        return immersionColorMode;
    }

    public void setImmersionColorMode(ImmersionColorMode colorMode) {
        // colorMode must be non-null: name() is called on it after the field is assigned.
        immersionColorMode = colorMode;
        updateImmersionPreference(PREF_IMMERSION_COLOR_MODE, colorMode.name());
    }
    public FontFamily getImmersionFontFamily() {
        return immersionFontFamily;
    }

    public void setImmersionFontFamily(FontFamily fontFamily) {
        immersionFontFamily = fontFamily;
        updateImmersionPreference(PREF_IMMERSION_FONT_FAMILY, fontFamily.name());
    }

    public ImmersionMargin getImmersionMargin() {
        return immersionMargin;
    }

    public void setImmersionMargin(ImmersionMargin immersionMargin) {
        this.immersionMargin = immersionMargin;
        updateImmersionPreference(PREF_IMMERSION_MARGIN, immersionMargin.name());
    }

    public ImmersionLineHeight getImmersionLineHeight() { return immersionLineHeight; }

    public void setImmersionLineHeight(ImmersionLineHeight immersionLineHeight) {
        this.immersionLineHeight = immersionLineHeight;
        updateImmersionPreference(PREF_IMMERSION_LINE_HEIGHT, immersionLineHeight.name());
    }

    /**
     * Stores the enum name, the format syncSharedPreferences() parses back with valueOf.
     */
    private void updateImmersionPreference(String key, String value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putString(key, value).apply();
        update();
    }

    public boolean shouldShowSilkScreenPrompt() {
        return shouldShowSilkScreenPrompt;
    }

    public boolean isAcceleratedLinksEnabled() {
        return isAcceleratedLinksEnabled;
    }

    public Map<String, String> getImmersionStyles() {
        // A fresh map on each call. Enum values are given by name and the font size index as a
        // decimal string, e.g. index 4 gives "4".
        Map<String, String> immersionStyles = new HashMap<>();
        immersionStyles.put("color_mode", immersionColorMode.name());
        immersionStyles.put("font_size", Integer.toString(immersionFontSizeIndex));
        immersionStyles.put("font_family", immersionFontFamily.name());
        immersionStyles.put("margin", immersionMargin.name());
        immersionStyles.put("line_height", immersionLineHeight.name());
        return immersionStyles;
    }

    public boolean isAcceptCookie( ) {
        return acceptCookie;
    }

    /**
     * Until this is set, clearCache() records no metric and logs an error.
     */
    void setMetricsFactory( MetricsFactory metricsFactory ) {
        this.metricsFactory = metricsFactory;
    }

    private static final String METRIC_SOURCE = "WebView";
    private static final String OPERATION = "Settings";

    public boolean isGeolocationEnabled() {
        return geolocationEnabled;
    }

}
