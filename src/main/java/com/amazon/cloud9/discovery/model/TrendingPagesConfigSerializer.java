/*
 * Writes a TrendingPagesConfig as a JSON object using the key names the deserializer expects, or
 * as JSON null for a null value. It supplies a shared instance and a module for registering it on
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

/**
 * Serializer for {@link TrendingPagesConfig}.
 */
@NonnullByDefault
public class TrendingPagesConfigSerializer extends JsonSerializer<TrendingPagesConfig> {
    public static final JsonSerializer<TrendingPagesConfig> INSTANCE = new TrendingPagesConfigSerializer();

    public static final SimpleModule MODULE = new SimpleModule(TrendingPagesConfigSerializer.class.getName(), new Version(1, 0, 0, null));
    static {
        // INSTANCE appears earlier in declaration order, so it is already constructed when this
        // block runs.
        MODULE.addSerializer(TrendingPagesConfig.class, INSTANCE);
    }
    
    public static void register(ObjectMapper mapper) {
        mapper.registerModule(MODULE);
    }
    
    private TrendingPagesConfigSerializer() {
    }
    
    @Override
    public final void serialize(@CheckForNull TrendingPagesConfig value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        // A null value becomes JSON null, which the deserializer turns back into null.
        if (value == null) {
            jgen.writeNull();
        }
        else {
            // Every key is written every time, in this fixed order and including zero or null
            // values, so reading the output back restores all five fields.
            jgen.writeStartObject();
            jgen.writeFieldName("refreshInterval");
            SimpleSerializers.serializePrimitiveLong(value.getRefreshInterval(), jgen, provider);
            jgen.writeFieldName("minTrendingPages");
            SimpleSerializers.serializePrimitiveInt(value.getMinTrendingPages(), jgen, provider);
            jgen.writeFieldName("maxTrendingPages");
            SimpleSerializers.serializePrimitiveInt(value.getMaxTrendingPages(), jgen, provider);
            jgen.writeFieldName("port");
            SimpleSerializers.serializePrimitiveInt(value.getPort(), jgen, provider);
            jgen.writeFieldName("host");
            SimpleSerializers.serializeString(value.getHost(), jgen, provider);
            jgen.writeEndObject();
        }
    }
}
