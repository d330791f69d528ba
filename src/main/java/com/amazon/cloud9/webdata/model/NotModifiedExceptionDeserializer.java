/*
 * Reads a JSON object into a fresh NotModifiedException, or JSON null into null. The exception has
 * no fields, so every member of the object is read past and dropped. The parser must start on the
 * opening token and finishes on the closing brace. MODULE binds INSTANCE to the exception class at
 * class load, and register adds that binding to an ObjectMapper.
 */
package com.amazon.cloud9.webdata.model;

import com.amazon.cloud9.annotation.NonnullByDefault;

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
public class NotModifiedExceptionDeserializer extends JsonDeserializer<NotModifiedException> {

  public static final JsonDeserializer<NotModifiedException> INSTANCE = new NotModifiedExceptionDeserializer();

  public static final SimpleModule MODULE = new SimpleModule(
    "com.amazon.cloud9.webdata.model.NotModifiedExceptionDeserializer",
    new Version(1, 0, 0, null)
  );

  static {
    MODULE.addDeserializer(com.amazon.cloud9.webdata.model.NotModifiedException.class, INSTANCE);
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
  private NotModifiedExceptionDeserializer() {
  }

  @Override
  @CheckForNull
  public NotModifiedException deserialize(
    final JsonParser parser,
    final DeserializationContext context
  ) throws IOException {
    final NotModifiedException value;
    final JsonToken startToken = parser.getCurrentToken();
    if (startToken == JsonToken.VALUE_NULL) {
      value = null;
    } else if (startToken == JsonToken.START_OBJECT) {
      // Built before any member is read and never filled in, so it carries no message or cause
      // whatever the JSON holds.
      value = new NotModifiedException();
      while (parser.nextToken() != JsonToken.END_OBJECT) {
        final JsonToken fieldToken = parser.getCurrentToken();
        if (fieldToken != JsonToken.FIELD_NAME) {
          throw new JsonParseException("Expected field name, got " + fieldToken, parser.getTokenLocation());
        }
        // The name is read but not checked, so any member name is accepted.
        parser.getCurrentName();
        // Steps onto the value; null means the input ended inside the object.
        if (parser.nextToken() == null) {
          throw new JsonParseException("Unexpected end of input", parser.getTokenLocation());
        }
        // Skips the whole value, nested containers included, so the next nextToken lands on the
        // following field name or END_OBJECT.
        parser.skipChildren();
      }
    } else {
      // Arrays, strings, numbers and other tokens are rejected, naming the token found.
      throw new JsonParseException("Expected start of object, got " + startToken, parser.getTokenLocation());
    }
    return value;
  }
}
