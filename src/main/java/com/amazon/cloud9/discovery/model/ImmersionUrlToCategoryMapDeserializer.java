/*
 * Turns a JSON object into a HashMap from field name to string value, and turns JSON null into a
 * null map. INSTANCE holds the one shared instance, and the private constructor keeps it the only
 * one. The caller must leave the parser on START_OBJECT or VALUE_NULL, and on return it sits on
 * the matching END_OBJECT.
 */
package com.amazon.cloud9.discovery.model;

import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.jackson.SimpleDeserializers;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.CheckForNull;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

/**
 * Deserializes instances of Map<String, String> from JSON object.
 * 
 * @see org.codehaus.jackson.map.JsonDeserializer
 * @see JsonDeserializer
 */
@NonnullByDefault
public class ImmersionUrlToCategoryMapDeserializer extends JsonDeserializer<Map<String,String>> {
    
    /*
     * Singleton instance.
     */
    public static final JsonDeserializer<Map<String,String>> INSTANCE = new ImmersionUrlToCategoryMapDeserializer();

    /*
     * Private constructor for singleton pattern.
     */
    private ImmersionUrlToCategoryMapDeserializer() {
    
    }

    /**
     * Deserialize a Map from a JSON object.
     * @see org.codehaus.jackson.map.JsonDeserializer#deserialize
     */
    @CheckForNull
    @Override
    public Map<String,String> deserialize(final JsonParser jp, final DeserializationContext ctx)
            throws IOException {
        // Reads the token the caller left rather than advancing, so the caller must not step past
        // the opening brace first.
        final JsonToken token = jp.getCurrentToken();
        if (token == JsonToken.VALUE_NULL) {
            return null;
        }
        if (token != JsonToken.START_OBJECT) {
            throw new JsonParseException("Expected start of map, got " + token, jp.getTokenLocation());
        }
        
        // An empty object {} still yields an empty map, not null.
        final Map<String,String> map = new HashMap<String,String>();
        
        for (;;) {
            JsonToken t = jp.nextToken();
            if (t == JsonToken.END_OBJECT) {
                break;
            }
            if (jp.getCurrentToken() != JsonToken.FIELD_NAME) {
                throw new JsonParseException("Expected field name, got " + t, jp.getTokenLocation());
            }
            final String fieldName = jp.getCurrentName();

            // Steps from the field name onto its value; a null token means the input ended inside
            // the object.
            if (jp.nextToken() == null) {
                throw new JsonParseException("Unexpected end of input", jp.getTokenLocation());
            }
            
            // A repeated key keeps its last value: {"a":"x","a":"y"} gives a -> y, since
            // HashMap.put replaces the earlier entry.
            map.put(fieldName, SimpleDeserializers.deserializeString(jp, ctx));
        }

        return map;
    }
}
