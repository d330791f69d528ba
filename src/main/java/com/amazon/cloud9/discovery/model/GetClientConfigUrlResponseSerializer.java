/*
 * Writes a GetClientConfigUrlResponse to JSON as an object with a single "url" key, or as JSON
 * null when the response itself is null. MODULE binds the single INSTANCE to the response type. An
 * ObjectMapper only uses it after register has been called on that mapper.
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
public class GetClientConfigUrlResponseSerializer
        extends JsonSerializer<GetClientConfigUrlResponse>
{
    public static final JsonSerializer<GetClientConfigUrlResponse> INSTANCE =
            new GetClientConfigUrlResponseSerializer();
    public static final SimpleModule MODULE = new SimpleModule(GetClientConfigUrlResponseSerializer.class.getName(), new Version(1, 0, 0, null));
    
    static {
        // The static block runs after INSTANCE is assigned, so the registered serializer is never
        // null.
        MODULE.addSerializer(GetClientConfigUrlResponse.class, INSTANCE);
    }
    public static void register(ObjectMapper mapper) {
        mapper.registerModule(MODULE);
    }
    
    private GetClientConfigUrlResponseSerializer() {}

    public final void serialize(
            final @CheckForNull GetClientConfigUrlResponse value,
            final JsonGenerator generator,
            final SerializerProvider provider)
        throws IOException
    {
        if (value == null) {
            generator.writeNull();
        } else {
            generator.writeStartObject();
            // The key is always written, even when getUrl returns null, and the value is left to
            // the shared string helper.
            generator.writeFieldName("url");
            SimpleSerializers.serializeString(value.getUrl(), generator, provider);
            generator.writeEndObject();
        }
    }

}
