package com.amazon.cloud9;

import android.net.Uri;

import com.amazon.cloud9.annotation.NonnullByDefault;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.CheckForNull;

/** A matcher that can efficiently match any url in a large list of regular expression patterns.
 * To do this it sacrifices the generality of keeping individual compiled regular expressions.
 * Instead it splits the list of regular expressions into four sublists:
 * i. those related to a domain name
 * ii. those related to an IP address
 * iii. those related to resource name
 * iv. the remaining regular expressions
 * The remaining regular expressions are split into logical groups of 100 that are
 * combined using a logical "OR" operation. This limits the maximum size of any single regular
 * expression in order to avoid slowing down the matching operation as the list becomes larger.
 *
 * The matched url is first checked against (i) using an efficient trie algorithm,
 * if this fails the url is checked against (ii) and so on until the url is matched, or
 * all of the regular expressions have been exhausted.
 *
 * A FastUrlListMatcher constructed from a list of the form:
 *
 * List<String> list = new ArrayList<String>();
 * list.add("https?://([^/]+\\.)?amplcrappy\\.com/apps/.*");
 * list.add("https?://([^/]+\\.)?amplcrappy\\.com/wp-content/.*");
 * list.add("https?://([^/]+\\.)?googlie\\.com/.*");
 * list.add(".*" + customerID + "([?].*)?");   // any url that ends with customer id
 * list.add("https://.*");                     // any url that starts with https://
 * list.add(".*blah{");                        // any url that contains the string 'blah{'
 *
 * will organize the regular expressions loosely like this:
 *
 * When isMatching is invoked:
 *    if all https urls match and the url starts with https://, match succeeds
 *    for each pattern in the trie on a node that is a prefix of the url's reversed domain parts
 *         perform a match operation to determine whether match succeeds
 *    (for the domains above the nodes representing the sub-domains would be
 *     "com" followed by "amplcrappy" or "googlie")
 *
 *    if match is not yet determined:
 *
 *         if url matches one of the regexes in the ipPatterns list match succeeds
 *         if not, then
 *             if the url path ends with one of the strings in the resourceSuffixStrings list match succeeds
 *             if not, then
 *                 match succeeds only if at least one of the combined generic
 *                 regular expressions matches the url.
 *
 * */
@NonnullByDefault
public class FastUrlListMatcher implements UrlPredicate
{
    /* split the regular expression matchers into these logical groups to avoid
     * making the or compound matcher excessively long */
    static final int MAX_OR_CLAUSES = 100;

    /**
     * Identity sentinel for a domain whose remaining regex is ".*". isMatching returns true on it
     * without running it, and once a domain maps to it, later patterns for that domain are not
     * added.
     */
    private static final Pattern ALL_MATCHER = Pattern.compile(".*");

    private static final String RESOURCE_REGEX_PREFIX_STRING = ".*";
    private static final String RESOURCE_REGEX_SUFFIX_STRING = "([?].*)?";
    /**
     * Applied to the regex source text, not to a URL. It accepts a run of escaped dots (backslash
     * then dot) and host characters, such as googlie\.com.
     */
    private static final String MATCH_FINAL_DOMAIN = "(?:\\\\\\.|[a-zA-Z0-9_-])+";
    /**
     * Quoted, so a list entry counts as a domain regex only if it begins with exactly the text
     * https?://([^/]+\.)?
     */
    private static final String DOMAIN_PREFIX = '^' + Pattern.quote("https?://([^/]+\\.)?");
    private static final String DOMAIN_REGEX_REGEX = DOMAIN_PREFIX + MATCH_FINAL_DOMAIN + "/.*";
    /**
     * Applied to regex source text. It accepts entries that begin with the literal https?://
     * followed by 1 to 3 digits, a backslash and any character, as in https?://10\.0.*
     */
    private static final String IP_REGEX_REGEX_STRING = "https\\?://[0-9]{1,3}\\\\..*";
    /**
     * Applied to the URL itself. Only URLs whose host begins with a digit reach the IP patterns.
     */
    private static final String LIKELY_IP_REGEX_STRING = "https?://[0-9].*";
    private static final Pattern LIKELY_IP_REGEX = Pattern.compile(LIKELY_IP_REGEX_STRING);
    private static final String HTTPS_URL_PREFIX_STRING = "https://";
    private static final String HTTPS_URL_REGEX_STRING = HTTPS_URL_PREFIX_STRING + ".*";
    private boolean matchAllHttps;
    private final List<String> resourceSuffixStrings;
    private final List<Pattern> ipPatterns;
    private final HashTrie<String, Pattern> domainTrie;

