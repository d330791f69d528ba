package com.amazon.cloud9.predictions;

import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.jackson.SimpleDeserializers;

import java.io.IOException;

import javax.annotation.CheckForNull;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.Version;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.module.SimpleModule;

/**
 * Reads one NavigationPrediction starting at the token the parser is already on. It returns with
 * the parser on that value's END_OBJECT, so a caller's next nextToken moves past it.
 */
@NonnullByDefault
public class NavigationPredictionDeserializer extends JsonDeserializer<NavigationPrediction> {
    /**
     * The shared instance of {@link NavigationPredictionDeserializer}.
     */
    public static final JsonDeserializer<NavigationPrediction> INSTANCE =
        new NavigationPredictionDeserializer();

    /**
     * The Jackson module for {@link NavigationPredictionDeserializer}.
     */
    public static final SimpleModule MODULE =
        new SimpleModule(NavigationPredictionDeserializer.class.getName(), new Version(1, 0, 0, null));

    static {
        // Static initializers run in source order, so INSTANCE and MODULE are both set by the time
        // the deserializer is added here.
        MODULE.addDeserializer(NavigationPrediction.class, INSTANCE);
    }

    /**
     * Registers {@link NavigationPredictionDeserializer}.
     *
     * @param mapper  The object mapper.
     */
    public static void register(ObjectMapper mapper) {
        mapper.registerModule(MODULE);
    }

    /**
     * Private, so INSTANCE is the only object; it has no fields and carries nothing between calls.
     */
    private NavigationPredictionDeserializer() {}

    @Override
    @CheckForNull
    public NavigationPrediction deserialize(JsonParser parser, DeserializationContext ctxt)
            throws IOException {

        JsonToken token = parser.getCurrentToken();

        final NavigationPrediction result;
        // JSON null gives null, not an empty prediction.
        if (token == JsonToken.VALUE_NULL) {
            result = null;
        } else if (token == JsonToken.START_OBJECT) {
            result = new NavigationPrediction();

            // If the input is cut short, nextToken returns null instead of END_OBJECT, and the
            // field-name check below throws.
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                if (parser.getCurrentToken() != JsonToken.FIELD_NAME) {
                    throw new JsonParseException("Expected field name, got " + parser.getCurrentToken(),
                        parser.getTokenLocation());
                }

                String fieldName = parser.getCurrentName();
                // Moves onto the field's value; null means the input ended right after a key.
                if (parser.nextToken() == null) {
                    throw new JsonParseException("Unexpected end of input", parser.getTokenLocation());
                } else if ("probability".equals(fieldName)) {
                    // A repeated key overwrites the value read earlier.
                    result.setProbability(SimpleDeserializers.deserializePrimitiveDouble(parser, ctxt));
                } else if ("expectedUrl".equals(fieldName)) {
                    result.setExpectedUrl(SimpleDeserializers.deserializeString(parser, ctxt));
                } else {
                    // Unknown keys are ignored. skipChildren steps over a nested object or array
                    // and leaves a scalar where it is.
                    parser.skipChildren();
                }
            }
        } else {
            // Arrays, strings, numbers and booleans are rejected here.
            throw new JsonParseException("Expected start of object, got " + token,
                parser.getTokenLocation());
        }

        return result;
    }
}
