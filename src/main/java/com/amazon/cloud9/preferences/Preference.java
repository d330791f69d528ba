package com.amazon.cloud9.preferences;

import javax.annotation.CheckForNull;

/**
 * Enumeration of preference names and value types.
 */
public enum Preference {

    // General Settings

    /** Preference for which data to clear. */
    PREF_CLEAR_DATA("privacy_clear_data", PreferenceType.STRING_SET),

    /** Preference to control whether to show the debug settings screen. */
    PREF_DEBUG_SETTINGS("debug_menu", PreferenceType.BOOLEAN),

    /** Preference to indicate whether and when to block popup windows. */
    PREF_POPUP_BLOCKER_BEHAVIOR("popup_blocker_behavior", PreferenceType.STRING),

    /** Preference to store the homepage URL. */
    PREF_HOMEPAGE("homepage", PreferenceType.STRING),

    /** Preference to store search engine. */
    PREF_SEARCH_ENGINE("search_engine", PreferenceType.STRING),

    /** Preference indicating the user agent to be used for development. */
    PREF_DEBUG_USER_AGENT("development_user_agent", PreferenceType.STRING),

    /** Preference to launch Website settings list. */
    PREF_WEBSITE_SETTINGS("website_settings", PreferenceType.BOOLEAN),

    /** Preference to enable accelerated links. */
    PREF_ENABLE_ACCELERATED_LINKS("enable_accelerated_links", PreferenceType.BOOLEAN),

    /** Preference to enable download prompt. */
    PREF_ENABLE_DOWNLOAD_PROMPT("enable_download_prompt", PreferenceType.BOOLEAN),

    // Immersive Reading Settings

    /** Immersive Reader color mode. */
    PREF_IMMERSION_COLOR_MODE("immersion_color_mode", PreferenceType.STRING),

    /** Immersive Reader font size. */
    PREF_IMMERSION_FONT_SIZE("immersion_font_size", PreferenceType.INTEGER),

    /** Immersive Reader font family. */
    PREF_IMMERSION_FONT_FAMILY("immersion_font_family", PreferenceType.STRING),

    /** Immersive Reader text margins. */
    PREF_IMMERSION_MARGIN("immersion_margin", PreferenceType.STRING),

    /** Immersive Reader line height. */
    PREF_IMMERSION_LINE_HEIGHT("immersion_line_height", PreferenceType.STRING),

    // Advanced Settings

    /** Preference to control whether to load images. */
    PREF_LOAD_IMAGES("load_images", PreferenceType.BOOLEAN),

    /** Preference to control whether to enable JavaScript. */
    PREF_ENABLE_JAVASCRIPT("enable_javascript", PreferenceType.BOOLEAN),

    /** Preference to control whether to warn about security issues. */
    PREF_SHOW_SECURITY_WARNINGS("show_security_warnings", PreferenceType.BOOLEAN),

    /** Preference to control whether or not to use Do Not track. */
    PREF_DO_NOT_TRACK("do_not_track", PreferenceType.BOOLEAN),

    /** Preference to enable storing passwords. */
    PREF_REMEMBER_PASSWORDS("remember_passwords", PreferenceType.BOOLEAN),

    /** Preference to enable geolocation. */
    PREF_ENABLE_GEOLOCATION("enable_geolocation", PreferenceType.BOOLEAN),

    // Privacy Settings

    /** Preference to enable saving form fields. */
    PREF_SAVE_FORMDATA("save_formdata", PreferenceType.BOOLEAN),

    /** Preference to control whether to accept cookies. */
    PREF_ACCEPT_COOKIES2("accept_cookies", PreferenceType.BOOLEAN),

    // Proxy Settings

    /** Preference to control whether to enable Cloud9 proxy. */
    PREF_USE_CLOUD9_PROXY("use_cloud9_proxy", PreferenceType.BOOLEAN),

    /** Preference to control whether to use a secure proxy connection. */
    PREF_USE_SECURE_PROXY_CONNECTION("use_secure_proxy_connection", PreferenceType.BOOLEAN),

    // WebView Settings

    /** Preference to enable web storage. */
    PREF_ENABLE_DOMSTORAGE("enable_domstorage", PreferenceType.BOOLEAN),

    /** Preference to enable SQL database. */
    PREF_ENABLE_DATABASE("enable_database", PreferenceType.BOOLEAN),

    /** Preference to enable application cache. */
    PREF_ENABLE_APPCACHE("enable_appcache", PreferenceType.BOOLEAN),

    /** Preference to enable JavaScript console. */
    PREF_JAVASCRIPT_CONSOLE("javascript_console", PreferenceType.BOOLEAN),

    /** Preference to enable navigation dump. */
    PREF_ENABLED_NAV_DUMP("enable_nav_dump", PreferenceType.BOOLEAN),

    /** Preference to enable light touch mode. */
    PREF_ENABLE_LIGH_TOUCH("enable_light_touch", PreferenceType.BOOLEAN),

    /** Preference to enable tracing. */
    PREF_ENABLE_TRACING("enable_tracing", PreferenceType.BOOLEAN),

    /** Preference to enable normal layout algorithm. */
    PREF_NORMAL_LAYOUT("normal_layout", PreferenceType.BOOLEAN),

    /** Preference to enable small screen rendering. */
    PREF_SMALL_SCREEN("small_screen", PreferenceType.BOOLEAN),

    // Developer Settings

    /** Preference to show the silkscreen prompt. */
    PREF_SHOW_SILKSCREEN_PROMPT("show_silkscreen_prompt", PreferenceType.BOOLEAN),

    /** Preference to show the developer settings category. */
    PREF_SHOW_DEVELOPER_CATEGORY("show_developer_category", PreferenceType.BOOLEAN),

