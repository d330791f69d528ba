/*
 * Writes a GetSlipstreamUrlsResponse as a JSON object under the same five keys the matching
 * deserializer reads. One shared instance is added to a module in a static block, and register
 * installs that module on a given mapper.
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
public class GetSlipstreamUrlsResponseSerializer extends JsonSerializer<GetSlipstreamUrlsResponse> {
    /**
     * The only instance. Its static block must stay above the block that adds it to the module, or
     * a null would be registered.
     */
    public static final JsonSerializer<GetSlipstreamUrlsResponse> INSTANCE;
    
    static {
        INSTANCE = new GetSlipstreamUrlsResponseSerializer();
    }
    
    public static final SimpleModule MODULE
            = new SimpleModule(GetSlipstreamUrlsResponseSerializer.class.getName(), new Version(1, 0, 0, null));
    
    public static void register(final ObjectMapper mapper) {
        mapper.registerModule(MODULE);
    }
    
    static {
        MODULE.addSerializer(GetSlipstreamUrlsResponse.class, INSTANCE);
    }
    
    final @Override
    public void serialize(
            @CheckForNull final GetSlipstreamUrlsResponse bean,
            final JsonGenerator json,
            final SerializerProvider provider) throws IOException {
        // A null response is written as a JSON null.
        if (bean == null) {
            json.writeNull();
        } else {
            json.writeStartObject();
            
            // status goes through the int helper and, being primitive, is 0 when it was never set.
            // The remaining keys are written even when their values are null.
            json.writeFieldName("status");
            SimpleSerializers.serializePrimitiveInt(bean.getStatus(), json, provider);
            
            json.writeFieldName("payload");
            SimpleSerializers.serializeByteBuffer(bean.getPayload(), json, provider);
            
            json.writeFieldName("etag");
            SimpleSerializers.serializeString(bean.getEtag(), json, provider);
            
            json.writeFieldName("contentType");
            SimpleSerializers.serializeString(bean.getContentType(), json, provider);
            
            json.writeFieldName("contentEncoding");
            SimpleSerializers.serializeString(bean.getContentEncoding(), json, provider);
            
            json.writeEndObject();
        }
    }
    
    private GetSlipstreamUrlsResponseSerializer() {}
}
