/*
 * Reads a ClientConfig_Otter from a Jackson 1.x parser. It accepts JSON null or an object whose
 * members come in any order. Seven member names are recognized, and each is passed to the matching
 * nested deserializer's INSTANCE or to SimpleDeserializers. Any other member is skipped whole.
 * Members that are absent keep whatever value the new object starts with. The static block and
 * register wire the single instance into an ObjectMapper, as the serializers do.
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
public class ClientConfig_OtterDeserializer extends JsonDeserializer<ClientConfig_Otter> {

    /**
     * Shared deserializer that keeps no state between calls.
     */
    public final static JsonDeserializer<ClientConfig_Otter> INSTANCE;

    public final static SimpleModule MODULE;

    static {
        INSTANCE = new ClientConfig_OtterDeserializer();
        MODULE = new SimpleModule(ClientConfig_OtterDeserializer.class.getName(), new Version(1, 0, 0, null));
        MODULE.addDeserializer(ClientConfig_Otter.class, INSTANCE);
    }

    public static void register(ObjectMapper config) {
        config.registerModule(MODULE);
    }

    private ClientConfig_OtterDeserializer() {
    }

    @Override
    public @CheckForNull
    ClientConfig_Otter deserialize(final JsonParser jp, final DeserializationContext ctxt) throws IOException {
        final ClientConfig_Otter struct;
        // The caller must already have the parser on the value's first token; the method reads
        // that token without advancing first.
        final JsonToken t = jp.getCurrentToken();
        // JSON null yields a null result, which is why the return type is marked @CheckForNull.
        if (t == JsonToken.VALUE_NULL) {
            struct = null;
        } else if (t == JsonToken.START_OBJECT) {
            struct = new ClientConfig_Otter();
            // Each pass consumes one name and its whole value and leaves the parser on the value's
            // last token, so nextToken lands on the next name or on END_OBJECT. For example,
            // {"desktopDefault":true,"x":[1,2]} reads the name, then true. It then reads "x", and
            // skipChildren moves from START_ARRAY to END_ARRAY. The next token is END_OBJECT,
            // which ends the loop.
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                if (jp.getCurrentToken() != JsonToken.FIELD_NAME) {
                    throw new JsonParseException("Expected field name, got " + jp.getCurrentToken(), jp.getTokenLocation());
                }
                final String memberName = jp.getCurrentName();
                // Moves onto the value before dispatch; null means the input ended right after a
                // field name. A repeated member name simply calls its setter again, so the later
                // value wins.
                if (jp.nextToken() == null) {
                    throw new JsonParseException("Unexpected end of input", jp.getTokenLocation());
                } else if ("immersionWhitelistUrlRegexes".equals(memberName)) {
                    struct.setImmersionWhitelistUrlRegexes(UrlRegexList_OtterDeserializer.INSTANCE.deserialize(jp, ctxt));
                } else if ("desktopDefault".equals(memberName)) {
                    struct.setDesktopDefault(SimpleDeserializers.deserializePrimitiveBoolean(jp, ctxt));
                } else if ("spdyBlacklistUrlRegexes".equals(memberName)) {
                    struct.setSpdyBlacklistUrlRegexes(UrlRegexList_OtterDeserializer.INSTANCE.deserialize(jp, ctxt));
                } else if ("userAgentUrlRegexes".equals(memberName)) {
                    struct.setUserAgentUrlRegexes(UrlRegexList_OtterDeserializer.INSTANCE.deserialize(jp, ctxt));
                } else if ("immersionBlacklistUrlRegexes".equals(memberName)) {
                    struct.setImmersionBlacklistUrlRegexes(UrlRegexList_OtterDeserializer.INSTANCE.deserialize(jp, ctxt));
                } else if ("customUserAgents".equals(memberName)) {
                    struct.setCustomUserAgents(CustomUserAgentList_OtterDeserializer.INSTANCE.deserialize(jp, ctxt));
                } else if ("experiments".equals(memberName)) {
                    struct.setExperiments(ExperimentMap_OtterDeserializer.INSTANCE.deserialize(jp, ctxt));
                } else {
                    // Unknown members are skipped. skipChildren does nothing on a scalar and jumps
                    // to the matching close token on an object or array, so the loop stays in
                    // step.
                    jp.skipChildren();
                }
            }
        } else {
            // An array, string, number or boolean at the start is rejected, with the token's
            // location in the message.
            throw new JsonParseException("Expected start of object, got " + t, jp.getTokenLocation());
        }
        return struct;
    }

}
