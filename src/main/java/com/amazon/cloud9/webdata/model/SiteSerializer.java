/*
 * Writes a Site as a JSON object with category, screenShotUrl, name and url in fixed order, or
 * JSON null for a null Site; the keys match those SiteDeserializer reads. SuggestedPageSerializer
 * calls INSTANCE directly for the nested site, while MODULE and register let an ObjectMapper use
 * it for Site values anywhere.
 */
package com.amazon.cloud9.webdata.model;

import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.jackson.SimpleSerializers;

import java.io.IOException;

import javax.annotation.CheckForNull;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.Version;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializerProvider;
import org.codehaus.jackson.map.module.SimpleModule;

@NonnullByDefault
public class SiteSerializer extends JsonSerializer<Site> {
    
    public static final JsonSerializer<Site> INSTANCE = new SiteSerializer();
    
    public static final SimpleModule MODULE = new SimpleModule("com.amazon.cloud9.webdata.model.SiteSerializer", new Version(1, 0, 0, null));
    
    static {
        MODULE.addSerializer(Site.class, INSTANCE);
    }
    
    public static void register(ObjectMapper objectMapper) {
        objectMapper.registerModule(MODULE);
    }
    
    private SiteSerializer() {
        
    }
    
    @Override
    public final void serialize(@CheckForNull Site site, JsonGenerator jg, SerializerProvider provider) throws IOException {
        if (site == null) {
            jg.writeNull();
        } else {
            // Every key is written even when its getter returns null, so each Site object carries
            // the same four keys.
            jg.writeStartObject();
            jg.writeFieldName("category");
            SimpleSerializers.serializeString(site.getCategory(), jg, provider);
            jg.writeFieldName("screenShotUrl");
            SimpleSerializers.serializeString(site.getScreenShotUrl(), jg, provider);
            jg.writeFieldName("name");
            SimpleSerializers.serializeString(site.getName(), jg, provider);
            jg.writeFieldName("url");
            SimpleSerializers.serializeString(site.getUrl(), jg, provider);
            jg.writeEndObject();
        }
    }
}
