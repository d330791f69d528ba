/*
 * Writes a GetRecommendedPagesResponse as a JSON object with one "recommendedPages" field, or as
 * JSON null for a null response. The shared INSTANCE is added to MODULE at class load, and
 * register installs that module on an ObjectMapper.
 */
package com.amazon.cloud9.webdata.model;

import com.amazon.cloud9.annotation.NonnullByDefault;

import java.io.IOException;

import javax.annotation.CheckForNull;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.Version;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializerProvider;
import org.codehaus.jackson.map.module.SimpleModule;

@NonnullByDefault
public class GetRecommendedPagesResponseSerializer
  extends JsonSerializer<GetRecommendedPagesResponse>
{
  public static final JsonSerializer<GetRecommendedPagesResponse> INSTANCE = new GetRecommendedPagesResponseSerializer();
  public static final SimpleModule MODULE = new SimpleModule(GetRecommendedPagesResponseSerializer.class.getName(), new Version(1, 0, 0, null));
  
  static
  {
    MODULE.addSerializer(GetRecommendedPagesResponse.class, INSTANCE);
  }
  
  public static void register(ObjectMapper objectMapper)
  {
    objectMapper.registerModule(MODULE);
  }
  
  /**
   * Private, so this serializer is used only through INSTANCE.
   */
  private GetRecommendedPagesResponseSerializer() {}
  
  public final void serialize(@CheckForNull GetRecommendedPagesResponse node, JsonGenerator jsonGenerator, SerializerProvider serializerProvider)
    throws IOException
  {
    if (node == null)
    {
      jsonGenerator.writeNull();
    }
    else
    {
      jsonGenerator.writeStartObject();
      // The field name is written even when the list is null; RecommendedPagesListSerializer then
      // writes the value and decides how a null list appears.
      jsonGenerator.writeFieldName("recommendedPages");
      RecommendedPagesListSerializer.INSTANCE.serialize(node.getRecommendedPages(), jsonGenerator, serializerProvider);
      jsonGenerator.writeEndObject();
    }
  }
}
