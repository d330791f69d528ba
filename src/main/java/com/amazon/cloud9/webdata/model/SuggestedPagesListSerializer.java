/*
 * Writes a list of suggested pages as a JSON array, handing each element to the shared
 * SuggestedPageSerializer instance so the list and element formats stay in step. A null list is
 * written as JSON null, not as an empty array.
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
public class SuggestedPagesListSerializer extends JsonSerializer<List<SuggestedPage>> {
  /**
   * One shared instance; the constructor is private, so callers reuse this object instead of
   * creating their own.
   */
  public static final JsonSerializer<List<SuggestedPage>> INSTANCE = new SuggestedPagesListSerializer();

  private SuggestedPagesListSerializer() {
  }

  @Override
  public void serialize(@CheckForNull List<SuggestedPage> list, JsonGenerator jsonGenerator,
                        SerializerProvider serializerProvider) throws IOException {
    if (list == null) {
      jsonGenerator.writeNull();
    }
    else {
      jsonGenerator.writeStartArray();
      // Elements are written in list order, and an empty list produces [].
      for (SuggestedPage suggestedPage : list) {
        SuggestedPageSerializer.INSTANCE.serialize(suggestedPage, jsonGenerator, serializerProvider);
      }
      jsonGenerator.writeEndArray();
    }
  }
}
