/*
 * Reads a JSON array into an ArrayList of PropertyMetric, returning null for a JSON null and
 * throwing JsonParseException for any other starting token. Each element is handed to
 * PropertyMetricDeserializer.INSTANCE, so an element must be an object or null.
 */
package com.amazon.cloud9.metrics;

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

/**
 * JSON deserializer for lists of {@link PropertyMetric} objects.
 */
@NonnullByDefault
public class PropertyMetricListDeserializer extends JsonDeserializer<List<PropertyMetric>> {

    /**
     * Registered instance of the deserializer.
     */
    public static final JsonDeserializer<List<PropertyMetric>> INSTANCE = new PropertyMetricListDeserializer();

    /**
     * Private so that INSTANCE is the only instance.
     */
    private PropertyMetricListDeserializer() {}

    @Override
    @CheckForNull
    public List<PropertyMetric> deserialize(final JsonParser jp, final DeserializationContext ctx)
        throws IOException {
        final JsonToken currentToken = jp.getCurrentToken();
        final List<PropertyMetric> base;
        if (currentToken == JsonToken.VALUE_NULL) {
            base = null;
        } else if (currentToken == JsonToken.START_ARRAY) {
            base = new ArrayList<PropertyMetric>();
            while (jp.nextToken() != JsonToken.END_ARRAY) {
                // Guards against input that ends before the closing bracket, where nextToken never
                // yields END_ARRAY.
                if (jp.isClosed()) {
                    throw new JsonParseException("Unexpected end of input", jp.getTokenLocation());
                } else {
                    // A null element is added as null, so [null] gives a one-element list; a
                    // number or string element makes the element deserializer throw.
                    base.add(PropertyMetricDeserializer.INSTANCE.deserialize(jp, ctx));
                }
            }
        } else { // Unexpected token.
            throw new JsonParseException("Expected start of array, got " + currentToken, jp.getTokenLocation());
        }
        return base;
    }
}
