/*
 * Turns a JSON object into a TrendingPagesConfig by stepping through the parser's tokens, and
 * offers a shared instance plus a Jackson module that holds it. register adds that module to an
 * ObjectMapper, which then calls deserialize with the parser on the value's opening token. Each
 * recognised key is routed to its setter, and unrecognised keys are skipped. Keys that never
 * appear leave their fields at 0 or null.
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
 * Deserializer for {@link TrendingPagesConfig}.
 */
@NonnullByDefault
public class TrendingPagesConfigDeserializer extends JsonDeserializer<TrendingPagesConfig> {
    public static final JsonDeserializer<TrendingPagesConfig> INSTANCE = new TrendingPagesConfigDeserializer();

    /**
     * Static initialisers run in declaration order, so INSTANCE exists before the block below adds
     * it to MODULE.
     */
    public static final SimpleModule MODULE = new SimpleModule(TrendingPagesConfigDeserializer.class.getName(), new Version(1, 0, 0, null));
    static {
        MODULE.addDeserializer(TrendingPagesConfig.class, INSTANCE);
    }
    
    public static void register(ObjectMapper mapper) {
        mapper.registerModule(MODULE);
    }
    private TrendingPagesConfigDeserializer() {
    }

    @Override
    @CheckForNull
    public TrendingPagesConfig deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        // Only two opening tokens are accepted: VALUE_NULL, which gives null, or START_OBJECT.
        // Anything else throws with the token's location.
        JsonToken t = jp.getCurrentToken();
        if (t == JsonToken.VALUE_NULL) {
            return null;
        }
        else if (t != JsonToken.START_OBJECT) {
            throw new JsonParseException("Expected start of object, got " + t, jp.getTokenLocation());
        }
        TrendingPagesConfig rv = new TrendingPagesConfig();
        // One key-value pair per pass until END_OBJECT. Truncated input makes nextToken return
        // null, which then fails the field-name check and throws.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            if (jp.getCurrentToken() != JsonToken.FIELD_NAME) {
                throw new JsonParseException("Expected field name, got " + jp.getCurrentToken(), jp.getTokenLocation());
            }
            String k = jp.getCurrentName();
            // Advances to the value so the helper reads it from the current token.
            if (jp.nextToken() == null) {
                throw new JsonParseException("Unexpected end of input", jp.getTokenLocation());
            }
            // If a key repeats, the later value overwrites the earlier one.
            if ("refreshInterval".equals(k)) {
                rv.setRefreshInterval(SimpleDeserializers.deserializePrimitiveLong(jp, ctxt));
            }
            else if ("minTrendingPages".equals(k)) {
                 rv.setMinTrendingPages(SimpleDeserializers.deserializePrimitiveInt(jp, ctxt));
            } 
            else if ("maxTrendingPages".equals(k)) {
                 rv.setMaxTrendingPages(SimpleDeserializers.deserializePrimitiveInt(jp, ctxt));
            } 
            else if ("port".equals(k)) {
                 rv.setPort(SimpleDeserializers.deserializePrimitiveInt(jp, ctxt));
            } 
            else if ("host".equals(k)) {
                 rv.setHost(SimpleDeserializers.deserializeString(jp, ctxt));
            } 
            else {
                // Skips a nested object or array in full so the following pass lands on the next
                // key. A scalar needs no movement because the parser is already on it.
                jp.skipChildren();
            }
        }
        return rv;
    }
}
