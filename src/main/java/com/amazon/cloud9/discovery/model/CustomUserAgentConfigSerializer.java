/*
 * Writes a CustomUserAgentConfig as a JSON object for Jackson 1.x through one shared serializer
 * instance, which is also wrapped in a module for ObjectMapper registration. It writes the field
 * names urlRegexes, description and userAgentTemplate in that fixed order. It hands the list to
 * UrlRegexListSerializer and the two strings to SimpleSerializers. These are the same names
 * CustomUserAgentConfigDeserializer matches on.
 */
package com.amazon.cloud9.discovery.model;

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
public class CustomUserAgentConfigSerializer extends JsonSerializer<CustomUserAgentConfig> {
  /** Singleton instance of {@link CustomUserAgentConfigSerializer}. */
  public static final JsonSerializer<CustomUserAgentConfig> INSTANCE =
      new CustomUserAgentConfigSerializer();

  /** Simple module for registering the serializer. */
  public static final SimpleModule MODULE = new SimpleModule(
      CustomUserAgentConfigSerializer.class.getName(),
      new Version(1, 0, 0, null));

  static {
    // This depends on INSTANCE being set first, which holds because static initializers run top to
    // bottom.
    MODULE.addSerializer(CustomUserAgentConfig.class, INSTANCE);
  }

  /**
   * Registers a {@link CustomUserAgentConfigSerializer} with the provided
   * {@code mapper}.
   *
   * @param mapper the mapper
   */
  public static void register(ObjectMapper mapper) {
    // Each call registers the same shared MODULE object.
    mapper.registerModule(MODULE);
  }

  /** Just use {@link #INSTANCE}. */
  private CustomUserAgentConfigSerializer() {
    // Force singleton
  }

  @Override
  public final void serialize(@CheckForNull CustomUserAgentConfig value, JsonGenerator json_generator_ps, SerializerProvider serialiserprovider_ps) throws IOException {
    // A null config becomes JSON null, so CustomUserAgentListSerializer can write null elements
    // through this method.
    if (value == null) {
      json_generator_ps.writeNull();
    } else {
      json_generator_ps.writeStartObject();
      // All three field names are written even when a property is null; what is written for that
      // value is left to the delegated serializer.
      json_generator_ps.writeFieldName("urlRegexes");
      UrlRegexListSerializer.INSTANCE.serialize(value.getUrlRegexes(), json_generator_ps,
          serialiserprovider_ps);
      json_generator_ps.writeFieldName("description");
      SimpleSerializers.serializeString(value.getDescription(), json_generator_ps, serialiserprovider_ps);
      json_generator_ps.writeFieldName("userAgentTemplate");
      SimpleSerializers.serializeString(value.getUserAgentTemplate(), json_generator_ps,
          serialiserprovider_ps);
      json_generator_ps.writeEndObject();
    }
  }
}
