/*
 * Returns the configured mobile-site user agent for URLs whose host matches one of the server's
 * regexes. For all other URLs it returns null, which lets a caller fall through to its own
 * default. The constructor resolves the agent by name from the directory and joins the regexes
 * into a single case-insensitive pattern.
 */
package com.amazon.cloud9.useragent;

import android.net.Uri;

import com.amazon.cloud9.annotation.NonnullByDefault;
import com.google.common.base.Joiner;

import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.annotation.CheckForNull;

@NonnullByDefault
class MobileSitesUserAgentProvider implements UserAgentProvider {
    @CheckForNull
    private UserAgentProvider defaultMobileSitesUserAgent;
    @CheckForNull
    private Pattern mobileSitesPattern;

    /**
     * @param regexes
     *            regexes used to match domains for which a mobile user agent
     *            will be used
     */
    public MobileSitesUserAgentProvider(UserAgentDirectory directory,
            @CheckForNull String defaultMobileSiteUserAgentName,
            @CheckForNull List<String> regexes) {
        if (defaultMobileSiteUserAgentName != null) {
            // The name is lowercased with Locale.US before the lookup, so a config value of
            // BUILTIN:MOBILE and one of builtin:mobile select the same directory entry.
            defaultMobileSitesUserAgent = directory
                    .get(defaultMobileSiteUserAgentName.toLowerCase(Locale.US));
        }
        // The built-in mobile agent is used when no name is given or the lookup finds nothing.
        if (defaultMobileSitesUserAgent == null) {
            // fall back to the built-in mobile user agent
            defaultMobileSitesUserAgent = directory.get("builtin:MOBILE");
        }
        if (regexes != null) {
            // Null entries are dropped before joining. For example, ["a\\.com", null, "b\\.org"]
            // becomes a\\.com|b\\.org. An empty list joins to an empty pattern, which matches only
            // an empty host.
            Joiner regexJoiner = Joiner.on("|").skipNulls();
            mobileSitesPattern = Pattern.compile(regexJoiner.join(regexes),
                    Pattern.CASE_INSENSITIVE);
        }
    }

    @Override
    @CheckForNull
    public UserAgent getUserAgent(@CheckForNull String url) {
        UserAgent userAgent = null;
        if ((url != null) && (mobileSitesPattern != null)
                && (defaultMobileSitesUserAgent != null)) {
            // Only the host is tested; the scheme, path and query take no part. A URL with no host
            // yields null and so gets no agent.
            Uri uri = Uri.parse(url);
            String normalizedUrl = getNormalizedURL(uri.getHost());
            if (normalizedUrl != null) {
                // matches() needs the whole lowercased host to match. For example, the pattern
                // example\\.com does not match m.example.com unless the regex allows a prefix.
                if (mobileSitesPattern.matcher(normalizedUrl).matches()) {
                    userAgent = defaultMobileSitesUserAgent
                            .getUserAgent(url);
                }
            }
        }
        return userAgent;
    }

    @CheckForNull
    private static String getNormalizedURL(@CheckForNull String url) {
        if (url == null) {
            return null;
        } else {
            return url.toLowerCase(Locale.US);
        }
    }

    @Override
    public void onDestroy() {
        // nothing to clean up
    }
}
