/*
 * Writes a GetOnCloudDomainsRequest as one flat JSON object with eight string-valued keys in a
 * fixed order, or as JSON null for a null request. The shared instance is exposed through a module
 * that register adds to an ObjectMapper. The key names match the ones the request deserializer
 * looks for, so output from here reads back into the same fields.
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
 * Jackson serializer for {@link GetOnCloudDomainsRequest} data models.
 */
@NonnullByDefault
public class GetOnCloudDomainsRequestSerializer extends JsonSerializer<GetOnCloudDomainsRequest> {
  /**
   * Built before MODULE and the static block, so the module receives a non-null serializer.
   */
  public static final JsonSerializer<GetOnCloudDomainsRequest> INSTANCE =
    new GetOnCloudDomainsRequestSerializer();
  public static final SimpleModule MODULE =
    new SimpleModule(GetOnCloudDomainsRequestSerializer.class.getName(), new Version(1, 0, 0, null));
  static {
    MODULE.addSerializer(GetOnCloudDomainsRequest.class, INSTANCE);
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
  public final void serialize(@CheckForNull final GetOnCloudDomainsRequest value, final JsonGenerator jg,
      final SerializerProvider sp)
      throws IOException {
    // A null request becomes a bare JSON null rather than an empty object.
    if (value == null) {
      jg.writeNull();
    } else {
      jg.writeStartObject();
      // Every key is written on each call, even when its getter returns null; how such a value
      // appears is left to serializeString. Renaming a key here without the same change in the
      // deserializer would make that field be skipped as unknown on read.
      jg.writeFieldName("cor");
      SimpleSerializers.serializeString(value.getCor(), jg, sp);
      jg.writeFieldName("timeZone");
      SimpleSerializers.serializeString(value.getTimeZone(), jg, sp);
      jg.writeFieldName("metricsTag");
      SimpleSerializers.serializeString(value.getMetricsTag(), jg, sp);
      jg.writeFieldName("locale");
      SimpleSerializers.serializeString(value.getLocale(), jg, sp);
      jg.writeFieldName("ifNoneMatch");
      SimpleSerializers.serializeString(value.getIfNoneMatch(), jg, sp);
      jg.writeFieldName("networkType");
      SimpleSerializers.serializeString(value.getNetworkType(), jg, sp);
      jg.writeFieldName("deviceType");
      SimpleSerializers.serializeString(value.getDeviceType(), jg, sp);
      jg.writeFieldName("browserAppVersion");
      SimpleSerializers.serializeString(value.getBrowserAppVersion(), jg, sp);
      jg.writeEndObject();
    }
  }

  /**
   * Private, so callers use INSTANCE or the module.
   */
  private GetOnCloudDomainsRequestSerializer() {}
}
