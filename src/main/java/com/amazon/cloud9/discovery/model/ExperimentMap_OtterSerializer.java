/*
 * Writes a Map from names to Experiment_Otter as a JSON object. Each entry becomes a field whose
 * value is written by Experiment_OtterSerializer's shared instance. A null map is written as JSON
 * null. Field order follows the map's iteration order.
 */
package com.amazon.cloud9.discovery.model;

import com.amazon.cloud9.annotation.NonnullByDefault;

import java.io.IOException;
import java.util.Map;

import javax.annotation.CheckForNull;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;

@NonnullByDefault
public class ExperimentMap_OtterSerializer extends JsonSerializer<Map<String, Experiment_Otter>> {
    public static final JsonSerializer<Map<String, Experiment_Otter>> INSTANCE = new ExperimentMap_OtterSerializer();
    
    private ExperimentMap_OtterSerializer() {
        
    }
    
    @Override
    public void serialize(@CheckForNull final Map<String, Experiment_Otter> object, final JsonGenerator generator, final SerializerProvider serializerProvider) throws IOException {
        if (object == null) {
            generator.writeNull();
        } else {
            generator.writeStartObject();
            for (Map.Entry<String, Experiment_Otter> entry : object.entrySet()) {
                generator.writeFieldName(entry.getKey());
                // Every value, null or not, goes to Experiment_OtterSerializer, which decides how
                // it is written.
                com.amazon.cloud9.discovery.model.Experiment_OtterSerializer.INSTANCE.serialize(entry.getValue(), generator, serializerProvider);
            }
            generator.writeEndObject();
        }
    }
}
