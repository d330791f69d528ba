/*
 * Reads a JSON array into a list of SuggestedPage, calling SuggestedPageDeserializer.INSTANCE for
 * each element; that call leaves the parser on the element's END_OBJECT. A JSON null gives a null
 * list, an empty array gives an empty list, and a null element gives a null entry.
 */
package com.amazon.cloud9.webdata.model;

import com.amazon.cloud9.annotation.NonnullByDefault;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.CheckForNull;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

@NonnullByDefault
public class SuggestedPagesListDeserializer extends JsonDeserializer<List<SuggestedPage>> {
    
    public static final JsonDeserializer<List<SuggestedPage>> INSTANCE = new SuggestedPagesListDeserializer();
    
    private SuggestedPagesListDeserializer() {
        
    }
    
    @CheckForNull
    @Override
    public List<SuggestedPage> deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        JsonToken token = jp.getCurrentToken();
        List<SuggestedPage> result;
       
        if (token == JsonToken.VALUE_NULL) {
            result = null;
        } else {
            // Any token other than null or START_ARRAY, such as a bare object, is rejected.
            if (token != JsonToken.START_ARRAY) {
                throw new JsonParseException("Expected start of array, got " + token, jp.getTokenLocation());
            }
            result = new ArrayList<SuggestedPage>();
            
            while (jp.nextToken() != JsonToken.END_ARRAY) {
                // Only END_ARRAY ends the loop, so a closed parser signals that the input ran out
                // before the array closed.
                if (jp.isClosed()) {
                    throw new JsonParseException("Unexpected end of input", jp.getTokenLocation());
                }
                result.add(SuggestedPageDeserializer.INSTANCE.deserialize(jp, ctxt));
            }
        }
        
        return result;
    }
}
