/*
 * Writes a SuggestedPagesConfig as a JSON object under the same five key names the deserializer
 * reads, or as JSON null when the value is null. It supplies a shared instance and a module that
 * register it on an ObjectMapper.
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
 * Serializer for {@link SuggestedPagesConfig}.
 */
@NonnullByDefault
public class SuggestedPagesConfigSerializer extends JsonSerializer<SuggestedPagesConfig> {
    public static final JsonSerializer<SuggestedPagesConfig> INSTANCE = new SuggestedPagesConfigSerializer();

    public static final SimpleModule MODULE = new SimpleModule(SuggestedPagesConfigSerializer.class.getName(), new Version(1, 0, 0, null));
    static {
        // INSTANCE is declared above this block, so it is already built when the module receives
        // it.
        MODULE.addSerializer(SuggestedPagesConfig.class, INSTANCE);
    }
    
    public static void register(ObjectMapper mapper) {
        mapper.registerModule(MODULE);
    }
    
    private SuggestedPagesConfigSerializer() {
    }
    
    @Override
    public final void serialize(@CheckForNull SuggestedPagesConfig value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        // JSON null here reads back as a null config through the deserializer.
        if (value == null) {
            jgen.writeNull();
        }
        else {
            // All five keys are always written in this fixed order, even when a value is zero or
            // null, so a round trip restores every field. A null host is passed to serializeString
            // unchanged.
            jgen.writeStartObject();
            jgen.writeFieldName("refreshInterval");
            SimpleSerializers.serializePrimitiveLong(value.getRefreshInterval(), jgen, provider);
            jgen.writeFieldName("minSuggestedPages");
            SimpleSerializers.serializePrimitiveInt(value.getMinSuggestedPages(), jgen, provider);
            jgen.writeFieldName("host");
            SimpleSerializers.serializeString(value.getHost(), jgen, provider);
            jgen.writeFieldName("port");
            SimpleSerializers.serializePrimitiveInt(value.getPort(), jgen, provider);
            jgen.writeFieldName("maxSuggestedPages");
            SimpleSerializers.serializePrimitiveInt(value.getMaxSuggestedPages(), jgen, provider);
            jgen.writeEndObject();
        }
    }
}
