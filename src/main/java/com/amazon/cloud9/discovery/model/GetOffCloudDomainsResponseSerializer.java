/*
 * Writes a GetOffCloudDomainsResponse as a JSON object, or as JSON null, and offers the writer as
 * a singleton inside a module for an ObjectMapper. All six fields are written on every call, in a
 * fixed order, under the keys the matching deserializer reads.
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
 * Serializes {@link GetOffCloudDomainsResponse} to JSON format
 *
 */
@NonnullByDefault
public class GetOffCloudDomainsResponseSerializer extends JsonSerializer<GetOffCloudDomainsResponse> {
    
    /**
     * Stateless singleton shared by every mapper that registers the module.
     */
    public static final JsonSerializer<GetOffCloudDomainsResponse> INSTANCE =
    		new GetOffCloudDomainsResponseSerializer();
    public static final SimpleModule MODULE = new SimpleModule(
            GetOffCloudDomainsResponseSerializer.class.getName(),
            new Version(1, 0, 0, null));
    
    static {
        // Static initializers run top to bottom, so INSTANCE and MODULE exist when this runs.
        MODULE.addSerializer(GetOffCloudDomainsResponse.class, INSTANCE);
    }
    
    public static void register(final ObjectMapper objectMapper) {
        objectMapper.registerModule(MODULE);
    }
    
    /**
     * Private, so INSTANCE is the only object of this class.
     */
    private GetOffCloudDomainsResponseSerializer() {
        super();
    }
    
    /**
     * Serialize {@link GetOffCloudDomainsResponse} to JSON format
     */
    @Override
    public final void serialize(@CheckForNull final GetOffCloudDomainsResponse value,
            final JsonGenerator jgen,
            final SerializerProvider provider) throws IOException {
        // A null response becomes the JSON literal null.
        if (value == null) {
            jgen.writeNull();
        } else {
            jgen.writeStartObject();
            
            jgen.writeFieldName("domainCount");
            SimpleSerializers.serializeString(value.getDomainCount(), jgen, provider);
            
            jgen.writeFieldName("status");
            // Status is an int, so it is always written as a number, 0 if it was never set.
            SimpleSerializers.serializePrimitiveInt(value.getStatus(), jgen, provider);

            jgen.writeFieldName("contentType");
            SimpleSerializers.serializeString(value.getContentType(), jgen, provider);
            
            jgen.writeFieldName("payload");
            // The payload goes through the ByteBuffer helper, the only non-string, non-int field
            // in the object.
            SimpleSerializers.serializeByteBuffer(value.getPayload(), jgen, provider);
            
            jgen.writeFieldName("etag");
            SimpleSerializers.serializeString(value.getEtag(), jgen, provider);
            
            jgen.writeFieldName("contentEncoding");
            SimpleSerializers.serializeString(value.getContentEncoding(), jgen, provider);
            
            // Must match writeStartObject above, or the generator is left inside an open object.
            jgen.writeEndObject();
        }
    }
}
