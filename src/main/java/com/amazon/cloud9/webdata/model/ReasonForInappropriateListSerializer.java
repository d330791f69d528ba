/*
 * Writes a list of strings as a JSON array in list order, e.g. ["spam","topic"] stays
 * ["spam","topic"]. A null list is written as JSON null, which the matching deserializer reads
 * back as a null list.
 */
package com.amazon.cloud9.webdata.model;

import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.jackson.SimpleSerializers;

import java.io.IOException;
import java.util.List;

import javax.annotation.CheckForNull;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;

@NonnullByDefault
public class ReasonForInappropriateListSerializer extends JsonSerializer<List<String>> {
    public static final JsonSerializer<List<String>> INSTANCE = new ReasonForInappropriateListSerializer();

    private ReasonForInappropriateListSerializer() {}

    public void serialize(final @CheckForNull List<String> value,
                          final JsonGenerator jgen,
                          final SerializerProvider provider) throws IOException {
        // Returns early so that no array brackets are written around the null.
        if (value == null) {
            jgen.writeNull();
            return;
        }

        jgen.writeStartArray();

        for (final String inappropriate : value) {
            SimpleSerializers.serializeString(inappropriate, jgen, provider);
        }

        jgen.writeEndArray();
    }
}
