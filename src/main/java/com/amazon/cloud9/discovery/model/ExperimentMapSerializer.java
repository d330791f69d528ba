/*
 * Writes a Map from names to Experiment as a JSON object with one field per entry. Each value is
 * written by ExperimentSerializer's shared instance, and a null map becomes JSON null. Fields
 * appear in the map's own iteration order, so a HashMap gives no fixed order.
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
public class ExperimentMapSerializer extends JsonSerializer<Map<String, Experiment>> {
    public static final JsonSerializer<Map<String, Experiment>> INSTANCE = new ExperimentMapSerializer();
    
    private ExperimentMapSerializer() {
        
    }
    
    @Override
    public void serialize(@CheckForNull final Map<String, Experiment> object, final JsonGenerator generator, final SerializerProvider serializerProvider) throws IOException {
        if (object == null) {
            generator.writeNull();
        } else {
            generator.writeStartObject();
            for (Map.Entry<String, Experiment> entry : object.entrySet()) {
                generator.writeFieldName(entry.getKey());
                // A null Experiment value is passed on as well, and ExperimentSerializer writes it
                // as JSON null.
                com.amazon.cloud9.discovery.model.ExperimentSerializer.INSTANCE.serialize(entry.getValue(), generator, serializerProvider);
            }
            generator.writeEndObject();
        }
    }
}
