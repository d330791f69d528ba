/*
 * Reads a JSON value into a list of strings for Jackson: JSON null gives a null list, an array
 * gives one string per element, and any other token is a parse error. The matching serializer
 * writes the same two shapes, so a value round-trips.
 */
package com.amazon.cloud9.predictions;

import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.jackson.SimpleDeserializers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.CheckForNull;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

@NonnullByDefault
public class SourceUrlListDefinitionDeserializer extends JsonDeserializer<List<String>> {
  /**
   * The only instance; the private constructor makes callers share it, which works because the
   * deserializer keeps no state.
   */
  public static final JsonDeserializer<List<String>> INSTANCE = new SourceUrlListDefinitionDeserializer();

  private SourceUrlListDefinitionDeserializer() {}

  @Override
  @CheckForNull
  public List<String> deserialize(JsonParser parser, DeserializationContext context) throws IOException {
    // The parser must already sit on the value's first token; for example ["a","b"] yields [a, b],
    // and [] yields an empty, non-null list.
    JsonToken token = parser.getCurrentToken();

    List<String> value = null;
    if (token == JsonToken.VALUE_NULL) {
      // noop
    } else if (token != JsonToken.START_ARRAY) {
      throw new JsonParseException("Expected start of array, got " + token, parser.getTokenLocation()); 
    } else {
      
      value = new ArrayList<String>();
      
      // At end of input nextToken yields null rather than END_ARRAY, so the closed check turns a
      // truncated array into a parse error instead of looping on.
      while (parser.nextToken() != JsonToken.END_ARRAY) {
        if (parser.isClosed()) {
          throw new JsonParseException("Unexpected end of input", parser.getTokenLocation());
        }
        
        value.add(SimpleDeserializers.deserializeString(parser, context));
      }
    }

    return value;
  }
}
