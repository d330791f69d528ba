/*
 * Turns a JSON object into a HashMap of string keys to integers, reading tokens one by one from a
 * parser that is already on the value. A JSON null gives a null map. Any other non-object value, a
 * non-field-name token, or input that ends after a key raises JsonParseException.
 */
package com.amazon.cloud9.webdata.model;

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
 * A Jackson 1.x deserializer for maps of inappropriate terms, keyed by term
 * with an integer value per term.
 */
@NonnullByDefault
public class InappropriateTermsDeserializer extends JsonDeserializer<Map<String,Integer>> {
    /**
     * The only instance, since the constructor is private.
     */
    public static final JsonDeserializer<Map<String, Integer>> INSTANCE = new InappropriateTermsDeserializer();

    private InappropriateTermsDeserializer() {}

    public @CheckForNull Map<String, Integer> deserialize(final JsonParser jp, final DeserializationContext ctxt) throws IOException {
        // The caller must already have advanced the parser to the value's first token.
        final JsonToken token = jp.getCurrentToken();

        if (token == JsonToken.VALUE_NULL) {
            return null;
        } else if (token != JsonToken.START_OBJECT) {
            throw new JsonParseException("Expected start of map, got " + token, jp.getTokenLocation());
        }

        final Map<String, Integer> map = new HashMap<String, Integer>();

        while (jp.nextToken() != JsonToken.END_OBJECT) {
            if (jp.getCurrentToken() != JsonToken.FIELD_NAME) {
                throw new JsonParseException("Expected field name, got " + jp.getCurrentToken(), jp.getTokenLocation());
            }

            final String key = jp.getCurrentName();

            // A null token means the input ended between a key and its value.
            if (jp.nextToken() == null) {
                throw new JsonParseException("Unexpected end of input", jp.getTokenLocation());
            }

            // Let Jackson do the int deserialization for us.
            final Integer value = SimpleDeserializers.deserializeInteger(jp, ctxt);
            // A repeated key overwrites the earlier entry: {"a":1,"a":2} yields {a=2}. Key order
            // is not kept.
            map.put(key, value);
        }

        return map;
    }
}
