/*
 * Reads a GetTreatmentsRequest from JSON through Jackson: five string fields, matched by the keys
 * the request serializer writes. The parser must already sit on the value's first token. The
 * method then consumes name and value pairs up to the closing brace, passing known values to
 * SimpleDeserializers and skipping the rest. A shared instance is placed in a module that register
 * adds to a mapper.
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
public class GetTreatmentsRequestDeserializer extends JsonDeserializer<GetTreatmentsRequest> {
    /**
     * Set before the module block adds it, which relies on static blocks running in textual order.
     */
    public static final JsonDeserializer<GetTreatmentsRequest> INSTANCE;
    
    static {
        INSTANCE = new GetTreatmentsRequestDeserializer();
    }
    
    public static final SimpleModule MODULE
            = new SimpleModule(
                    GetTreatmentsRequestDeserializer.class.getName(), new Version(1, 0, 0, null));
    
    public static void register(final ObjectMapper mapper) {
        mapper.registerModule(MODULE);
    }
    
    static {
        MODULE.addDeserializer(GetTreatmentsRequest.class, INSTANCE);
    }
    
    @Override
    @CheckForNull
    public GetTreatmentsRequest deserialize(
            final JsonParser json,
            final DeserializationContext context) throws IOException {
        final JsonToken token = json.getCurrentToken();
        final GetTreatmentsRequest bean;
        if (token == JsonToken.VALUE_NULL) {
            bean = null;
        } else {
            // Any token other than null or an object start, such as a bare string, fails here, and
            // the offending token appears in the message.
            if (token != JsonToken.START_OBJECT) {
                throw new JsonParseException("Expected start of object, got " + token, json.getTokenLocation());
            }
            bean = new GetTreatmentsRequest();
            // If the input stops before the closing brace, nextToken gives null and the field-name
            // check throws, so truncated JSON fails instead of looping.
            while (json.nextToken() != JsonToken.END_OBJECT) {
                if (json.getCurrentToken() != JsonToken.FIELD_NAME) {
                    throw new JsonParseException("Expected field name, got " + json.getCurrentToken(), json.getTokenLocation());
                } else {
                    final String name = json.getCurrentName();
                    // A name with no value after it is reported as end of input.
                    if (json.nextToken() == null) {
                        throw new JsonParseException("Unexpected end of input", json.getTokenLocation());
                    } else {
                        // Key order does not matter and names are compared case-sensitively; a key
                        // given twice is read twice, in turn.
                        if ("timeZone".equals(name)) {
                            bean.setTimeZone(SimpleDeserializers.deserializeString(json, context));
                        } else if ("locale".equals(name)) {
                            bean.setLocale(SimpleDeserializers.deserializeString(json, context));
                        } else if ("deviceType".equals(name)) {
                            bean.setDeviceType(SimpleDeserializers.deserializeString(json, context));
                        } else if ("cor".equals(name)) {
                            bean.setCor(SimpleDeserializers.deserializeString(json, context));
                        } else if ("browserAppVersion".equals(name)) {
                            bean.setBrowserAppVersion(SimpleDeserializers.deserializeString(json, context));
                        } else {
                            // An unknown key is passed over whole, including any nested object or
                            // array under it, so the loop resumes at the next name.
                            json.skipChildren();
                        }
                    }
                }
            }
        }
        return bean;
    }
    
    private GetTreatmentsRequestDeserializer() {}
}
