package com.amazon.cloud9.predictions;

import com.amazon.cloud9.annotation.NonnullByDefault;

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
 * Reads a NavigationPredictionList object. Only the "predictions" key is used, and its value must
 * be an array or null.
 */
@NonnullByDefault
public class NavigationPredictionListDeserializer extends JsonDeserializer<NavigationPredictionList> {
    /**
     * The shared instance of {@link NavigationPredictionListDeserializer}.
     */
    public static final JsonDeserializer<NavigationPredictionList> INSTANCE =
        new NavigationPredictionListDeserializer();

    /**
     * The Jackson module for {@link NavigationPredictionListDeserializer}.
     */
    public static final SimpleModule MODULE =
        new SimpleModule(NavigationPredictionListDeserializer.class.getName(), new Version(1, 0, 0, null));

    static {
        // Runs once at class load. INSTANCE and MODULE are declared above, so both already exist.
        MODULE.addDeserializer(NavigationPredictionList.class, INSTANCE);
    }

    /**
     * Registers {@link NavigationPredictionListDeserializer}.
     *
     * @param mapper  The object mapper.
     */
    public static void register(ObjectMapper mapper) {
        mapper.registerModule(MODULE);
    }

    /**
     * Private; INSTANCE is the only object and holds no fields.
     */
    private NavigationPredictionListDeserializer() {}

    @Override
    @CheckForNull
    public NavigationPredictionList deserialize(JsonParser parser, DeserializationContext ctxt)
            throws IOException {

        JsonToken token = parser.getCurrentToken();

        final NavigationPredictionList result;
        if (token == JsonToken.VALUE_NULL) {
            // JSON null gives null rather than a list object whose predictions is null.
            result = null;
        } else if (token == JsonToken.START_OBJECT) {
            result = new NavigationPredictionList();

            // Truncated input makes nextToken return null, which fails the field-name check and
            // throws.
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                if (parser.getCurrentToken() != JsonToken.FIELD_NAME) {
                    throw new JsonParseException("Expected field name, got " + parser.getCurrentToken(),
                        parser.getTokenLocation());
                }

                String fieldName = parser.getCurrentName();
                // Null means the input ended after a key and before its value.
                if (parser.nextToken() == null) {
                    throw new JsonParseException("Unexpected end of input", parser.getTokenLocation());
                } else if ("predictions".equals(fieldName)) {
                    // A repeated "predictions" key replaces the earlier list.
                    result.setPredictions(NavigationPredictionListDefinitionDeserializer.INSTANCE.deserialize(parser, ctxt));
                } else {
                    // Other keys are skipped along with any nested object or array.
                    parser.skipChildren();
                }
            }
        } else {
            // Anything other than an object or null is a parse error.
            throw new JsonParseException("Expected start of object, got " + token,
                parser.getTokenLocation());
        }

        return result;
    }
}
