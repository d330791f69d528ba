/*
 * Reads a TrendingPage from a streaming JSON parser by walking the object's tokens by hand. The
 * site field is filled through SiteDeserializer and the rank through the shared primitive-long
 * helper. Unknown fields are skipped, so extra properties in the input do not fail the read. The
 * parser must already sit on the value's first token when deserialize is called. The static MODULE
 * wraps INSTANCE so register can add this reader to an ObjectMapper.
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
public class TrendingPageDeserializer extends JsonDeserializer<TrendingPage> {
  public static final JsonDeserializer<TrendingPage> INSTANCE = new TrendingPageDeserializer();

  /**
   * The module is named after the class's full name, which keeps it distinct from the modules of
   * the sibling serializer classes.
   */
  public static final SimpleModule MODULE = new SimpleModule("com.amazon.cloud9.webdata.model.TrendingPageDeserializer", new Version(1, 0, 0, null));

  static {
    // Runs once at class load, so MODULE already holds the deserializer before any register call.
    MODULE.addDeserializer(TrendingPage.class, INSTANCE);
  }

  public static void register(ObjectMapper objectMapper) {
    objectMapper.registerModule(MODULE);
  }

  private TrendingPageDeserializer() {
  }

  @CheckForNull
  @Override
  public TrendingPage deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException {
    JsonToken token = jsonParser.getCurrentToken();
    if (token == JsonToken.VALUE_NULL) {
      return null;
    }

    if (token != JsonToken.START_OBJECT) {
      throw new JsonParseException("Expected start of object, got " + token, jsonParser.getTokenLocation());
    }

    TrendingPage result = new TrendingPage();
    // Each pass consumes one name/value pair. The loop stops on the matching END_OBJECT and leaves
    // the parser there, which is where callers such as the list deserializer expect it.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      if (jsonParser.getCurrentToken() != JsonToken.FIELD_NAME) {
        throw new JsonParseException("Expected field name, got " + jsonParser.getCurrentToken(), jsonParser.getTokenLocation());
      }

      String fieldName = jsonParser.getCurrentName();
      // Moves onto the value so the delegate sees the value's first token; a null token here means
      // the stream ended partway through the object.
      if (jsonParser.nextToken() == null) {
        throw new JsonParseException("Unexpected end of input", jsonParser.getTokenLocation());
      }

      if ("site".equals(fieldName)) {
        result.setSite(SiteDeserializer.INSTANCE.deserialize(jsonParser, deserializationContext));
      }
      else if ("rank".equals(fieldName)) {
        result.setRank(SimpleDeserializers.deserializePrimitiveLong(jsonParser, deserializationContext));
      }
      else {
        // For an unknown field whose value is an object or array, this skips the whole nested
        // value. A scalar is left in place, and the loop's next nextToken steps past it.
        jsonParser.skipChildren();
      }
    }

    return result;
  }
}
