/*
 * Writes a PrivateBrowsingConfig as a JSON object with a single metricWhitelist field, handing the
 * list itself to MetricListSerializer. It wraps this writer in a Jackson module that register adds
 * to an ObjectMapper. The field name matches the one the deserializer reads, so serialized output
 * can be parsed back.
 */
package com.amazon.cloud9.discovery.model;

import com.amazon.cloud9.annotation.NonnullByDefault;

import java.io.IOException;

import javax.annotation.CheckForNull;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.Version;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializerProvider;
import org.codehaus.jackson.map.module.SimpleModule;

/**
 * JSON serializer for {@link PrivateBrowsingConfig}
 */
@NonnullByDefault
public class PrivateBrowsingConfigSerializer extends JsonSerializer<PrivateBrowsingConfig> {
    public static final JsonSerializer<PrivateBrowsingConfig> INSTANCE = new PrivateBrowsingConfigSerializer();

    public static final SimpleModule MODULE =
            new SimpleModule(PrivateBrowsingConfigSerializer.class.getName(), new Version(1, 0, 0, null));

    static {
        MODULE.addSerializer(PrivateBrowsingConfig.class, INSTANCE);
    }

    /**
     * Registers this serializer on the given object mapper.
     *
     * @param objectMapper
     *            the object mapper on which this serializer should be
     *            registered.
     */
    public static void register(final ObjectMapper objectMapper) {
        objectMapper.registerModule(MODULE);
    }

    /**
     * Singleton pattern.
     */
    private PrivateBrowsingConfigSerializer() {
        // NoOp
    }

    @Override
    public final void serialize(@CheckForNull final PrivateBrowsingConfig o, JsonGenerator jg, SerializerProvider sp)
            throws IOException {
        // A null config is written as a JSON null, which the deserializer turns back into null.
        if (o == null) {
            jg.writeNull();
        } else {
            jg.writeStartObject();
            // The field name is written for every non-null config, whatever the list holds; how
            // the list value itself is written is up to MetricListSerializer.
            jg.writeFieldName("metricWhitelist");
            MetricListSerializer.INSTANCE.serialize(o.getMetricWhitelist(), jg, sp);
            jg.writeEndObject();
        }
    }
}
