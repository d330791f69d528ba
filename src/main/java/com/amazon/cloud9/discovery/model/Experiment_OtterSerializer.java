/*
 * Writes an Experiment_Otter as a JSON object with the keys params, treatment and name in that
 * fixed order. The map goes to ExperimentParams_OtterSerializer and the strings go to
 * SimpleSerializers. The shared instance is bound to the type in a SimpleModule that register
 * installs on an ObjectMapper.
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
public class Experiment_OtterSerializer extends JsonSerializer<Experiment_Otter> {
    public static final JsonSerializer<Experiment_Otter> INSTANCE = new Experiment_OtterSerializer();
    public static final SimpleModule MODULE = new SimpleModule(Experiment_OtterSerializer.class.getCanonicalName(), new Version(1, 0, 0, null));
    static {
        MODULE.addSerializer(Experiment_Otter.class, INSTANCE);
    }
    
    public static void register(ObjectMapper mapper) {
        mapper.registerModule(MODULE);
    }

    /**
     * The private constructor makes INSTANCE the only instance, which is what the module holds.
     */
    private Experiment_OtterSerializer() {
    }

    /**
     * @see org.codehaus.jackson.map.JsonSerializer#serialize(Object, JsonGenerator, SerializerProvider)
     */
    @Override
    public final void serialize(@CheckForNull Experiment_Otter object, JsonGenerator jgen, SerializerProvider provider)
            throws IOException {
        // A null object becomes JSON null; otherwise all three keys are written every time, and
        // each delegate decides how a null value is written.
        if (object == null) {
            jgen.writeNull();
            return;
        } else {
            jgen.writeStartObject();
            jgen.writeFieldName("params");
            ExperimentParams_OtterSerializer.INSTANCE.serialize(object.getParams(), jgen, provider);
            jgen.writeFieldName("treatment");
            SimpleSerializers.serializeString(object.getTreatment(), jgen, provider);
            jgen.writeFieldName("name");
            SimpleSerializers.serializeString(object.getName(), jgen, provider);
            jgen.writeEndObject();
        }
    }
}
