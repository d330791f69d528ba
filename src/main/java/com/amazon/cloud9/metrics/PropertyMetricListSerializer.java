/*
 * Writes a list of PropertyMetric as a JSON array, or JSON null for a null list, delegating each
 * element to PropertyMetricSerializer.INSTANCE.
 */
package com.amazon.cloud9.metrics;

import com.amazon.cloud9.annotation.NonnullByDefault;

import java.io.IOException;
import java.util.List;

import javax.annotation.CheckForNull;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;

/**
 * JSON serializer for lists of {@link PropertyMetric} objects.
 */
@NonnullByDefault
public class PropertyMetricListSerializer extends JsonSerializer<List<PropertyMetric>> {

    /**
     * Registered instance of the serializer.
     */
    public static final JsonSerializer<List<PropertyMetric>> INSTANCE = new PropertyMetricListSerializer();

    /**
     * Private so that INSTANCE is the only instance.
     */
    private PropertyMetricListSerializer() {}

    @Override
    public void serialize(final @CheckForNull List<PropertyMetric> value, final JsonGenerator jg,
            final SerializerProvider ctx) throws IOException {
        if (value == null) {
            jg.writeNull();
        } else {
            // An empty list is written as []; elements are written in list order, and a null
            // element becomes null inside the array.
            jg.writeStartArray();
            final List<PropertyMetric> array = value;
            for (final PropertyMetric item : array) {
                PropertyMetricSerializer.INSTANCE.serialize(item, jg, ctx);
            }
            jg.writeEndArray();
        }
    }
}
