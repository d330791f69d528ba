/*
 * Produces a GetSuggestedPagesRequest from JSON: a null token gives null, an object gives a new
 * request, and anything else throws JsonParseException. The object's fields are checked for shape,
 * but every value is skipped, so the result holds only what the constructor sets.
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
public class GetSuggestedPagesRequestDeserializer
  extends JsonDeserializer<GetSuggestedPagesRequest>
{
  public static final JsonDeserializer<GetSuggestedPagesRequest> INSTANCE = new GetSuggestedPagesRequestDeserializer();
  public static final SimpleModule MODULE = new SimpleModule(GetSuggestedPagesRequestDeserializer.class.getName(), new Version(1, 0, 0, null));
  
  static
  {
    MODULE.addDeserializer(GetSuggestedPagesRequest.class, INSTANCE);
  }
  
  public static void register(ObjectMapper objectMapper)
  {
    objectMapper.registerModule(MODULE);
  }
  
  private GetSuggestedPagesRequestDeserializer() {}
  
  @CheckForNull
  public GetSuggestedPagesRequest deserialize(JsonParser jsonParser, DeserializationContext deserializationContext)
    throws IOException
  {
    GetSuggestedPagesRequest node = null;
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
      node = new GetSuggestedPagesRequest();
      
      // Walks to the closing brace so the parser ends on this object's END_OBJECT; e.g.
      // {"a":1,"b":{"c":2}} passes over both values and returns an empty request.
      while (jsonParser.nextToken() != JsonToken.END_OBJECT)
      {
        if (jsonParser.getCurrentToken() != JsonToken.FIELD_NAME) {
          throw new JsonParseException("Expected field name, got " + jsonParser.getCurrentToken(), jsonParser.getTokenLocation());
        }
        jsonParser.getCurrentName();
        // End of input right after a field name is reported instead of being skipped.
        if (jsonParser.nextToken() == null) {
          throw new JsonParseException("Unexpected end of input", jsonParser.getTokenLocation());
        }
        // Skips a nested object or array as a whole and leaves a scalar in place, so the next
        // nextToken lands on the next field name or the closing brace.
        jsonParser.skipChildren();
      }
    }
    return node;
  }
}
