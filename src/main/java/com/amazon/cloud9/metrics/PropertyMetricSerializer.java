package com.amazon.cloud9.metrics;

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

/**
 * JSON serializer for {@link PropertyMetric} objects.
 */
@NonnullByDefault
public class PropertyMetricSerializer extends JsonSerializer<PropertyMetric> {

    /**
     * Registered instance of the serializer.
     */
    public static final JsonSerializer<PropertyMetric> INSTANCE = new PropertyMetricSerializer();

    /**
     * Module containing the {@link #INSTANCE PropertyMetricSerializer.INSTANCE} instance.
     */
    public static final SimpleModule MODULE = new SimpleModule("com.amazon.cloud9.metrics.PropertyMetricSerializer",
            new Version(1, 0, 0, null));

    static {
        // Runs after INSTANCE and MODULE are initialised, so MODULE already holds the serializer
        // before register can be called.
        MODULE.addSerializer(PropertyMetric.class, INSTANCE);
    }

    /**
     * Registers the serializer with the provided {@code mapper}.
     * @param mapper
     *            the mapper to use to register the serializer, must not be {@code null}
     */
    public static void register(final ObjectMapper mapper) {
        mapper.registerModule(MODULE);
    }

    /**
     * Private: INSTANCE is the only instance.
     */
    private PropertyMetricSerializer() {}

    @Override
    public final void serialize(final @CheckForNull PropertyMetric obj, final JsonGenerator jg,
            final SerializerProvider ctx) throws IOException {
        // Always writes all three fields in the order groupName, name, value. The deserializer
        // accepts them in any order.
        if (obj == null) {
            jg.writeNull();
        } else {
            jg.writeStartObject();
            jg.writeFieldName("groupName");
            SimpleSerializers.serializeString(obj.getGroupName(), jg, ctx);
            jg.writeFieldName("name");
            SimpleSerializers.serializeString(obj.getName(), jg, ctx);
            jg.writeFieldName("value");
            SimpleSerializers.serializeString(obj.getValue(), jg, ctx);
            jg.writeEndObject();
        }
    }
}
