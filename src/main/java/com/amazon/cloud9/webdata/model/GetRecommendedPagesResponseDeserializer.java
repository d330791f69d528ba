/*
 * Reads a GetRecommendedPagesResponse from a JSON object, taking only the "recommendedPages" field
 * and passing its value to RecommendedPagesListDeserializer. The shared INSTANCE goes into MODULE
 * when the class loads, and register installs that module on an ObjectMapper so the mapper uses it
 * for this type.
 */
package com.amazon.cloud9.webdata.model;

import com.amazon.cloud9.annotation.NonnullByDefault;

import java.io.IOException;

import javax.annotation.CheckForNull;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.Version;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.module.SimpleModule;

@NonnullByDefault
public class GetRecommendedPagesResponseDeserializer
  extends JsonDeserializer<GetRecommendedPagesResponse>
{
  public static final JsonDeserializer<GetRecommendedPagesResponse> INSTANCE = new GetRecommendedPagesResponseDeserializer();
  public static final SimpleModule MODULE = new SimpleModule(GetRecommendedPagesResponseDeserializer.class.getName(), new Version(1, 0, 0, null));
  
  static
  {
    MODULE.addDeserializer(GetRecommendedPagesResponse.class, INSTANCE);
  }
  
  public static void register(ObjectMapper objectMapper)
  {
    objectMapper.registerModule(MODULE);
  }
  
  private GetRecommendedPagesResponseDeserializer() {}
  
  @CheckForNull
  public GetRecommendedPagesResponse deserialize(JsonParser jsonParser, DeserializationContext deserializationContext)
    throws IOException
  {
    GetRecommendedPagesResponse node = null;
    // Starts from the current token instead of advancing, so the caller must have placed the
    // parser on the value; JSON null gives null and a non-object throws.
    JsonToken token = jsonParser.getCurrentToken();
    if (token == JsonToken.VALUE_NULL)
    {
      node = null;
    }
    else if (token != JsonToken.START_OBJECT)
    {
      throw new JsonParseException("Expected start of object, got " + token, jsonParser.getTokenLocation());
    }
    else
    {
      node = new GetRecommendedPagesResponse();
      
      while (jsonParser.nextToken() != JsonToken.END_OBJECT)
      {
        if (jsonParser.getCurrentToken() != JsonToken.FIELD_NAME) {
          throw new JsonParseException("Expected field name, got " + jsonParser.getCurrentToken(), jsonParser.getTokenLocation());
        }
        String fieldName = jsonParser.getCurrentName();
        // A value must follow every field name; reaching end of input here throws instead of
        // leaving a half-read field.
        if (jsonParser.nextToken() == null) {
          throw new JsonParseException("Unexpected end of input", jsonParser.getTokenLocation());
        }
        if ("recommendedPages".equals(fieldName))
        {
          // Input such as {"recommendedPages":[...],"note":1} sets the list and skips note; a
          // repeated recommendedPages field overwrites the earlier list.
          node.setRecommendedPages(RecommendedPagesListDeserializer.INSTANCE.deserialize(jsonParser, deserializationContext));
        }
        else
        {
          jsonParser.skipChildren();
        }
      }
    }
    return node;
  }
}
