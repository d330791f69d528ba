/*
 * Builds a WebDataRequest from streaming JSON by stepping through the object's tokens. The
 * browserAppVersion, deviceType, locale and ifNoneMatch fields are read as strings through
 * SimpleDeserializers, and any other field is ignored. The caller must leave the parser on the
 * value's first token: a JSON null returns null, and a token that does not start an object fails
 * with a parse error. The static MODULE is loaded with INSTANCE at class load, so register can
 * attach it to an ObjectMapper. WebDataRequestSerializer emits the same names.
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
public class WebDataRequestDeserializer extends JsonDeserializer<WebDataRequest> {
  public static final JsonDeserializer<WebDataRequest> INSTANCE = new WebDataRequestDeserializer();

  /**
   * Uses the class's full name as the module name, unique among the modules declared in this
   * package.
   */
  public static final SimpleModule MODULE = new SimpleModule("com.amazon.cloud9.webdata.model.WebDataRequestDeserializer", new Version(1, 0, 0, null));

  static {
    MODULE.addDeserializer(WebDataRequest.class, INSTANCE);
  }

  public static void register(ObjectMapper objectMapper) {
    objectMapper.registerModule(MODULE);
  }

  private WebDataRequestDeserializer() {
  }

  @CheckForNull
  @Override
  public WebDataRequest deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException {
    JsonToken token = jsonParser.getCurrentToken();
    if (token == JsonToken.VALUE_NULL) {
      return null;
    }

    if (token != JsonToken.START_OBJECT) {
      throw new JsonParseException("Expected start of object, got " + token, jsonParser.getTokenLocation());
    }

    WebDataRequest result = new WebDataRequest();
    // Each iteration reads one field name and then its value. Leaving the loop on END_OBJECT keeps
    // the parser positioned where an enclosing reader expects it.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      if (jsonParser.getCurrentToken() != JsonToken.FIELD_NAME) {
        throw new JsonParseException("Expected field name, got " + jsonParser.getCurrentToken(), jsonParser.getTokenLocation());
      }

      String fieldName = jsonParser.getCurrentName();
      // Advances from the name to its value; a null token means the input stopped after a name
      // with no value.
      if (jsonParser.nextToken() == null) {
        throw new JsonParseException("Unexpected end of input", jsonParser.getTokenLocation());
      }

      // Names are compared exactly and case-sensitively. A duplicated field calls its setter
      // twice, so the later value replaces the earlier one.
      if ("browserAppVersion".equals(fieldName)) {
        result.setBrowserAppVersion(SimpleDeserializers.deserializeString(jsonParser, deserializationContext));
      }
      else if ("deviceType".equals(fieldName)) {
        result.setDeviceType(SimpleDeserializers.deserializeString(jsonParser, deserializationContext));
      }
      else if ("locale".equals(fieldName)) {
        result.setLocale(SimpleDeserializers.deserializeString(jsonParser, deserializationContext));
      }
      else if ("ifNoneMatch".equals(fieldName)) {
        result.setIfNoneMatch(SimpleDeserializers.deserializeString(jsonParser, deserializationContext));
      }
      else {
        // An unrecognised object or array value is skipped as a unit. A scalar needs no skipping,
        // since the next nextToken moves past it.
        jsonParser.skipChildren();
      }
    }

    return result;
  }
}
