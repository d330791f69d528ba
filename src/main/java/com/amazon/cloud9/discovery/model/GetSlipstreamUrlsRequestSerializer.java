/*
 * Turns a GetSlipstreamUrlsRequest into a JSON object through Jackson, passing each string value
 * to the shared SimpleSerializers helpers. One shared instance is built in a static block and then
 * added to a SimpleModule. A caller passes an ObjectMapper to register, and that mapper then uses
 * this writer whenever it meets the request type.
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
public class GetSlipstreamUrlsRequestSerializer extends JsonSerializer<GetSlipstreamUrlsRequest> {
    /**
     * The only instance, since the constructor is private. It is assigned before the later static
     * block adds it to the module; static initializers run in textual order, so moving that block
     * above this one would put a null serializer into the module.
     */
    public static final JsonSerializer<GetSlipstreamUrlsRequest> INSTANCE;
    
    static {
        INSTANCE = new GetSlipstreamUrlsRequestSerializer();
    }
    
    /**
     * Named after this class, with version 1.0.0; register hands this same module to every mapper
     * it is given.
     */
    public static final SimpleModule MODULE
            = new SimpleModule(GetSlipstreamUrlsRequestSerializer.class.getName(), new Version(1, 0, 0, null));
    
    public static void register(final ObjectMapper mapper) {
        mapper.registerModule(MODULE);
    }
    
    static {
        MODULE.addSerializer(GetSlipstreamUrlsRequest.class, INSTANCE);
    }
    
    final @Override
    public void serialize(
            @CheckForNull final GetSlipstreamUrlsRequest bean,
            final JsonGenerator json,
            final SerializerProvider provider) throws IOException {
        // A null request is written as a JSON null rather than as an empty object.
        if (bean == null) {
            json.writeNull();
        } else {
            json.writeStartObject();
            
            // Each key is written whatever its value, so the object always carries these nine keys
            // in this fixed order.
            json.writeFieldName("locale");
            SimpleSerializers.serializeString(bean.getLocale(), json, provider);
            
            json.writeFieldName("deviceType");
            SimpleSerializers.serializeString(bean.getDeviceType(), json, provider);
            
            json.writeFieldName("version");
            SimpleSerializers.serializeString(bean.getVersion(), json, provider);
            
            json.writeFieldName("userAgentVersion");
            SimpleSerializers.serializeString(bean.getUserAgentVersion(), json, provider);
            
            json.writeFieldName("ifNoneMatch");
            SimpleSerializers.serializeString(bean.getIfNoneMatch(), json, provider);
            
            json.writeFieldName("cor");
            SimpleSerializers.serializeString(bean.getCor(), json, provider);
            
            json.writeFieldName("timeZone");
            SimpleSerializers.serializeString(bean.getTimeZone(), json, provider);
            
            json.writeFieldName("metricsTag");
            SimpleSerializers.serializeString(bean.getMetricsTag(), json, provider);
            
            json.writeFieldName("browserAppVersion");
            SimpleSerializers.serializeString(bean.getBrowserAppVersion(), json, provider);
            
            json.writeEndObject();
        }
    }
    
    private GetSlipstreamUrlsRequestSerializer() {}
}
