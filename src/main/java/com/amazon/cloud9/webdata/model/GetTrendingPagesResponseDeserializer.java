/*
 * Turns a JSON object into a GetTrendingPagesResponse by walking the parser's tokens by hand. One
 * shared INSTANCE serves every call: a static block puts it into MODULE, and register installs
 * that module on an ObjectMapper, which then calls deserialize whenever it reads this type. When
 * deserialize reads an object, it returns with the parser on that object's closing brace.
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

/**
 * Reads GetTrendingPagesResponse from JSON: "trendingPages", through TrendingPagesListDeserializer,
 * and "ttl"; unknown keys are skipped.
 */
@NonnullByDefault
public class GetTrendingPagesResponseDeserializer
  extends JsonDeserializer<GetTrendingPagesResponse>
{
  public static final JsonDeserializer<GetTrendingPagesResponse> INSTANCE = new GetTrendingPagesResponseDeserializer();
  public static final SimpleModule MODULE = new SimpleModule(GetTrendingPagesResponseDeserializer.class.getName(), new Version(1, 0, 0, null));
  
  /**
   * Runs after INSTANCE and MODULE are set, because static initializers run in textual order.
   */
  static
  {
    MODULE.addDeserializer(GetTrendingPagesResponse.class, INSTANCE);
  }
  
  public static void register(ObjectMapper objectMapper)
  {
    objectMapper.registerModule(MODULE);
  }
  
  private GetTrendingPagesResponseDeserializer() {}
  
  /**
   * The parser must be on the value's first token. JSON null yields null, and any other token but
   * an object start throws JsonParseException. A repeated "trendingPages" key keeps the last
   * value.
   */
  @CheckForNull
  public GetTrendingPagesResponse deserialize(JsonParser jsonParser, DeserializationContext deserializationContext)
    throws IOException
  {
    GetTrendingPagesResponse node = null;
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
      // A key left out keeps its field's default: a null list, or a ttl of 0.
      node = new GetTrendingPagesResponse();
      
      // Input that ends inside the object makes nextToken return null, and the field-name check
      // below then rejects it.
      while (jsonParser.nextToken() != JsonToken.END_OBJECT)
      {
        if (jsonParser.getCurrentToken() != JsonToken.FIELD_NAME) {
          throw new JsonParseException("Expected field name, got " + jsonParser.getCurrentToken(), jsonParser.getTokenLocation());
        }
        String fieldName = jsonParser.getCurrentName();
        // Moves onto the value, so that each branch starts at the value's first token.
        if (jsonParser.nextToken() == null) {
          throw new JsonParseException("Unexpected end of input", jsonParser.getTokenLocation());
        }
        if ("trendingPages".equals(fieldName))
        {
          node.setTrendingPages(TrendingPagesListDeserializer.INSTANCE.deserialize(jsonParser, deserializationContext));
        }
        else if ("ttl".equals(fieldName))
        {
          node.setTtl(jsonParser.getLongValue());
        }
        else
        {
          // Skips a nested object or array whole, and does nothing for a scalar. For
          // {"x":[1,2],"ttl":5} the parser jumps to the inner END_ARRAY, then the loop reads "ttl"
          // and stores 5.
          jsonParser.skipChildren();
        }
      }
    }
    return node;
  }
}
