/*
 * Builds a GetRecommendedPagesRequest from a JSON object, reading only the "history" field and
 * handing its value to HistoryDeserializer. The shared INSTANCE is added to MODULE when the class
 * loads, and register installs that module on an ObjectMapper.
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
public class GetRecommendedPagesRequestDeserializer
  extends JsonDeserializer<GetRecommendedPagesRequest>
{
  public static final JsonDeserializer<GetRecommendedPagesRequest> INSTANCE = new GetRecommendedPagesRequestDeserializer();
  public static final SimpleModule MODULE = new SimpleModule(GetRecommendedPagesRequestDeserializer.class.getName(), new Version(1, 0, 0, null));
  
  static
  {
    MODULE.addDeserializer(GetRecommendedPagesRequest.class, INSTANCE);
  }
  
  public static void register(ObjectMapper objectMapper)
  {
    objectMapper.registerModule(MODULE);
  }
  
  private GetRecommendedPagesRequestDeserializer() {}
  
  @CheckForNull
  public GetRecommendedPagesRequest deserialize(JsonParser jsonParser, DeserializationContext deserializationContext)
    throws IOException
  {
    GetRecommendedPagesRequest node = null;
    // The parser must already sit on the value: null yields a null request, an object is parsed,
    // and any other token throws JsonParseException with the token's location.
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
      node = new GetRecommendedPagesRequest();
      
      // Loops field by field until the closing brace; each iteration must start on a field name
      // and then advances onto that field's value.
      while (jsonParser.nextToken() != JsonToken.END_OBJECT)
      {
        if (jsonParser.getCurrentToken() != JsonToken.FIELD_NAME) {
          throw new JsonParseException("Expected field name, got " + jsonParser.getCurrentToken(), jsonParser.getTokenLocation());
        }
        String fieldName = jsonParser.getCurrentName();
        if (jsonParser.nextToken() == null) {
          throw new JsonParseException("Unexpected end of input", jsonParser.getTokenLocation());
        }
        if ("history".equals(fieldName))
        {
          node.setHistory(HistoryDeserializer.INSTANCE.deserialize(jsonParser, deserializationContext));
        }
        else
        {
          // skipChildren passes over a nested object or array entirely and leaves a scalar as it
          // is, so the next nextToken lands on the following field name or the closing brace.
          jsonParser.skipChildren();
        }
      }
    }
    return node;
  }
}
