/*
 * Writes a GetTreatmentsRequest as a JSON object holding its five string fields, under the same
 * keys the request deserializer reads. One shared instance is added to a module in a static block,
 * and register installs that module on whatever mapper it is given.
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
public class GetTreatmentsRequestSerializer extends JsonSerializer<GetTreatmentsRequest> {
    /**
     * The only instance, since the constructor is private. Its assignment must come before the
     * static block that puts it in the module.
     */
    public static final JsonSerializer<GetTreatmentsRequest> INSTANCE;
    
    static {
        INSTANCE = new GetTreatmentsRequestSerializer();
    }
    
    public static final SimpleModule MODULE
            = new SimpleModule(GetTreatmentsRequestSerializer.class.getName(), new Version(1, 0, 0, null));
    
    public static void register(final ObjectMapper mapper) {
        mapper.registerModule(MODULE);
    }
    
    static {
        MODULE.addSerializer(GetTreatmentsRequest.class, INSTANCE);
    }
    
    final @Override
    public void serialize(
            @CheckForNull final GetTreatmentsRequest bean,
            final JsonGenerator json,
            final SerializerProvider provider) throws IOException {
        // A null request becomes a JSON null, not an empty object.
        if (bean == null) {
            json.writeNull();
        } else {
            json.writeStartObject();
            
            // All five keys are written in this order, whether or not the bean's values are set.
            json.writeFieldName("timeZone");
            SimpleSerializers.serializeString(bean.getTimeZone(), json, provider);
            
            json.writeFieldName("locale");
            SimpleSerializers.serializeString(bean.getLocale(), json, provider);
            
            json.writeFieldName("deviceType");
            SimpleSerializers.serializeString(bean.getDeviceType(), json, provider);
            
            json.writeFieldName("cor");
            SimpleSerializers.serializeString(bean.getCor(), json, provider);
            
            json.writeFieldName("browserAppVersion");
            SimpleSerializers.serializeString(bean.getBrowserAppVersion(), json, provider);
            
            json.writeEndObject();
        }
    }
    
    private GetTreatmentsRequestSerializer() {}
}
