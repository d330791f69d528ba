/*
 * Writes a MetricsContainer as one JSON object whose five fields hold its count, level, time, date
 * and property lists, each written by the matching list serializer. Its field names are the same
 * strings MetricsContainerDeserializer looks for. A null container becomes JSON null, which that
 * deserializer reads back as null. MODULE binds the single INSTANCE to MetricsContainer, and
 * register installs it on an ObjectMapper.
 */
package com.amazon.cloud9.metrics;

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
 * Used to write a single metrics container.
 */
@NonnullByDefault
public class MetricsContainerSerializer extends JsonSerializer<MetricsContainer> {
    public static final JsonSerializer<MetricsContainer> INSTANCE = new MetricsContainerSerializer();
    public static final SimpleModule MODULE =
            new SimpleModule("com.amazon.cloud9.metrics.MetricsContainerSerializer", new Version(1,
                    0, 0, null));
    static {
        // INSTANCE is initialised before this block runs, so the module never holds a null
        // serializer.
        MODULE.addSerializer(MetricsContainer.class, INSTANCE);
    }

    public static void register(ObjectMapper mapper) {
        mapper.registerModule(MODULE);
    }

    private MetricsContainerSerializer() {}

    @Override
    public final void serialize(@CheckForNull MetricsContainer value, JsonGenerator jgen,
            SerializerProvider provider) throws IOException {
        if (value == null) {
            jgen.writeNull();
            return;
        }

        // Fields always go out in this fixed order; the deserializer matches them by name, so
        // reordering them here does not break reading, but each name must match its string
        // literals exactly.
        jgen.writeStartObject();

        jgen.writeFieldName("countMetrics");
        SampleMetricListSerializer.INSTANCE.serialize(value.getCountMetrics(), jgen, provider);

        jgen.writeFieldName("levelMetrics");
        SampleMetricListSerializer.INSTANCE.serialize(value.getLevelMetrics(), jgen, provider);

        jgen.writeFieldName("timeMetrics");
        SampleMetricListSerializer.INSTANCE.serialize(value.getTimeMetrics(), jgen, provider);

        jgen.writeFieldName("dateMetrics");
        DateMetricListSerializer.INSTANCE.serialize(value.getDateMetrics(), jgen, provider);

        jgen.writeFieldName("propertyMetrics");
        PropertyMetricListSerializer.INSTANCE.serialize(value.getPropertyMetrics(), jgen, provider);

        jgen.writeEndObject();
    }
}
