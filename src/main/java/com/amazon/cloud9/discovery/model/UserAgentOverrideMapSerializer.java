/*
 * Writes a string-to-string map as a JSON object, or as JSON null when the map is null. Each
 * entry's key becomes a field name, and its value goes to the shared string writer.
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
 * POJO serializer for {@link String} -> {@link String} map.
 * This is the plain string -> string map for user agent overrides.
 */
@NonnullByDefault
public class UserAgentOverrideMapSerializer extends JsonSerializer<Map<String, String>> {

    public static final JsonSerializer<Map<String, String>> INSTANCE =
            new UserAgentOverrideMapSerializer();

    private UserAgentOverrideMapSerializer() {}

    @Override
    public void serialize(final @CheckForNull Map<String, String> value,
            final JsonGenerator generator, final SerializerProvider provider) throws IOException {
        if (value == null) {
            generator.writeNull();
        } else {
            generator.writeStartObject();
            // Entries are written in the map's own iteration order, so a HashMap, which the
            // matching deserializer builds, gives no fixed key order in the output.
            for (final Map.Entry<String, String> entry : value.entrySet()) {
                generator.writeFieldName(entry.getKey());
                SimpleSerializers.serializeString(entry.getValue(), generator, provider);
            }
            generator.writeEndObject();
        }
    }

}
