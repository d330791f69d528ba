/*
 * Writes a Map from string to string as a JSON object, one field per entry. Each key becomes a
 * field name and each value goes through SimpleSerializers.serializeString. The class has no
 * module and is used through INSTANCE directly.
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

@NonnullByDefault
public class CustomUserAgentTemplatesMapSerializer extends JsonSerializer<Map<String, String>> {
  /** Singleton instance of {@link CustomUserAgentTemplatesMapSerializer}. */
  public static final JsonSerializer<Map<String, String>> INSTANCE = new CustomUserAgentTemplatesMapSerializer();

  /** Just use {@link #INSTANCE}. */
  private CustomUserAgentTemplatesMapSerializer() {
    // Force singleton
  }

  @Override
  public void serialize(@CheckForNull Map<String, String> value, JsonGenerator json_generator_ps,
      SerializerProvider serialiserprovider_ps) throws IOException {
    // A null map is written as JSON null, and an empty map as {}.
    if (value == null) {
      json_generator_ps.writeNull();
    } else {
      json_generator_ps.writeStartObject();
      // Fields appear in the map's own iteration order, so a HashMap produced by
      // CustomUserAgentTemplatesMapDeserializer is written in hash order, not input order.
      for (Map.Entry<String, String> entry : value.entrySet()) {
        json_generator_ps.writeFieldName(entry.getKey());
        SimpleSerializers.serializeString(entry.getValue(), json_generator_ps, serialiserprovider_ps);
      }
      json_generator_ps.writeEndObject();
    }
  }
}
