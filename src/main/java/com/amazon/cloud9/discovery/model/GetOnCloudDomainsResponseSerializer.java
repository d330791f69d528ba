/*
 * Writes a GetOnCloudDomainsResponse as a JSON object with the keys status, payload,
 * contentEncoding, contentType, domainCount and etag in that order, or as JSON null for a null
 * response. The names mirror the ones the response deserializer reads, so the two handle the same
 * six fields. The shared instance is added to an ObjectMapper through register.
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

/**
 * Jackson serializer for {@link GetOnCloudDomainsResponse} data models.
 */
@NonnullByDefault
public class GetOnCloudDomainsResponseSerializer extends JsonSerializer<GetOnCloudDomainsResponse> {
  /**
   * Declared ahead of MODULE and the static block so the module receives a non-null serializer.
   */
  public static final JsonSerializer<GetOnCloudDomainsResponse> INSTANCE =
    new GetOnCloudDomainsResponseSerializer();
  public static final SimpleModule MODULE =
    new SimpleModule(GetOnCloudDomainsResponseSerializer.class.getName(), new Version(1, 0, 0, null));
  static {
    MODULE.addSerializer(GetOnCloudDomainsResponse.class, INSTANCE);
  }

  /**
   * Registers this serializer's module with the provided Jackson {@link ObjectMapper}.
   *
   * @param objectMapper the <code>ObjectMapper</code> instance with which to register this serializer's
   *                     module
   */
  public static void register(final ObjectMapper objectMapper) {
    objectMapper.registerModule(MODULE);
  }

  @Override
  public final void serialize(@CheckForNull final GetOnCloudDomainsResponse value, final JsonGenerator jg,
      final SerializerProvider sp)
      throws IOException {
    if (value == null) {
      jg.writeNull();
    } else {
      jg.writeStartObject();
      // Status is always written because it is a primitive. The other keys are written even when
      // their values are null, and their form is left to the SimpleSerializers helpers.
      jg.writeFieldName("status");
      SimpleSerializers.serializePrimitiveInt(value.getStatus(), jg, sp);
      jg.writeFieldName("payload");
      SimpleSerializers.serializeByteBuffer(value.getPayload(), jg, sp);
      jg.writeFieldName("contentEncoding");
      SimpleSerializers.serializeString(value.getContentEncoding(), jg, sp);
      jg.writeFieldName("contentType");
      SimpleSerializers.serializeString(value.getContentType(), jg, sp);
      jg.writeFieldName("domainCount");
      SimpleSerializers.serializeString(value.getDomainCount(), jg, sp);
      jg.writeFieldName("etag");
      SimpleSerializers.serializeString(value.getEtag(), jg, sp);
      jg.writeEndObject();
    }
  }

  /**
   * Private, so callers go through INSTANCE or the module.
   */
  private GetOnCloudDomainsResponseSerializer() {}
}
