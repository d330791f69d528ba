/*
 * Writes a PingResponse as a JSON object with one healthy field, or JSON null for a null response;
 * this is the shape PingResponseDeserializer reads. MODULE binds INSTANCE to PingResponse when the
 * class loads. register adds that module to an ObjectMapper so the mapper uses this serializer for
 * PingResponse values.
 */
package com.amazon.cloud9.webdata.model;

import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.jackson.SimpleSerializers;

import java.io.IOException;

import javax.annotation.CheckForNull;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.Version;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializerProvider;
import org.codehaus.jackson.map.module.SimpleModule;

@NonnullByDefault
public class PingResponseSerializer extends JsonSerializer<PingResponse> {

  /**
   * An instance of the Serializers.
   */
  public static final JsonSerializer<PingResponse> INSTANCE = new PingResponseSerializer();

  /**
   * A module with Serializers.
   */
  public static final SimpleModule MODULE = new SimpleModule(
    "com.amazon.cloud9.webdata.model.PingResponseSerializer",
    new Version(1, 0, 0, null)
  );

  static {
    MODULE.addSerializer(PingResponse.class, INSTANCE);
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
  private PingResponseSerializer() {
  }

  @Override
  public final void serialize(
    @CheckForNull final PingResponse value,
    final JsonGenerator generator, 
    final SerializerProvider provider
  ) throws IOException {
      // A null response becomes a JSON null token, which the deserializer turns back into null.
      if (value == null) {
        generator.writeNull();
      } else {
        generator.writeStartObject();
        // The field is always written, so a false flag appears as an explicit value rather than
        // being left out.
        generator.writeFieldName("healthy");
        SimpleSerializers.serializePrimitiveBoolean(value.isHealthy(), generator, provider);
        generator.writeEndObject();
      }
  }
}
