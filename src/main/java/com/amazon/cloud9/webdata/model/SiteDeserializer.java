/*
 * Reads one JSON object into a Site, mapping the keys category, screenShotUrl, name and url to
 * Site's setters and skipping any other key. It expects the parser on START_OBJECT or a null value
 * and leaves it on the matching END_OBJECT. SuggestedPageDeserializer relies on that ending
 * position when it calls INSTANCE for the site field. INSTANCE is created once and registered with
 * an ObjectMapper through MODULE and register.
 */
package com.amazon.cloud9.webdata.model;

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
public class SiteDeserializer extends JsonDeserializer<Site> {
    
    public static final JsonDeserializer<Site> INSTANCE = new SiteDeserializer();
    
    /**
     * Built after INSTANCE, so the static block adds an already assigned deserializer.
     */
    public static final SimpleModule MODULE = new SimpleModule("com.amazon.cloud9.webdata.model.SiteDeserializer", new Version(1, 0, 0, null));
    
    static {
        MODULE.addDeserializer(Site.class, INSTANCE);
    }
    
    public static void register(ObjectMapper objectMapper) {
        objectMapper.registerModule(MODULE);
    }
    
    private SiteDeserializer() {
        
    }
    
    @CheckForNull
    @Override
    public Site deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        JsonToken token = jp.getCurrentToken();
        Site result;
        
        if (token == JsonToken.VALUE_NULL) {
            result = null;
        } else {
            if (token != JsonToken.START_OBJECT) {
                throw new JsonParseException("Expected start of object, got " + token, jp.getTokenLocation());
            }
            result = new Site();
            
            // A missing key is never passed to its setter, and a key given twice keeps its last
            // value.
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                if (jp.getCurrentToken() != JsonToken.FIELD_NAME) {
                    throw new JsonParseException("Expected field name, got " + jp.getCurrentToken(), jp.getTokenLocation());
                }
                String name = jp.getCurrentName();
                // Moves from the field name to its value; null here means the input ended in the
                // middle of the object.
                if (jp.nextToken() == null) {
                    throw new JsonParseException("Unexpected end of input", jp.getTokenLocation());
                }
                
                if ("category".equals(name)) {
                    result.setCategory(SimpleDeserializers.deserializeString(jp, ctxt));
                } else if ("screenShotUrl".equals(name)) {
                    result.setScreenShotUrl(SimpleDeserializers.deserializeString(jp, ctxt));
                } else if ("name".equals(name)) {
                    result.setName(SimpleDeserializers.deserializeString(jp, ctxt));
                } else if ("url".equals(name)) {
                    result.setUrl(SimpleDeserializers.deserializeString(jp, ctxt));
                } else {
                    // Unknown keys are skipped whole, including nested objects or arrays, so extra
                    // fields of any shape do not stop parsing.
                    jp.skipChildren();
                }
            }
        }
        
        return result;
    }
}
