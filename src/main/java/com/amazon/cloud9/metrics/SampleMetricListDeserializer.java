/*
 * Reads a JSON array of SampleMetric objects into an ArrayList, handing each element to
 * SampleMetricDeserializer.INSTANCE. A JSON null yields null, and any other non-array token fails.
 * The parser must already be on the array's first token.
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

@NonnullByDefault
public class SampleMetricListDeserializer extends JsonDeserializer<List<SampleMetric>> {
    public static final JsonDeserializer<List<SampleMetric>> INSTANCE =
            new SampleMetricListDeserializer();

    private SampleMetricListDeserializer() {
    }

    @Override
    @CheckForNull
    public List<SampleMetric> deserialize(final JsonParser jpar,
            final DeserializationContext ctxt) throws IOException {
        JsonToken token;

        List<SampleMetric> ret;
        token = jpar.getCurrentToken();
        if (token == JsonToken.VALUE_NULL) {
            ret = null;
        } else if (token == JsonToken.START_ARRAY) {
            ret = new ArrayList<SampleMetric>();
            // Advancing before delegating puts the parser on each element's first token, which is
            // where the element deserializer expects it. That deserializer returns on END_OBJECT,
            // and the next call here moves past that brace.
            while (jpar.nextToken() != JsonToken.END_ARRAY) {
                if (jpar.isClosed()) {
                    throw new JsonParseException("Unexpected end of input",
                            jpar.getTokenLocation());
                } else {
                    // A JSON null element is stored as a null entry, because the element
                    // deserializer returns null for VALUE_NULL.
                    ret.add(SampleMetricDeserializer.INSTANCE.deserialize(jpar, ctxt));
                }
            }
        } else {
            throw new JsonParseException("Expected start of array, got "
                    + token, jpar.getTokenLocation());
        }

        return ret;
    }
}
