/*
 * Writes a CustomUserAgentConfig_Otter as a JSON object for Jackson 1.x through one shared
 * serializer instance, which is also wrapped in a module for ObjectMapper registration. The fields
 * go out in the fixed order description, urlRegexes, userAgentTemplate. The list is delegated to
 * UrlRegexList_OtterSerializer and the strings to SimpleSerializers.
 * CustomUserAgentConfig_OtterDeserializer matches fields by name, so this order is not needed to
 * read the output back.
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
public class CustomUserAgentConfig_OtterSerializer extends JsonSerializer<CustomUserAgentConfig_Otter> {
  /** Singleton instance of {@link CustomUserAgentConfig_OtterSerializer}. */
  public static final JsonSerializer<CustomUserAgentConfig_Otter> INSTANCE =
      new CustomUserAgentConfig_OtterSerializer();

  /** Simple module for registering the serializer. */
  public static final SimpleModule MODULE = new SimpleModule(
      CustomUserAgentConfig_OtterSerializer.class.getName(),
      new Version(1, 0, 0, null));

  static {
    // This relies on INSTANCE having been initialized above, since static initializers run top to
    // bottom.
    MODULE.addSerializer(CustomUserAgentConfig_Otter.class, INSTANCE);
  }

  /**
   * Registers a {@link CustomUserAgentConfig_OtterSerializer} with the provided
   * {@code mapper}.
   *
   * @param mapper the mapper
   */
  public static void register(ObjectMapper mapper) {
    // Each call adds the same shared MODULE object.
    mapper.registerModule(MODULE);
  }

  /** Just use {@link #INSTANCE}. */
  private CustomUserAgentConfig_OtterSerializer() {
    // Force singleton
  }

  @Override
  public final void serialize(@CheckForNull CustomUserAgentConfig_Otter value, JsonGenerator json_generator_ps, SerializerProvider serialiserprovider_ps) throws IOException {
    // A null config is written as JSON null, so CustomUserAgentList_OtterSerializer can emit null
    // elements.
    if (value == null) {
      json_generator_ps.writeNull();
    } else {
      json_generator_ps.writeStartObject();
      // Every field name is written even when its property is null; what is written for the value
      // itself is up to the delegated serializer.
      json_generator_ps.writeFieldName("description");
      SimpleSerializers.serializeString(value.getDescription(), json_generator_ps, serialiserprovider_ps);
      json_generator_ps.writeFieldName("urlRegexes");
      UrlRegexList_OtterSerializer.INSTANCE.serialize(value.getUrlRegexes(), json_generator_ps,
          serialiserprovider_ps);
      json_generator_ps.writeFieldName("userAgentTemplate");
      SimpleSerializers.serializeString(value.getUserAgentTemplate(), json_generator_ps,
          serialiserprovider_ps);
      json_generator_ps.writeEndObject();
    }
  }
}
