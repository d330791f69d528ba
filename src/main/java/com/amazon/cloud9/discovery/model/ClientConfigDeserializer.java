/*
 * Reads the top-level client configuration object from JSON with Jackson 1 and fills a new
 * ClientConfig field by field. Each known field name goes either to SimpleDeserializers for a
 * primitive boolean or to the shared INSTANCE of a nested deserializer for a regex list, a map or
 * a sub-config. Unknown names are skipped. register installs MODULE so that an ObjectMapper uses
 * this reader for ClientConfig.
 */
package com.amazon.cloud9.discovery.model;

import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.jackson.SimpleDeserializers;

import java.io.IOException;

import javax.annotation.CheckForNull;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.Version;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.module.SimpleModule;

@NonnullByDefault
public class ClientConfigDeserializer extends JsonDeserializer<ClientConfig> {
    /**
     * INSTANCE is created before MODULE so the static block can add it. The constructor is
     * private, so this is the only instance.
     */
    public static final JsonDeserializer<ClientConfig> INSTANCE = new ClientConfigDeserializer();
    public static final SimpleModule MODULE = new SimpleModule("com.amazon.cloud9.discovery.model.ClientConfigDeserializer", new Version(1, 0, 0, null));
    static {
        MODULE.addDeserializer(ClientConfig.class, INSTANCE);
    }
    
    public static void register(ObjectMapper om) {
        om.registerModule(MODULE);
    }
    
    private ClientConfigDeserializer() {
        super();
    }
    
