/*
 * Reads a GetOffCloudDomainsResponse from a Jackson token stream, offered as a singleton and
 * inside a module that register adds to an ObjectMapper. The static initializer puts the singleton
 * into the module, so the module is complete before use. Parsing accepts null or an object and
 * walks its fields in name-value pairs. It sets strings, the int status and the byte payload, and
 * skips any other key.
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

/**
 * Deserializer for {@link GetOffCloudDomainsResponse}
 *
 */
@NonnullByDefault
public class GetOffCloudDomainsResponseDeserializer extends JsonDeserializer<GetOffCloudDomainsResponse> {
    
    /**
     * Shared, stateless singleton; the only instance the private constructor allows.
     */
    public static final JsonDeserializer<GetOffCloudDomainsResponse> INSTANCE =
    		new GetOffCloudDomainsResponseDeserializer();
    public static final SimpleModule MODULE = new SimpleModule(
            GetOffCloudDomainsResponseDeserializer.class.getName(),
            new Version(1, 0, 0, null));
    
    static {
        // Runs after INSTANCE and MODULE are assigned, because static initializers go in source
        // order.
        MODULE.addDeserializer(GetOffCloudDomainsResponse.class, INSTANCE);
    }
    
    public static void register(final ObjectMapper objectMapper) {
        objectMapper.registerModule(MODULE);
    }
    
    /**
     * Private, so the class is reached only through INSTANCE or MODULE.
     */
    private GetOffCloudDomainsResponseDeserializer() {
        super();
    }
    
    /**
     * Deserializes {@link GetOffCloudDomainsResponse} from JSON format
     */
    @CheckForNull
    @SuppressWarnings("resource")
    @Override
    public GetOffCloudDomainsResponse deserialize(final JsonParser jp, final DeserializationContext ctxt)
            throws IOException {
    	GetOffCloudDomainsResponse instance;
        
        // the current token must be a null value or the start of an object
        final JsonToken jsonToken = jp.getCurrentToken();
        // JSON null yields a null response rather than an empty one.
        if (jsonToken == JsonToken.VALUE_NULL) {
            instance = null;
        } else if (jsonToken == JsonToken.START_OBJECT) {
            instance = new GetOffCloudDomainsResponse();
            // The parser must start on START_OBJECT and ends on the matching END_OBJECT, as
            // Jackson expects. End of input returns null here, and the field-name check below then
            // throws.
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                if (jp.getCurrentToken() != JsonToken.FIELD_NAME) {
                    throw new JsonParseException("Expected field name, got " + jp.getCurrentToken(),
                            jp.getTokenLocation());
                }
                final String key = jp.getCurrentName();
                // Moves to the value. Keys that never appear leave status at 0 and the other
                // fields null, and a repeated key keeps its last value.
                if (jp.nextToken() == null) {
                    throw new JsonParseException("Unexpected end of input", jp.getTokenLocation());
                }
                // Keys must match exactly and case-sensitively; any other spelling reaches the
                // skip branch.
                if ("domainCount".equals(key)) {
                    instance.setDomainCount(SimpleDeserializers.deserializeString(jp, ctxt));
                } else if ("status".equals(key)) {
                	instance.setStatus(SimpleDeserializers.deserializePrimitiveInt(jp, ctxt));
                } else if ("contentType".equals(key)) {
                	instance.setContentType(SimpleDeserializers.deserializeString(jp, ctxt));
                } else if ("payload".equals(key)) {
                    // The payload is read as a ByteBuffer, unlike the string and int fields around
                    // it.
                    instance.setPayload(SimpleDeserializers.deserializeByteBuffer(jp, ctxt));
                } else if ("etag".equals(key)) {
                	instance.setEtag(SimpleDeserializers.deserializeString(jp, ctxt));
                } else if ("contentEncoding".equals(key)) {
                	instance.setContentEncoding(SimpleDeserializers.deserializeString(jp, ctxt));
                } else {
                    // Unknown keys are skipped together with any nested object or array. For
                    // example, {"status":200,"meta":{"a":1}} sets only the status.
                    jp.skipChildren();
                }
            }
        } else {
            // Arrays, scalars and any other start token are rejected with their input location.
            throw new JsonParseException("Expected start of object, got " + jsonToken,
                    jp.getTokenLocation());
        }
        return instance;
    }
}
