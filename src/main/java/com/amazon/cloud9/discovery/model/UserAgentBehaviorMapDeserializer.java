/*
 * Builds a UserAgentBehaviorMap from a Jackson token stream, starting at the token the parser is
 * already on. A JSON null yields null. An object yields a new instance whose known fields are
 * filled by the string reader or by the two map deserializers. Any other starting token is an
 * error. The static module holds the shared instance, so register can add it to an ObjectMapper.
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

/**
 * POJO deserializer for {@link UserAgentBehaviorMap}.<P>
 */
@NonnullByDefault
public class UserAgentBehaviorMapDeserializer
        extends JsonDeserializer<UserAgentBehaviorMap> {

    public static final JsonDeserializer<UserAgentBehaviorMap> INSTANCE =
            new UserAgentBehaviorMapDeserializer();
    public static final SimpleModule MODULE =
            new SimpleModule(UserAgentBehaviorMapDeserializer.class.getCanonicalName(), new Version(
                    1, 0, 0, null));

    static {
        // Runs once when the class loads. Static initializers run in textual order, so INSTANCE is
        // already set and the module never receives null.
        MODULE.addDeserializer(UserAgentBehaviorMap.class, INSTANCE);
    }

    public static void register(final ObjectMapper mapper) {
        mapper.registerModule(MODULE);
    }

    private UserAgentBehaviorMapDeserializer() {}

    @Override
    @CheckForNull
    public UserAgentBehaviorMap deserialize(final JsonParser parser,
            final DeserializationContext context) throws IOException {
        JsonToken token = parser.getCurrentToken();
        final UserAgentBehaviorMap value;
        if (token == JsonToken.VALUE_NULL) {
            value = null;
        } else if (token == JsonToken.START_OBJECT) {
            value = new UserAgentBehaviorMap();

            // Each pass must begin on a field name, and the loop stops at the object's END_OBJECT.
            // An empty object leaves all three fields null.
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                if (parser.getCurrentToken() != JsonToken.FIELD_NAME) {
                    throw new JsonParseException("Expected field name, got " + parser.getCurrentToken(), parser
                            .getTokenLocation());
                }
                final String fieldName = parser.getCurrentName();
                // Moves onto the field's value so that each nested reader starts on that value's
                // first token. A null token here means the input ended in the middle of the
                // object.
                if (parser.nextToken() == null) {
                    throw new JsonParseException("Unexpected end of input", parser
                            .getTokenLocation());
                }
                if ("defaultMobileSitesUserAgent".equals(fieldName)) {
                    value.setDefaultMobileSitesUserAgent(SimpleDeserializers.deserializeString(
                            parser, context));
                } else if ("customUserAgentTemplates".equals(fieldName)) {
                    value.setCustomUserAgentTemplates(CustomUserAgentTemplatesMapDeserializer.INSTANCE
                            .deserialize(parser, context));
                } else if ("overrides".equals(fieldName)) {
                    value.setOverrides(UserAgentOverrideMapDeserializer.INSTANCE
                            .deserialize(parser, context));
                } else {
                    // An unknown field is skipped together with any nested object or array it
                    // holds, so extra fields do not break parsing.
                    parser.skipChildren();
                }
            }
        } else {
            throw new JsonParseException("Expected start of object, got " + token, parser
                    .getTokenLocation());
        }
        return value;
    }
}
