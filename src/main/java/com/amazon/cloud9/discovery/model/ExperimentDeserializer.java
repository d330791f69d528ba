package com.amazon.cloud9.discovery.model;

import com.amazon.cloud9.annotation.NonnullByDefault;

import java.io.IOException;

import javax.annotation.CheckForNull;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.Version;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;
import org.codehaus.jackson.map.module.SimpleModule;

/**
 * Reads an Experiment from the parser's current token, which must be START_OBJECT or VALUE_NULL.
 * Any other token throws.
 */
@NonnullByDefault
public class ExperimentDeserializer extends JsonDeserializer<Experiment> {
    public static final JsonDeserializer<Experiment> INSTANCE = new ExperimentDeserializer();
    
    public static final SimpleModule MODULE = new SimpleModule(ExperimentDeserializer.class.getCanonicalName(), new Version(1, 0, 0, null));
    
    static {
        MODULE.addDeserializer(Experiment.class, INSTANCE);
    }
    
    public static void register(org.codehaus.jackson.map.ObjectMapper objectMapper) {
        objectMapper.registerModule(MODULE);
    }
    
    private ExperimentDeserializer() {
    }
    
    @Override
    public @CheckForNull Experiment deserialize(final JsonParser jsonParser, final DeserializationContext deserializationContext) throws IOException {
        Experiment object;
        JsonToken token = jsonParser.getCurrentToken();
        // JSON null gives a null Experiment, not an empty one.
        if (token == JsonToken.VALUE_NULL) {
            object = null;
        } else if (token == JsonToken.START_OBJECT) {
            object = new Experiment();
            // Nested values are consumed completely, either by the field readers or by
            // skipChildren, so only this object's own END_OBJECT ends the loop.
            while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                if (jsonParser.getCurrentToken() == JsonToken.FIELD_NAME) {
                    String canonicalFieldName = jsonParser.getCurrentName();
                    // Moves from the field name to its value. Input that ends right after a name
                    // fails here instead of handing a null token to a reader.
                    if (jsonParser.nextToken() == null) {
                        throw new JsonParseException("Unexpected end of input", jsonParser.getTokenLocation());
                    }
                    // Field names must match exactly, including case. If a field appears twice,
                    // the later value replaces the earlier one. Fields missing from the input stay
                    // null.
                    if ("params".equals(canonicalFieldName)) {
                        object.setParams(com.amazon.cloud9.discovery.model.ExperimentParamsDeserializer.INSTANCE.deserialize(jsonParser, deserializationContext));
                        continue;
                    }
                    if ("scope".equals(canonicalFieldName)) {
                        object.setScope(com.amazon.cloud9.jackson.SimpleDeserializers.deserializeString(jsonParser, deserializationContext));
                        continue;
                    }
                    if ("name".equals(canonicalFieldName)) {
                        object.setName(com.amazon.cloud9.jackson.SimpleDeserializers.deserializeString(jsonParser, deserializationContext));
                        continue;
                    }
                    if ("treatment".equals(canonicalFieldName)) {
                        object.setTreatment(com.amazon.cloud9.jackson.SimpleDeserializers.deserializeString(jsonParser, deserializationContext));
                        continue;
                    }
                    // Unknown fields are skipped, along with any nested object or array, so extra
                    // input fields are tolerated.
                    jsonParser.skipChildren();
                } else {
                    throw new JsonParseException("Expected field name, got " + jsonParser.getCurrentToken(), jsonParser.getTokenLocation());
                }
            }
        } else {
            throw new JsonParseException("Expected start of object, got " + token, jsonParser.getTokenLocation());
        }
        return object;
    }
}
