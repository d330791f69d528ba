/*
 * Writes a ClientConfig as one JSON object through the Jackson 1.x streaming generator. Each
 * member is handed to the shared INSTANCE of its nested serializer, and booleans go to
 * SimpleSerializers. The order of fields in the output is fixed by the order of the calls in
 * serialize. The static block builds one serializer and wraps it in a SimpleModule, and register
 * installs that module on an ObjectMapper, which then uses this serializer for ClientConfig
 * values. A null ClientConfig is written as JSON null, not as an empty object.
 */
package com.amazon.cloud9.discovery.model;

import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.jackson.SimpleSerializers;

import java.io.IOException;

import javax.annotation.CheckForNull;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.Version;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializerProvider;
import org.codehaus.jackson.map.module.SimpleModule;

@NonnullByDefault
public class ClientConfigSerializer extends JsonSerializer<ClientConfig> {

    /**
     * Single shared serializer: the class keeps no per-call state, so one object can serve every
     * generator, and the private constructor keeps it the only one.
     */
    public final static JsonSerializer<ClientConfig> INSTANCE;

    /**
     * Module named after this class at version 1.0.0, mapping ClientConfig to INSTANCE.
     */
    public final static SimpleModule MODULE;

    static {
        // INSTANCE has to be assigned before addSerializer receives it, which is why both fields
        // are set in this order inside one static block.
        INSTANCE = new ClientConfigSerializer();
        MODULE = new SimpleModule(ClientConfigSerializer.class.getName(), new Version(1, 0, 0, null));
        MODULE.addSerializer(ClientConfig.class, INSTANCE);
    }

    /**
     * Passes the same module object to every mapper it is given, so all of those mappers share
     * INSTANCE.
     */
    public static void register(ObjectMapper config) {
        config.registerModule(MODULE);
    }

    private ClientConfigSerializer() {
    }

