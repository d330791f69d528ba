/*
 * Reads a JSON array into an ArrayList of CustomUserAgentConfig, passing each element to
 * CustomUserAgentConfigDeserializer.INSTANCE. The private constructor makes INSTANCE the only
 * object of this class. It has no module, so it is called directly rather than registered with a
 * mapper.
 */
package com.amazon.cloud9.discovery.model;

import com.amazon.cloud9.annotation.NonnullByDefault;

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
public class CustomUserAgentListDeserializer extends JsonDeserializer<List<CustomUserAgentConfig>> {
  /** Singleton instance of {@link CustomUserAgentListDeserializer}. */
  public static final JsonDeserializer<List<CustomUserAgentConfig>> INSTANCE = new CustomUserAgentListDeserializer();

  /** Just use {@link #INSTANCE}. */
  private CustomUserAgentListDeserializer() {
    // Force singleton
  }

  @Override
  @CheckForNull
  public List<CustomUserAgentConfig> deserialize(JsonParser parser, DeserializationContext ctxt)
      throws IOException {
    JsonToken token = parser.getCurrentToken();
    List<CustomUserAgentConfig> value;
    // A JSON null gives a null list, while [] gives an empty list.
    if (token == JsonToken.VALUE_NULL) {
      value = null;
    } else {
      if (token != JsonToken.START_ARRAY) {
        throw new JsonParseException("Expected start of array, got "+token, parser.getTokenLocation());
      }
      value = new ArrayList<CustomUserAgentConfig>();
      // Each element deserializer leaves the parser on that element's last token, so nextToken
      // lands on the next element or on the closing bracket.
      while (parser.nextToken() != JsonToken.END_ARRAY) {
        // Once input runs out, nextToken returns null and the parser is closed, so this check
        // stops the loop instead of deserializing a missing element.
        if (parser.isClosed()) {
          throw new JsonParseException("Unexpected end of input", parser.getTokenLocation());
        }
        // A JSON null element is added as a null entry, and an element that is not an object makes
        // the element deserializer throw.
        value.add(CustomUserAgentConfigDeserializer.INSTANCE.deserialize(parser, ctxt));
      }
    }
    return value;
  }
}
