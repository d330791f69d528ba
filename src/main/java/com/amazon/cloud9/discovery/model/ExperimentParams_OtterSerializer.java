/*
 * Writes a string-to-string map as a flat JSON object, with the same logic as
 * ExperimentParamsSerializer. A null map becomes JSON null. Values are written by
 * SimpleSerializers.serializeString in the map's iteration order.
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
public class ExperimentParams_OtterSerializer extends JsonSerializer<Map<String, String>> {
    public static final JsonSerializer<Map<String, String>> INSTANCE = new ExperimentParams_OtterSerializer();
    
    private ExperimentParams_OtterSerializer() {
        
    }
    
    @Override
    public void serialize(@CheckForNull final Map<String, String> object, final JsonGenerator generator, final SerializerProvider serializerProvider) throws IOException {
        if (object == null) {
            generator.writeNull();
        } else {
            generator.writeStartObject();
            for (Map.Entry<String, String> entry : object.entrySet()) {
                generator.writeFieldName(entry.getKey());
                // Null values are passed to the string helper unchanged, and the helper decides
                // their output.
                com.amazon.cloud9.jackson.SimpleSerializers.serializeString(entry.getValue(), generator, serializerProvider);
            }
            generator.writeEndObject();
        }
    }
}