    @Override
    public final void serialize(final @CheckForNull ClientConfig struct, final JsonGenerator jgen, final SerializerProvider sp)
            throws IOException {
        // A null argument writes the literal null, so callers holding an optional ClientConfig
        // need no check of their own.
        if (struct == null) {
            jgen.writeNull();
        } else {
            // Each member is a field name followed by exactly one value. The nested serializers
            // are called directly rather than through sp, so each call has to emit a complete
            // value, null included. Otherwise the next writeFieldName would hit a generator that
            // is still waiting for a value.
            jgen.writeStartObject();
            jgen.writeFieldName("immersionBlacklistUrlRegexes");
            // UrlRegexListSerializer is reused for all eight regex-list members of this object; it
            // is not tied to one field.
            UrlRegexListSerializer.INSTANCE.serialize(struct.getImmersionBlacklistUrlRegexes(), jgen, sp);
            jgen.writeFieldName("trendingPagesConfig");
            TrendingPagesConfigSerializer.INSTANCE.serialize(struct.getTrendingPagesConfig(), jgen, sp);
            jgen.writeFieldName("domainLogosConfig");
            DomainLogosConfigSerializer.INSTANCE.serialize(struct.getDomainLogosConfig(), jgen, sp);
            jgen.writeFieldName("suggestedPagesConfig");
            SuggestedPagesConfigSerializer.INSTANCE.serialize(struct.getSuggestedPagesConfig(), jgen, sp);
            jgen.writeFieldName("userAgentUrlRegexes");
            UrlRegexListSerializer.INSTANCE.serialize(struct.getUserAgentUrlRegexes(), jgen, sp);
            jgen.writeFieldName("secureProxyDisabled");
            // Primitive booleans are always written as true or false and are never null.
            SimpleSerializers.serializePrimitiveBoolean(struct.isSecureProxyDisabled(), jgen, sp);
            jgen.writeFieldName("userAgentLikeIpadUrlRegexes");
            UrlRegexListSerializer.INSTANCE.serialize(struct.getUserAgentLikeIpadUrlRegexes(), jgen, sp);
            jgen.writeFieldName("customUserAgents");
            CustomUserAgentListSerializer.INSTANCE.serialize(struct.getCustomUserAgents(), jgen, sp);
            jgen.writeFieldName("metricWhitelistOnWan");
            MetricWhitelistOnWanSerializer.INSTANCE.serialize(struct.getMetricWhitelistOnWan(), jgen, sp);
            jgen.writeFieldName("onOffDecisionThresholdsConfig");
            OnOffDecisionThresholdsConfigSerializer.INSTANCE.serialize(struct.getOnOffDecisionThresholdsConfig(), jgen, sp);
            jgen.writeFieldName("immersionWhitelistUrlRegexes");
            UrlRegexListSerializer.INSTANCE.serialize(struct.getImmersionWhitelistUrlRegexes(), jgen, sp);
            jgen.writeFieldName("spdyBlacklistUrlRegexes");
            UrlRegexListSerializer.INSTANCE.serialize(struct.getSpdyBlacklistUrlRegexes(), jgen, sp);
            jgen.writeFieldName("deviceTokenConfig");
            DeviceTokenConfigSerializer.INSTANCE.serialize(struct.getDeviceTokenConfig(), jgen, sp);
            jgen.writeFieldName("cpuBoostConfig");
            CpuBoostConfigSerializer.INSTANCE.serialize(struct.getCpuBoostConfig(), jgen, sp);
            jgen.writeFieldName("desktopDefault");
            SimpleSerializers.serializePrimitiveBoolean(struct.isDesktopDefault(), jgen, sp);
            jgen.writeFieldName("immersionUrlCategoriesMap");
            ImmersionUrlToCategoryMapSerializer.INSTANCE.serialize(struct.getImmersionUrlCategoriesMap(), jgen, sp);
            jgen.writeFieldName("localScreenshotAccelerationConfig");
            LocalScreenshotAccelerationConfigSerializer.INSTANCE.serialize(struct.getLocalScreenshotAccelerationConfig(), jgen, sp);
            jgen.writeFieldName("experiments");
            ExperimentMapSerializer.INSTANCE.serialize(struct.getExperiments(), jgen, sp);
            jgen.writeFieldName("acceleratedLinksConfig");
            AcceleratedLinksConfigSerializer.INSTANCE.serialize(struct.getAcceleratedLinksConfig(), jgen, sp);
            jgen.writeFieldName("mobileSiteDetectionRegexes");
            UrlRegexListSerializer.INSTANCE.serialize(struct.getMobileSiteDetectionRegexes(), jgen, sp);
            jgen.writeFieldName("userAgentBehavior");
            UserAgentBehaviorMapSerializer.INSTANCE.serialize(struct.getUserAgentBehavior(), jgen, sp);
            jgen.writeFieldName("speculativePrefetchWhitelistDomains");
            UrlRegexListSerializer.INSTANCE.serialize(struct.getSpeculativePrefetchWhitelistDomains(), jgen, sp);
            jgen.writeFieldName("userAgentFixAspUrlRegexes");
            UrlRegexListSerializer.INSTANCE.serialize(struct.getUserAgentFixAspUrlRegexes(), jgen, sp);
            jgen.writeFieldName("silkScreenConfig");
            SilkScreenConfigSerializer.INSTANCE.serialize(struct.getSilkScreenConfig(), jgen, sp);
            jgen.writeFieldName("ironConfig");
            IronConfigSerializer.INSTANCE.serialize(struct.getIronConfig(), jgen, sp);
            jgen.writeFieldName("onCloudAuthorityConfig");
            OnCloudAuthorityConfigSerializer.INSTANCE.serialize(struct.getOnCloudAuthorityConfig(), jgen, sp);
            jgen.writeFieldName("privateBrowsingConfig");
            PrivateBrowsingConfigSerializer.INSTANCE.serialize(struct.getPrivateBrowsingConfig(), jgen, sp);
            // Closes the object opened above; without it the generator would be left inside an
            // open object.
            jgen.writeEndObject();
        }
    }

}
