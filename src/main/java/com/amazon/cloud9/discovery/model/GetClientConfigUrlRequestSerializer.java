/*
 * Turns a GetClientConfigUrlRequest into JSON through Jackson, writing locale, browserAppVersion
 * and deviceType as one flat object. The single INSTANCE is bound to the request class inside
 * MODULE when the class loads. A caller opts in by passing an ObjectMapper to register, after
 * which that mapper routes every request of this type to serialize.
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
public class GetClientConfigUrlRequestSerializer
        extends JsonSerializer<GetClientConfigUrlRequest>
{
    public static final JsonSerializer<GetClientConfigUrlRequest> INSTANCE =
            new GetClientConfigUrlRequestSerializer();
    public static final SimpleModule MODULE = new SimpleModule(GetClientConfigUrlRequestSerializer.class.getName(), new Version(1, 0, 0, null));
    
    static {
        // This runs after both static fields above are assigned, so the module always binds the
        // non-null INSTANCE; the private constructor keeps it the only instance.
        MODULE.addSerializer(GetClientConfigUrlRequest.class, INSTANCE);
    }
    public static void register(ObjectMapper mapper) {
        mapper.registerModule(MODULE);
    }
    
    private GetClientConfigUrlRequestSerializer() {}

    public final void serialize(
            final @CheckForNull GetClientConfigUrlRequest value,
            final JsonGenerator generator,
            final SerializerProvider provider)
        throws IOException
    {
        if (value == null) {
            generator.writeNull();
        } else {
            // Keys are always written in this fixed order, and a field is written even when its
            // getter returns null, with the value then left to the shared string helper.
            generator.writeStartObject();
            generator.writeFieldName("locale");
            SimpleSerializers.serializeString(value.getLocale(), generator, provider);
            generator.writeFieldName("browserAppVersion");
            SimpleSerializers.serializeString(value.getBrowserAppVersion(), generator, provider);
            generator.writeFieldName("deviceType");
            SimpleSerializers.serializeString(value.getDeviceType(), generator, provider);
            generator.writeEndObject();
        }
    }

}
