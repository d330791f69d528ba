/*
 * Writes a Cloud9EmptyTrendingPagesException as a JSON object holding only its "error" field, or
 * as JSON null when the exception itself is null. A shared INSTANCE is added to MODULE at class
 * load, and register installs that module on an ObjectMapper.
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
public class Cloud9EmptyTrendingPagesExceptionSerializer
  extends JsonSerializer<Cloud9EmptyTrendingPagesException>
{
  public static final JsonSerializer<Cloud9EmptyTrendingPagesException> INSTANCE = new Cloud9EmptyTrendingPagesExceptionSerializer();
  public static final SimpleModule MODULE = new SimpleModule(Cloud9EmptyTrendingPagesExceptionSerializer.class.getName(), new Version(1, 0, 0, null));
  
  static
  {
    MODULE.addSerializer(Cloud9EmptyTrendingPagesException.class, INSTANCE);
  }
  
  public static void register(ObjectMapper objectMapper)
  {
    objectMapper.registerModule(MODULE);
  }
  
  /**
   * Private, so callers reach the serializer through INSTANCE.
   */
  private Cloud9EmptyTrendingPagesExceptionSerializer() {}
  
  public final void serialize(@CheckForNull Cloud9EmptyTrendingPagesException node, JsonGenerator jsonGenerator, SerializerProvider serializerProvider)
    throws IOException
  {
    if (node == null)
    {
      jsonGenerator.writeNull();
    }
    else
    {
      // The "error" field is written for every non-null exception; how its value, including a null
      // error, is written is left to SimpleSerializers.serializeString.
      jsonGenerator.writeStartObject();
      jsonGenerator.writeFieldName("error");
      SimpleSerializers.serializeString(node.getError(), jsonGenerator, serializerProvider);
      jsonGenerator.writeEndObject();
    }
  }
}