    /** Preference for remote debugging. */
    PREF_REMOTE_DEBUGGING("remote_debugging", PreferenceType.STRING),

    /** Indicates whether browser scrolling is enabled or disabled. */
    SETTING_BROWSER_SCROLL_ENABLED("browser_scroll_enabled", PreferenceType.BOOLEAN),

    // Closed caption preferences

    /** Indicates the description of the default font color for displaying text. */
    CC_TEXT_COLOR("cc_text_color", PreferenceType.STRING),

    /** Indicates the description of the default font opacity for displaying text. */
    CC_TEXT_OPACITY("cc_text_opacity", PreferenceType.STRING),

    /** Indicates the description of the default font size for displaying text. */
    CC_TEXT_SIZE("cc_text_size", PreferenceType.STRING),

    /** Indicates the description of the default font style for displaying text. */
    CC_CHARACTER_ATTRIBUTE("cc_character_attribute", PreferenceType.STRING),

    /** Indicates the description of the default font to be used. */
    CC_FONT("cc_font", PreferenceType.STRING),

    /** Indicates the description of the closed caption text background color. */
    CC_BACKGROUND_COLOR("cc_background_color", PreferenceType.STRING),

    /** Indicates the description of the closed caption text background opacity. */
    CC_BACKGROUND_OPACITY("cc_background_opacity", PreferenceType.STRING),

    /** Indicates the description of the closed caption background color. */
    CC_WINDOW_COLOR("cc_window_color", PreferenceType.STRING),

    /** Indicates the description of the closed caption background opacity. */
    CC_WINDOW_OPACITY("cc_window_opacity", PreferenceType.STRING),

    // Diagnostics preferences

    /** Indicates browser data sync region. */
    SYNC_REGION("sync_region", PreferenceType.STRING),

    /** Indicates which cache experiment treatment group this user was assigned to. */
    CACHE_EXPERIMENT_TREATMENT("cache_experiment_treatment", PreferenceType.STRING),

    /** Preference to enable JavaScript cache preparsing. */
    PREFERENCE_JAVASCRIPT_CACHE_PREPARSE("javascript-cache-preparse", PreferenceType.BOOLEAN),

    /** Indicates whether this user is in the prefetch experiment treatment group. */
    PREFETCH_EXPERIMENT_TREATMENT("prefetch_experiment_treatment", PreferenceType.BOOLEAN),

    /** Whitelist of URLs for the prefetch experiment. */
    PREFETCH_EXPERIMENT_WHITELIST("prefetch_experiment_whitelist", PreferenceType.STRING),

    // Internal Preferences

    /** Stores the last URLs for geolocation that the user chose to allow. */
    LAST_READ_ALLOW_GEOLOCATION_ORIGINS("last_read_allow_geolocation_origins",
            PreferenceType.STRING),

    /** Preference to store the bookmarks sort type. */
    BOOKMARKS_SORT_TYPE_PREF("bookmarks_sort_type", PreferenceType.STRING),

    /** Preference to store the bookmarks view type. */
    BOOKMARKS_VIEW_TYPE_PREF("bookmarks_view_type", PreferenceType.STRING),

    /** Preference to store the saved pages sort type. */
    SAVED_PAGES_SORT_TYPE_PREF("saved_pages_sort_type", PreferenceType.STRING),

    /** Preference to store the saved pages view type. */
    SAVED_PAGES_VIEW_TYPE_PREF("saved_pages_view_type", PreferenceType.STRING),

    /** Preference to store trending now view type. */
    TRENDING_NOW_VIEW_TYPE_PREF("trending_now_view_type", PreferenceType.STRING),

    /** Preference to store most visited view type. */
    MOST_VISITED_VIEW_TYPE_PREF("most_visited_view_type", PreferenceType.STRING);

    /**
     * Key under which the value is stored. Changing a key string leaves any value saved under the
     * old string unreachable through this constant. PreferenceSettingHelper resolves a setting's
     * key back to a constant, so a setting whose key is missing here has no matching constant.
     */
    private final String value;
    /**
     * Value type of the stored entry. Each type has a matching persist and getPersisted pair, so
     * the type must agree with the methods used for this key.
     */
    private final PreferenceType type;

    /**
     * Enum constructor.
     *
     * @param value The preference key
     * @param type The value type
     */
    Preference(final String value, final PreferenceType type) {
        // Keys are not checked for uniqueness. If two constants shared a key, getEnum would always
        // return the one declared first, and the other could never be found by key.
        this.value = value;
        this.type = type;
    }

    /**
     * Get the preference key String value.
     *
     * @return The preference key
     */
    public final String value() {
        return value;
    }

    /**
     * Get the preference type.
     *
     * @return The preference type
     */
    public final PreferenceType type() {
        return type;
    }

    /**
     * Returns the key, not the constant name, so valueOf(toString()) does not round-trip. Use
     * getEnum to map a key back. Example: PREF_HOMEPAGE.toString() is "homepage", while
     * valueOf("homepage") throws.
     */
    @Override
    public final String toString() {
        return this.value();
    }

    /**
     * Get the corresponding Enum of a String value.
     *
     * @param value The String value used to search on this Enum
     * @return The Enum matching the String value. null if not found.
     */
    @CheckForNull
    public static Preference getEnum(final String value) {
        // Linear scan over every constant on each call. The first constant whose key equals the
        // argument is returned.
        Preference preference = null;
        for (Preference item : values()) {
            // equals is called on the stored key, so a null argument never matches and yields null
            // instead of throwing. Matching is exact and case-sensitive, separators included: keys
            // mix underscores with a hyphenated one ("javascript-cache-preparse").
            if (item.value.equals(value)) {
                preference = item;
                break;
            }
        }
        // Null for any key with no constant. "Homepage" and "home_page" do not match "homepage".
        return preference;
    }
}
