/*
 * Writes a GetRecommendedPagesRequest as a JSON object with a single "history" field, or as JSON
 * null for a null request. The shared INSTANCE is added to MODULE at class load, and register puts
 * that module on an ObjectMapper.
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
public class GetRecommendedPagesRequestSerializer
  extends JsonSerializer<GetRecommendedPagesRequest>
{
  public static final JsonSerializer<GetRecommendedPagesRequest> INSTANCE = new GetRecommendedPagesRequestSerializer();
  public static final SimpleModule MODULE = new SimpleModule(GetRecommendedPagesRequestSerializer.class.getName(), new Version(1, 0, 0, null));
  
  static
  {
    MODULE.addSerializer(GetRecommendedPagesRequest.class, INSTANCE);
  }
  
  public static void register(ObjectMapper objectMapper)
  {
    objectMapper.registerModule(MODULE);
  }
  
  /**
   * Private, so the serializer is reached only through INSTANCE.
   */
  private GetRecommendedPagesRequestSerializer() {}
  
  public final void serialize(@CheckForNull GetRecommendedPagesRequest node, JsonGenerator jsonGenerator, SerializerProvider serializerProvider)
    throws IOException
  {
    if (node == null)
    {
      jsonGenerator.writeNull();
    }
    else
    {
      jsonGenerator.writeStartObject();
      jsonGenerator.writeFieldName("history");
      // The list, null or not, is handed to HistorySerializer, which writes the field's value
      // between the name and the closing brace.
      HistorySerializer.INSTANCE.serialize(node.getHistory(), jsonGenerator, serializerProvider);
      jsonGenerator.writeEndObject();
    }
  }
}
