/*
 * Writes a PredictionsRequest as a JSON object with the single field "sourceUrls", mirroring the
 * deserializer's format. A shared instance is installed on a mapper through its module, and the
 * list itself is written by the list serializer.
 */
package com.amazon.cloud9.predictions;

import com.amazon.cloud9.annotation.NonnullByDefault;

import java.io.IOException;

import javax.annotation.CheckForNull;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.Version;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializerProvider;
import org.codehaus.jackson.map.module.SimpleModule;

/**
 * Serializers are thread-safe.
 */
@NonnullByDefault
public class PredictionsRequestSerializer extends JsonSerializer<PredictionsRequest> {

    public static final JsonSerializer<PredictionsRequest> INSTANCE = new PredictionsRequestSerializer();
    /**
     * Built once at class load and shared by every mapper it is registered on.
     */
    public static final SimpleModule MODULE = new SimpleModule("com.amazon.cloud9.predictions.PredictionsRequestSerializer", new Version(1, 0, 0, null));
    static {
        MODULE.addSerializer(PredictionsRequest.class, INSTANCE);
    }

    /**
     * Serializer will be active at {@code om}, any later uses of {@code om.writer} will have it
     */
    public static void register(ObjectMapper om) {
        om.registerModule(MODULE);
    }

    private PredictionsRequestSerializer() {
    }

    @Override
    public final void serialize(@CheckForNull PredictionsRequest value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        if (value == null) {
            // A null request becomes JSON null, which the deserializer reads back as null.
            jgen.writeNull();
        } else {
            jgen.writeStartObject();
            // The field is always written, even when the list is null; how that null appears is
            // left to the list serializer.
            jgen.writeFieldName("sourceUrls");
            SourceUrlListDefinitionSerializer.INSTANCE.serialize(value.getSourceUrls(), jgen, provider);
            jgen.writeEndObject();
        }
    }
}
