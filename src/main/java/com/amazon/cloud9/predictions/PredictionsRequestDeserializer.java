/*
 * Reads one JSON object into a PredictionsRequest through a shared, stateless instance that
 * Jackson reaches via a module. Callers install it with register, after which the mapper's readers
 * use it. deserialize expects the parser already on the value's first token, walks the object's
 * fields, hands "sourceUrls" to the list deserializer and discards every other field.
 */
package com.amazon.cloud9.predictions;

import com.amazon.cloud9.annotation.NonnullByDefault;

import java.io.IOException;
import java.util.List;

import javax.annotation.CheckForNull;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.Version;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.module.SimpleModule;

/**
 * Deserializers are thread-safe.
 */
@NonnullByDefault
public class PredictionsRequestDeserializer extends JsonDeserializer<PredictionsRequest> {

    public static final JsonDeserializer<PredictionsRequest> INSTANCE = new PredictionsRequestDeserializer();
    /**
     * Built once at class load; registering it on several mappers reuses the same module and
     * deserializer.
     */
    public static final SimpleModule MODULE = new SimpleModule("com.amazon.cloud9.predictions.PredictionsRequestDeserializer", new Version(1, 0, 0, null));
    static {
        MODULE.addDeserializer(PredictionsRequest.class, INSTANCE);
    }

    /**
     * Deserializer will be active at {@code om}, any later uses of {@code om.reader} will have it
     */
    public static void register(ObjectMapper om) {
        om.registerModule(MODULE);
    }

    private PredictionsRequestDeserializer() {
    }

    @Override
    @CheckForNull
    public PredictionsRequest deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        // The parser is not advanced first, so the caller must already have it on the value's
        // opening token.
        JsonToken t = jp.getCurrentToken();
        if (t == JsonToken.VALUE_NULL) {
            // A JSON null yields a null request rather than an empty one.
            return null;
        } else {
            if (t != JsonToken.START_OBJECT) {
                throw new JsonParseException("Expected start of object, got " + t , jp.getTokenLocation());
            }
            PredictionsRequest pojo = new PredictionsRequest() ;
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                if (jp.getCurrentToken() != JsonToken.FIELD_NAME) {
                    throw new JsonParseException("Expected field name, got " + jp.getCurrentToken(), jp.getTokenLocation());
                }
                String fieldName = jp.getCurrentName();
                // Moves onto the field's value; a null token means the input ended mid-object.
                if (jp.nextToken() == null) {
                    throw new JsonParseException("Unexpected end of input" , jp.getTokenLocation());
                }
                if ("sourceUrls".equals(fieldName)) {
                    List<String> value = SourceUrlListDefinitionDeserializer.INSTANCE.deserialize(jp, ctxt);
                    pojo.setSourceUrls(value);
                } else {
                    // Unknown fields are skipped whole, nested objects and arrays included; for
                    // scalars this does nothing.
                    jp.skipChildren();
                }
            }
            // If "sourceUrls" was absent the list stays null.
            return pojo;
        }
    }
}
