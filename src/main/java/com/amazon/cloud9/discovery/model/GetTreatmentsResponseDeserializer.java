/*
 * Reads a GetTreatmentsResponse from JSON through Jackson, filling its signature and
 * treatmentsToken strings from keys of the same names and skipping every other key. The parser
 * must be positioned on the value's first token, which has to be null or an object start. The loop
 * then reads name and value pairs up to the closing brace. A shared instance sits in a module that
 * register adds to a mapper.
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
public class GetTreatmentsResponseDeserializer extends JsonDeserializer<GetTreatmentsResponse> {
    /**
     * Assigned ahead of the module block that adds it; reordering those static blocks would
     * register null.
     */
    public static final JsonDeserializer<GetTreatmentsResponse> INSTANCE;
    
    static {
        INSTANCE = new GetTreatmentsResponseDeserializer();
    }
    
    public static final SimpleModule MODULE
            = new SimpleModule(
                    GetTreatmentsResponseDeserializer.class.getName(), new Version(1, 0, 0, null));
    
    public static void register(final ObjectMapper mapper) {
        mapper.registerModule(MODULE);
    }
    
    static {
        MODULE.addDeserializer(GetTreatmentsResponse.class, INSTANCE);
    }
    
    @Override
    @CheckForNull
    public GetTreatmentsResponse deserialize(
            final JsonParser json,
            final DeserializationContext context) throws IOException {
        final JsonToken token = json.getCurrentToken();
        final GetTreatmentsResponse bean;
        if (token == JsonToken.VALUE_NULL) {
            bean = null;
        } else {
            if (token != JsonToken.START_OBJECT) {
                throw new JsonParseException("Expected start of object, got " + token, json.getTokenLocation());
            }
            bean = new GetTreatmentsResponse();
            // Truncated input makes nextToken return null, which then fails the field-name check
            // instead of looping.
            while (json.nextToken() != JsonToken.END_OBJECT) {
                if (json.getCurrentToken() != JsonToken.FIELD_NAME) {
                    throw new JsonParseException("Expected field name, got " + json.getCurrentToken(), json.getTokenLocation());
                } else {
                    final String name = json.getCurrentName();
                    if (json.nextToken() == null) {
                        throw new JsonParseException("Unexpected end of input", json.getTokenLocation());
                    } else {
                        // Matching is case-sensitive, so a key such as "Signature" falls to the
                        // skip branch and leaves the field unset.
                        if ("signature".equals(name)) {
                            bean.setSignature(SimpleDeserializers.deserializeString(json, context));
                        } else if ("treatmentsToken".equals(name)) {
                            bean.setTreatmentsToken(SimpleDeserializers.deserializeString(json, context));
                        } else {
                            // Skips an unknown value whole, nested content included. The parser is
                            // left on the value's last token, ready for the next nextToken call.
                            json.skipChildren();
                        }
                    }
                }
            }
        }
        return bean;
    }
    
    private GetTreatmentsResponseDeserializer() {}
}
