/*
 * Writes a string-to-string map as a flat JSON object with one field per entry, or as JSON null
 * for a null map; INSTANCE is the single shared instance.
 */
package com.amazon.cloud9.discovery.model;

import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.jackson.SimpleSerializers;

import java.io.IOException;
import java.util.Map;

import javax.annotation.CheckForNull;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;

/**
 * Serializes instances of Map<String, String> as JSON objects.
 * 
 * @see org.codehaus.jackson.map.JsonSerializer
 */
@NonnullByDefault
public class ImmersionUrlToCategoryMapSerializer extends JsonSerializer<Map<String,String>> {

    /*
     * Singleton instance.
     */
    public static final JsonSerializer<Map<String,String>> INSTANCE = new ImmersionUrlToCategoryMapSerializer();

    /*
     * Private constructor for singleton pattern.
     */
    private ImmersionUrlToCategoryMapSerializer() {

    }

    /**
     * Serializes a Map as a JSON object.
     * @see org.codehaus.jackson.map.JsonSerializer#serialize
     */
    @Override
    public void serialize(@CheckForNull final Map<String,String> value, final JsonGenerator jgen,
            final SerializerProvider provider) throws IOException {
        // A null map becomes the literal null rather than an empty object, and the matching
        // deserializer reads that back as null.
        if (value == null) {
            jgen.writeNull();
            return;
        }
        
        jgen.writeStartObject();
        // Fields come out in the map's own iteration order, which is unspecified for a HashMap.
        for (Map.Entry<String,String> e : value.entrySet()) {
            jgen.writeFieldName(e.getKey());
            SimpleSerializers.serializeString(e.getValue(), jgen, provider);
        }
        jgen.writeEndObject();
    }
}
