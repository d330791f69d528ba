/*
 * Reads a JSON object into a CustomUserAgentConfig_Otter for Jackson 1.x. It uses one shared
 * deserializer instance that is also registered in a module for ObjectMapper use. deserialize
 * starts with the parser on the value's first token and reads field names and values in pairs. It
 * sends description and userAgentTemplate to SimpleDeserializers and urlRegexes to
 * UrlRegexList_OtterDeserializer. It returns with the parser on the closing END_OBJECT, which lets
 * CustomUserAgentList_OtterDeserializer move straight on to the next array element.
 */
package com.amazon.cloud9.discovery.model;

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
public class CustomUserAgentConfig_OtterDeserializer extends JsonDeserializer<CustomUserAgentConfig_Otter> {
  /** Singleton instance of {@link CustomUserAgentConfig_OtterDeserializer}. */
  public static final JsonDeserializer<CustomUserAgentConfig_Otter> INSTANCE =
      new CustomUserAgentConfig_OtterDeserializer();

  /** Simple module for registering the deserializer. */
  public static final SimpleModule MODULE = new SimpleModule(
      CustomUserAgentConfig_OtterDeserializer.class.getName(),
      new Version(1, 0, 0, null));

  static {
    // INSTANCE is already initialized here because static fields and blocks run in source order.
    MODULE.addDeserializer(CustomUserAgentConfig_Otter.class, INSTANCE);
  }

  /**
   * Registers a {@link CustomUserAgentConfig_OtterDeserializer} with the provided
   * {@code mapper}.
   *
   * @param mapper the mapper
   */
  public static void register(ObjectMapper mapper) {
    // Each call registers the same shared MODULE object.
    mapper.registerModule(MODULE);
  }

  /** Just use {@link #INSTANCE}. */
  private CustomUserAgentConfig_OtterDeserializer() {
    // Force singleton
  }

  @Override
  @CheckForNull
  public CustomUserAgentConfig_Otter deserialize(JsonParser parser, DeserializationContext ctxt)
      throws IOException {
    JsonToken token = parser.getCurrentToken();
    CustomUserAgentConfig_Otter value;
    // A JSON null gives a null result rather than an empty object.
    if (token == JsonToken.VALUE_NULL) {
      value = null;
    } else {
      if (token != JsonToken.START_OBJECT) {
        throw new JsonParseException("Expected start of object, got "+token, parser.getTokenLocation());
      }
      value = new CustomUserAgentConfig_Otter();
      // Stops on the matching END_OBJECT. If the input ends first, nextToken returns null, and the
      // field-name check below throws "Expected field name, got null".
      while (parser.nextToken() != JsonToken.END_OBJECT) {
        if (parser.getCurrentToken() != JsonToken.FIELD_NAME) {
          throw new JsonParseException("Expected field name, got "+parser.getCurrentToken(), parser.getTokenLocation());
        }
        String fieldName = parser.getCurrentName();
        // Steps from the field name onto its value; a null here means the input stopped right
        // after a name.
        if (parser.nextToken() == null) {
          throw new JsonParseException("Unexpected end of input", parser.getTokenLocation());
        }
        // Field order in the input does not matter. A repeated field keeps its last value. A field
        // that never appears stays null, the default of every property in
        // CustomUserAgentConfig_Otter.
        if ("description".equals(fieldName)) {
          value.setDescription(SimpleDeserializers.deserializeString(parser, ctxt));
        } else if ("urlRegexes".equals(fieldName)) {
          value.setUrlRegexes(UrlRegexList_OtterDeserializer.INSTANCE.deserialize(parser, ctxt));
        } else if ("userAgentTemplate".equals(fieldName)) {
          value.setUserAgentTemplate(SimpleDeserializers.deserializeString(parser, ctxt));
        } else {
          // Unrecognized fields are skipped: for {"x":{"y":1},"description":"d"}, skipChildren
          // moves from the inner START_OBJECT to its END_OBJECT, so only description is set.
          parser.skipChildren();
        }
      }
    }
    return value;
  }
}
