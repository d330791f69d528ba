package com.amazon.cloud9.predictions;

import com.amazon.cloud9.annotation.NonnullByDefault;

import java.io.IOException;
import java.util.List;

import javax.annotation.CheckForNull;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;

/**
 * The JsonSerializer for {@link NavigationPredictionList.predictions NavigationPredictionList.predictions}.
 */
@NonnullByDefault
public class NavigationPredictionListDefinitionSerializer extends JsonSerializer<List<NavigationPrediction>> {
    /**
     * The shared instance of {@link NavigationPredictionListDefinitionSerializer}.
     */
    public static final JsonSerializer<List<NavigationPrediction>> INSTANCE =
        new NavigationPredictionListDefinitionSerializer();

    private NavigationPredictionListDefinitionSerializer() {}

    @Override
    public void serialize(
            @CheckForNull List<NavigationPrediction> predictions,
            JsonGenerator generator,
            SerializerProvider provider)
            throws IOException {

        // A null list is written as JSON null and an empty one as []. The list deserializer reads
        // each back the same way.
        if (predictions == null) {
            generator.writeNull();
        } else {
            generator.writeStartArray();
            for (NavigationPrediction prediction : predictions) {
                // Each element goes through the shared element serializer, which writes null for a
                // null entry.
                NavigationPredictionSerializer.INSTANCE.serialize(prediction, generator, provider);
            }
            generator.writeEndArray();
        }
    }
}
