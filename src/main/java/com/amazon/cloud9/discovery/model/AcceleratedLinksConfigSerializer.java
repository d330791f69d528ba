/*
 * Writes an AcceleratedLinksConfig as a JSON object. It uses the same three field names that
 * AcceleratedLinksConfigDeserializer reads, so the output reads back into an equal config.
 * INSTANCE is wrapped in MODULE, and register installs that module on an ObjectMapper.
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
public class AcceleratedLinksConfigSerializer extends JsonSerializer<AcceleratedLinksConfig> {
    public static final JsonSerializer<AcceleratedLinksConfig> INSTANCE = new AcceleratedLinksConfigSerializer();
    public static final SimpleModule MODULE = new SimpleModule("com.amazon.cloud9.discovery.model.AcceleratedLinksConfigSerializer",
            new Version(1, 0, 0, null));
    static {
        MODULE.addSerializer(AcceleratedLinksConfig.class, INSTANCE);
    }
    
    public static void register(ObjectMapper om) {
        om.registerModule(MODULE);
    }
    
    private AcceleratedLinksConfigSerializer() {
        super();
    }
    
    @Override
    public final void serialize(@CheckForNull final AcceleratedLinksConfig value, final JsonGenerator jgen,
                                final SerializerProvider provider) throws IOException {
        // A null config is written as JSON null, which the deserializer turns back into null.
        if (value == null) {
            jgen.writeNull();
            return;
        }
        
        jgen.writeStartObject();
        
        // Every field is written in a fixed order, even when it is false or 0. For example,
        // enabled with 4 and 2 gives an object with uiTreatmentEnabled true, maxPrerenders 4 and
        // minPrerenderThreshold 2.
        jgen.writeFieldName("uiTreatmentEnabled");
        SimpleSerializers.serializePrimitiveBoolean(value.isUiTreatmentEnabled(), jgen, provider);
        
        jgen.writeFieldName("maxPrerenders");
        SimpleSerializers.serializePrimitiveInt(value.getMaxPrerenders(), jgen, provider);
        
        jgen.writeFieldName("minPrerenderThreshold");
        SimpleSerializers.serializePrimitiveInt(value.getMinPrerenderThreshold(), jgen, provider);
        
        jgen.writeEndObject();
    }
    
}
