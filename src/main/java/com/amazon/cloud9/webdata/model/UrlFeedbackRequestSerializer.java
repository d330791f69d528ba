/*
 * Writes a UrlFeedbackRequest as a JSON object with four string fields, each through
 * SimpleSerializers.serializeString, and writes JSON null for a null request. The static MODULE
 * holds INSTANCE from class load onward, so register can add it to an ObjectMapper.
 * UrlFeedbackRequestDeserializer reads the output back by looking for these same names.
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
public class UrlFeedbackRequestSerializer extends JsonSerializer<UrlFeedbackRequest> {
  public static final JsonSerializer<UrlFeedbackRequest> INSTANCE = new UrlFeedbackRequestSerializer();

  public static final SimpleModule MODULE = new SimpleModule("com.amazon.cloud9.webdata.model.UrlFeedbackRequestSerializer", new Version(1, 0, 0, null));

  static {
    // The static initialiser runs before any register call can reach MODULE, so a mapper never
    // receives an empty module.
    MODULE.addSerializer(UrlFeedbackRequest.class, INSTANCE);
  }

  public static void register(ObjectMapper objectMapper) {
    objectMapper.registerModule(MODULE);
  }

  private UrlFeedbackRequestSerializer() {
  }

  @Override
  public final void serialize(@CheckForNull UrlFeedbackRequest urlFeedbackRequest, JsonGenerator jsonGenerator,
                              SerializerProvider serializerProvider) throws IOException {
    if (urlFeedbackRequest == null) {
      jsonGenerator.writeNull();
    }
    else {
      // All four names are written on every call in a fixed order, giving the shape
      // {"feature":…,"feedback":…,"locale":…,"url":…}, whatever the getters return.
      jsonGenerator.writeStartObject();

      // Keep these names equal to the ones the deserializer compares; a name changed on one side
      // only is silently skipped when read.
      jsonGenerator.writeFieldName("feature");
      SimpleSerializers.serializeString(urlFeedbackRequest.getFeature(), jsonGenerator, serializerProvider);

      jsonGenerator.writeFieldName("feedback");
      SimpleSerializers.serializeString(urlFeedbackRequest.getFeedback(), jsonGenerator, serializerProvider);

      jsonGenerator.writeFieldName("locale");
      SimpleSerializers.serializeString(urlFeedbackRequest.getLocale(), jsonGenerator, serializerProvider);

      jsonGenerator.writeFieldName("url");
      SimpleSerializers.serializeString(urlFeedbackRequest.getUrl(), jsonGenerator, serializerProvider);

      jsonGenerator.writeEndObject();
    }
  }
}
