/*
 * Writes a list of RecommendedPage as a JSON array, or as JSON null for a null list, passing each
 * element to RecommendedPageSerializer.INSTANCE in list order. Null elements become JSON null
 * entries, which RecommendedPagesListDeserializer reads back as null entries.
 */
package com.amazon.cloud9.webdata.model;

import com.amazon.cloud9.annotation.NonnullByDefault;

import java.io.IOException;
import java.util.List;

import javax.annotation.CheckForNull;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;

@NonnullByDefault
public class RecommendedPagesListSerializer extends JsonSerializer<List<RecommendedPage>> {
    
    public static final JsonSerializer<List<RecommendedPage>> INSTANCE = new RecommendedPagesListSerializer();
    
    private RecommendedPagesListSerializer() {
        
    }
    
    @Override
    public void serialize(@CheckForNull List<RecommendedPage> recommendedPages, JsonGenerator jg, SerializerProvider provider) throws IOException {
        if (recommendedPages == null) {
            jg.writeNull();
        } else {
            jg.writeStartArray();
            for (RecommendedPage recommendedPage: recommendedPages) {
                RecommendedPageSerializer.INSTANCE.serialize(recommendedPage, jg, provider);
            }
            jg.writeEndArray();
        }
    }
}
