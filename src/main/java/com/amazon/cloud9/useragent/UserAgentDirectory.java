/*
 * Maps names to user agent providers, ignoring case. It holds the three built-in providers under
 * the builtin: keys and one SwitchingUserAgentProvider per custom template, keyed "custom:" plus
 * the lowercased template name. Keys are stored lowercased and get lowercases its argument.
 */
package com.amazon.cloud9.useragent;

import com.amazon.cloud9.WebViewSettings;
import com.amazon.cloud9.annotation.NonnullByDefault;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.annotation.CheckForNull;

@NonnullByDefault
class UserAgentDirectory {
    public static final String UA_BUILTIN_TABLET_KEY  = "builtin:TABLET";
    public static final String UA_BUILTIN_DESKTOP_KEY = "builtin:DESKTOP";
    public static final String UA_BUILTIN_MOBILE_KEY  = "builtin:MOBILE";

    private HashMap<String, UserAgentProvider> userAgentDirectory = new HashMap<String, UserAgentProvider>();

    public UserAgentDirectory(
            UserAgentBuilder userAgentBuilder,
            WebViewSettings cloud9Settings,
            UserAgentProvider tabletProvider,
            UserAgentProvider desktopProvider,
            UserAgentProvider mobileProvider,
            @CheckForNull Map<String, String> customTemplates) {

        userAgentDirectory.put(UA_BUILTIN_TABLET_KEY.toLowerCase(Locale.US),  tabletProvider);
        userAgentDirectory.put(UA_BUILTIN_DESKTOP_KEY.toLowerCase(Locale.US), desktopProvider);
        userAgentDirectory.put(UA_BUILTIN_MOBILE_KEY.toLowerCase(Locale.US),  mobileProvider);

        if (customTemplates != null) {
            for (Map.Entry<String, String> entry : customTemplates.entrySet()) {
                // Removes every character outside printable ASCII (space through tilde), so tabs,
                // newlines and non-ASCII letters never reach the expanded agent string.
                String template = entry.getValue().replaceAll("[^\\u0020-\\u007E]","");
                UserAgentProvider customProvider = new SwitchingUserAgentProvider(
                        cloud9Settings, userAgentBuilder, UserAgentMode.AUTOMATIC, template);
                // Custom names that differ only in case collapse to one key, and the entry
                // iterated later wins.
                userAgentDirectory.put("custom:"+entry.getKey().toLowerCase(Locale.US), customProvider);
            }
        }
    }

    @CheckForNull
    public UserAgentProvider get(String name) {
        // Example: "BUILTIN:Desktop" finds the desktop provider, while null or an unknown name
        // yields null.
        return name != null ? userAgentDirectory.get(name.toLowerCase(Locale.US)) : null;
    }

}
