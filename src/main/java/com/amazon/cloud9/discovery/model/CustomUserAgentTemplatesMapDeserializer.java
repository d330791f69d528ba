/*
 * Reads a JSON object of string values into a Map from field name to string. Each value is read
 * with SimpleDeserializers.deserializeString. The parser is left on the closing END_OBJECT. The
 * class has no module and is used through INSTANCE directly.
 */
package com.amazon.cloud9.discovery.model;

import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.jackson.SimpleDeserializers;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.CheckForNull;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

@NonnullByDefault
public class CustomUserAgentTemplatesMapDeserializer extends JsonDeserializer<Map<String,String>> {
  /** Singleton instance of {@link CustomUserAgentTemplatesMapDeserializer}. */
  public static final JsonDeserializer<Map<String,String>> INSTANCE = new CustomUserAgentTemplatesMapDeserializer();

  /** Just use {@link #INSTANCE}. */
  private CustomUserAgentTemplatesMapDeserializer() {
    // Force singleton
  }

  @Override
  @CheckForNull
  public Map<String,String> deserialize(JsonParser parser, DeserializationContext ctxt)
      throws IOException {
    JsonToken token = parser.getCurrentToken();
    Map<String,String> value;
    if (token == JsonToken.VALUE_NULL) {
      // A JSON null gives a null map, and {} gives an empty one.
      value = null;
    } else {
      if (token != JsonToken.START_OBJECT) {
        throw new JsonParseException("Expected start of map, got "+token, parser.getTokenLocation());
      }
      // A HashMap keeps no order, so the input's key order is lost.
      value = new HashMap<String,String>();
      // If input ends before END_OBJECT, nextToken returns null and the field-name check throws.
      while (parser.nextToken() != JsonToken.END_OBJECT) {
        if (parser.getCurrentToken() != JsonToken.FIELD_NAME) {
          throw new JsonParseException("Expected field name, got "+parser.getCurrentToken(), parser.getTokenLocation());
        }
        String key = parser.getCurrentName();
        // Moves onto the entry's value so deserializeString starts on it; null means the input
        // ended right after a key.
        if (parser.nextToken() == null) {
          throw new JsonParseException("Unexpected end of input", parser.getTokenLocation());
        }
        String entryValue = SimpleDeserializers.deserializeString(parser, ctxt);
        // A repeated key overwrites the earlier entry: {"a":"x","a":"y"} ends with a mapped to y.
        value.put(key, entryValue);
      }
    }
    return value;
  }
}
