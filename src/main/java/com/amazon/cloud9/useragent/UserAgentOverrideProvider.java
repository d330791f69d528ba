package com.amazon.cloud9.useragent;

import android.net.Uri;
import android.util.Pair;

import com.amazon.cloud9.annotation.NonnullByDefault;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.annotation.CheckForNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * UserAgentOverrideProvider is responsible for getting the right UserAgent for a URL
 * from domain/path override rules. To find the right UserAgent rule, UserAgentOverrideProvider
 * stores the rules in a hash map of sorted maps keyed on domain and path.
 *
 * Each sorted map is ordered by path, longest paths first so that more refined paths are checked first.
 * The hash map of sorted maps is keyed on domain. If no rule matches a domain, its lowest
 * subdomain is stripped and matching repeated.
 */

@NonnullByDefault
class UserAgentOverrideProvider implements UserAgentProvider {

    private static final Logger log = LoggerFactory.getLogger(UserAgentOverrideProvider.class);

    /**
     * userAgentOverrides is a HashMap of sorted maps. The HashMap is keyed on domain.
     * Each sorted map is keyed on path, and the value is the UserAgent associated with the
     * path. Refined path matches are done before general path matches (eg "/reader" before "")
     */
    private Map<String, SortedMap<String, UserAgentProvider>> userAgentOverrides =
        new HashMap<String, SortedMap<String, UserAgentProvider>>();


    /**
     * Each key is a lowercased "domain[/path]" rule and each value names an entry in the
     * directory, e.g. "reader.google.com/reader" mapped to "builtin:desktop". Rules naming an
     * unknown agent are logged and dropped, and a domain with no surviving rule is never stored.
     * If two rules give the same domain and path, the later one wins. The comparator field is
     * initialized before this body runs, because instance field initializers run first.
     */
    public UserAgentOverrideProvider(
            final UserAgentDirectory userAgentDirectory,
            final @CheckForNull Map<String, String> userAgentOverridesData) {

        if (userAgentOverridesData != null) {
            // Parse through each domain/path:userAgent rule
            for (Map.Entry<String, String> override : userAgentOverridesData.entrySet()) {
                Pair<String, String> domainAndPath = getNormalizedDomainAndPath(override.getKey());
                if (domainAndPath != null) {

                    // Look up the UserAgent
                    String agentName = override.getValue().toLowerCase(Locale.US);
                    UserAgentProvider agent = userAgentDirectory.get(agentName);

                    // Find or create the path override map for this domain
                    SortedMap<String, UserAgentProvider> domainOverrides = userAgentOverrides.get(domainAndPath.first);
                    if (domainOverrides == null) {
                        domainOverrides = new TreeMap<String, UserAgentProvider>(pathMatchingComparator);
                    }

                    // Tie the path to UA on this domain
                    if (agent != null) {
                        domainOverrides.put(domainAndPath.second, agent);
                        userAgentOverrides.put(domainAndPath.first, domainOverrides);
                    } else {
                        log.warn("Unrecognized custom User Agent:" + agentName);
                    }
                }
            }
        }
    }

    /**
     * @param url URL string to lookup
     * @return UserAgent or null
     */
    @Override
    @CheckForNull
    public UserAgent getUserAgent(@CheckForNull String url) {
        // A host such as "a.b.example.com" is tried as "a.b.example.com", then "b.example.com",
        // "example.com" and "com". The first level with a matching path decides; a level whose
        // rules don't match falls through to its parent. Returns null when nothing matches or the
        // URL has no host.
        UserAgent result;

        if (url != null) {
            Uri uri = Uri.parse(url);
            String domain = getNormalizedURL(uri.getHost());
            String path = getNormalizedURL(uri.getPath());

            if (domain != null) {
                // While there are more domain parts
                while (!domain.isEmpty()) {

                    //Look to see if this domain,path matches relavent UA rules
                    SortedMap<String, UserAgentProvider> domainOverrides = userAgentOverrides.get(domain);
                    if (domainOverrides != null) {

                        // Look for the best path
                        for (Map.Entry<String, UserAgentProvider> pathOverride : domainOverrides.entrySet()) {
                            String pathName = pathOverride.getKey();
                            // Entries arrive longest path first, so the most specific prefix wins.
                            // An empty rule path matches any path, including a missing one.
                            if (pathName.isEmpty() || (path != null && path.startsWith(pathName))) {
                                result = pathOverride.getValue().getUserAgent(url);
                                return result;
                            }
                        }
                    }
                    domain = removeOneSubdomain(domain);
                }
            }
        }
        result = null;
        return result;
    }

    /**
     * Remove one part of a domain
     * @param domain domain to shorten
     * @return The domain with its front part up to the first "." removed
     */
    private String removeOneSubdomain(String domain) {
        String parentDomain;
        // The result is lowercase. A name without a dot yields "", which ends the caller's loop.
        domain = getNormalizedURL(domain);
        if (domain == null) {
            parentDomain = "";
        } else {
            int subDomainIndex = domain.indexOf(".");
            if (subDomainIndex == -1) {
               parentDomain = "";
            } else {
               parentDomain = domain.substring(subDomainIndex + 1);
            }
        }
        return parentDomain;
    }

    @Override
    public void onDestroy() { }

    /**
     * toLowerCase with null check
     * @param url input
     * @return toLowerCase(Locale.US)
     */
    @CheckForNull
    private static String getNormalizedURL(@CheckForNull String url) {
        return url == null ? null : url.toLowerCase(Locale.US);
    }

    /**
     * Takes a domain,path pair (eg "reader.google.com/reader") and returns
     * the domain and path as separate normalized parts
     * @param cloudDirectoryDomainAndPath Full domain and path name
     * @return Normalized domain and path
     */
    @CheckForNull
    private static Pair<String, String> getNormalizedDomainAndPath(String cloudDirectoryDomainAndPath) {
        // Splits at the first "/". "example.com/news" gives ("example.com", "/news"), while
        // "example.com" and "example.com/" both give ("example.com", "").
        final Pair<String, String> domainAndPath;
        cloudDirectoryDomainAndPath = getNormalizedURL(cloudDirectoryDomainAndPath);
        if (cloudDirectoryDomainAndPath == null) {
            log.warn("Couldn't normalize domain from userAgentBehavior.overrides: " + cloudDirectoryDomainAndPath);
            domainAndPath = null;
        } else {
            String path = "";
            int pathStartsIndex = cloudDirectoryDomainAndPath.indexOf("/");
            if (pathStartsIndex != -1) {
                path = cloudDirectoryDomainAndPath.substring(pathStartsIndex);
                cloudDirectoryDomainAndPath = cloudDirectoryDomainAndPath.substring(0, pathStartsIndex);
                if ("/".equals(path)) {
                    path = "";
                }
            }
            domainAndPath = new Pair<String, String>(cloudDirectoryDomainAndPath, path);
        }
        return domainAndPath;
    }

    /**
     * Sorts path names by descending length, so the root path ("") comes last.
     */
    private final Comparator<String> pathMatchingComparator = new Comparator<String>() {
        // Equal strings compare as 0, so each distinct path stays a single key in the TreeMap.
        @Override
        public int compare(String path1, String path2) {

            // Inverse sort length so longer values sort first
            int output = path2.length() - path1.length();

            if (output == 0) {
                // Reverse lexical order breaks ties between paths of equal length.
                output = path2.compareTo(path1);
            }
            return output;
        }
    };
}
