/*
 * Reads a JSON object into a PingResponse, taking its healthy field and ignoring any other
 * members, or reads JSON null as null. The parser must be on the object's opening token. Each loop
 * pass reads a field name, steps to its value, and either converts it with SimpleDeserializers or
 * skips it. MODULE binds INSTANCE to PingResponse at class load, and register adds it to an
 * ObjectMapper.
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
public class PingResponseDeserializer extends JsonDeserializer<PingResponse> {

  public static final JsonDeserializer<PingResponse> INSTANCE = new PingResponseDeserializer();

  public static final SimpleModule MODULE = new SimpleModule(
    "com.amazon.cloud9.webdata.model.PingResponseDeserializer",
    new Version(1, 0, 0, null)
  );

  static {
    MODULE.addDeserializer(PingResponse.class, INSTANCE);
  }

  /**
   * Register this deserializer into the source Jackson object mapper.
   *
   * @param  mapper  the source object Mapper.
   */
  public static void register(
    final ObjectMapper mapper
  ) {
    mapper.registerModule(MODULE);
  }

  /**
   * Empty default constructor.
   */
  private PingResponseDeserializer() {
  }

  @Override
  @CheckForNull
  public PingResponse deserialize(
    final JsonParser parser,
    final DeserializationContext context
  ) throws IOException {
    final PingResponse value;
    final JsonToken startToken = parser.getCurrentToken();
    if (startToken == JsonToken.VALUE_NULL) {
      value = null;
    } else if (startToken == JsonToken.START_OBJECT) {
      // The new response starts with healthy false, so an object without a healthy field, such as
      // {}, yields an unhealthy response.
      value = new PingResponse();
      while (parser.nextToken() != JsonToken.END_OBJECT) {
        final JsonToken fieldToken = parser.getCurrentToken();
        if (fieldToken != JsonToken.FIELD_NAME) {
          throw new JsonParseException("Expected field name, got " + fieldToken, parser.getTokenLocation());
        }
        final String fieldName = parser.getCurrentName();
        // A null token here means the input ended between a field name and its value.
        if (parser.nextToken() == null) {
          throw new JsonParseException("Unexpected end of input", parser.getTokenLocation());
        }
        // If healthy appears more than once, the last value wins.
        if ("healthy".equals(fieldName)){
          value.setHealthy(SimpleDeserializers.deserializePrimitiveBoolean(parser, context));
        } else {
           // Skips an unknown member's value whole, nested objects or arrays included, so the
           // loop's next token is the next field name or END_OBJECT.
           parser.skipChildren();
        }
      }
    } else {
      // Arrays, strings, numbers and other non-object tokens are rejected, naming the token found.
      throw new JsonParseException("Expected start of object, got " + startToken, parser.getTokenLocation());
    }
    return value;
  }
}
