/*
 * Writes a TrendingPage as a JSON object with two fields: site, produced by SiteSerializer, and
 * rank, produced by the primitive-long helper. A null page is written as JSON null. The static
 * MODULE wraps INSTANCE so register can add it to an ObjectMapper, mirroring
 * TrendingPageDeserializer, which reads the same two field names back.
 */
package com.amazon.cloud9.webdata.model;

import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.jackson.SimpleSerializers;

import java.io.IOException;

import javax.annotation.CheckForNull;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.Version;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializerProvider;
import org.codehaus.jackson.map.module.SimpleModule;

@NonnullByDefault
public class TrendingPageSerializer extends JsonSerializer<TrendingPage> {
  public static final JsonSerializer<TrendingPage> INSTANCE = new TrendingPageSerializer();

  public static final SimpleModule MODULE = new SimpleModule("com.amazon.cloud9.webdata.model.TrendingPageSerializer", new Version(1, 0, 0, null));

  static {
    // Filled at class load, so MODULE is complete before register hands it to a mapper.
    MODULE.addSerializer(TrendingPage.class, INSTANCE);
  }

  public static void register(ObjectMapper objectMapper) {
    objectMapper.registerModule(MODULE);
  }

  private TrendingPageSerializer() {
  }

  @Override
  public final void serialize(@CheckForNull TrendingPage trendingPage, JsonGenerator jsonGenerator,
                              SerializerProvider serializerProvider) throws IOException {
    if (trendingPage == null) {
      jsonGenerator.writeNull();
    }
    else {
      jsonGenerator.writeStartObject();

      // These names must match the ones TrendingPageDeserializer compares against; renaming one
      // side alone makes the reader skip that field silently.
      jsonGenerator.writeFieldName("site");
      SiteSerializer.INSTANCE.serialize(trendingPage.getSite(), jsonGenerator, serializerProvider);

      jsonGenerator.writeFieldName("rank");
      SimpleSerializers.serializePrimitiveLong(trendingPage.getRank(), jsonGenerator, serializerProvider);

      jsonGenerator.writeEndObject();
    }
  }
}
