/*
 * Writes a list of CustomUserAgentConfig as a JSON array, sending each element in iteration order
 * to CustomUserAgentConfigSerializer.INSTANCE. The class has no module and is used through
 * INSTANCE directly.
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
public class CustomUserAgentListSerializer extends JsonSerializer<List<CustomUserAgentConfig>> {
  /** Singleton instance of {@link CustomUserAgentListSerializer}. */
  public static final JsonSerializer<List<CustomUserAgentConfig>> INSTANCE = new CustomUserAgentListSerializer();

  /** Just use {@link #INSTANCE}. */
  private CustomUserAgentListSerializer() {
    // Force singleton
  }

  @Override
  public void serialize(@CheckForNull List<CustomUserAgentConfig> value,
      JsonGenerator json_generator_ps, SerializerProvider serialiserprovider_ps) throws IOException {
    // A null list is written as JSON null; an empty list is written as [].
    if (value == null) {
      json_generator_ps.writeNull();
    } else {
      json_generator_ps.writeStartArray();
      // Null elements are passed through, and the element serializer writes them as JSON null.
      for (CustomUserAgentConfig element : value) {
        CustomUserAgentConfigSerializer.INSTANCE.serialize(element, json_generator_ps, serialiserprovider_ps);
      }
      json_generator_ps.writeEndArray();
    }
  }
}
