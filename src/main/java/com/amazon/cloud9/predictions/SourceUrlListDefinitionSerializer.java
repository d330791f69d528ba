/*
 * Writes a list of strings as JSON for Jackson, mirroring the deserializer: a null list becomes
 * JSON null and any other list an array with one element per string in iteration order, so an
 * empty list gives [].
 */
package com.amazon.cloud9.predictions;

import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.jackson.SimpleSerializers;

import java.io.IOException;
import java.util.List;

import javax.annotation.CheckForNull;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;

@NonnullByDefault
public class SourceUrlListDefinitionSerializer extends JsonSerializer<List<String>> {
  public static final JsonSerializer<List<String>> INSTANCE = new SourceUrlListDefinitionSerializer();

  private SourceUrlListDefinitionSerializer() {}

  @Override
  public void serialize(@CheckForNull List<String> value, JsonGenerator generator, SerializerProvider provider)
      throws IOException {
    if (value == null) {
      generator.writeNull();
    }
    else {
      
      generator.writeStartArray();
      
      
      for (String s : value) {
        // Each element is written by the shared string serializer rather than directly.
        SimpleSerializers.serializeString(s, generator, provider);
      }
      
      generator.writeEndArray();
    }
  }
}
