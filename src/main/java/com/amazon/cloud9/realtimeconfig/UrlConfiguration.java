package com.amazon.cloud9.realtimeconfig;

import com.amazon.cloud9.net.URLNormalizationRuleset;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holder for the various subfeature settings for URL parsing and request
 * blacklisting
 */
public class UrlConfiguration {
    /**
     * Each field is volatile, so a value set on one thread is visible to readers on other threads
     * without locking.
     */
    private volatile boolean enabled;
    private volatile URLNormalizationRuleset ruleset;
    private volatile Set<Pattern> urlWhitelist;

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setNormalizationRuleset(
            final URLNormalizationRuleset newRuleset) {
        this.ruleset = newRuleset;
    }

    public URLNormalizationRuleset getNormalizationRuleset() {
        return this.ruleset;
    }

    public void setUrlWhitelist(
            final Set<Pattern> urlWhitelist) {
        this.urlWhitelist = urlWhitelist;
    }

    public Set<Pattern> getUrlWhitelist() {
        return this.urlWhitelist;
    }

    /**
     * Lookup the provided URL against the whitelist patterns.
     *
     * @param url the URL to look up
     * @return true if the URL matches a pattern in the whitelist, false
     *         otherwise
     */
    public boolean isUrlWhitelisted(final String url) {
        boolean isMatched = false;
        // A null or empty URL is never whitelisted, even if some pattern would match the empty
        // string.
        if (!(url == null || url.isEmpty())) {
            // Read once into a local so a concurrent setUrlWhitelist cannot swap the set partway
            // through the loop.
            Set<Pattern> whitelistPatterns = getUrlWhitelist();
            // With no whitelist set, nothing matches.
            if(whitelistPatterns != null){
                for (final Pattern pattern : whitelistPatterns) {
                    final Matcher matcher = pattern.matcher(url);
                    if (matcher.matches()) {
                        isMatched = true;
                        break;
                    }
                }
            }
        }
        return isMatched;
    }
}
