/*
 * Writes an Experiment as a JSON object with the fields params, scope, name and treatment, the
 * same order compareTo uses. A null Experiment becomes JSON null. The params map goes through
 * ExperimentParamsSerializer, and the string fields go through SimpleSerializers. One shared
 * instance is placed in a Jackson module by a static block, and register installs that module on a
 * given ObjectMapper.
 */
package com.amazon.cloud9.discovery.model;

import com.amazon.cloud9.annotation.NonnullByDefault;

import java.io.IOException;

import javax.annotation.CheckForNull;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.Version;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;
import org.codehaus.jackson.map.module.SimpleModule;

@NonnullByDefault
public class ExperimentSerializer extends JsonSerializer<Experiment> {
    /**
     * The private constructor keeps this the only instance, and ExperimentMapSerializer also calls
     * it for each map value.
     */
    public static final JsonSerializer<Experiment> INSTANCE = new ExperimentSerializer();
    
    public static final SimpleModule MODULE = new SimpleModule(ExperimentSerializer.class.getCanonicalName(), new Version(1, 0, 0, null));
    
    static {
        // Binds Experiment to the shared instance, so any mapper that registers MODULE uses this
        // serializer.
        MODULE.addSerializer(Experiment.class, INSTANCE);
    }
    
    public static void register(org.codehaus.jackson.map.ObjectMapper objectMapper) {
        objectMapper.registerModule(MODULE);
    }
    
    private ExperimentSerializer() {
    }
    
    @Override
    public final void serialize(@CheckForNull final Experiment object, final JsonGenerator generator, final SerializerProvider serializerProvider) throws IOException {
        if (object == null) {
            generator.writeNull();
        } else {
            // All four keys are always written, even when their values are null.
            generator.writeStartObject();
            
            generator.writeFieldName("params");
            // A null params map is written as JSON null by ExperimentParamsSerializer.
            com.amazon.cloud9.discovery.model.ExperimentParamsSerializer.INSTANCE.serialize(object.getParams(), generator, serializerProvider);
            
            generator.writeFieldName("scope");
            com.amazon.cloud9.jackson.SimpleSerializers.serializeString(object.getScope(), generator, serializerProvider);
            
            generator.writeFieldName("name");
            com.amazon.cloud9.jackson.SimpleSerializers.serializeString(object.getName(), generator, serializerProvider);
            
            generator.writeFieldName("treatment");
            com.amazon.cloud9.jackson.SimpleSerializers.serializeString(object.getTreatment(), generator, serializerProvider);
            
            generator.writeEndObject();
        }
    }
}
