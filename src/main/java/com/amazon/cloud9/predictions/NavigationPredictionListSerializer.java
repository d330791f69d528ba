package com.amazon.cloud9.predictions;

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
 * Writes {"predictions": [...]}, which is the shape NavigationPredictionListDeserializer reads.
 */
@NonnullByDefault
public class NavigationPredictionListSerializer extends JsonSerializer<NavigationPredictionList> {
    /**
     * The shared instance of {@link NavigationPredictionListSerializer}.
     */
    public static final JsonSerializer<NavigationPredictionList> INSTANCE = new NavigationPredictionListSerializer();

    /**
     * The Jackson module which registers {@link com.amazon.cloud9.predictions.NavigationPredictionListSerializer}.
     */
    public static final SimpleModule MODULE =
        new SimpleModule(NavigationPredictionListSerializer.class.getName(), new Version(1, 0, 0, null));

    static {
        // Runs once at class load, so every mapper passed to register gets this same module.
        MODULE.addSerializer(NavigationPredictionList.class, INSTANCE);
    }

    /**
     * Registers {@link com.amazon.cloud9.predictions.NavigationPredictionListSerializer} with the Jackson
     * ObjectMapper.
     *
     * @param mapper  The Jackson object mapper.
     */
    public static void register(ObjectMapper mapper) {
        mapper.registerModule(MODULE);
    }

    private NavigationPredictionListSerializer() {}

    @Override
    public final void serialize(@CheckForNull NavigationPredictionList value, JsonGenerator generator,
        SerializerProvider provider) throws IOException {
        // A null value is written as JSON null, not as an empty object.
        if (value == null) {
            generator.writeNull();
        } else {
            generator.writeStartObject();

            // The key is written even when the list is null. This gives "predictions": null, which
            // reads back as a null list.
            generator.writeFieldName("predictions");
            NavigationPredictionListDefinitionSerializer.INSTANCE.serialize(value.getPredictions(), generator,
                provider);

            generator.writeEndObject();
        }
    }
}
