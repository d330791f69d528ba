/*
 * Writes a RecommendedPage as a JSON object with the keys type, rank and domain in that fixed
 * order, the same keys RecommendedPageDeserializer reads. A null page is written as JSON null.
 * Each field value is handed to the shared string and double helpers. A single INSTANCE is
 * registered through MODULE, which register adds to an ObjectMapper.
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
public class RecommendedPageSerializer extends JsonSerializer<RecommendedPage> {
    
    public static final JsonSerializer<RecommendedPage> INSTANCE = new RecommendedPageSerializer();
    
    public static final SimpleModule MODULE = new SimpleModule("com.amazon.cloud9.webdata.model.RecommendedPageSerializer", new Version(1, 0, 0, null));
    
    static {
        // Runs after INSTANCE is assigned, because static initializers run in textual order.
        MODULE.addSerializer(RecommendedPage.class, INSTANCE);
    }
    
    public static void register(ObjectMapper objectMapper) {
        objectMapper.registerModule(MODULE);
    }
    
    private RecommendedPageSerializer() {
        
    }
    
    @Override
    public final void serialize(@CheckForNull RecommendedPage recommendedPage, JsonGenerator jg, SerializerProvider provider) throws IOException {
        if (recommendedPage == null) {
            jg.writeNull();
        } else {
            // All three keys are written every time, including for null fields, so the output
            // shape does not depend on which setters were called.
            jg.writeStartObject();
            jg.writeFieldName("type");
            SimpleSerializers.serializeString(recommendedPage.getType(), jg, provider);
            jg.writeFieldName("rank");
            SimpleSerializers.serializeDouble(recommendedPage.getRank(), jg, provider);
            jg.writeFieldName("domain");
            SimpleSerializers.serializeString(recommendedPage.getDomain(), jg, provider);
            jg.writeEndObject();
        }
    }
}
