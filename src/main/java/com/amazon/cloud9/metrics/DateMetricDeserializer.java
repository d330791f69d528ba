/*
 * Reads a JSON object into a DateMetric with Jackson's streaming parser, setting value, groupName
 * and name by field name and skipping any other field. The shared INSTANCE is wrapped in MODULE,
 * and register adds that module to an ObjectMapper so the mapper uses this reader for DateMetric.
 * DateMetricListDeserializer also calls INSTANCE directly for each array element.
 */
package com.amazon.cloud9.metrics;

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
public class DateMetricDeserializer extends JsonDeserializer<DateMetric> {
    public static final JsonDeserializer<DateMetric> INSTANCE =
            new DateMetricDeserializer();
    public static final SimpleModule MODULE = new SimpleModule(
            "com.amazon.cloud9.metrics.DateMetricDeserializer",
            new Version(1, 0, 0, null));
    static {
        // The static block runs once when the class loads, so MODULE already holds INSTANCE before
        // register can be called.
        MODULE.addDeserializer(
                DateMetric.class,
                INSTANCE);
    }
    public static void register(ObjectMapper mapper) {
        mapper.registerModule(MODULE);
    }

    /**
     * Callers share INSTANCE, which keeps no per-call state.
     */
    private DateMetricDeserializer() {}

    @Override
    @CheckForNull
    public DateMetric deserialize(
            JsonParser parser,
            DeserializationContext context)
            throws IOException {
        // The parser must already be on the value's first token. A JSON null yields a null
        // DateMetric, and any token other than an object start throws.
        JsonToken token = parser.getCurrentToken();
        final DateMetric value;
        if (token == JsonToken.VALUE_NULL) {
            value = null;
        } else if (token != JsonToken.START_OBJECT) {
            throw new JsonParseException(
                    "Expected start of object, got " + token,
                    parser.getTokenLocation());
        } else {
            value = new DateMetric();
            // The loop ends at the matching object end, and each pass consumes one field name and
            // then its value. For {"name":"x","extra":[1,2]}, the first pass sets name and the
            // second skips the array.
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                if (parser.getCurrentToken() != JsonToken.FIELD_NAME) {
                    throw new JsonParseException(
                            "Expected field name, got " + parser.getCurrentToken(),
                            parser.getTokenLocation());
                }
                String fieldName = parser.getCurrentName();
                // This moves onto the field's value; a null from nextToken means the input ran out
                // inside the object.
                if (parser.nextToken() == null) {
                    throw new JsonParseException(
                            "Unexpected end of input",
                            parser.getTokenLocation());
                }
                if ("value".equals(fieldName)) {
                    double elem = SimpleDeserializers
                            .deserializePrimitiveDouble(parser, context);
                    value.setValue(elem);
                } else if ("groupName".equals(fieldName)) {
                    final String elem =
                            SimpleDeserializers.deserializeString(parser, context);
                    value.setGroupName(elem);
                } else if ("name".equals(fieldName)) {
                    final String elem =
                            SimpleDeserializers.deserializeString(parser, context);
                    value.setName(elem);
                } else {
                    // skipChildren passes over the nested object or array of an unknown field and
                    // does nothing for a scalar, so the next nextToken lands on the following
                    // field name.
                    parser.skipChildren();
                }
            }
        }
        return value;
    }
}
