/*
 * Writes a GetEndpointsRequest to JSON as an object with six string-valued keys in a fixed order,
 * or as JSON null for a null request. MODULE carries the single INSTANCE for the request class,
 * and register installs that module on an ObjectMapper. The key names match the ones
 * GetEndpointsRequestDeserializer recognises, so output from here can be read back, even though
 * the reader does not depend on this order.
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
public class GetEndpointsRequestSerializer
        extends JsonSerializer<GetEndpointsRequest>
{
    public static final JsonSerializer<GetEndpointsRequest> INSTANCE =
            new GetEndpointsRequestSerializer();
    public static final SimpleModule MODULE = new SimpleModule(GetEndpointsRequestSerializer.class.getName(), new Version(1, 0, 0, null));
    
    static {
        // This is safe to do in a static block because INSTANCE, declared above, is already
        // constructed when the block runs.
        MODULE.addSerializer(GetEndpointsRequest.class, INSTANCE);
    }
    public static void register(ObjectMapper mapper) {
        mapper.registerModule(MODULE);
    }
    
    private GetEndpointsRequestSerializer() {}

    public final void serialize(
            final @CheckForNull GetEndpointsRequest value,
            final JsonGenerator generator,
            final SerializerProvider provider)
        throws IOException
    {
        if (value == null) {
            generator.writeNull();
        } else {
            // Every key is written whatever its value; null getters are passed straight to the
            // shared string helper rather than being skipped here.
            generator.writeStartObject();
            generator.writeFieldName("cor");
            SimpleSerializers.serializeString(value.getCor(), generator, provider);
            generator.writeFieldName("deviceType");
            SimpleSerializers.serializeString(value.getDeviceType(), generator, provider);
            generator.writeFieldName("metricsTag");
            SimpleSerializers.serializeString(value.getMetricsTag(), generator, provider);
            generator.writeFieldName("timeZone");
            SimpleSerializers.serializeString(value.getTimeZone(), generator, provider);
            generator.writeFieldName("browserAppVersion");
            SimpleSerializers.serializeString(value.getBrowserAppVersion(), generator, provider);
            generator.writeFieldName("locale");
            SimpleSerializers.serializeString(value.getLocale(), generator, provider);
            generator.writeEndObject();
        }
    }

}
