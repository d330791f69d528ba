/*
 * Reads a JSON array into an ArrayList of CustomUserAgentConfig_Otter, handing each element to
 * CustomUserAgentConfig_OtterDeserializer.INSTANCE. The class has no module of its own, so it is
 * called directly through INSTANCE.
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
public class CustomUserAgentList_OtterDeserializer extends JsonDeserializer<List<CustomUserAgentConfig_Otter>> {
  /** Singleton instance of {@link CustomUserAgentList_OtterDeserializer}. */
  public static final JsonDeserializer<List<CustomUserAgentConfig_Otter>> INSTANCE = new CustomUserAgentList_OtterDeserializer();

  /** Just use {@link #INSTANCE}. */
  private CustomUserAgentList_OtterDeserializer() {
    // Force singleton
  }

  @Override
  @CheckForNull
  public List<CustomUserAgentConfig_Otter> deserialize(JsonParser parser, DeserializationContext ctxt)
      throws IOException {
    JsonToken token = parser.getCurrentToken();
    List<CustomUserAgentConfig_Otter> value;
    // JSON null yields a null list, and [] yields an empty list.
    if (token == JsonToken.VALUE_NULL) {
      value = null;
    } else {
      if (token != JsonToken.START_ARRAY) {
        throw new JsonParseException("Expected start of array, got "+token, parser.getTokenLocation());
      }
      value = new ArrayList<CustomUserAgentConfig_Otter>();
      // The element deserializer leaves the parser on the element's END_OBJECT, or on VALUE_NULL
      // for a null element, so nextToken moves to the following element or to the END_ARRAY.
      while (parser.nextToken() != JsonToken.END_ARRAY) {
        // Running out of input makes nextToken return null and closes the parser, so this throws
        // instead of reading past the end.
        if (parser.isClosed()) {
          throw new JsonParseException("Unexpected end of input", parser.getTokenLocation());
        }
        // JSON null elements become null entries in the list.
        value.add(CustomUserAgentConfig_OtterDeserializer.INSTANCE.deserialize(parser, ctxt));
      }
    }
    return value;
  }
}
