/*
 * Writes a GetTreatmentsResponse as a JSON object with a signature and a treatmentsToken, the same
 * two keys its deserializer reads. The shared instance is added to a module in a static block, and
 * register installs that module on a mapper.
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
public class GetTreatmentsResponseSerializer extends JsonSerializer<GetTreatmentsResponse> {
    /**
     * The only instance; it must be assigned before the static block that adds it to the module.
     */
    public static final JsonSerializer<GetTreatmentsResponse> INSTANCE;
    
    static {
        INSTANCE = new GetTreatmentsResponseSerializer();
    }
    
    public static final SimpleModule MODULE
            = new SimpleModule(GetTreatmentsResponseSerializer.class.getName(), new Version(1, 0, 0, null));
    
    public static void register(final ObjectMapper mapper) {
        mapper.registerModule(MODULE);
    }
    
    static {
        MODULE.addSerializer(GetTreatmentsResponse.class, INSTANCE);
    }
    
    final @Override
    public void serialize(
            @CheckForNull final GetTreatmentsResponse bean,
            final JsonGenerator json,
            final SerializerProvider provider) throws IOException {
        // A null response is written as a JSON null.
        if (bean == null) {
            json.writeNull();
        } else {
            json.writeStartObject();
            
            // Both keys are written, in this order, whether or not their values are set.
            json.writeFieldName("signature");
            SimpleSerializers.serializeString(bean.getSignature(), json, provider);
            
            json.writeFieldName("treatmentsToken");
            SimpleSerializers.serializeString(bean.getTreatmentsToken(), json, provider);
            
            json.writeEndObject();
        }
    }
    
    private GetTreatmentsResponseSerializer() {}
}