    private final List<Pattern> patterns;

    private static class DomainPath {
        public String [] domain;
        public String remainingRegex;
        public String fullRegex;
        DomainPath(String[] domain, @CheckForNull String remainingRegex, String fullRegex) {
            this.domain = domain;
            this.remainingRegex = remainingRegex;
            this.fullRegex = fullRegex;
        }
    }

    /** Constructs an empty matcher. */
    public FastUrlListMatcher() {
        this(Collections.<String>emptyList());
    }

    /** Constructs a matcher from the specified list of strings as regular expressions. */
    public FastUrlListMatcher(List<String> regexes)
    {
        if( regexes.size() == 0 ) {
            patterns = Collections.emptyList();
            domainTrie = new HashTrie<String, Pattern>();
            ipPatterns = Collections.emptyList();
            resourceSuffixStrings = Collections.emptyList();
        }
        else {
            // number of OR expressions to match the maximum number of regular expressions
            final int maxPatterns = regexes.size()/MAX_OR_CLAUSES + ((regexes.size() % MAX_OR_CLAUSES) > 0 ? 1 : 0);
            patterns = new ArrayList<Pattern>(maxPatterns);

            final Pattern domainRegex = Pattern.compile(DOMAIN_REGEX_REGEX);
            domainTrie = new HashTrie<String, Pattern>();

            final Pattern ipMatchRegex = Pattern.compile(IP_REGEX_REGEX_STRING);
            ipPatterns = new ArrayList<Pattern>();
            // Shared by all groups, not reset per group.
            StringBuilder ipMatchBuilder = new StringBuilder();

            // Each entry is stored as the raw text between ".*" and "([?].*)?" and later compared
            // with String.endsWith. Escaped dots are unescaped; other regex syntax inside it is
            // not interpreted, so .*abc\.js([?].*)? is stored as abc.js.
            resourceSuffixStrings = new ArrayList<String>(); // not bounded

            final Iterator<String> iter = regexes.iterator();
            // maxPatterns is ceil(size / 100), so 250 entries give 3 groups. Only generic entries
            // count toward a group's 100. Any iteration that does not reach 100 has exhausted the
            // iterator, so every entry is consumed.
            for( int i = 0; i < maxPatterns; i++ )
            {
                final StringBuilder builder = new StringBuilder();
                int iMax = 0;
                while( iter.hasNext() && iMax < MAX_OR_CLAUSES )
                {
                    final String regex = iter.next();

                    // A match here guarantees that regexSubDomains finds its groups.
                    if (domainRegex.matcher(regex).matches()){
                        DomainPath domainPath = regexSubDomains(regex);
                            // The key is the reversed list of labels: googlie\.com becomes ["com",
                            // "googlie"].
                            Pattern p = domainTrie.get(domainPath.domain);
                            if( p != null)
                            {
                                if (p != ALL_MATCHER)
                                {
                                    //some domain is already mapped
                                    String newpattern = p.pattern()  + "|" + domainPath.fullRegex;
                                    // The combined domain pattern is compiled without
                                    // CASE_INSENSITIVE, unlike the generic groups.
                                    domainTrie.put(domainPath.domain, Pattern.compile(newpattern));
                                }
                            }
                            else
                            {
                                // A bare ".*" after the domain means every URL under that domain
                                // matches.
                                if (domainPath.remainingRegex.equals(RESOURCE_REGEX_PREFIX_STRING))
                                {
                                    domainTrie.put(domainPath.domain,ALL_MATCHER);
                                }
                                else
                                {
                                    domainTrie.put(domainPath.domain,Pattern.compile(domainPath.fullRegex));
                                }
                            }

                    }else if (ipMatchRegex.matcher(regex).matches()) {
                        // IP Address is present
                        ipMatchBuilder.append(regex).append("|");
                    }else if (regex.startsWith(RESOURCE_REGEX_PREFIX_STRING) && regex.endsWith(RESOURCE_REGEX_SUFFIX_STRING)) {
                        //Resource is present
                        resourceSuffixStrings.add(regex.substring(RESOURCE_REGEX_PREFIX_STRING.length(), regex.length() - RESOURCE_REGEX_SUFFIX_STRING.length()).replace("\\.", "."));
                    }else if (HTTPS_URL_REGEX_STRING.equals(regex)) {
                        // Regex that matches all https urls
                        matchAllHttps = true;
                    }
                    else {
                        builder.append(regex).append("|");
                        iMax++;
                    }
                }

                if( builder.length() > 0 )
                {
                    builder.setLength(builder.length() - 1); // cut trailing '|'
                    // Generic groups match case-insensitively. Domain and IP patterns do not.
                    final Pattern pattern = Pattern.compile(builder.substring(0, builder.length()), Pattern.CASE_INSENSITIVE);
                    patterns.add(pattern);
                }
                // Each group that has collected IP entries adds a pattern holding every IP entry
                // seen so far. Later entries in ipPatterns are therefore supersets of earlier
                // ones.
                if( ipMatchBuilder.length() > 0 )
                {
                    // the builder keeps growing across groups, so only the trailing '|' is left out here
                    final Pattern matchIPPattern = Pattern.compile(ipMatchBuilder.substring(0, ipMatchBuilder.length() - 1));
                    ipPatterns.add(matchIPPattern);
                }
            }
        }
    }

