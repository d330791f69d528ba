/*
 * Writes a SampleMetric as a JSON object with the fields value, groupName, name, repeat and unit,
 * the names SampleMetricDeserializer reads back. It also exposes a module that registers this
 * writer with an ObjectMapper. A null metric becomes a JSON null, and field values are formatted
 * by SimpleSerializers helpers.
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
public class SampleMetricSerializer extends JsonSerializer<SampleMetric> {
    public static final JsonSerializer<SampleMetric> INSTANCE =
            new SampleMetricSerializer();
    public static final SimpleModule MODULE =new SimpleModule(SampleMetricSerializer.class.getName(), new Version(1, 0, 0, null));

    public static void register(final ObjectMapper mapper) {
        mapper.registerModule(MODULE);
    }

    static {
        // Static initialisers run in textual order, so INSTANCE and MODULE are already set here.
        // Calling register triggers this block before the module is handed to the mapper.
        MODULE.addSerializer(SampleMetric.class, INSTANCE);
    }

    private SampleMetricSerializer() {
    }

    @Override
    public final void serialize(@CheckForNull final SampleMetric value,
            final JsonGenerator jgen, final SerializerProvider provider)
            throws IOException {
        if (value == null) {
            jgen.writeNull();
        } else {
            jgen.writeStartObject();
            jgen.writeFieldName("value");
            SimpleSerializers.serializePrimitiveDouble(value.getValue(), jgen, provider);
            jgen.writeFieldName("groupName");
            SimpleSerializers.serializeString(value.getGroupName(), jgen, provider);
            jgen.writeFieldName("name");
            SimpleSerializers.serializeString(value.getName(), jgen, provider);
            jgen.writeFieldName("repeat");
            SimpleSerializers.serializePrimitiveInt(value.getRepeat(), jgen, provider);
            jgen.writeFieldName("unit");
            SimpleSerializers.serializeString(value.getUnit(), jgen, provider);
            jgen.writeEndObject();
        }
    }
}
