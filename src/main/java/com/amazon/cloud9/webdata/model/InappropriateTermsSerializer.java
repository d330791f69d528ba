package com.amazon.cloud9.webdata.model;

import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.jackson.SimpleSerializers;

import java.io.IOException;
import java.util.Map;

import javax.annotation.CheckForNull;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;

/**
 * A Jackson 1.x serializer for maps of inappropriate terms, keyed by term
 * with an integer value per term.
 */
@NonnullByDefault
public class InappropriateTermsSerializer extends JsonSerializer<Map<String,Integer>> {
    public static final JsonSerializer<Map<String, Integer>> INSTANCE = new InappropriateTermsSerializer();

    private InappropriateTermsSerializer() {}

    public void serialize(final @CheckForNull Map<String, Integer> value,
                          final JsonGenerator jgen,
                          final SerializerProvider provider) throws IOException {
        // Null is written as JSON null so the deserializer can read it back as a null map.
        if (value == null) {
            jgen.writeNull();
            return;
        }

        jgen.writeStartObject();
        // Fields come out in the map's iteration order, so a HashMap gives no fixed order.
        for (final Map.Entry<String, Integer> entry : value.entrySet()) {
            jgen.writeFieldName(entry.getKey());

            // Let Jackson do the int serialization for us.
            SimpleSerializers.serializeInteger(entry.getValue(), jgen, provider);
        }
        jgen.writeEndObject();
    }
}
