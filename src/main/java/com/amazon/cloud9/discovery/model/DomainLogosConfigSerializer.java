/*
 * Writes a DomainLogosConfig as a JSON object with port then host, or as JSON null for a null
 * reference. INSTANCE is the shared stateless writer, and register installs it into an
 * ObjectMapper through a module filled at class load. The property names match those the
 * DomainLogosConfigDeserializer looks for.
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
public class DomainLogosConfigSerializer extends JsonSerializer<DomainLogosConfig> {

    public static final JsonSerializer<DomainLogosConfig> INSTANCE = new DomainLogosConfigSerializer();

    public static final SimpleModule MODULE = new SimpleModule(
            "com.amazon.cloud9.discovery.model.DomainLogosConfigSerializer",
            new Version(1, 0, 0, null));

    static {
        // Runs after INSTANCE is assigned because static initialisers follow textual order.
        MODULE.addSerializer(DomainLogosConfig.class, INSTANCE);
    }

    public static void register(ObjectMapper mapper) {
        mapper.registerModule(MODULE);
    }

    private DomainLogosConfigSerializer() {}

    @Override
    public final void serialize(@CheckForNull DomainLogosConfig value,
            JsonGenerator generator,
            SerializerProvider provider)
            throws IOException {
        if (value == null) {
            generator.writeNull();
        } else {
            generator.writeStartObject();
                generator.writeFieldName("port");
                SimpleSerializers.serializePrimitiveInt(value.getPort(), generator, provider);
                // The host field name is written even when getHost returns null, so both property
                // names appear in every non-null object.
                generator.writeFieldName("host");
                SimpleSerializers.serializeString(value.getHost(), generator, provider);
            generator.writeEndObject();
        }
    }
}
