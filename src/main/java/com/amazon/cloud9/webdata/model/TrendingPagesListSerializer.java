/*
 * Writes a list of TrendingPage as a JSON array, each element through
 * TrendingPageSerializer.INSTANCE; it is the write side of TrendingPagesListDeserializer. A null
 * list becomes JSON null and an empty list becomes [].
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
public class TrendingPagesListSerializer extends JsonSerializer<List<TrendingPage>> {
  public static final JsonSerializer<List<TrendingPage>> INSTANCE = new TrendingPagesListSerializer();

  private TrendingPagesListSerializer() {
  }

  @Override
  public void serialize(@CheckForNull List<TrendingPage> list, JsonGenerator jsonGenerator,
                        SerializerProvider serializerProvider) throws IOException {
    if (list == null) {
      jsonGenerator.writeNull();
    }
    else {
      jsonGenerator.writeStartArray();
      for (TrendingPage trendingPage : list) {
        // A null element is written as JSON null by the element serializer, and the list
        // deserializer reads it back as a null entry.
        TrendingPageSerializer.INSTANCE.serialize(trendingPage, jsonGenerator, serializerProvider);
      }
      jsonGenerator.writeEndArray();
    }
  }
}
