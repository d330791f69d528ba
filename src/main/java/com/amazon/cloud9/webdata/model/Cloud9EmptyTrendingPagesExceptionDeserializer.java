/*
 * Turns a JSON object into a Cloud9EmptyTrendingPagesException, reading only its "error" field.
 * One shared INSTANCE is added to MODULE when the class loads, and register installs that module
 * on an ObjectMapper so the mapper uses this parser for the exception type.
 */
package com.amazon.cloud9.webdata.model;

import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.jackson.SimpleDeserializers;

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
public class Cloud9EmptyTrendingPagesExceptionDeserializer
  extends JsonDeserializer<Cloud9EmptyTrendingPagesException>
{
  public static final JsonDeserializer<Cloud9EmptyTrendingPagesException> INSTANCE = new Cloud9EmptyTrendingPagesExceptionDeserializer();
  public static final SimpleModule MODULE = new SimpleModule(Cloud9EmptyTrendingPagesExceptionDeserializer.class.getName(), new Version(1, 0, 0, null));
  
  /**
   * Runs after INSTANCE and MODULE are set, because static initializers execute in textual order;
   * moving this block above those fields would not compile.
   */
  static
  {
    MODULE.addDeserializer(Cloud9EmptyTrendingPagesException.class, INSTANCE);
  }
  
  public static void register(ObjectMapper objectMapper)
  {
    objectMapper.registerModule(MODULE);
  }
  
  private Cloud9EmptyTrendingPagesExceptionDeserializer() {}
  
  @CheckForNull
  public Cloud9EmptyTrendingPagesException deserialize(JsonParser jsonParser, DeserializationContext deserializationContext)
    throws IOException
  {
    Cloud9EmptyTrendingPagesException node = null;
    // Expects the parser to be on the value itself: JSON null gives a null result, an object is
    // parsed, and any other token is rejected with its location.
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
      node = new Cloud9EmptyTrendingPagesException();
      
      // Each pass reads one field name and then advances onto its value; for example
      // {"error":"x","other":[1,2]} sets error to "x" and skips the whole array.
      while (jsonParser.nextToken() != JsonToken.END_OBJECT)
      {
        if (jsonParser.getCurrentToken() != JsonToken.FIELD_NAME) {
          throw new JsonParseException("Expected field name, got " + jsonParser.getCurrentToken(), jsonParser.getTokenLocation());
        }
        String fieldName = jsonParser.getCurrentName();
        // A null token means the input ended right after a field name, so this fails instead of
        // reading a missing value.
        if (jsonParser.nextToken() == null) {
          throw new JsonParseException("Unexpected end of input", jsonParser.getTokenLocation());
        }
        if ("error".equals(fieldName))
        {
          node.setError(SimpleDeserializers.deserializeString(jsonParser, deserializationContext));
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
