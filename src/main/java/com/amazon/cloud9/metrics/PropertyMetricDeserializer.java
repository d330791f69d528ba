/*
 * Builds a PropertyMetric from a JSON object whose string fields groupName, name and value are
 * copied through setters, or returns null for a JSON null. It reads token by token from a parser
 * already positioned on the value's first token. Unknown fields are skipped with any nested
 * content, and any other starting token raises JsonParseException. The static MODULE holds the
 * single INSTANCE so register can install it on an ObjectMapper.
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

/**
 * JSON deserializer for {@link PropertyMetric} objects.
 */
@NonnullByDefault
public class PropertyMetricDeserializer extends JsonDeserializer<PropertyMetric> {

    /**
     * Registered instance of the deserializer.
     */
    public static final JsonDeserializer<PropertyMetric> INSTANCE = new PropertyMetricDeserializer();

    /**
     * Module containing the {@link #INSTANCE PropertyMetricDeserializer.INSTANCE} instance.
     */
    public static final SimpleModule MODULE = new SimpleModule("com.amazon.cloud9.metrics.PropertyMetricDeserializer",
            new Version(1, 0, 0, null));

    static {
        // Static initializers run in textual order, so INSTANCE and MODULE already exist when this
        // block runs.
        MODULE.addDeserializer(PropertyMetric.class, INSTANCE);
    }

    /**
     * Registers the deserializer with the provided {@code mapper}.
     * @param mapper
     *            the mapper to use to register the deserializer, must not be {@code null}
     */
    public static void register(final ObjectMapper mapper) {
        mapper.registerModule(MODULE);
    }

    /**
     * Private so that INSTANCE is the only instance.
     */
    private PropertyMetricDeserializer() {}

    @Override
    @CheckForNull
    public PropertyMetric deserialize(final JsonParser jp, final DeserializationContext ctx) throws IOException {
        final JsonToken currentToken = jp.getCurrentToken();
        final PropertyMetric base;
        if (currentToken == JsonToken.VALUE_NULL) {
            base = null;
        } else if (currentToken == JsonToken.START_OBJECT) {
                base = new PropertyMetric();
                // The loop ends with the parser on END_OBJECT, where a caller expects the value to
                // end. Truncated input yields a null token, which is not FIELD_NAME, so it is
                // reported as an error here.
                while (jp.nextToken() != JsonToken.END_OBJECT) {
                    if (jp.getCurrentToken() != JsonToken.FIELD_NAME) {
                        throw new JsonParseException(
                            "Expected field name, got " + jp.getCurrentToken(), jp.getTokenLocation());
                    }
                    final String fieldName = jp.getCurrentName();
                    // Moves onto the field's value; the string helpers read from this current
                    // token. A repeated field calls its setter again, so the last occurrence wins.
                    if (jp.nextToken() == null) {
                        throw new JsonParseException("Unexpected end of input", jp.getTokenLocation());
                    } else if ("groupName".equals(fieldName)) {
                        base.setGroupName(SimpleDeserializers.deserializeString(jp, ctx));
                    } else if ("name".equals(fieldName)) {
                        base.setName(SimpleDeserializers.deserializeString(jp, ctx));
                    } else if ("value".equals(fieldName)) {
                        base.setValue(SimpleDeserializers.deserializeString(jp, ctx));
                    } else { // Unknown property!
                        // Moves past a nested object or array in one step; for a scalar it does
                        // nothing, and the next nextToken advances. For {"x":{"a":1},"name":"n"},
                        // the whole of x is skipped.
                        jp.skipChildren();
                    }
                }
        } else { // Unexpected token.
            throw new JsonParseException("Expected start of object, got " + currentToken, jp.getTokenLocation());
        }
        return base;
    }
}
