/*
 * Reads a GetOffCloudDomainsRequest from a Jackson token stream and offers that reader as a
 * singleton and inside a module that register adds to an ObjectMapper. The module gets its
 * deserializer in a static initializer, so it is complete before any caller can reach it. Parsing
 * checks that the value is null or an object, then walks its fields in pairs. Eight string keys go
 * to setters, and any other key is skipped.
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
 * Deserializer for {@link GetOffCloudDomainsRequest}
 *
 */
@NonnullByDefault
public class GetOffCloudDomainsRequestDeserializer 
	extends JsonDeserializer<GetOffCloudDomainsRequest> {
    
    /**
     * Single shared instance; the class has no fields, so concurrent parses do not interfere.
     */
    public static final JsonDeserializer<GetOffCloudDomainsRequest> INSTANCE =
    		new GetOffCloudDomainsRequestDeserializer();
    /**
     * Module named after this class with version 1.0.0. Registering it adds only the deserializer
     * below.
     */
    public static final SimpleModule MODULE = new SimpleModule(
            GetOffCloudDomainsRequestDeserializer.class.getName(),
            new Version(1, 0, 0, null));
    
    static {
        // Static initializers run in textual order, so INSTANCE and MODULE are already set when
        // this line runs.
        MODULE.addDeserializer(GetOffCloudDomainsRequest.class, INSTANCE);
    }
    
    public static void register(final ObjectMapper objectMapper) {
        objectMapper.registerModule(MODULE);
    }
    
    /**
     * Private constructor keeps INSTANCE as the only object of this type.
     */
    private GetOffCloudDomainsRequestDeserializer() {
        super();
    }
    
    /**
     * Deserializes {@link GetOffCloudDomainsRequest} from JSON format
     */
    @CheckForNull
    @SuppressWarnings("resource")
    @Override
    public GetOffCloudDomainsRequest deserialize(final JsonParser jp, final DeserializationContext ctxt)
            throws IOException {
        GetOffCloudDomainsRequest instance;
        
        // the current token must be a null value or the start of an object
        final JsonToken jsonToken = jp.getCurrentToken();
        // A JSON null maps to a null request rather than an empty one.
        if (jsonToken == JsonToken.VALUE_NULL) {
            instance = null;
        } else if (jsonToken == JsonToken.START_OBJECT) {
            instance = new GetOffCloudDomainsRequest();
            // Precondition: the parser sits on START_OBJECT. The loop ends with it on END_OBJECT,
            // the token Jackson expects a deserializer to stop on. Truncated input makes nextToken
            // return null, which the field-name check then reports.
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                if (jp.getCurrentToken() != JsonToken.FIELD_NAME) {
                    throw new JsonParseException("Expected field name, got " + jp.getCurrentToken(),
                            jp.getTokenLocation());
                }
                final String key = jp.getCurrentName();
                // Advances from the key to its value. Keys that never appear leave the fields as
                // the constructor set them, and a repeated key overwrites the earlier value.
                if (jp.nextToken() == null) {
                    throw new JsonParseException("Unexpected end of input", jp.getTokenLocation());
                }
                // Every known key here is read as a string. Keys are matched exactly and
                // case-sensitively, so "NetworkType" falls through to the skip branch.
                if ("networkType".equals(key)) {
                    instance.setNetworkType(SimpleDeserializers.deserializeString(jp, ctxt));
                } else if ("timeZone".equals(key)) {
                    instance.setTimeZone(SimpleDeserializers.deserializeString(jp, ctxt));
                } else if ("ifNoneMatch".equals(key)) {
                    instance.setIfNoneMatch(SimpleDeserializers.deserializeString(jp, ctxt));
                } else if ("networkInfo".equals(key)) {
                    instance.setNetworkInfo(SimpleDeserializers.deserializeString(jp, ctxt));
                } else if ("metricsTag".equals(key)) {
                    instance.setMetricsTag(SimpleDeserializers.deserializeString(jp, ctxt));
                } else if ("deviceType".equals(key)) {
                    instance.setDeviceType(SimpleDeserializers.deserializeString(jp, ctxt));
                } else if ("browserAppVersion".equals(key)) {
                    instance.setBrowserAppVersion(SimpleDeserializers.deserializeString(jp, ctxt));
                } else if ("locale".equals(key)) {
                    instance.setLocale(SimpleDeserializers.deserializeString(jp, ctxt));
                } else {
                    // An unrecognised key's value is skipped; for an object or array that covers
                    // the whole nested structure. For example, {"locale":"en","x":[1,2]} sets only
                    // the locale.
                    jp.skipChildren();
                }
            }
        } else {
            // Arrays, scalars and any other start token are rejected together with their location
            // in the input.
            throw new JsonParseException("Expected start of object, got " + jsonToken,
                    jp.getTokenLocation());
        }
        return instance;
    }
}
