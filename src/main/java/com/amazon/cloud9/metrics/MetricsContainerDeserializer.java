/*
 * Reads one MetricsContainer from JSON field by field, handing each of the five known list fields
 * to the matching list deserializer and skipping any other field. A single shared instance is
 * exposed. MODULE binds it to MetricsContainer in the static block, so that register can install
 * it on an ObjectMapper. The parser must already sit on the container's first token when
 * deserialize is called.
 */
package com.amazon.cloud9.metrics;

import com.amazon.cloud9.annotation.NonnullByDefault;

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
 * Used to read a single metrics container.
 */
@NonnullByDefault
public class MetricsContainerDeserializer extends JsonDeserializer<MetricsContainer> {
    public static final JsonDeserializer<MetricsContainer> INSTANCE =
            new MetricsContainerDeserializer();
    public static final SimpleModule MODULE =
            new SimpleModule("com.amazon.cloud9.metrics.MetricsContainerDeserializer", new Version(
                    1, 0, 0, null));
    static {
        // INSTANCE is declared above, so it is already set when this block runs; if the block came
        // before INSTANCE's initializer, a null deserializer would be registered.
        MODULE.addDeserializer(MetricsContainer.class, INSTANCE);
    }

    public static void register(ObjectMapper mapper) {
        mapper.registerModule(MODULE);
    }

    private MetricsContainerDeserializer() {}

    @Override
    @CheckForNull
    public MetricsContainer deserialize(JsonParser jp, DeserializationContext ctxt)
            throws IOException {
        JsonToken token = jp.getCurrentToken();

        MetricsContainer result;

        // A JSON null yields a null container rather than an empty one.
        if (token == JsonToken.VALUE_NULL) {
            result = null;
        } else if (token != JsonToken.START_OBJECT) {
            throw new JsonParseException("Expected start of object, got " + token, jp
                    .getTokenLocation());
        } else {
            result = new MetricsContainer();
            // Each pass expects a field name, steps to its value and lets the chosen list
            // deserializer consume it, so the next nextToken reads the following field name or the
            // closing brace. Input ending mid-object makes nextToken return null, which fails the
            // field-name check with "got null".
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                if (jp.getCurrentToken() != JsonToken.FIELD_NAME) {
                    throw new JsonParseException("Expected field name, got " + jp.getCurrentToken(), jp
                            .getTokenLocation());
                }

                final String fieldName = jp.getCurrentName();

                if (jp.nextToken() == null) {
                    throw new JsonParseException("Unexpected end of input", jp.getTokenLocation());
                }

                // Fields may arrive in any order. A repeated field replaces the earlier list
                // through its setter, and a missing one leaves the empty list the container starts
                // with.
                if ("countMetrics".equals(fieldName)) {
                    result.setCountMetrics(SampleMetricListDeserializer.INSTANCE.deserialize(jp,
                            ctxt));
                } else if ("levelMetrics".equals(fieldName)) {
                    result.setLevelMetrics(SampleMetricListDeserializer.INSTANCE.deserialize(jp,
                            ctxt));
                } else if ("timeMetrics".equals(fieldName)) {
                    result.setTimeMetrics(SampleMetricListDeserializer.INSTANCE.deserialize(jp,
                            ctxt));

                } else if ("dateMetrics".equals(fieldName)) {
                    result.setDateMetrics(DateMetricListDeserializer.INSTANCE.deserialize(jp, ctxt));
                } else if ("propertyMetrics".equals(fieldName)) {
                    result.setPropertyMetrics(PropertyMetricListDeserializer.INSTANCE.deserialize(
                            jp, ctxt));
                } else {
                    // skipChildren moves past a nested object or array to its matching end token
                    // and leaves a scalar value as it is, so unknown fields of any shape are
                    // ignored.
                    jp.skipChildren();
                }
            }
        }

        return result;
    }
}
