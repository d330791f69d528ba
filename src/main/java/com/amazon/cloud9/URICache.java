package com.amazon.cloud9;

import com.amazon.cloud9.annotation.NonnullByDefault;
import com.google.common.base.Function;
import com.google.common.cache.CacheBuilder;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.ConcurrentMap;

import javax.annotation.concurrent.ThreadSafe;

/**
 * A thread safe cache of URIs objects.
 */
@NonnullByDefault
@ThreadSafe
public class URICache {
    /**
     * Upper bound on cached entries. Past this size the map evicts entries, and an evicted string
     * gets a new URI instance on its next lookup.
     */
    private static final int MAX_CACHE_SIZE = 2000;
    private static final Function<String, ParseResult> PARSE_URI_FUNCTION = new Function<String, ParseResult>() {
        @Override
        public ParseResult apply(String uriString) {
            ParseResult result;
            try {
                result = new SuccessfulParse(new URI(uriString));
            } catch (URISyntaxException e) {
                result = new UnsuccessfulParse(uriString, e.getReason());
            }
            return result;
        }
    };

    private static final URICache instance = new URICache();

    /**
     * The computing map parses a string on its first lookup and caches the result. Failures are
     * cached too, so a bad string is never reparsed.
     */
    private final ConcurrentMap<String, ParseResult> uriCache =
        CacheBuilder.newBuilder().maximumSize(MAX_CACHE_SIZE).<String, ParseResult>build().asMap();

    private URICache() {
    }

    /**
     * Gets a java.net.URI for the given URI string.  While the URI string stays cached, calling this
     * multiple times with it will return the same instance of java.net.URI.
     * @param uriString the string representation of the URI.
     * @return a java.net.URI instance for uriString.
     * @throws URISyntaxException if the String could not be converted to a URI.
     */
    public URI get(String uriString) throws URISyntaxException {
        // The computing map always yields a result, so this is never null.
        ParseResult result = uriCache.computeIfAbsent(uriString, PARSE_URI_FUNCTION::apply);
        return result.getURI();
    }

    /**
     * Clear the cache.
     */
    public void clear() {
        uriCache.clear();
    }

    public static URICache getInstance() {
        return instance;
    }

    private interface ParseResult {
        URI getURI() throws URISyntaxException;
    }

    /**
     * Keeps the string and the reason so that every lookup of a cached failure throws a new
     * URISyntaxException with the same details.
     */
    private static class UnsuccessfulParse implements ParseResult {
        private final String uriString;
        private final String reason;

        public UnsuccessfulParse(String uriString, String reason) {
            this.uriString = uriString;
            this.reason = reason;
        }

        @Override
        public URI getURI() throws URISyntaxException {
            throw new URISyntaxException(uriString, reason);
        }
    }

    private static class SuccessfulParse implements ParseResult {
        private final URI uri;

        public SuccessfulParse(URI uri) {
            if (uri == null) {
                throw new NullPointerException();
            }
            this.uri = uri;
        }

        @Override
        public URI getURI() {
            return uri;
        }
    }
}
