/*
 * Reads a JSON array of endpoints into a new ArrayList by handing each element to
 * EndpointDeserializer, or returns null for JSON null. An empty array gives an empty list, which
 * stays distinct from null. There is no module or register method, so callers use INSTANCE
 * directly.
 */
package com.amazon.cloud9.discovery.model;

import com.amazon.cloud9.annotation.NonnullByDefault;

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
public class EndpointListDeserializer extends JsonDeserializer<List<Endpoint>> {

    public static final JsonDeserializer<List<Endpoint>> INSTANCE = new EndpointListDeserializer();

    private EndpointListDeserializer() {}

    @Override
    @CheckForNull
    public List<Endpoint> deserialize(JsonParser parser, DeserializationContext context) throws IOException {
        JsonToken token = parser.getCurrentToken();
        
        List<Endpoint> value;
        if (token == JsonToken.VALUE_NULL) {
            value = null;
        } else if (token == JsonToken.START_ARRAY) {
            value = new ArrayList<Endpoint>();
            while (parser.nextToken() != JsonToken.END_ARRAY) {
                // When input ends inside the array, the parser is closed; this is reported as a
                // parse error instead of looping.
                if (!parser.isClosed()) {
                    // A JSON null element is added as a null entry. An element that is neither
                    // null nor an object makes EndpointDeserializer throw.
                    value.add(EndpointDeserializer.INSTANCE.deserialize(parser, context));
                } else {
                    throw new JsonParseException("Unexpected end of input", parser.getTokenLocation());
                }
            }
        } else {
            throw new JsonParseException("Expected start of array, got "
                    + token, parser.getTokenLocation());
        }
        
        return value;
    }
}
