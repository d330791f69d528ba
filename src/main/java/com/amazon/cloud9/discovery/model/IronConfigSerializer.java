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
 * Serializes instances of IronConfig as JSON objects.
 * 
 * @see org.codehaus.jackson.map.JsonSerializer
 */
@NonnullByDefault
public class IronConfigSerializer extends JsonSerializer<IronConfig> {

    /*
     * Singleton instance.
     */
    public static final JsonSerializer<IronConfig> INSTANCE = new IronConfigSerializer();

    
    /*
     * Singleton Module for this class.
     */
    public static final SimpleModule MODULE = new SimpleModule(IronConfigSerializer.class.getName(),
                                                               new Version(1, 0, 0, null));

    /*
     * Static initializer to bind this serializer to the Module.
     */
    static {
        // INSTANCE is declared above this block, so it is initialized before it is added to
        // MODULE.
        MODULE.addSerializer(IronConfig.class, INSTANCE);
    }

    /*
     * Private constructor for singleton pattern.
     */
    private IronConfigSerializer() {

    }

    /**
     * Convenience method for registering this class's Module with an
     * ObjectMapper.
     */
    public static void register(final ObjectMapper mapper) {
        mapper.registerModule(MODULE);
    }

    /**
     * Serialize an instance of IronConfig to a JSON object.
     * @see org.codehaus.jackson.map.JsonSerializer#serialize
     */
    @Override
    public final void serialize(@CheckForNull final IronConfig value, final JsonGenerator jgen,
            final SerializerProvider provider) throws IOException {
        // A null config is written as JSON null, which IronConfigDeserializer reads back as null.
        if (value == null) {
            jgen.writeNull();
            return;
        }
        
        // Both fields are always written, as JSON null when unset, so an unset field and a null
        // field look the same in the output. The names must match the strings
        // IronConfigDeserializer checks.
        jgen.writeStartObject();
        jgen.writeFieldName("netstackConfig");
        IronConfigMapSerializer.INSTANCE.serialize(value.getNetstackConfig(), jgen, provider);
        jgen.writeFieldName("crlSetUrl");
        SimpleSerializers.serializeString(value.getCrlSetUrl(), jgen, provider);
        jgen.writeEndObject();
    }
}
