/*
 * Reads a JSON array of history items into a list, or a JSON null into null, starting with the
 * parser on that opening token. Each element is passed to the shared
 * HistoryItemDeserializer.INSTANCE, which consumes one whole element per call. This loop therefore
 * only steps to each element's first token and watches for the closing bracket.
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
public class HistoryDeserializer extends JsonDeserializer<List<HistoryItem>> {

  /**
   * An instance of the deserializer.
   */
  public static final JsonDeserializer<List<HistoryItem>> INSTANCE
      = new HistoryDeserializer();

  private HistoryDeserializer() {
  }

  @Override
  @CheckForNull
  public List<HistoryItem> deserialize(final JsonParser parser,
                                       final DeserializationContext context)
      throws IOException {
    final List<HistoryItem> value;
    final JsonToken token = parser.getCurrentToken();
    if (token == JsonToken.VALUE_NULL) {
      value = null;
    } else if (token != JsonToken.START_ARRAY) {
      throw new JsonParseException("Expected start of array, got " + token,
          parser.getTokenLocation());
    } else {
      value = new ArrayList<HistoryItem>();
      // The loop stops at END_ARRAY, so an empty array gives an empty list, not null.
      while (parser.nextToken() != JsonToken.END_ARRAY) {
        // At end of input nextToken returns null, which is not END_ARRAY, so this check ends the
        // loop with an error instead of handing a dead parser to the element deserializer.
        if (parser.isClosed()) {
          throw new JsonParseException("Unexpected end of input",
            parser.getTokenLocation());
        }
        value.add(HistoryItemDeserializer.INSTANCE.deserialize(parser, context));
      }
    }
    return value;
  }
}