    /**
     * Precondition: regex matched DOMAIN_REGEX_REGEX. Otherwise find() fails and group() throws
     * IllegalStateException.
     */
    private DomainPath regexSubDomains(String regex) {
        //has subdomain
        Matcher matcher = Pattern.compile(DOMAIN_PREFIX + "((?:\\\\\\.|[a-zA-Z0-9_-])+)/(.*)").matcher(regex);
        matcher.find();
        // Splits on the escaped dot in the source text: googlie\.com gives ["googlie", "com"].
        String [] subdomains = matcher.group(1).split("\\\\.");
        String remaining = matcher.group(2);
        // Reversed so that the top-level label comes first, matching the order produced by
        // domainParts.
        reverse(subdomains);
        return new DomainPath(subdomains, remaining, regex);
    }

    private static void reverse(String[] arr) {
        for (int i = 0; i < arr.length/2 ; i ++)
        {
            String temp = arr[arr.length-1-i];
            arr[arr.length-1-i] = arr[i];
            arr[i] = temp;
        }
    }

    /** Returns the lower-cased parts of the URI's authority in reverse order, null if there is no authority. */
    @CheckForNull
    private static String[] domainParts(Uri uri)
    {
        String [] parts = null;
        if (uri != null) {
            String domain = uri.getAuthority();
            if (domain != null) {
                domain = domain.toLowerCase(Locale.US);
                parts = domain.split("\\.");
                reverse(parts);
            }
        }
        return parts;
    }

    @Override
    public boolean isMatching(String url)
    {
        if (null == url)
        {
            throw new IllegalArgumentException("Url for comparison must not be null");
        }
        // Checked before Uri.parse so that the cheapest rule short-circuits.
        if (matchAllHttps && url.startsWith(HTTPS_URL_PREFIX_STRING)) {
            return true;
        }

        Uri uri = Uri.parse(url);
        String[] parts = domainParts(uri);
        if (null != parts)
        {
            // A trie prefix of the reversed labels is a parent domain. ["com", "googlie"] covers
            // a.googlie.com.
            List<Pattern> possiblePatternsList = domainTrie.getAllPrefixesOf(parts);
            Iterator<Pattern> iter = possiblePatternsList.iterator();
            Pattern pattern;
            while (iter.hasNext()) {
                pattern = iter.next();
                // ALL_MATCHER is compared by identity so that ".*" is never run.
                if (pattern == ALL_MATCHER || pattern.matcher(url).matches()) {
                    return true;
                }
            }
        }

        if (LIKELY_IP_REGEX.matcher(url).matches()) {
            // certainly, have an IP Address
            Iterator<Pattern> iter = ipPatterns.iterator();
            Pattern pattern;
            while (iter.hasNext()) {
                pattern = iter.next();
                if (pattern.matcher(url).matches()) {
                    return true;
                }
            }
        }

        // getPath excludes the query, which stands in for the "([?].*)?" suffix stripped at
        // construction.
        String path = uri.getPath();

        if (path != null) {
            Iterator<String> iter = resourceSuffixStrings.iterator();
            while (iter.hasNext()) {
                String ending = iter.next();
                if (path.endsWith(ending)) {
                    return true;
                }
            }
        }

        // Tried in list order. The first matching group decides.
        Iterator<Pattern> iter = patterns.iterator();
        Pattern pattern;
        while (iter.hasNext()) {
            pattern = iter.next();
            if (pattern.matcher(url).matches()) {
                return true;
            }
        }
        return false;
    }
}
