/*
 * Writes a list of strings as a JSON array through one shared serializer instance. A null list
 * becomes JSON null. Otherwise the start marker is written first, then each element in the list's
 * iteration order goes to the shared string writer, and the end marker closes the array.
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
 * POJO serializer for {@link List}&lt;{@link String}&gt;.
 */
@NonnullByDefault
public class UrlRegexList_OtterSerializer extends JsonSerializer<List<String>> {

    public static final JsonSerializer<List<String>> INSTANCE =
            new UrlRegexList_OtterSerializer();

    /**
     * The constructor is private so that callers use INSTANCE. The class keeps no per-call state,
     * so that single instance can serve every call.
     */
    private UrlRegexList_OtterSerializer() {}

    @Override
    public void serialize(final @CheckForNull List<String> value, final JsonGenerator generator,
            final SerializerProvider provider) throws IOException {
        if (value == null) {
            generator.writeNull();
        } else {
            generator.writeStartArray();
            for (final String elem : value) {
                SimpleSerializers.serializeString(elem, generator, provider);
            }
            generator.writeEndArray();
        }
    }

}
