/*
 * Writes a WebDataRequest as a JSON object of four string fields, each through
 * SimpleSerializers.serializeString, or as JSON null when the request is null. The static MODULE
 * wraps INSTANCE from class load so register can add this writer to an ObjectMapper.
 * WebDataRequestDeserializer reads the result back by matching these field names.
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
public class WebDataRequestSerializer extends JsonSerializer<WebDataRequest> {
  public static final JsonSerializer<WebDataRequest> INSTANCE = new WebDataRequestSerializer();

  public static final SimpleModule MODULE = new SimpleModule("com.amazon.cloud9.webdata.model.WebDataRequestSerializer", new Version(1, 0, 0, null));

  static {
    // Runs at class load, so MODULE already contains the serializer when register passes it to a
    // mapper.
    MODULE.addSerializer(WebDataRequest.class, INSTANCE);
  }

  public static void register(ObjectMapper objectMapper) {
    objectMapper.registerModule(MODULE);
  }

  private WebDataRequestSerializer() {
  }

  @Override
  public final void serialize(@CheckForNull WebDataRequest webDataRequest, JsonGenerator jsonGenerator,
                              SerializerProvider serializerProvider) throws IOException {
    if (webDataRequest == null) {
      jsonGenerator.writeNull();
    }
    else {
      // Every call emits all four names in the same order, for example
      // {"browserAppVersion":…,"deviceType":…,"locale":…,"ifNoneMatch":…}, regardless of what the
      // getters return.
      jsonGenerator.writeStartObject();

      // These literals must match the deserializer's comparisons; changing one side alone causes
      // the field to be skipped silently on read.
      jsonGenerator.writeFieldName("browserAppVersion");
      SimpleSerializers.serializeString(webDataRequest.getBrowserAppVersion(), jsonGenerator, serializerProvider);

      jsonGenerator.writeFieldName("deviceType");
      SimpleSerializers.serializeString(webDataRequest.getDeviceType(), jsonGenerator, serializerProvider);

      jsonGenerator.writeFieldName("locale");
      SimpleSerializers.serializeString(webDataRequest.getLocale(), jsonGenerator, serializerProvider);

      jsonGenerator.writeFieldName("ifNoneMatch");
      SimpleSerializers.serializeString(webDataRequest.getIfNoneMatch(), jsonGenerator, serializerProvider);

      jsonGenerator.writeEndObject();
    }
  }
}
