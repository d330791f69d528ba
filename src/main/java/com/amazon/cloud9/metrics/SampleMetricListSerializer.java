/*
 * Writes a list of SampleMetric as a JSON array, emitting each element through
 * SampleMetricSerializer.INSTANCE, or writes a JSON null when the list itself is null.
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
public class SampleMetricListSerializer extends JsonSerializer<List<SampleMetric>> {
    public static final JsonSerializer<List<SampleMetric>> INSTANCE =
            new SampleMetricListSerializer();

    private SampleMetricListSerializer() {
    }

    @Override
    public void serialize(@CheckForNull final List<SampleMetric> value,
            final JsonGenerator jgen, final SerializerProvider provider)
            throws IOException {
        if (value == null) {
            jgen.writeNull();
        } else {
            jgen.writeStartArray();
            // Elements are written in list order, and a null element becomes a JSON null because
            // the element serializer writes null for it.
            for (SampleMetric element: value) {
                SampleMetricSerializer.INSTANCE.serialize(element, jgen, provider);
            }
            jgen.writeEndArray();
        }
    }

}
