/*
 * Picks a user agent provider from the user's saved mode for the URL's top private domain, then
 * passes the URL on to that provider. The default provider is used for a null URL, a null or empty
 * domain, the AUTOMATIC mode and any unexpected mode. MOBILE and DESKTOP select the matching
 * provider. onDestroy destroys all three wrapped providers.
 */
package com.amazon.cloud9.useragent;

import com.amazon.cloud9.Urls;
import com.amazon.cloud9.annotation.NonnullByDefault;
import com.google.common.base.Strings;

import javax.annotation.concurrent.ThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * UserAgentProvider that picks the agent according to the UserAgentPreferences
 * entry for the top private domain of the URL.
 * <p>
 * Falls back to the default agent if there is no domain or the preference is
 * automatic.
 */
@NonnullByDefault
@ThreadSafe
class PreferencesUserAgentProvider implements UserAgentProvider {
    private static final Logger log = LoggerFactory
            .getLogger(PreferencesUserAgentProvider.class);

    private final UserAgentPreferences preferences;
    private final UserAgentProvider desktopAgent;
    private final UserAgentProvider mobileAgent;
    private final UserAgentProvider defaultAgent;

    public PreferencesUserAgentProvider(
            UserAgentPreferences preferences,
            UserAgentProvider desktopAgent,
            UserAgentProvider mobileAgent,
            UserAgentProvider defaultAgent) {
        this.preferences = preferences;
        this.desktopAgent = desktopAgent;
        this.mobileAgent = mobileAgent;
        this.defaultAgent = defaultAgent;
    }

    @Override
    public UserAgent getUserAgent(String url) {
        UserAgentProvider provider = getUserAgentProvider(url);
        // The chosen provider gets the original full URL, not the domain that was used to choose
        // it.
        return provider.getUserAgent(url);
    }

    private UserAgentProvider getUserAgentProvider(String url) {
        UserAgentProvider provider;
        if (url == null) {
            provider = defaultAgent;
        } else {
            // Preferences are stored per top private domain, so all hosts under the same domain
            // share one setting.
            String baseDomain = Urls.getTopPrivateDomain(url);
            if (Strings.isNullOrEmpty(baseDomain)) {
                provider = defaultAgent;
            } else {
                UserAgentMode mode = preferences.get(baseDomain);
                // A null mode from preferences.get would throw a NullPointerException at this
                // switch, since Java switches on enums cannot take null.
                switch (mode) {
                case AUTOMATIC:
                    provider = defaultAgent;
                    break;
                case MOBILE:
                    provider = mobileAgent;
                    break;
                case DESKTOP:
                    provider = desktopAgent;
                    break;
                // A mode this switch does not list is logged as an error and treated like
                // AUTOMATIC, so an unknown value never leaves the provider unset.
                default:
                    log.error("Unexpected domain user agent mode preference "
                            + mode);
                    provider = defaultAgent;
                    break;
                }
            }
        }
        return provider;
    }

    @Override
    public void onDestroy() {
        desktopAgent.onDestroy();
        mobileAgent.onDestroy();
        defaultAgent.onDestroy();
    }
}
