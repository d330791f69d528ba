/*
 * Writes a NotModifiedException as an empty JSON object, or JSON null when it is null. Its
 * message, cause and stack trace are never written. NotModifiedExceptionDeserializer reads that
 * empty shape back into a new exception. MODULE binds INSTANCE to the exception class at class
 * load, and register adds it to an ObjectMapper.
 */
package com.amazon.cloud9.webdata.model;

import com.amazon.cloud9.annotation.NonnullByDefault;

import java.io.IOException;

import javax.annotation.CheckForNull;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.Version;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializerProvider;
import org.codehaus.jackson.map.module.SimpleModule;

@NonnullByDefault
public class NotModifiedExceptionSerializer extends JsonSerializer<NotModifiedException> {

  /**
   * An instance of the Serializers.
   */
  public static final JsonSerializer<NotModifiedException> INSTANCE = new NotModifiedExceptionSerializer();

  /**
   * A module with Serializers.
   */
  public static final SimpleModule MODULE = new SimpleModule(
    "com.amazon.cloud9.webdata.model.NotModifiedExceptionSerializer",
    new Version(1, 0, 0, null)
  );

  static {
    MODULE.addSerializer(com.amazon.cloud9.webdata.model.NotModifiedException.class, INSTANCE);
  }

  /**
   * Register this serializer into the source Jackson object mapper.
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
  private NotModifiedExceptionSerializer() {
  }

  @Override
  public final void serialize(
    @CheckForNull final NotModifiedException value,
    final JsonGenerator generator, 
    final SerializerProvider provider
  ) throws IOException {
      if (value == null) {
        generator.writeNull();
      } else {
        // Nothing is written between the braces, so an exception built with a cause still comes
        // out as {}.
        generator.writeStartObject();
        generator.writeEndObject();
      }
  }
}
