/*
 * Writes a list of endpoints as a JSON array, handing each element to EndpointSerializer, or JSON
 * null for a null list; an empty list becomes []. No module is set up, so callers use INSTANCE
 * directly.
 */
package com.amazon.cloud9.discovery.model;

import com.amazon.cloud9.annotation.NonnullByDefault;

import java.io.IOException;
import java.util.List;

import javax.annotation.CheckForNull;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;

@NonnullByDefault
public class EndpointListSerializer extends JsonSerializer<List<Endpoint>> {

    public static final JsonSerializer<List<Endpoint>> INSTANCE = new EndpointListSerializer();

    private EndpointListSerializer() {}

    @Override
    public void serialize(@CheckForNull List<Endpoint> value,
            JsonGenerator generator,
            SerializerProvider provider)
            throws IOException {
        if (value == null) {
            generator.writeNull();
        } else {
            generator.writeStartArray();
            // Elements are written in the list's iteration order, which EndpointListDeserializer
            // keeps when it reads them back.
            for (Endpoint item : value) {
                EndpointSerializer.INSTANCE.serialize(item, generator, provider);
            }
            generator.writeEndArray();
        }
    }
}
