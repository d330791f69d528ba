/*
 * Parses a JSON array of strings into a new ArrayList in the same way as UrlRegexListDeserializer.
 * JSON null returns null, [] returns an empty list, and a non-array opening token throws with its
 * location. Only a shared INSTANCE is exposed.
 */
package com.amazon.cloud9.discovery.model;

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

/**
 * Deserializer for a list of URL regex strings.
 */
@NonnullByDefault
public class UrlRegexList_OtterDeserializer extends JsonDeserializer<List<String>> {
    public static final JsonDeserializer<List<String>> INSTANCE = new UrlRegexList_OtterDeserializer();
    
    private UrlRegexList_OtterDeserializer() {
    }
    
    @Override
    @CheckForNull
    public List<String> deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        JsonToken t = jp.getCurrentToken();
        if (t == JsonToken.VALUE_NULL) {
            return null;
        }
        if (t != JsonToken.START_ARRAY) {
            throw new JsonParseException("Expected start of array, got " + t, jp.getTokenLocation());
        }
        List<String> l = new ArrayList<String>();
        // Loops one token at a time. The closing bracket stops it, a closed parser signals early
        // end of input and throws, and any other token becomes the next element.
        for (;;) {
            t = jp.nextToken();
            if (t == JsonToken.END_ARRAY) {
                break;
            }
            else if (jp.isClosed()) {
                throw new JsonParseException("Unexpected end of input", jp.getTokenLocation());
            }
            // Elements are appended as they arrive, so the list keeps the array's order.
            l.add(SimpleDeserializers.deserializeString(jp, ctxt));
        }
        return l;
    }
}
