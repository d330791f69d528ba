/*
 * Reads one JSON object into a SuggestedPage, passing the value of the site key to
 * SiteDeserializer.INSTANCE and skipping any other key. It expects the parser on START_OBJECT or a
 * null value and leaves it on the matching END_OBJECT. The nested Site reader must also stop on
 * its own closing token for this loop to stay aligned.
 */
package com.amazon.cloud9.webdata.model;

import com.amazon.cloud9.annotation.NonnullByDefault;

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
public class SuggestedPageDeserializer extends JsonDeserializer<SuggestedPage> {
    
    public static final JsonDeserializer<SuggestedPage> INSTANCE = new SuggestedPageDeserializer();
    
    public static final SimpleModule MODULE = new SimpleModule("com.amazon.cloud9.webdata.model.SuggestedPageDeserializer", new Version(1, 0, 0, null));
    
    static {
        MODULE.addDeserializer(SuggestedPage.class, INSTANCE);
    }
    
    public static void register(ObjectMapper objectMapper) {
        objectMapper.registerModule(MODULE);
    }
    
    private SuggestedPageDeserializer() {
        
    }
    
    @CheckForNull
    @Override
    public SuggestedPage deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        JsonToken token = jp.getCurrentToken();
        SuggestedPage result;
        
        if (token == JsonToken.VALUE_NULL) {
            result = null;
        } else {
            if (token != JsonToken.START_OBJECT) {
                throw new JsonParseException("Expected start of object, got " + token, jp.getTokenLocation());
            }
            result = new SuggestedPage();
            
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                if (jp.getCurrentToken() != JsonToken.FIELD_NAME) {
                    throw new JsonParseException("Expected field name, got " + jp.getCurrentToken(), jp.getTokenLocation());
                }
                String name = jp.getCurrentName();
                // Steps onto the value, so the nested deserializer starts at its first token.
                if (jp.nextToken() == null) {
                    throw new JsonParseException("Unexpected end of input", jp.getTokenLocation());
                }
                
                // The parser is already on the site value, a START_OBJECT or a null, which is what
                // SiteDeserializer expects; a null value leaves the page's site null.
                if ("site".equals(name)) {
                    result.setSite(SiteDeserializer.INSTANCE.deserialize(jp, ctxt));
                } else {
                    // Other keys are skipped whole, whatever their shape.
                    jp.skipChildren();
                }
            }
        }
        
        return result;
    }
}
