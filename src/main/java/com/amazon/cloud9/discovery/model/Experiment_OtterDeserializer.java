/*
 * Reads one JSON object from a Jackson parser into a new Experiment_Otter, handing params to
 * ExperimentParams_OtterDeserializer and the two strings to SimpleDeserializers. A single shared
 * instance is bound to the type in a SimpleModule, and register adds that module to an
 * ObjectMapper.
 */
package com.amazon.cloud9.discovery.model;

import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.jackson.SimpleDeserializers;

import java.io.IOException;

import javax.annotation.CheckForNull;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.Version;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.module.SimpleModule;

@NonnullByDefault
public class Experiment_OtterDeserializer extends JsonDeserializer<Experiment_Otter> {

    public static final JsonDeserializer<Experiment_Otter> INSTANCE = new Experiment_OtterDeserializer();
    /**
     * Static initializers run in textual order, so INSTANCE is already set when the block below
     * binds it; placing the block above INSTANCE would register null.
     */
    public static final SimpleModule MODULE = new SimpleModule(Experiment_OtterDeserializer.class.getCanonicalName(), new Version(1, 0, 0, null));
    static {
        MODULE.addDeserializer(Experiment_Otter.class, INSTANCE);
    }
    
    public static void register(ObjectMapper mapper) {
        mapper.registerModule(MODULE);
    }

    private Experiment_OtterDeserializer() {
    }

    @Override
    @CheckForNull
    public Experiment_Otter deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        // The parser must already be on the value's first token: JSON null gives null, and any
        // token other than an object start throws.
        JsonToken t = jp.getCurrentToken();
        if (t == JsonToken.VALUE_NULL) {
            return null;
        }
        if (t != JsonToken.START_OBJECT) {
            throw new JsonParseException("Expected start of object, got " + t, jp.getTokenLocation());
        }
        Experiment_Otter result = new Experiment_Otter();
        // Each pass expects a field name and then advances onto its value. Absent keys leave
        // fields null, a repeated key overwrites through its setter, and unknown keys are skipped
        // whole. If input ends early, nextToken returns null and the field-name check throws.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            if (jp.getCurrentToken() != JsonToken.FIELD_NAME) {
                throw new JsonParseException("Expected field name, got " + jp.getCurrentToken(), jp.getTokenLocation());
            }
            final String propertyName = jp.getCurrentName();
            if (jp.nextToken() == null) {
                // End of stream instead of value for field
                throw new JsonParseException("Unexpected end of input", jp.getTokenLocation());
            }
            if ("params".equals(propertyName)) {
                result.setParams(ExperimentParams_OtterDeserializer.INSTANCE.deserialize(jp, ctxt));
            } else if ("treatment".equals(propertyName)) {
                result.setTreatment(SimpleDeserializers.deserializeString(jp, ctxt));
            } else if ("name".equals(propertyName)) {
                result.setName(SimpleDeserializers.deserializeString(jp, ctxt));
            } else {
                jp.skipChildren();
            }
        }
        return result;
    }

}
