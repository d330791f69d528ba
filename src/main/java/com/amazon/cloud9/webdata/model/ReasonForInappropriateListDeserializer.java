/*
 * Turns a JSON array into an ArrayList of strings, reading from a parser that is already on the
 * value. A JSON null gives a null list, and any other non-array value raises JsonParseException.
 */
package com.amazon.cloud9.webdata.model;

import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.jackson.SimpleDeserializers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.CheckForNull;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

@NonnullByDefault
public class ReasonForInappropriateListDeserializer extends JsonDeserializer<List<String>> {
    public static final JsonDeserializer<List<String>> INSTANCE = new ReasonForInappropriateListDeserializer();

    private ReasonForInappropriateListDeserializer() {}

    public @CheckForNull List<String> deserialize(final JsonParser jp, final DeserializationContext ctxt) throws IOException {
        final JsonToken token = jp.getCurrentToken();

        if (token == JsonToken.VALUE_NULL) {
            return null;
        } else if (token != JsonToken.START_ARRAY) {
            throw new JsonParseException("Expected start of array, got " + token, jp.getTokenLocation());
        }

        final List<String> list = new ArrayList<String>();

        // Stops on the closing bracket. Order and duplicates are kept, so ["spam","spam"] yields
        // two entries.
        while (jp.nextToken() != JsonToken.END_ARRAY) {
            // Input that ends before the closing bracket never yields END_ARRAY, so this check
            // turns a truncated array into an error.
            if (jp.isClosed()) {
                throw new JsonParseException("Unexpected end of input", jp.getTokenLocation());
            }

            final String value = SimpleDeserializers.deserializeString(jp, ctxt);
            list.add(value);
        }

        return list;
    }
}
