/*
 * Reads a JSON object into a CustomUserAgentConfig for Jackson 1.x. One shared deserializer
 * instance is also packed into a module, so an ObjectMapper can pick it up through register.
 * deserialize expects the parser to already sit on the value's first token. It walks the object
 * field by field and hands each known field's value to a nested deserializer. It returns with the
 * parser left on the closing END_OBJECT, so a caller reading an enclosing array or object can
 * carry on from the next token.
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
public class CustomUserAgentConfigDeserializer extends JsonDeserializer<CustomUserAgentConfig> {
  /** Singleton instance of {@link CustomUserAgentConfigDeserializer}. */
  public static final JsonDeserializer<CustomUserAgentConfig> INSTANCE =
      new CustomUserAgentConfigDeserializer();

  /** Simple module for registering the deserializer. */
  public static final SimpleModule MODULE = new SimpleModule(
      CustomUserAgentConfigDeserializer.class.getName(),
      new Version(1, 0, 0, null));

  static {
    // This runs after INSTANCE is set because static initializers execute in textual order; placed
    // above the INSTANCE field, it would register null.
    MODULE.addDeserializer(CustomUserAgentConfig.class, INSTANCE);
  }

  /**
   * Registers a {@link CustomUserAgentConfigDeserializer} with the provided
   * {@code mapper}.
   *
   * @param mapper the mapper
   */
  public static void register(ObjectMapper mapper) {
    // Every call registers the same shared MODULE object.
    mapper.registerModule(MODULE);
  }

  /** Just use {@link #INSTANCE}. */
  private CustomUserAgentConfigDeserializer() {
    // Force singleton
  }

  @Override
  @CheckForNull
  public CustomUserAgentConfig deserialize(JsonParser parser, DeserializationContext ctxt)
      throws IOException {
    JsonToken token = parser.getCurrentToken();
    CustomUserAgentConfig value;
    // A JSON null maps to a null result, not to an empty config.
    if (token == JsonToken.VALUE_NULL) {
      value = null;
    } else {
      if (token != JsonToken.START_OBJECT) {
        throw new JsonParseException("Expected start of object, got "+token, parser.getTokenLocation());
      }
      value = new CustomUserAgentConfig();
      // Each pass consumes one field name and its value, so fields may arrive in any order, and a
      // repeated field is overwritten by the later setter call. If input ends early, nextToken
      // yields null, which then fails the field-name check below.
      while (parser.nextToken() != JsonToken.END_OBJECT) {
        if (parser.getCurrentToken() != JsonToken.FIELD_NAME) {
          throw new JsonParseException("Expected field name, got "+parser.getCurrentToken(), parser.getTokenLocation());
        }
        String fieldName = parser.getCurrentName();
        // Moves from the field name onto its value, so the nested deserializer or skipChildren
        // starts on the value's first token.
        if (parser.nextToken() == null) {
          throw new JsonParseException("Unexpected end of input", parser.getTokenLocation());
        }
        if ("urlRegexes".equals(fieldName)) {
          value.setUrlRegexes(UrlRegexListDeserializer.INSTANCE.deserialize(parser, ctxt));
        } else if ("description".equals(fieldName)) {
          value.setDescription(SimpleDeserializers.deserializeString(parser, ctxt));
        } else if ("userAgentTemplate".equals(fieldName)) {
          value.setUserAgentTemplate(SimpleDeserializers.deserializeString(parser, ctxt));
        } else {
          // Unknown fields are ignored: skipChildren jumps past a nested object or array and does
          // nothing for a scalar; for {"extra":[1,2],"description":"d"} the array is skipped and
          // only description is set.
          parser.skipChildren();
        }
      }
    }
    return value;
  }
}
