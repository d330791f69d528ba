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
 * Writes {"isAlive": ...}, using the key PingOutputDeserializer matches.
 */
@NonnullByDefault
public class PingOutputSerializer extends JsonSerializer<PingOutput> {
    /**
     * The shared instance of {@link PingOutputSerializer}.
     */
    public static final JsonSerializer<PingOutput> INSTANCE =
        new PingOutputSerializer();

    /**
     * The Jackson module which registers {@link PingOutputSerializer}.
     */
    public static final SimpleModule MODULE =
        new SimpleModule(PingOutputSerializer.class.getName(), new Version(1, 0, 0, null));

    static {
        // Runs once at class load; INSTANCE and MODULE are already set.
        MODULE.addSerializer(PingOutput.class, INSTANCE);
    }

    /**
     * Registers {@link com.amazon.cloud9.predictions.PingOutputSerializer} with the Jackson ObjectMapper.
     *
     * @param mapper  The Jackson object mapper.
     */
    public static void register(ObjectMapper mapper) {
        mapper.registerModule(MODULE);
    }

    /**
     * Private; INSTANCE is the only object and carries no state.
     */
    private PingOutputSerializer() {}

    @Override
    public final void serialize(@CheckForNull PingOutput value, JsonGenerator generator,
        SerializerProvider provider) throws IOException {
        // A null PingOutput is written as JSON null.
        if (value == null) {
            generator.writeNull();
        } else {
            generator.writeStartObject();

            // The key is written on every call, even when isAlive is null.
            generator.writeFieldName("isAlive");
            SimpleSerializers.serializeBoolean(value.isIsAlive(), generator, provider);

            generator.writeEndObject();
        }
    }
}
