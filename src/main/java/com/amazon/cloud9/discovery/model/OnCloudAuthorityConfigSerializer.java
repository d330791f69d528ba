/*
 * Writes an OnCloudAuthorityConfig as a JSON object through Jackson's streaming generator, and
 * bundles that writer into a Jackson module that register installs on an ObjectMapper. The field
 * names it writes are the ones the matching deserializer looks for, so output from here can be
 * read back into an equal object.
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
 * JSON serializer for {@link OnCloudAuthorityConfig}
 */
@NonnullByDefault
public class OnCloudAuthorityConfigSerializer extends JsonSerializer<OnCloudAuthorityConfig> {
    public static final JsonSerializer<OnCloudAuthorityConfig> INSTANCE = new OnCloudAuthorityConfigSerializer();

    public static final SimpleModule MODULE =
            new SimpleModule(OnCloudAuthorityConfigSerializer.class.getName(), new Version(1, 0, 0, null));

    static {
        // Runs after INSTANCE is assigned, because static initializers execute in source order.
        MODULE.addSerializer(OnCloudAuthorityConfig.class, INSTANCE);
    }

    /**
     * Registers this serializer on the given object mapper.
     *
     * @param objectMapper
     *            the object mapper on which this serializer should be
     *            registered.
     */
    public static void register(final ObjectMapper objectMapper) {
        objectMapper.registerModule(MODULE);
    }

    /**
     * Singleton pattern.
     */
    private OnCloudAuthorityConfigSerializer() {
        // NoOp
    }

    @Override
    public final void serialize(@CheckForNull final OnCloudAuthorityConfig o, JsonGenerator jg, SerializerProvider sp)
            throws IOException {
        // A null config becomes a JSON null, mirroring the deserializer, which reads a JSON null
        // back as null.
        if (o == null) {
            jg.writeNull();
        } else {
            // Both fields are written for every non-null config, in a fixed order, whatever their
            // values.
            jg.writeStartObject();
            jg.writeFieldName("onCloudAuthorityUrl");
            SimpleSerializers.serializeString(o.getOnCloudAuthorityUrl(), jg, sp);
            jg.writeFieldName("onCloudAuthorityEnabled");
            SimpleSerializers.serializePrimitiveBoolean(o.isOnCloudAuthorityEnabled(), jg, sp);
            jg.writeEndObject();
        }
    }
}
