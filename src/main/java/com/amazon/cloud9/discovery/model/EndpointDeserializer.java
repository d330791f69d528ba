/*
 * Reads an Endpoint from JSON, handling each of its four properties and delegating the port list
 * to PortListDeserializer. It can be installed in a Jackson ObjectMapper through a module filled
 * at class load, or called directly through INSTANCE, as EndpointListDeserializer does for each
 * array element. The parser must start on the value's first token. JSON null returns null, an
 * object returns an Endpoint, and anything else raises a parse exception.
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
public class EndpointDeserializer extends JsonDeserializer<Endpoint> {

    public static final JsonDeserializer<Endpoint> INSTANCE = new EndpointDeserializer();

    public static final SimpleModule MODULE
            = new SimpleModule("com.amazon.cloud9.discovery.model.EndpointDeserializer",
            new Version(1, 0, 0, null));

    static {
        // Static initialisers run in textual order, so INSTANCE is set before it is added to the
        // module.
        MODULE.addDeserializer(Endpoint.class, INSTANCE);
    }

    public static void register(ObjectMapper mapper) {
        mapper.registerModule(MODULE);
    }

    /**
     * Private so that INSTANCE is the only instance; the deserializer keeps no per-call state.
     */
    private EndpointDeserializer() {}

    @Override
    @CheckForNull
    public Endpoint deserialize(JsonParser parser, DeserializationContext context) throws IOException {
        JsonToken token = parser.getCurrentToken();
        
        Endpoint value;
        if (token == JsonToken.VALUE_NULL) {
            value = null;
        } else if (token == JsonToken.START_OBJECT) {
            value = new Endpoint();
            // Stops on the closing END_OBJECT, which is where the parser is left for the caller.
            // Input ending early gives a null token and fails the field-name check below.
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                if (parser.getCurrentToken() == JsonToken.FIELD_NAME) {
                    String fieldName = parser.getCurrentName();
                    if (parser.nextToken() != null) {
                        // Absent ints stay 0, and an absent list or host stays null. A repeated
                        // field overwrites the earlier value.
                        if ("nonsecurePort".equals(fieldName)) {
                            value.setNonsecurePort(SimpleDeserializers.deserializePrimitiveInt(parser, context));
                        } else if ("nonsecurePorts".equals(fieldName)) {
                            // The parser is on the value's first token here. The nested
                            // deserializer must consume exactly that value so that the loop's
                            // nextToken lands on the next field name or END_OBJECT.
                            value.setNonsecurePorts(PortListDeserializer.INSTANCE.deserialize(parser, context));
                        } else if ("hostName".equals(fieldName)) {
                            value.setHostName(SimpleDeserializers.deserializeString(parser, context));
                        } else if ("port".equals(fieldName)) {
                            value.setPort(SimpleDeserializers.deserializePrimitiveInt(parser, context));
                        } else {
                            // Skips an unknown nested object or array whole. A scalar value is
                            // stepped past by the loop's next nextToken.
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