    @Override
    @CheckForNull
    public ClientConfig deserialize(final JsonParser jp, final DeserializationContext dc) throws IOException {
        // The parser must already sit on the object's first token. A JSON null gives null, and any
        // other token that does not open an object throws.
        JsonToken token = jp.getCurrentToken();
        if (token == JsonToken.VALUE_NULL) {
            return null;
        } else if (token != JsonToken.START_OBJECT) {
            throw new JsonParseException("Expected start of object, got " + token, jp.getTokenLocation());
        }
        
        // Starts from a config built by its no-argument constructor; fields missing from the JSON
        // keep whatever that constructor set.
        final ClientConfig ret = new ClientConfig();
        
        // Each pass reads one field name and its value. If the input ends inside the object,
        // nextToken returns null, which fails the field-name check with a JsonParseException
        // instead of looping.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            if (jp.getCurrentToken() != JsonToken.FIELD_NAME) {
                throw new JsonParseException("Expected field name, got " + jp.getCurrentToken(), jp.getTokenLocation());
            }
            final String fieldName = jp.getCurrentName();
            // Advancing here leaves the parser on the value's first token, which is where every
            // nested deserializer below expects to start. Each one must consume its value up to
            // its last token, so that the next nextToken lands on the following field name or on
            // the closing brace.
            if (jp.nextToken() == null) {
                throw new JsonParseException("Unexpected end of input", jp.getTokenLocation());
            } else if ("immersionBlacklistUrlRegexes".equals(fieldName)) {
                // Eight fields share UrlRegexListDeserializer, so any change to its input format
                // affects all of them.
                ret.setImmersionBlacklistUrlRegexes(
                    UrlRegexListDeserializer.INSTANCE.deserialize(jp, dc));
            } else if ("trendingPagesConfig".equals(fieldName)) {
                ret.setTrendingPagesConfig(TrendingPagesConfigDeserializer.INSTANCE.deserialize(jp, dc));
            } else if ("domainLogosConfig".equals(fieldName)) {
                ret.setDomainLogosConfig(DomainLogosConfigDeserializer.INSTANCE.deserialize(jp, dc));
            } else if ("suggestedPagesConfig".equals(fieldName)) {
                ret.setSuggestedPagesConfig(SuggestedPagesConfigDeserializer.INSTANCE.deserialize(jp, dc));
            } else if ("userAgentUrlRegexes".equals(fieldName)) {
                ret.setUserAgentUrlRegexes(
                    UrlRegexListDeserializer.INSTANCE.deserialize(jp, dc));
            } else if ("secureProxyDisabled".equals(fieldName)) {
                // Boolean fields are read through SimpleDeserializers into primitive setters; how
                // a JSON null is treated is decided there.
                ret.setSecureProxyDisabled(SimpleDeserializers.deserializePrimitiveBoolean(jp, dc));
            } else if ("userAgentLikeIpadUrlRegexes".equals(fieldName)) {
                ret.setUserAgentLikeIpadUrlRegexes(
                    UrlRegexListDeserializer.INSTANCE.deserialize(jp, dc));
            } else if ("customUserAgents".equals(fieldName)) {
                ret.setCustomUserAgents(
                    CustomUserAgentListDeserializer.INSTANCE.deserialize(jp, dc));
            } else if ("metricWhitelistOnWan".equals(fieldName)) {
                ret.setMetricWhitelistOnWan(
                    MetricWhitelistOnWanDeserializer.INSTANCE.deserialize(jp, dc));
            } else if ("onOffDecisionThresholdsConfig".equals(fieldName)) {
                ret.setOnOffDecisionThresholdsConfig(
                    OnOffDecisionThresholdsConfigDeserializer.INSTANCE.deserialize(jp, dc));
            } else if ("immersionWhitelistUrlRegexes".equals(fieldName)) {
                ret.setImmersionWhitelistUrlRegexes(
                    UrlRegexListDeserializer.INSTANCE.deserialize(jp, dc));
            } else if ("spdyBlacklistUrlRegexes".equals(fieldName)) {
                ret.setSpdyBlacklistUrlRegexes(
                    UrlRegexListDeserializer.INSTANCE.deserialize(jp, dc));
            } else if ("deviceTokenConfig".equals(fieldName)) {
                ret.setDeviceTokenConfig(DeviceTokenConfigDeserializer.INSTANCE.deserialize(jp, dc));
            } else if ("cpuBoostConfig".equals(fieldName)) {
                ret.setCpuBoostConfig(CpuBoostConfigDeserializer.INSTANCE.deserialize(jp, dc));
            } else if ("desktopDefault".equals(fieldName)) {
                ret.setDesktopDefault(SimpleDeserializers.deserializePrimitiveBoolean(jp, dc));
            } else if ("immersionUrlCategoriesMap".equals(fieldName)) {
                ret.setImmersionUrlCategoriesMap(
                    ImmersionUrlToCategoryMapDeserializer.INSTANCE.deserialize(jp, dc));
            } else if ("localScreenshotAccelerationConfig".equals(fieldName)) {
                ret.setLocalScreenshotAccelerationConfig(
                    LocalScreenshotAccelerationConfigDeserializer.INSTANCE.deserialize(jp, dc));
            } else if ("experiments".equals(fieldName)) {
                ret.setExperiments(ExperimentMapDeserializer.INSTANCE.deserialize(jp, dc));
            } else if ("acceleratedLinksConfig".equals(fieldName)) {
                // AcceleratedLinksConfigDeserializer returns null for a JSON null, so an explicit
                // null here stores null rather than a default config.
                ret.setAcceleratedLinksConfig(AcceleratedLinksConfigDeserializer.INSTANCE.deserialize(jp, dc));
            } else if ("mobileSiteDetectionRegexes".equals(fieldName)) {
                ret.setMobileSiteDetectionRegexes(
                    UrlRegexListDeserializer.INSTANCE.deserialize(jp, dc));
            } else if ("userAgentBehavior".equals(fieldName)) {
                ret.setUserAgentBehavior(UserAgentBehaviorMapDeserializer.INSTANCE.deserialize(jp, dc));
            } else if ("speculativePrefetchWhitelistDomains".equals(fieldName)) {
                ret.setSpeculativePrefetchWhitelistDomains(
                    UrlRegexListDeserializer.INSTANCE.deserialize(jp, dc));
            } else if ("userAgentFixAspUrlRegexes".equals(fieldName)) {
                ret.setUserAgentFixAspUrlRegexes(
                    UrlRegexListDeserializer.INSTANCE.deserialize(jp, dc));
            } else if ("silkScreenConfig".equals(fieldName)) {
                ret.setSilkScreenConfig(SilkScreenConfigDeserializer.INSTANCE.deserialize(jp, dc));
            } else if ("ironConfig".equals(fieldName)) {
                ret.setIronConfig(IronConfigDeserializer.INSTANCE.deserialize(jp, dc));
            } else if ("onCloudAuthorityConfig".equals(fieldName)) {
                ret.setOnCloudAuthorityConfig(OnCloudAuthorityConfigDeserializer.INSTANCE.deserialize(jp, dc));
            } else if ("privateBrowsingConfig".equals(fieldName)) {
                ret.setPrivateBrowsingConfig(PrivateBrowsingConfigDeserializer.INSTANCE.deserialize(jp, dc));
            } else {
                // Unrecognised names are skipped, including whole nested objects or arrays, so
                // extra fields do not break parsing. If a known name appears twice, the later
                // setter call replaces the earlier value.
                jp.skipChildren();
            }
        }
        
        return ret;
    }
}
