/*
 * Reads a DeviceTokenConfig from JSON token by token and plugs into a Jackson ObjectMapper through
 * a module filled once at class load. Callers either invoke INSTANCE directly, with the parser
 * already on the value's first token, or call register so the mapper uses it for this type. JSON
 * null yields null, and an object yields a config with only the fields it names set. Any other
 * starting token fails with a parse exception.
 */
package com.amazon.cloud9.discovery.model;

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

@NonnullByDefault
public class DeviceTokenConfigDeserializer
        extends JsonDeserializer<DeviceTokenConfig> {

    public static final JsonDeserializer<DeviceTokenConfig> INSTANCE = new DeviceTokenConfigDeserializer();

    public static final SimpleModule MODULE
            = new SimpleModule("com.amazon.cloud9.discovery.model.DeviceTokenConfigDeserializer",
            new Version(1, 0, 0, null));

    static {
        // Static initialisers run in textual order, so INSTANCE is already set here; moving this
        // block above INSTANCE would register null.
        MODULE.addDeserializer(DeviceTokenConfig.class, INSTANCE);
    }

    public static void register(ObjectMapper mapper) {
        mapper.registerModule(MODULE);
    }

    /**
     * Private so that INSTANCE is the only instance this class creates; the deserializer holds no
     * state.
     */
    private DeviceTokenConfigDeserializer() {}

    @Override
    @CheckForNull
    public DeviceTokenConfig deserialize(JsonParser parser,
            DeserializationContext context)
            throws IOException {
        JsonToken token = parser.getCurrentToken();

        DeviceTokenConfig value;
        if (token == JsonToken.VALUE_NULL) {
            value = null;
        } else if (token == JsonToken.START_OBJECT) {
            value = new DeviceTokenConfig();
            // On return the parser is left on the closing END_OBJECT. If input ends early,
            // nextToken gives null, so the check below throws "Expected field name, got null".
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                if (parser.getCurrentToken() == JsonToken.FIELD_NAME) {
                    String fieldName = parser.getCurrentName();
                    if (parser.nextToken() != null) {
                        // Fields missing from the JSON keep their defaults (false and 0). A
                        // repeated field is set again, so the last occurrence wins.
                        if ("enabled".equals(fieldName)) {
                            value.setEnabled(SimpleDeserializers.deserializePrimitiveBoolean(parser, context));
                        } else if ("ttlDays".equals(fieldName)) {
                            value.setTtlDays(SimpleDeserializers.deserializePrimitiveLong(parser, context));
                        } else {
                            // For an unknown field, a nested object or array value is passed over
                            // whole. A scalar stays as the current token and is stepped past by
                            // the loop's next nextToken.
                            parser.skipChildren();
                        }
                    } else {
                        throw new JsonParseException("Unexpected end of input", parser.getTokenLocation());
                    }
                } else {
                    throw new JsonParseException("Expected field name, got " + parser.getCurrentToken(), parser.getTokenLocation());
                }
            }
        } else {
            throw new JsonParseException("Expected start of object, got "
                    + token, parser.getTokenLocation());
        }

        return value;
    }
}
