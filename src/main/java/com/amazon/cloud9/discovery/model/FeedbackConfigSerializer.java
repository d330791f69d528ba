/*
 * Writes a FeedbackConfig as a JSON object, or as JSON null, and wraps that writer as a singleton
 * inside a module that register adds to a mapper. All seven properties are written on every call,
 * in a fixed order. They use the same keys the matching deserializer reads, so output from here
 * can be read back.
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
 * Serializes {@link FeedbackConfig} to JSON format
 *
 */
@NonnullByDefault
public class FeedbackConfigSerializer extends JsonSerializer<FeedbackConfig> {
    
    /**
     * Stateless singleton shared by every mapper the module is registered with.
     */
    public static final JsonSerializer<FeedbackConfig> INSTANCE = new FeedbackConfigSerializer();
    public static final SimpleModule MODULE = new SimpleModule(
            FeedbackConfigSerializer.class.getName(),
            new Version(1, 0, 0, null));
    
    static {
        // Runs after INSTANCE and MODULE are assigned, because static initializers run in source
        // order.
        MODULE.addSerializer(FeedbackConfig.class, INSTANCE);
    }
    
    public static void register(final ObjectMapper objectMapper) {
        objectMapper.registerModule(MODULE);
    }
    
    /**
     * Private, so the class is only used through INSTANCE.
     */
    private FeedbackConfigSerializer() {
        super();
    }
    
    /**
     * Serialize {@link FeedbackConfig} to JSON format
     */
    @Override
    public final void serialize(@CheckForNull final FeedbackConfig value,
            final JsonGenerator jgen,
            final SerializerProvider provider) throws IOException {
        if (value == null) {
            jgen.writeNull();
        } else {
            // Each writeFieldName must be followed by exactly one value. Writing two names in a
            // row makes the generator throw.
            jgen.writeStartObject();
            
            // Fields go out in this order, e.g. {"port":…,"retryTimeout":…,…,"path":…}. The reader
            // accepts any order, so reordering these pairs changes only the text.
            jgen.writeFieldName("port");
            SimpleSerializers.serializePrimitiveInt(value.getPort(), jgen, provider);
            
            jgen.writeFieldName("retryTimeout");
            SimpleSerializers.serializePrimitiveInt(value.getRetryTimeout(), jgen, provider);
            
            jgen.writeFieldName("host");
            SimpleSerializers.serializeString(value.getHost(), jgen, provider);
            
            jgen.writeFieldName("region");
            SimpleSerializers.serializeString(value.getRegion(), jgen, provider);
            
            jgen.writeFieldName("maxRetries");
            SimpleSerializers.serializePrimitiveInt(value.getMaxRetries(), jgen, provider);
            
            jgen.writeFieldName("serviceName");
            SimpleSerializers.serializeString(value.getServiceName(), jgen, provider);
            
            jgen.writeFieldName("path");
            SimpleSerializers.serializeString(value.getPath(), jgen, provider);
            
            // Must pair with writeStartObject above, or the generator is left inside an open
            // object.
            jgen.writeEndObject();
        }
    }
}
