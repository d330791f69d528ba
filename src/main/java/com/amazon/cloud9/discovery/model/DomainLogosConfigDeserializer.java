/*
 * Reads a DomainLogosConfig from JSON and can be installed in a Jackson ObjectMapper through a
 * module filled once at class load. The parser must already be on the value's first token. JSON
 * null returns null, and an object returns a config with the named fields set. Any other token
 * raises a parse exception carrying the parser's location.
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
public class DomainLogosConfigDeserializer extends
        JsonDeserializer<DomainLogosConfig> {

    public static final JsonDeserializer<DomainLogosConfig> INSTANCE  = new DomainLogosConfigDeserializer();

    public static final SimpleModule MODULE
            = new SimpleModule("com.amazon.cloud9.discovery.model.DomainLogosConfigDeserializer",
            new Version(1, 0, 0, null));

    static {
        // INSTANCE is declared above this block, and static initialisers run in order, so a
        // non-null deserializer is registered.
        MODULE.addDeserializer(DomainLogosConfig.class, INSTANCE);
    }

    public static void register(ObjectMapper mapper) {
        mapper.registerModule(MODULE);
    }

    /**
     * Private so that all callers share the stateless INSTANCE.
     */
    private DomainLogosConfigDeserializer() {}

    @Override
    @CheckForNull
    public DomainLogosConfig deserialize(JsonParser parser,
            DeserializationContext context)
            throws IOException {
        JsonToken token = parser.getCurrentToken();

        DomainLogosConfig value;
        if (token == JsonToken.VALUE_NULL) {
            value = null;
        } else if (token == JsonToken.START_OBJECT) {
            value = new DomainLogosConfig();
            // Ends on the closing END_OBJECT. Running out of input makes nextToken return null,
            // which the field-name check turns into a parse exception.
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                if (parser.getCurrentToken() == JsonToken.FIELD_NAME) {
                    String fieldName = parser.getCurrentName();
                    if (parser.nextToken() != null) {
                        // An absent port stays 0 and an absent host stays null. A repeated field
                        // overwrites the earlier value.
                        if ("port".equals(fieldName)) {
                            value.setPort(SimpleDeserializers.deserializePrimitiveInt(parser, context));
                        } else if ("host".equals(fieldName)) {
                            value.setHost(SimpleDeserializers.deserializeString(parser, context));
                        } else {
                            // Passes over an unknown field's nested object or array. A scalar
                            // value is left for the loop's next nextToken to step past.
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
