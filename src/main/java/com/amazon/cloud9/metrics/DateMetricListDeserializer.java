/*
 * Reads a JSON array of DateMetric objects into an ArrayList by handing each element to
 * DateMetricDeserializer.INSTANCE. A JSON null yields null rather than an empty list.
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
public class DateMetricListDeserializer
        extends JsonDeserializer<List<DateMetric>> {
    public static final JsonDeserializer<List<DateMetric>> INSTANCE =
            new DateMetricListDeserializer();

    private DateMetricListDeserializer() {}

    @Override
    @CheckForNull
    public List<DateMetric> deserialize(
            JsonParser parser,
            DeserializationContext context) throws IOException {
        // Like the element reader, this expects the parser to be on the array's first token.
        // Anything other than null or an array start throws.
        JsonToken token = parser.getCurrentToken();
        final List<DateMetric> value;
        if (token == JsonToken.VALUE_NULL) {
            value = null;
        } else if (token != JsonToken.START_ARRAY) {
            throw new JsonParseException("Expected start of array, got " + token, parser.getTokenLocation());
        } else {
            value = new ArrayList<DateMetric>();
            // nextToken moves onto each element's first token, which the element reader expects.
            // An empty array [] ends at once with an empty list, and a null element inside the
            // array is added as a null entry.
            while (parser.nextToken() != JsonToken.END_ARRAY) {
                if (parser.isClosed()) {
                    throw new JsonParseException(
                            "Unexpected end of input",
                            parser.getTokenLocation());
                }
                DateMetric elem = DateMetricDeserializer.INSTANCE.deserialize(parser, context);
                value.add(elem);
            }
        }
        return value;
    }
}
