package com.amazon.cloud9.pageprofile;

import com.amazon.cloud9.pageprofile.Constants.AttributeName;
import com.amazon.cloud9.realtimeconfig.ConfigurationLoader;
import com.amazon.coral.metrics.Metrics;

import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.TimeUnit;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Looks up page profiles for urls. A url is first normalized with the
 * configured normalization ruleset; the listener is then notified through
 * onSuccess() with the page profile or through onFailure() with the cause.
 */
public class PageProfileProvider {
    /**
     * The longest age for a page profile to be valid, default to 1 day. This
     * can be overridden by attribute rules.
     */
    public static final long DEFAULT_MAX_AGE_IN_MINUTES =
            TimeUnit.MINUTES.convert(1, TimeUnit.DAYS);

    public static final long DEFAULT_MAX_AGE_IN_MILLIS =
            TimeUnit.MILLISECONDS.convert(DEFAULT_MAX_AGE_IN_MINUTES,
                    TimeUnit.MINUTES);

    private static final Logger log = LoggerFactory
            .getLogger(PageProfileProvider.class);
    private static final ObjectMapper MAPPER = new ObjectMapper() {
        {
            configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
                    false);
        }
    };

    /**
     * Provider of {@link PageProfileConfig}.
     */
    private final ConfigurationLoader<PageProfileConfig> configProvider;

    public PageProfileProvider(
            ConfigurationLoader<PageProfileConfig> configProvider) {
        this.configProvider = configProvider;
    }

    /**
     * @return the configProvider
     */
    public ConfigurationLoader<PageProfileConfig> getConfigProvider() {
        return configProvider;
    }

    /**
     * @return the instance of {@link ObjectMapper}
     */
    protected ObjectMapper getObjectMapper() {
        return MAPPER;
    }

    /**
     * Given a URL, look for its corresponding page profile and notify the
     * provided listener with the result. If normalization of the provided url
     * encounters an error then the listener is immediately notified of the
     * error. On success the lookup url of the page profile is set to the
     * provided url.
     *
     * @param rawURl
     *            URL for which a {@link PageProfile} is desired
     * @param listener
     *            listener to be notified.
     * @param metrics
     *            metrics of the lookup
     **/
    public void lookup(String rawURl, final PageProfileLookupListener listener,
            Metrics metrics) {
        final String url = normalizeAndValidate(rawURl, listener);
        if (url != null) {
            lookupByNormalizedUrl(url, new PageProfileLookupListener() {
                @Override
                public void onSuccess(PageProfile pageProfile) {
                    pageProfile.setLookupUrl(rawURl);
                    completeListener(listener, pageProfile);
                }

                @Override
                public void onFailure(Throwable cause) {
                    completeListener(listener, cause);
                }
            }, metrics);
        }
    }

    protected String normalizeAndValidate(String url,
            PageProfileLookupListener listener) {
        String normalizedurl = null;

        try {
            normalizedurl = configProvider.getConfig()
                    .getNormalizationRuleset().transform(url);
        } catch (final Exception e) {
            completeListener(listener, e);
            return normalizedurl;
        }

        if (normalizedurl == null) {
            completeListener(listener,
                    new PageProfileLookupFailedException(
                            "Url normalization result is null for " + url));
        }

        return normalizedurl;
    }

    protected void lookupByNormalizedUrl(String normalizedUrl,
            PageProfileLookupListener listener, Metrics metrics) {
        completeListener(listener, new UnsupportedOperationException(
                "lookupByNormalizedUrl Not implemented in baseclass."));
    }

    /**
     * @return Whether the {@link PageProfileProvider} is supposed to actively
     *         fetching {@link PageProfile}s
     */
    public boolean isEnabled() {
        return configProvider.getConfig().isEnabled();
    }

    /**
     * @return true if the provided raw url is whitelisted for browser side
     *         page profile lookups
     */
    public boolean isUrlWhitelisted(String rawUrl) {
        return configProvider.getConfig().isUrlWhitelisted(rawUrl);
    }

    /**
     * Checks to see if a given attribute with a known timestamp has expired or
     * not.
     *
     * @param timeStamp
     *            the time stamp when the attribute was saved, given in
     *            milli-seconds.
     * @param attributeName
     *            the attributeName to validate.
     * @return true if the attribute is still valid.
     */
    protected boolean isValid(long timeStamp, AttributeName attributeName) {
        AttributeRules rules = configProvider.getConfig().getAttributeRules(
                attributeName);
        if (rules != null) {
            long maxAgeMS = TimeUnit.MILLISECONDS.convert(
                    rules.getExpirationInMinutes(), TimeUnit.MINUTES);
            return timeStamp + maxAgeMS > currentTimeMillis();
        } else {
            return true;
        }
    }

    protected long getTTLInMilliseconds(
            Map<AttributeName, Attribute> attributeMap) {
        long minTTLInMS = PageProfileProvider.DEFAULT_MAX_AGE_IN_MILLIS;

        for (Entry<AttributeName, Attribute> attribute : attributeMap
                .entrySet()) {
            AttributeRules rules = configProvider.getConfig()
                    .getAttributeRules(attribute.getKey());

            long maxAge = PageProfileProvider.DEFAULT_MAX_AGE_IN_MILLIS;
            if (rules != null) {

                // Convert the attributes expiration time to milliseconds.
                maxAge = TimeUnit.MILLISECONDS.convert(
                        rules.getExpirationInMinutes(), TimeUnit.MINUTES);
            }
            // Calculate TTL of the page profile.
            long ttlInMS = attribute.getValue().getTimestamp() + maxAge
                    - currentTimeMillis();
            minTTLInMS = Math.min(ttlInMS, minTTLInMS);
        }
        return minTTLInMS;
    }

    /**
     * Calculates the cache TTL for the given attributes: the smallest of the
     * configured lookup hit cache TTL and the TTLs of the attributes.
     *
     * @param attributeMap
     *            the page profile attributes
     * @return the cache TTL in milliseconds
     */
    public long getCacheTTLInMillis(Map<AttributeName, Attribute> attributeMap) {
        long maxCacheTTLInMillis = TimeUnit.MILLISECONDS
                .convert(getConfigProvider().getConfig().getCachingRuleset()
                                .getLookupHitCacheTTLInMinutes(), TimeUnit.MINUTES);

        return Math.min(maxCacheTTLInMillis, getTTLInMilliseconds(attributeMap));
    }

    /**
     * Check the entire configuration for the longest attribute timeout. This is
     * retrieved to provide for the longest staleness threshold in this
     * provider.
     *
     * @return the global staleness threshold (longest) in milliseconds
     */
    protected long getGlobalStalenessThresholdInMillis() {
        long resultInMinutes = PageProfileProvider.DEFAULT_MAX_AGE_IN_MINUTES;

        for (AttributeName attributeName : AttributeName.values()) {
            AttributeRules rules = configProvider.getConfig()
                    .getAttributeRules(attributeName);

            if ((rules != null)
                    && (rules.getExpirationInMinutes() > resultInMinutes)) {
                resultInMinutes = rules.getExpirationInMinutes();
            }
        }

        return TimeUnit.MILLISECONDS.convert(resultInMinutes, TimeUnit.MINUTES);
    }

    /**
     * @return the current time in milli-seconds to orchestrate calls.
     */
    protected long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    protected void completeListener(String normalizedUrl,
            PageProfileLookupListener listener,
            Map<AttributeName, Attribute> attributes) {
        // Finally, return page profile attributes if non-empty otherwise notify
        // of not found.
        if (!attributes.isEmpty()) {
            PageProfile profile = new PageProfile();
            profile.setAttributes(attributes);
            profile.setLookupUrl(normalizedUrl);
            profile.setNormalizedUrl(normalizedUrl);
            completeListener(listener, profile);
        } else {
            completeListener(listener,
                    new PageProfileNotFoundException("Page profile for "
                            + normalizedUrl + " not found."));
        }
    }

    protected void completeListener(PageProfileLookupListener listener,
            PageProfile pageProfile) {
        try {
            listener.onSuccess(pageProfile);
        } catch (Exception e) {
            log.warn("PageProfileLookupListener throw", e);
        }
    }

    protected void completeListener(PageProfileLookupListener listener,
            Throwable failure) {
        try {
            listener.onFailure(failure);
        } catch (Exception e) {
            log.warn("PageProfileLookupListener throw", e);
        }
    }
}
