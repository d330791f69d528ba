/*
 * Writes an Endpoint as a JSON object with four fields in a fixed order: nonsecurePort,
 * nonsecurePorts, hostName and port. Each value is handed to a helper serializer, and a null
 * Endpoint becomes JSON null. One shared instance is wrapped in a Jackson module that is filled in
 * a static block. Callers pass an ObjectMapper to register so the mapper uses this serializer for
 * Endpoint values.
 */
package com.amazon.cloud9.discovery.model;

import com.amazon.cloud9.annotation.NonnullByDefault;

import java.io.IOException;

import javax.annotation.CheckForNull;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.Version;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;
import org.codehaus.jackson.map.module.SimpleModule;

@NonnullByDefault
public class EndpointSerializer extends JsonSerializer<Endpoint> {
    /**
     * The constructor is private, so this is the only instance. It holds no state, so the same
     * object serves every call and every mapper.
     */
    public static final JsonSerializer<Endpoint> INSTANCE = new EndpointSerializer();
    
    public static final SimpleModule MODULE = new SimpleModule(EndpointSerializer.class.getCanonicalName(), new Version(1, 0, 0, null));
    
    static {
        // Binds the Endpoint class to the shared instance, so any mapper that registers MODULE
        // picks up this serializer.
        MODULE.addSerializer(Endpoint.class, INSTANCE);
    }
    
    public static void register(org.codehaus.jackson.map.ObjectMapper objectMapper) {
        objectMapper.registerModule(MODULE);
    }
    
    private EndpointSerializer() {
    }
    
    @Override
    public final void serialize(@CheckForNull final Endpoint object, final JsonGenerator generator, final SerializerProvider serializerProvider) throws IOException {
        if (object == null) {
            generator.writeNull();
        } else {
            // Every field is written even when its value is null or zero, so the output always
            // carries all four keys.
            generator.writeStartObject();
            
            generator.writeFieldName("nonsecurePort");
            com.amazon.cloud9.jackson.SimpleSerializers.serializePrimitiveInt(object.getNonsecurePort(), generator, serializerProvider);
            
            generator.writeFieldName("nonsecurePorts");
            // The port list is written by the shared PortListSerializer, nested inside this object
            // under the nonsecurePorts key.
            com.amazon.cloud9.discovery.model.PortListSerializer.INSTANCE.serialize(object.getNonsecurePorts(), generator, serializerProvider);
            
            generator.writeFieldName("hostName");
            com.amazon.cloud9.jackson.SimpleSerializers.serializeString(object.getHostName(), generator, serializerProvider);
            
            generator.writeFieldName("port");
            com.amazon.cloud9.jackson.SimpleSerializers.serializePrimitiveInt(object.getPort(), generator, serializerProvider);
            
            generator.writeEndObject();
        }
    }
}
