package com.amazon.cloud9.predictions;

import com.amazon.cloud9.annotation.NonnullByDefault;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.CheckForNull;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

/**
 * The static JsonDeserializer for {@link NavigationPredictionList.predictions NavigationPredictionList.predictions}.
 */
@NonnullByDefault
public class NavigationPredictionListDefinitionDeserializer extends JsonDeserializer<List<NavigationPrediction>> {
    /**
     * The shared instance of {@link NavigationPredictionListDefinitionDeserializer}.
     */
    public static final JsonDeserializer<List<NavigationPrediction>> INSTANCE =
        new NavigationPredictionListDefinitionDeserializer();

    /**
     * Private; only INSTANCE is used, and it holds no fields.
     */
    private NavigationPredictionListDefinitionDeserializer() {}

    @Override
    @CheckForNull
    public List<NavigationPrediction> deserialize(JsonParser parser, DeserializationContext ctxt)
            throws IOException {

        JsonToken token = parser.getCurrentToken();

        final List<NavigationPrediction> result;
        // JSON null gives a null list, while [] gives an empty list.
        if (token == JsonToken.VALUE_NULL) {
            result = null;
        } else if (token == JsonToken.START_ARRAY) {
            result = new ArrayList<NavigationPrediction>();

            while ((token = parser.nextToken()) != JsonToken.END_ARRAY) {
                // Input that ends inside the array never produces END_ARRAY, so this stops the
                // loop with a parse error.
                if (parser.isClosed()) {
                    throw new JsonParseException("Unexpected end of input", parser.getTokenLocation());
                }

                // Each element must be an object or null, and null elements stay as null entries.
                // The element reader stops on its END_OBJECT, so the next nextToken reaches the
                // following element.
                result.add(NavigationPredictionDeserializer.INSTANCE.deserialize(parser, ctxt));
            }
        } else {
            throw new JsonParseException("Expected start of array, got " + token, parser.getTokenLocation());
        }

        return result;
    }
}
