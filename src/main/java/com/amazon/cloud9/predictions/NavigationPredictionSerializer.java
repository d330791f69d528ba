package com.amazon.cloud9.predictions;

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
 * JsonSerializer implementation for NavigationPrediction.
 */
@NonnullByDefault
public class NavigationPredictionSerializer extends JsonSerializer<NavigationPrediction> {
    /**
     * The shared instance of {@link NavigationPredictionSerializer}.
     */
    public static final JsonSerializer<NavigationPrediction> INSTANCE =
        new NavigationPredictionSerializer();

    /**
     * The Jackson module which registers {@link com.amazon.cloud9.predictions.NavigationPredictionSerializer}.
     */
    public static final SimpleModule MODULE =
        new SimpleModule(NavigationPredictionSerializer.class.getName(), new Version(1, 0, 0, null));

    static {
        // INSTANCE and MODULE are declared above, so both exist when this runs.
        MODULE.addSerializer(NavigationPrediction.class, INSTANCE);
    }

    /**
     * Registers {@link com.amazon.cloud9.predictions.NavigationPredictionSerializer} with the Jackson ObjectMapper.
     *
     * @param mapper  The Jackson object mapper.
     */
    public static void register(ObjectMapper mapper) {
        mapper.registerModule(MODULE);
    }

    /**
     * Private; INSTANCE is the only object and has no fields.
     */
    private NavigationPredictionSerializer() {}

    @Override
    public final void serialize(@CheckForNull NavigationPrediction value, JsonGenerator generator,
        SerializerProvider provider) throws IOException {
        // A null prediction is written as JSON null, matching how the deserializer reads null.
        if (value == null) {
            generator.writeNull();
        } else {
            generator.writeStartObject();

            // These names must match the keys NavigationPredictionDeserializer looks for. A key it
            // does not recognize is skipped on read, and that field keeps its unset value.
            generator.writeFieldName("probability");
            SimpleSerializers.serializePrimitiveDouble(value.getProbability(), generator, provider);

            // Both keys are written on every call, in this order.
            generator.writeFieldName("expectedUrl");
            SimpleSerializers.serializeString(value.getExpectedUrl(), generator, provider);

            generator.writeEndObject();
        }
    }
}
