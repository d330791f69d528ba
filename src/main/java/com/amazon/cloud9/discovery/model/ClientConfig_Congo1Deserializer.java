/*
 * Reads a ClientConfig_Congo1 from JSON with the Jackson 1 streaming parser, one field at a time,
 * handing each value to the deserializer for its type. One shared instance is built in the static
 * block and wrapped in a SimpleModule, and register adds that module to an ObjectMapper so the
 * mapper uses this class for the type. The parser must already be on the value's first token when
 * deserialize is called. JSON null yields null, and anything other than an object is rejected.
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
public class ClientConfig_Congo1Deserializer
    extends JsonDeserializer<ClientConfig_Congo1>
{
    /**
     * The constructor is private, so this field and MODULE are the only ways to reach the
     * deserializer.
     */
    public final static JsonDeserializer<ClientConfig_Congo1> INSTANCE;
    public final static SimpleModule MODULE;

    static {
        INSTANCE = new ClientConfig_Congo1Deserializer();
        // The module is named after this class and maps ClientConfig_Congo1 to INSTANCE.
        MODULE = new SimpleModule((ClientConfig_Congo1Deserializer.class.getName()), new Version(1, 0, 0, null));
        MODULE.addDeserializer(ClientConfig_Congo1.class, INSTANCE);
    }

    /**
     * The deserializer holds no fields, so the one MODULE can be registered on several mappers
     * that then share it.
     */
    public static void register(ObjectMapper mapper) {
        mapper.registerModule(MODULE);
    }

    private ClientConfig_Congo1Deserializer() {
    }

    /**
     * Returns null for JSON null and otherwise a new object. Fields absent from the input keep
     * their defaults: null lists and map, and desktopDefault false.
     */
    @CheckForNull
    @Override
    public ClientConfig_Congo1 deserialize(JsonParser parser, DeserializationContext context)
        throws IOException
    {
        JsonToken token = parser.getCurrentToken();
        final ClientConfig_Congo1 structResult;
        if (token == JsonToken.VALUE_NULL) {
            structResult = null;
        } else {
            if (token != JsonToken.START_OBJECT) {
                // Any other token, such as a bare string or an array start, fails here and reports
                // the parser's location.
                throw new JsonParseException(("Expected start of object, got "+ token), parser.getTokenLocation());
            } else {
                structResult = new ClientConfig_Congo1();
                // Each pass consumes one field name and its value. If input ends early, nextToken
                // returns null, which is not END_OBJECT, so the field-name check below throws
                // instead of the loop running on.
                while (parser.nextToken()!= JsonToken.END_OBJECT) {
                    JsonToken fieldToken = parser.getCurrentToken();
                    if (fieldToken != JsonToken.FIELD_NAME) {
                        throw new JsonParseException(("Expected field name, got "+ fieldToken), parser.getTokenLocation());
                    } else {
                        String fieldName = parser.getCurrentName();
                        // Moves onto the field's value so that the nested deserializer starts on
                        // its first token; a null here means the input stopped right after a field
                        // name.
                        fieldToken = parser.nextToken();
                        if (fieldToken == null) {
                            throw new JsonParseException(("Unexpected end of input"+ ""), parser.getTokenLocation());
                        } else {
                            // Names are matched exactly and case-sensitively. A field that appears
                            // twice is read twice, and the later value replaces the earlier one.
                            if ("immersionBlacklistUrlRegexes".equals(fieldName)) {
                                structResult.setImmersionBlacklistUrlRegexes(UrlRegexListDeserializer.INSTANCE.deserialize(parser, context));
                                continue;
                            }
                            if ("experiments".equals(fieldName)) {
                                structResult.setExperiments(ExperimentMapDeserializer.INSTANCE.deserialize(parser, context));
                                continue;
                            }
                            if ("immersionWhitelistUrlRegexes".equals(fieldName)) {
                                structResult.setImmersionWhitelistUrlRegexes(UrlRegexListDeserializer.INSTANCE.deserialize(parser, context));
                                continue;
                            }
                            if ("userAgentUrlRegexes".equals(fieldName)) {
                                structResult.setUserAgentUrlRegexes(UrlRegexListDeserializer.INSTANCE.deserialize(parser, context));
                                continue;
                            }
                            if ("customUserAgents".equals(fieldName)) {
                                structResult.setCustomUserAgents(CustomUserAgentListDeserializer.INSTANCE.deserialize(parser, context));
                                continue;
                            }
                            if ("spdyBlacklistUrlRegexes".equals(fieldName)) {
                                structResult.setSpdyBlacklistUrlRegexes(UrlRegexListDeserializer.INSTANCE.deserialize(parser, context));
                                continue;
                            }
                            if ("desktopDefault".equals(fieldName)) {
                                structResult.setDesktopDefault(SimpleDeserializers.deserializePrimitiveBoolean(parser, context));
                                continue;
                            } else {
                                // Unknown fields are ignored. skipChildren passes over a nested
                                // object or array and leaves a scalar value where it is, so the
                                // next nextToken reaches the following field name or the end of
                                // the object.
                                parser.skipChildren();
                            }
                        }
                    }
                }
            }
        }
        return structResult;
    }
}
