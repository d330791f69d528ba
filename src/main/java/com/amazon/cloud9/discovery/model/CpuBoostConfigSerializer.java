/*
 * Writes a CpuBoostConfig as a JSON object with onlyOnCloud and then enable, both as primitive
 * booleans, or writes null for a null config. This matches the member names that
 * CpuBoostConfigDeserializer reads. The static block and register install the single instance on
 * an ObjectMapper.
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
public class CpuBoostConfigSerializer extends JsonSerializer<CpuBoostConfig> {

    public final static JsonSerializer<CpuBoostConfig> INSTANCE;

    public final static SimpleModule MODULE;

    static {
        INSTANCE = new CpuBoostConfigSerializer();
        MODULE = new SimpleModule(CpuBoostConfigSerializer.class.getName(), new Version(1, 0, 0, null));
        MODULE.addSerializer(CpuBoostConfig.class, INSTANCE);
    }

    public static void register(ObjectMapper config) {
        config.registerModule(MODULE);
    }

    private CpuBoostConfigSerializer() {
    }

    @Override
    public final void serialize(final @CheckForNull CpuBoostConfig struct, final JsonGenerator jgen, final SerializerProvider sp)
            throws IOException {
        // A null config becomes the literal null.
        if (struct == null) {
            jgen.writeNull();
        } else {
            // Both flags are always written, so the output has exactly two members.
            jgen.writeStartObject();
            jgen.writeFieldName("onlyOnCloud");
            SimpleSerializers.serializePrimitiveBoolean(struct.isOnlyOnCloud(), jgen, sp);
            jgen.writeFieldName("enable");
            SimpleSerializers.serializePrimitiveBoolean(struct.isEnable(), jgen, sp);
            jgen.writeEndObject();
        }
    }

}
