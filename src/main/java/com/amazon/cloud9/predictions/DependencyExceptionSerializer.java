/*
 * Jackson 1.x serializer that writes a DependencyException as an object holding only its error
 * field, the same shape the matching deserializer reads. It is exposed as the shared INSTANCE and
 * as a SimpleModule that register adds to an ObjectMapper. A null exception is written as JSON
 * null. The class is not meant to be built directly; callers use INSTANCE.
 */
package com.amazon.cloud9.predictions;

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
 * Serializer for {@link DependencyException}s
 */
@NonnullByDefault
public class DependencyExceptionSerializer
        extends JsonSerializer<DependencyException>
{
    public static final JsonSerializer<DependencyException> INSTANCE = new DependencyExceptionSerializer();

    /**
     * Module named after this class at version 1.0.0, binding DependencyException to INSTANCE.
     */
    public static final SimpleModule MODULE = new SimpleModule(
            DependencyExceptionSerializer.class.getName(),
            new Version(1, 0, 0, null))
        .addSerializer(DependencyException.class, INSTANCE);

    /**
     * Adds the module to the specified object mapper.
     * 
     * @param mapper the mapper instance
     */
    public static void register(final ObjectMapper mapper)
    {
        mapper.registerModule(MODULE);
    }

    /**
     * Use {@link #INSTANCE} instead of creating instances of this class.
     */
    private DependencyExceptionSerializer()
    {
    }

    @Override
    public final void serialize(
            @CheckForNull final DependencyException v,
            final JsonGenerator jgen,
            final SerializerProvider provider)
                throws IOException
    {
        if (v == null) {
            // Mirrors the deserializer, which turns JSON null back into null.
            jgen.writeNull();
        } else {
            jgen.writeStartObject();
            // The error field is always written, e.g. {"error":"timeout"}; message and cause are
            // not included.
            jgen.writeFieldName("error"); SimpleSerializers.serializeString(v.getError(), jgen, provider);
            jgen.writeEndObject();
        }
    }
}
