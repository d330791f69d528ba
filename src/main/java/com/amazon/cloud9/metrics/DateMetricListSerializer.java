/*
 * Writes a list of DateMetric as a JSON array, handing each element to
 * DateMetricSerializer.INSTANCE, and writes JSON null for a null list. Its output has the shape
 * DateMetricListDeserializer reads.
 */
package com.amazon.cloud9.metrics;

import com.amazon.cloud9.annotation.NonnullByDefault;

import java.io.IOException;
import java.util.List;

import javax.annotation.CheckForNull;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;

@NonnullByDefault
public class DateMetricListSerializer extends JsonSerializer<List<DateMetric>> {
    public static final JsonSerializer<List<DateMetric>> INSTANCE =
            new DateMetricListSerializer();

    private DateMetricListSerializer() {}

    @Override
    public void serialize(
            @CheckForNull List<DateMetric> value,
            JsonGenerator generator,
            SerializerProvider provider)
            throws IOException {
        if (value == null) {
            generator.writeNull();
        } else {
            generator.writeStartArray();
            // A null element is written as JSON null by the element serializer, and an empty list
            // gives [].
            for (DateMetric elem : value) {
                DateMetricSerializer.INSTANCE.serialize(elem, generator, provider);
            }
            generator.writeEndArray();
        }
    }
}
