/*
 * Writes a GetEndpointsResponse to JSON as an object with authToken, endpoints, region, ttl and
 * status keys in that order, or as JSON null for a null response. Strings and primitives go
 * through the shared SimpleSerializers helpers, and the endpoint list is delegated to
 * EndpointListSerializer. MODULE binds the single INSTANCE to the response type, and register
 * installs it on an ObjectMapper.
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
public class GetEndpointsResponseSerializer
        extends JsonSerializer<GetEndpointsResponse>
{
    public static final JsonSerializer<GetEndpointsResponse> INSTANCE =
            new GetEndpointsResponseSerializer();
    public static final SimpleModule MODULE = new SimpleModule(GetEndpointsResponseSerializer.class.getName(), new Version(1, 0, 0, null));
    
    static {
        MODULE.addSerializer(GetEndpointsResponse.class, INSTANCE);
    }
    public static void register(ObjectMapper mapper) {
        mapper.registerModule(MODULE);
    }
    
    private GetEndpointsResponseSerializer() {}

    public final void serialize(
            final @CheckForNull GetEndpointsResponse value,
            final JsonGenerator generator,
            final SerializerProvider provider)
        throws IOException
    {
        if (value == null) {
            generator.writeNull();
        } else {
            // All five keys are always emitted. ttl and status are primitives, so an unset
            // response still writes them as 0.
            generator.writeStartObject();
            generator.writeFieldName("authToken");
            SimpleSerializers.serializeString(value.getAuthToken(), generator, provider);
            generator.writeFieldName("endpoints");
            // The list serializer is called directly on the same generator right after the key, so
            // it must write exactly one JSON value.
            EndpointListSerializer.INSTANCE.serialize(value.getEndpoints(), generator, provider);
            generator.writeFieldName("region");
            SimpleSerializers.serializeString(value.getRegion(), generator, provider);
            generator.writeFieldName("ttl");
            SimpleSerializers.serializePrimitiveLong(value.getTtl(), generator, provider);
            generator.writeFieldName("status");
            SimpleSerializers.serializePrimitiveInt(value.getStatus(), generator, provider);
            generator.writeEndObject();
        }
    }

}
