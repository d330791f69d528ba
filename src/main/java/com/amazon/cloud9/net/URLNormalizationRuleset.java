package com.amazon.cloud9.net;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class URLNormalizationRuleset implements URLTransform {

    private URLFilterRules global;
    private Map<String, URLFilterRules> perDomain;
    private final static String encodingType = "UTF-8";

    public void setGlobal(final URLFilterRules global) {
        this.global = global;
    }

    public void setPerDomain(final Map<String, URLFilterRules> perDomain) {
        this.perDomain = perDomain;
    }

    public URLFilterRules getGlobal() {
        return this.global;
    }

    public Map<String, URLFilterRules> getPerDomain() {
        return this.perDomain;
    }

    /* (non-Javadoc)
     * @see com.amazon.cloud9.net.URLTransform#transform(java.lang.String)
     */
    @Override
    public String transform(final String url) throws MalformedURLException, URISyntaxException {
        // Convert spaces to "+", prevents illegal URI exceptions from RE's and query strings
        final String s = url.replace(' ', '+');
        final URL objUrl = new URL(s);
        final String path = processPath(objUrl.getHost(), objUrl.getPath());
        final String queryString = processQueryString(objUrl);
        final URI quoted = new URI(objUrl.getProtocol(), objUrl.getUserInfo(), objUrl.getHost(),
                objUrl.getPort(), path, queryString, null);
        // path and query are already escaped, so undo the constructor's quoting of their '%' signs
        final URI uri = new URI(quoted.toASCIIString().replaceAll("%25(?=[0-9A-Fa-f]{2})", "%"));
        final URI normalized = uri.normalize();
        return normalized.toASCIIString();
    }

    private String processPath(final String domain, final String path) {
        String transformed = path;

        /*
         * Path filtering: each path segment is checked against the per domain
         * filters (whitelist, then blacklist), then against the global filters
         * (whitelist, then blacklist). Whitelisted segments are kept, blacklisted
         * segments are dropped, and segments matching no filter are kept.
         */

        /*
         * Short-circuit evaluation for speed and to remove many of the null checks which must
         * otherwise be employed everywhere.
         */

        if ("/".equals(path) || (path == null) || "".equals(path)) {
            return transformed;
        }

        // remember whether trailing slash was present or not, the real Java URI class
        // will remove it if present by normalize()'ing it.
        final boolean endsWithSlash = path.endsWith("/");

        final URLFilterRules domainRules = perDomain.get(domain);
        /* whitelists and blacklists for the domain we are working with */
        final List<Pattern> domainPathWhitelist = (domainRules == null)
                ? new LinkedList<Pattern>()
                : domainRules.getPathSegmentWhitelisted();
        final List<Pattern> domainPathBlacklist = (domainRules == null)
                ? new LinkedList<Pattern>()
                : domainRules.getPathSegmentBlacklisted();

        /* break our path up to iterate through it */
        final String[] segments = path.split("/");

        /* buffer to hold us as we process the path */
        final StringBuilder sb = new StringBuilder();

        /*
         * Examine each path segment - and figure out if it is okay (AllowedPath) and if it
         * needs further processing (blacklists to remove path attached Javascript tags and
         * other poor decisions on the part of the website).
         *
         */
        segmentLoop: for (final String segment : segments) {

            /* skip empty segments from leading or doubled slashes */
            if (segment.equals("")) {
                continue;
            }

            /* client whitelist (allowed path) match */
            for (final Pattern domainPathWhite : domainPathWhitelist) {
                if (domainPathWhite.matcher(segment).matches()) {
                    sb.append("/").append(segment);
                    continue segmentLoop;
                }
            }

            /* domain blacklist (core path removal) match */
            for (final Pattern domainPathBlack : domainPathBlacklist) {
                if (domainPathBlack.matcher(segment).matches()) {
                    continue segmentLoop;
                }
            }

            /* client global whitelist (allowed path) match */
            for (final Pattern globalPathWhite : global.getPathSegmentWhitelisted()) {
                if (globalPathWhite.matcher(segment).matches()) {
                    sb.append("/").append(segment);
                    continue segmentLoop;
                }
            }

            /* client global blacklist (core path removal) match */
            for (final Pattern globalPathBlack : global.getPathSegmentBlacklisted()) {
                if (globalPathBlack.matcher(segment).matches()) {
                    continue segmentLoop;
                }
            }

            sb.append("/").append(segment);
        }

        /* restore trailing slash if it was present in the original path */
        if (endsWithSlash || sb.toString().equals("")) {
            sb.append("/");
        }

        transformed = sb.toString();
        return transformed;
    }

    private String processQueryString(final URL objUrl) {

        List<NameValuePair> params;
        String cleanedQuery;

        try {
            params = URLEncodedUtils.parse(objUrl.toURI(), encodingType);
        } catch (final IllegalArgumentException | URISyntaxException e) {
            /*
             * If we cannot sanity scrub the query strings due to some sort of exception
             * on their formatting (usually some weird character somewhere), then we we
             * cancel further processing and just return exactly what we were given.
             */
            cleanedQuery = objUrl.getQuery();
            return cleanedQuery;
        }

        final URLFilterRules domainRules = this.perDomain.get(objUrl.getHost());
        final List<Pattern> domainKeyWhitelisted = (domainRules == null) ? new LinkedList<Pattern>()
                : domainRules.getQueryKeyWhitelisted();
        final List<Pattern> domainKeyBlacklisted = (domainRules == null) ? new LinkedList<Pattern>()
                : domainRules.getQueryKeyBlacklisted();
        final List<Pattern> domainValueBlacklisted = (domainRules == null) ? new LinkedList<Pattern>()
                : domainRules.getQueryValueBlacklisted();

        final List<NameValuePair> clean = new ArrayList<NameValuePair>();

        queryLoop: for (final NameValuePair param : params) {

            /* per domain whitelist for key for each domain */
            for (final Pattern domainKeyWhite : domainKeyWhitelisted) {
                if (domainKeyWhite.matcher(param.getName()).matches()) {
                    clean.add(param);
                    continue queryLoop;
                }
            }

            /* per domain blacklist for key for each domain */
            for (final Pattern domainKeyBlack : domainKeyBlacklisted) {
                if (domainKeyBlack.matcher(param.getName()).matches()) {
                    continue queryLoop;
                }
            }

            /* per domain blacklist for value for each domain */
            if (param.getValue() != null) {
                for (final Pattern domainValueBlack : domainValueBlacklisted) {
                    if (domainValueBlack.matcher(param.getValue()).matches()) {
                        continue queryLoop;
                    }
                }
            }

            /* global whitelist for key for each domain */
            for (final Pattern globalKeyWhite : this.global.getQueryKeyWhitelisted()) {
                if (globalKeyWhite.matcher(param.getName()).matches()) {
                    clean.add(param);
                    continue queryLoop;
                }
            }

            /* global blacklist for key for each domain */
            for (final Pattern globalKeyBlack : this.global.getQueryKeyBlacklisted()) {
                if (globalKeyBlack.matcher(param.getName()).matches()) {
                    continue queryLoop;
                }
            }

            /* global blacklist for value for each domain */
            if (param.getValue() != null) {
                for (final Pattern globalValueBlack : this.global.getQueryValueBlacklisted()) {
                    if (globalValueBlack.matcher(param.getValue()).matches()) {
                        continue queryLoop;
                    }
                }
            }

            /*
             * The mother of all fallthroughs - adds the pair to the 'clean'
             * list. Everything drops down to this if none of the blacklists match
             */
            clean.add(param);
        }

        // an empty query string is treated as no query string at all
        cleanedQuery = URLEncodedUtils.format(clean, encodingType);
        if (cleanedQuery != null) {
            if (cleanedQuery.isEmpty()) {
                cleanedQuery = null;
            }
        }
        return cleanedQuery;
    }

    /* (non-Javadoc)
     * @see com.amazon.cloud9.net.URLTransform#decode(java.lang.String)
     */
    @Override
    public String decode(final String uriInputString) {
        String input = uriInputString;
        try {
            final URL objUrl = new URL(input);

            String queryString = objUrl.getQuery();

            // the query string is URL decoded twice
            if (queryString != null) {

                queryString = URLDecoder.decode(URLDecoder.decode(queryString, encodingType), encodingType);
                final URI uri = new URI(objUrl.getProtocol(), objUrl.getUserInfo(), objUrl.getHost(),
                        objUrl.getPort(), objUrl.getPath(), queryString, null);
                input = uri.toString();
            }
        } catch (final MalformedURLException e) {
        } catch (final UnsupportedEncodingException e) {
        } catch (final URISyntaxException e) {
        } catch (final IllegalArgumentException e) {
        }
        return input;
    }


}
