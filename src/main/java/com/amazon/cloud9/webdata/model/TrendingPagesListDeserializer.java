/*
 * Reads a JSON array into a list of TrendingPage, handing each element to
 * TrendingPageDeserializer.INSTANCE with the parser on that element's first token. A JSON null
 * returns null rather than an empty list, and any other token that is not an array start is a
 * parse error.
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
public class TrendingPagesListDeserializer extends JsonDeserializer<List<TrendingPage>> {
  public static final JsonDeserializer<List<TrendingPage>> INSTANCE = new TrendingPagesListDeserializer();

  private TrendingPagesListDeserializer() {
  }

  @CheckForNull
  @Override
  public List<TrendingPage> deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException {
    JsonToken token = jsonParser.getCurrentToken();
    if (token == JsonToken.VALUE_NULL) {
      return null;
    }

    if (token != JsonToken.START_ARRAY) {
      throw new JsonParseException("Expected start of array, got " + token, jsonParser.getTokenLocation());
    }

    List<TrendingPage> result = new ArrayList<TrendingPage>();
    // Each element delegate returns with the parser on the element's last token, so the next
    // nextToken lands on the following element or on END_ARRAY.
    while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
      // Catches a stream that ends before the closing bracket, where the loop would otherwise
      // never meet END_ARRAY.
      if (jsonParser.isClosed()) {
        throw new JsonParseException("Unexpected end of input", jsonParser.getTokenLocation());
      }
      // A null array element is added as a null entry, because the delegate returns null for
      // VALUE_NULL.
      result.add(TrendingPageDeserializer.INSTANCE.deserialize(jsonParser, deserializationContext));
    }

    return result;
  }
}
