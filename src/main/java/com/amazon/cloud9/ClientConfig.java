package com.amazon.cloud9;

import java.util.List;
import java.util.Map;

/**
 * Client configuration properties and lists.
 */
public interface ClientConfig {

    /**
     * Returns whether the desktop user agent is the default
     */
    @Deprecated
    public abstract boolean isDesktopDefault();

    /**
     * Returns the list of URL regexes that must use mobile UA regardless of the default.
     * @return list of URL regexes that must use mobile UA regardless of the default.
     */
    @Deprecated
    public abstract List<String> getUserAgentUrlRegexes();

    /**
     * Returns the list of URL regexes that must be enabled for Immersion
     * @return list of URL regexes that must be enabled for Immersion
     */
    public abstract List<String> getImmersionWhitelistUrlRegexes();
    
    /**
     * Returns the list of URL regexes that must be prevented from being enabled for Immersion
     * @return list of URL regexes that must be prevented from being enabled for Immersion
     */
    public abstract List<String> getImmersionBlacklistUrlRegexes();

    /**
     * Returns the Spdy blacklist as URL regex strings, in the same form as the Immersion lists.
     */
    public abstract List<String> getSpdyBlacklistUrlRegexes();

    /**
     * Returns the supported ciphers keyed by string, each with an integer value.
     */
    public abstract Map<String, Integer> getSupportedCiphers();
    
    /**
     * Returns the list of client capability User Agent templates for sites that require special UA treatment. 
     * @return The list of client capability User Agent templates for sites that require special UA treatment. 
     */
    public List<CustomUserAgentClientConfig> getCustomUserAgents();
}
