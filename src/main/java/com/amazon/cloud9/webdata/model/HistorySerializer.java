/*
 * Writes a list of history items as a JSON array, or a null list as JSON null. Each element is
 * delegated to HistoryItemSerializer.INSTANCE, giving the array shape HistoryDeserializer reads.
 */
package com.amazon.cloud9.webdata.model;

import com.amazon.cloud9.annotation.NonnullByDefault;

import java.io.IOException;
import java.util.List;

import javax.annotation.CheckForNull;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;

@NonnullByDefault
public class HistorySerializer extends JsonSerializer<List<HistoryItem>> {
  /**
   * An instance of the serializer.
   */
  public static final JsonSerializer<List<HistoryItem>> INSTANCE
      = new HistorySerializer();

  private HistorySerializer() {
  }

  @Override
  public void serialize(@CheckForNull final List<HistoryItem> value,
                        final JsonGenerator generator,
                        final SerializerProvider provider)
      throws IOException {
    // An empty list still writes [], which reads back as an empty list rather than null.
    if (value == null) {
      generator.writeNull();
    } else {
      generator.writeStartArray();
      for (final HistoryItem e : value) {
        // A null element comes out as a JSON null inside the array.
        HistoryItemSerializer.INSTANCE.serialize(e, generator, provider);
      }
      generator.writeEndArray();
    }
  }
}
