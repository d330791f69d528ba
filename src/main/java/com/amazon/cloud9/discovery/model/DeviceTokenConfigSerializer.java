/*
 * Writes a DeviceTokenConfig as a JSON object with both properties, enabled then ttlDays, or as
 * JSON null for a null reference. INSTANCE is the shared stateless writer, and register installs
 * it in an ObjectMapper through a module filled at class load. The output, e.g.
 * {"enabled":true,"ttlDays":30}, is the shape the matching deserializer reads back.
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
public class DeviceTokenConfigSerializer extends JsonSerializer<DeviceTokenConfig> {

    public static final JsonSerializer<DeviceTokenConfig> INSTANCE = new DeviceTokenConfigSerializer();

    public static final SimpleModule MODULE = new SimpleModule(
            "com.amazon.cloud9.discovery.model.DeviceTokenConfigSerializer",
            new Version(1, 0, 0, null));

    static {
        // Static initialisers run in textual order, so INSTANCE is already set when it is added
        // here.
        MODULE.addSerializer(DeviceTokenConfig.class, INSTANCE);
    }

    public static void register(ObjectMapper mapper) {
        mapper.registerModule(MODULE);
    }

    private DeviceTokenConfigSerializer() {}

    @Override
    public final void serialize(@CheckForNull DeviceTokenConfig value,
            JsonGenerator generator,
            SerializerProvider provider)
            throws IOException {
        if (value == null) {
            generator.writeNull();
        } else {
            // Both fields are written even when they hold defaults, because primitives have no
            // absent state.
            generator.writeStartObject();
                generator.writeFieldName("enabled");
                SimpleSerializers.serializePrimitiveBoolean(value.isEnabled(), generator, provider);
                generator.writeFieldName("ttlDays");
                SimpleSerializers.serializePrimitiveLong(value.getTtlDays(), generator, provider);
            generator.writeEndObject();
        }
    }
}
