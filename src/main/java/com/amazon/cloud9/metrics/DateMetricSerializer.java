/*
 * Writes a DateMetric as a JSON object with the value, groupName and name fields in that order, or
 * JSON null for a null metric. INSTANCE is shared: register adds it to an ObjectMapper through
 * MODULE, and DateMetricListSerializer calls it directly for list elements.
 */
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

@NonnullByDefault
public class DateMetricSerializer extends JsonSerializer<DateMetric> {
    public static final JsonSerializer<DateMetric> INSTANCE =
            new DateMetricSerializer();
    public static final SimpleModule MODULE = new SimpleModule(
            "com.amazon.cloud9.metrics.DateMetricSerializer",
            new Version(1, 0, 0, null));
    static {
        // Because this is done in a static block, the module holds the serializer as soon as the
        // class loads, before any register call.
        MODULE.addSerializer(
                DateMetric.class,
                INSTANCE);
    }
    public static void register(ObjectMapper mapper) {
        mapper.registerModule(MODULE);
    }

    private DateMetricSerializer() {}

    @Override
    public final void serialize(
            @CheckForNull DateMetric value,
            JsonGenerator generator,
            SerializerProvider provider)
            throws IOException {
        if (value == null) {
            generator.writeNull();
        } else {
            // For a non-null metric all three fields are always written, with the value as a
            // primitive double. The field names match the ones DateMetricDeserializer looks for.
            generator.writeStartObject();
            generator.writeFieldName("value");
            final double elem0 = value.getValue();
            SimpleSerializers.serializePrimitiveDouble(elem0, generator, provider);
            generator.writeFieldName("groupName");
            final String elem1 = value.getGroupName();
            SimpleSerializers.serializeString(elem1, generator, provider);
            generator.writeFieldName("name");
            final String elem2 = value.getName();
            SimpleSerializers.serializeString(elem2, generator, provider);
            generator.writeEndObject();
        }
    }
}
