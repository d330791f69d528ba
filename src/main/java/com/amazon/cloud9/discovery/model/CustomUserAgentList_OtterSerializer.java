/*
 * Writes a list of CustomUserAgentConfig_Otter as a JSON array, passing each element in iteration
 * order to CustomUserAgentConfig_OtterSerializer.INSTANCE. The class has no module and is used
 * through INSTANCE directly.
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
public class CustomUserAgentList_OtterSerializer extends JsonSerializer<List<CustomUserAgentConfig_Otter>> {
  /** Singleton instance of {@link CustomUserAgentList_OtterSerializer}. */
  public static final JsonSerializer<List<CustomUserAgentConfig_Otter>> INSTANCE = new CustomUserAgentList_OtterSerializer();

  /** Just use {@link #INSTANCE}. */
  private CustomUserAgentList_OtterSerializer() {
    // Force singleton
  }

  @Override
  public void serialize(@CheckForNull List<CustomUserAgentConfig_Otter> value,
      JsonGenerator json_generator_ps, SerializerProvider serialiserprovider_ps) throws IOException {
    // A null list becomes JSON null, and an empty list becomes [].
    if (value == null) {
      json_generator_ps.writeNull();
    } else {
      json_generator_ps.writeStartArray();
      // Null elements are handed on as they are and written as JSON null by the element
      // serializer.
      for (CustomUserAgentConfig_Otter element : value) {
        CustomUserAgentConfig_OtterSerializer.INSTANCE.serialize(element, json_generator_ps, serialiserprovider_ps);
      }
      json_generator_ps.writeEndArray();
    }
  }
}
