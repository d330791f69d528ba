/*
 * Reads a CpuBoostConfig from a Jackson 1.x parser, accepting either JSON null or an object in
 * which the members onlyOnCloud and enable may appear in any order. Unknown members are skipped,
 * and missing flags stay false. The static block builds the single instance and its module, and
 * register installs the module on a mapper.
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
public class CpuBoostConfigDeserializer extends JsonDeserializer<CpuBoostConfig> {

    /**
     * Shared deserializer that keeps no state; the private constructor keeps it the only instance.
     */
    public final static JsonDeserializer<CpuBoostConfig> INSTANCE;

    public final static SimpleModule MODULE;

    static {
        INSTANCE = new CpuBoostConfigDeserializer();
        MODULE = new SimpleModule(CpuBoostConfigDeserializer.class.getName(), new Version(1, 0, 0, null));
        MODULE.addDeserializer(CpuBoostConfig.class, INSTANCE);
    }

    public static void register(ObjectMapper config) {
        config.registerModule(MODULE);
    }

    private CpuBoostConfigDeserializer() {
    }

    @Override
    public @CheckForNull
    CpuBoostConfig deserialize(final JsonParser jp, final DeserializationContext ctxt) throws IOException {
        final CpuBoostConfig struct;
        // The parser must already sit on the value's first token.
        final JsonToken t = jp.getCurrentToken();
        if (t == JsonToken.VALUE_NULL) {
            struct = null;
        } else if (t == JsonToken.START_OBJECT) {
            struct = new CpuBoostConfig();
            // Each pass reads one name and its value and ends on that value's last token, so the
            // next call lands on a name or on END_OBJECT. Any other token there is rejected.
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                if (jp.getCurrentToken() != JsonToken.FIELD_NAME) {
                    throw new JsonParseException("Expected field name, got " + jp.getCurrentToken(), jp.getTokenLocation());
                }
                final String memberName = jp.getCurrentName();
                // Advances onto the value; null means the input ended after a name. A repeated
                // name makes the later value win.
                if (jp.nextToken() == null) {
                    throw new JsonParseException("Unexpected end of input", jp.getTokenLocation());
                } else if ("onlyOnCloud".equals(memberName)) {
                    struct.setOnlyOnCloud(SimpleDeserializers.deserializePrimitiveBoolean(jp, ctxt));
                } else if ("enable".equals(memberName)) {
                    struct.setEnable(SimpleDeserializers.deserializePrimitiveBoolean(jp, ctxt));
                } else {
                    // skipChildren jumps over a nested object or array, and a scalar needs no
                    // skipping.
                    jp.skipChildren();
                }
            }
        } else {
            // Input that is neither null nor an object fails, with the token's location in the
            // message.
            throw new JsonParseException("Expected start of object, got " + t, jp.getTokenLocation());
        }
        return struct;
    }

}
