/*
 * Writes a list of strings as a JSON array in iteration order, or JSON null for a null list. An
 * empty list becomes an empty array, matching what UrlRegexListDeserializer reads back.
 */
package com.amazon.cloud9.discovery.model;

import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.jackson.SimpleSerializers;

import java.io.IOException;
import java.util.List;

import javax.annotation.CheckForNull;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;

/**
 * Serializer for a list of URL regex strings.
 */
@NonnullByDefault
public class UrlRegexListSerializer extends JsonSerializer<List<String>> {
    public static final JsonSerializer<List<String>> INSTANCE = new UrlRegexListSerializer();
    
    private UrlRegexListSerializer() {
    }
    
    @Override
    public void serialize(@CheckForNull List<String> value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        if (value == null) {
            jgen.writeNull();
        }
        else {
            jgen.writeStartArray();
            for (String e : value) {
                // Each element, null included, goes through serializeString unchanged.
                SimpleSerializers.serializeString(e, jgen, provider);
            }
            jgen.writeEndArray();
        }
    }
}
