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
 * Reads a PingOutput starting at the current token and stops on its END_OBJECT. Only the "isAlive"
 * key is used.
 */
@NonnullByDefault
public class PingOutputDeserializer extends JsonDeserializer<PingOutput> {
    /**
     * The shared instance of {@link PingOutputDeserializer}.
     */
    public static final JsonDeserializer<PingOutput> INSTANCE =
        new PingOutputDeserializer();

    /**
     * The Jackson module for {@link PingOutputDeserializer}.
     */
    public static final SimpleModule MODULE =
        new SimpleModule(PingOutputDeserializer.class.getName(), new Version(1, 0, 0, null));

    static {
        // Field initializers above run first, so INSTANCE and MODULE are set here.
        MODULE.addDeserializer(PingOutput.class, INSTANCE);
    }

    /**
     * Registers {@link PingOutputDeserializer}.
     *
     * @param mapper  The object mapper.
     */
    public static void register(ObjectMapper mapper) {
        mapper.registerModule(MODULE);
    }

    /**
     * Private; INSTANCE is the only object and holds no fields.
     */
    private PingOutputDeserializer() {}

    @Override
    @CheckForNull
    public PingOutput deserialize(JsonParser parser, DeserializationContext ctxt)
            throws IOException {

        JsonToken token = parser.getCurrentToken();

        final PingOutput result;
        if (token == JsonToken.VALUE_NULL) {
            // JSON null gives null, not a PingOutput whose isAlive is null.
            result = null;
        } else if (token == JsonToken.START_OBJECT) {
            result = new PingOutput();

            // At end of input nextToken returns null, so the field-name check throws instead of
            // looping forever.
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                if (parser.getCurrentToken() != JsonToken.FIELD_NAME) {
                    throw new JsonParseException("Expected field name, got " + parser.getCurrentToken(),
                        parser.getTokenLocation());
                }

                String fieldName = parser.getCurrentName();
                // Advances to the key's value; null means the input stopped after the key.
                if (parser.nextToken() == null) {
                    throw new JsonParseException("Unexpected end of input", parser.getTokenLocation());
                } else if ("isAlive".equals(fieldName)) {
                    // A repeated "isAlive" key overwrites the earlier value.
                    result.setIsAlive(SimpleDeserializers.deserializeBoolean(parser, ctxt));
                } else {
                    // Unknown keys are dropped, including any nested object or array.
                    parser.skipChildren();
                }
            }
        } else {
            // Only an object or null is accepted at this position.
            throw new JsonParseException("Expected start of object, got " + token,
                parser.getTokenLocation());
        }

        return result;
    }
}
