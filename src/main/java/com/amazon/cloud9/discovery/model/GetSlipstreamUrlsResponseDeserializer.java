/*
 * Reads a GetSlipstreamUrlsResponse from JSON through Jackson, using the same five keys the
 * matching serializer writes. The parser must already be positioned on the value's first token.
 * The method then walks field names up to the closing brace, hands each known value to a
 * SimpleDeserializers helper and skips every other key. A shared instance sits in a module that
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
public class GetSlipstreamUrlsResponseDeserializer extends JsonDeserializer<GetSlipstreamUrlsResponse> {
    /**
     * Assigned before the module block below, which needs it to be non-null; static blocks run
     * from top to bottom.
     */
    public static final JsonDeserializer<GetSlipstreamUrlsResponse> INSTANCE;
    
    static {
        INSTANCE = new GetSlipstreamUrlsResponseDeserializer();
    }
    
    public static final SimpleModule MODULE
            = new SimpleModule(
                    GetSlipstreamUrlsResponseDeserializer.class.getName(), new Version(1, 0, 0, null));
    
    public static void register(final ObjectMapper mapper) {
        mapper.registerModule(MODULE);
    }
    
    static {
        MODULE.addDeserializer(GetSlipstreamUrlsResponse.class, INSTANCE);
    }
    
    @Override
    @CheckForNull
    public GetSlipstreamUrlsResponse deserialize(
            final JsonParser json,
            final DeserializationContext context) throws IOException {
        final JsonToken token = json.getCurrentToken();
        final GetSlipstreamUrlsResponse bean;
        // A JSON null yields a null response; any other token that is not an object start, such as
        // an array start, is rejected.
        if (token == JsonToken.VALUE_NULL) {
            bean = null;
        } else {
            if (token != JsonToken.START_OBJECT) {
                throw new JsonParseException("Expected start of object, got " + token, json.getTokenLocation());
            }
            bean = new GetSlipstreamUrlsResponse();
            // Each pass consumes one name and its value. If the input ends mid-object, nextToken
            // returns null, which fails the field-name check with "got null" instead of looping.
            while (json.nextToken() != JsonToken.END_OBJECT) {
                if (json.getCurrentToken() != JsonToken.FIELD_NAME) {
                    throw new JsonParseException("Expected field name, got " + json.getCurrentToken(), json.getTokenLocation());
                } else {
                    final String name = json.getCurrentName();
                    // Moves onto the value so that the helpers and skipChildren start at its first
                    // token.
                    if (json.nextToken() == null) {
                        throw new JsonParseException("Unexpected end of input", json.getTokenLocation());
                    } else {
                        // Names match case-sensitively and in any order. A repeated key calls the
                        // setter again, so the last value wins, and a missing status stays 0.
                        if ("status".equals(name)) {
                            bean.setStatus(SimpleDeserializers.deserializePrimitiveInt(json, context));
                        } else if ("payload".equals(name)) {
                            bean.setPayload(SimpleDeserializers.deserializeByteBuffer(json, context));
                        } else if ("etag".equals(name)) {
                            bean.setEtag(SimpleDeserializers.deserializeString(json, context));
                        } else if ("contentType".equals(name)) {
                            bean.setContentType(SimpleDeserializers.deserializeString(json, context));
                        } else if ("contentEncoding".equals(name)) {
                            bean.setContentEncoding(SimpleDeserializers.deserializeString(json, context));
                        } else {
                            // An unknown key is ignored. For an object or array value this skips
                            // to the matching close token; for a scalar the value is already
                            // consumed, so nothing more is read.
                            json.skipChildren();
                        }
                    }
                }
            }
        }
        return bean;
    }
    
    private GetSlipstreamUrlsResponseDeserializer() {}
}
