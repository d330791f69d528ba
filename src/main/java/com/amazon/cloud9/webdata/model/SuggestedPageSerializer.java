/*
 * Writes a SuggestedPage as a JSON object with the single key site, or writes JSON null for a null
 * page. SiteSerializer.INSTANCE writes the site value as a nested object or as null. The output
 * has the shape SuggestedPageDeserializer reads back.
 */
package com.amazon.cloud9.webdata.model;

import com.amazon.cloud9.annotation.NonnullByDefault;

import java.io.IOException;

import javax.annotation.CheckForNull;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.Version;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializerProvider;
import org.codehaus.jackson.map.module.SimpleModule;

@NonnullByDefault
public class SuggestedPageSerializer extends JsonSerializer<SuggestedPage> {
    
    public static final JsonSerializer<SuggestedPage> INSTANCE = new SuggestedPageSerializer();
    
    public static final SimpleModule MODULE = new SimpleModule("com.amazon.cloud9.webdata.model.SuggestedPageSerializer", new Version(1, 0, 0, null));
    
    static {
        // The static block runs after INSTANCE is assigned, so the module receives the actual
        // serializer.
        MODULE.addSerializer(SuggestedPage.class, INSTANCE);
    }
    
    public static void register(ObjectMapper objectMapper) {
        objectMapper.registerModule(MODULE);
    }
    
    private SuggestedPageSerializer() {
        
    }
    
    @Override
    public final void serialize(@CheckForNull SuggestedPage suggestedPage, JsonGenerator jg, SerializerProvider provider) throws IOException {
        if (suggestedPage == null) {
            jg.writeNull();
        } else {
            jg.writeStartObject();
            jg.writeFieldName("site");
            // A null site is written as JSON null inside the object, not omitted.
            SiteSerializer.INSTANCE.serialize(suggestedPage.getSite(), jg, provider);
            jg.writeEndObject();
        }
    }
}
