/*
 * Turns a JSON object into a GetOnCloudDomainsRequest. It walks the parser token by token and
 * sends each recognized key to the matching setter, reading every value as a string. One shared
 * instance is wrapped in a module, and callers add that module to an ObjectMapper through register
 * before reading. A JSON null yields a null result. Any other token that is not an object start
 * raises a parse exception.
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
 * Jackson deserializer for {@link GetOnCloudDomainsRequest} data models.
 */
@NonnullByDefault
public class GetOnCloudDomainsRequestDeserializer extends JsonDeserializer<GetOnCloudDomainsRequest> {
  /**
   * INSTANCE is declared above MODULE and the static block, so it is already built when the static
   * block adds it. Moving it below the static block would hand the module a null deserializer.
   */
  public static final JsonDeserializer<GetOnCloudDomainsRequest> INSTANCE =
    new GetOnCloudDomainsRequestDeserializer();
  public static final SimpleModule MODULE =
    new SimpleModule(GetOnCloudDomainsRequestDeserializer.class.getName(), new Version(1, 0, 0, null));
  static {
    MODULE.addDeserializer(GetOnCloudDomainsRequest.class, INSTANCE);
  }

  /**
   * Registers this deserializer's module with the provided Jackson {@link ObjectMapper}.
   *
   * @param objectMapper the <code>ObjectMapper</code> instance with which to register this deserializer's
   *                     module
   */
  public static void register(final ObjectMapper objectMapper) {
    objectMapper.registerModule(MODULE);
  }

  @Override
  @CheckForNull
  public GetOnCloudDomainsRequest deserialize(final JsonParser jp, final DeserializationContext ctx)
      throws IOException {
    // The parser must already sit on the value's first token. This method checks that token
    // without advancing.
    final JsonToken token = jp.getCurrentToken();

    final GetOnCloudDomainsRequest data;
    if (token == JsonToken.VALUE_NULL) {
      data = null;
    } else if (token == JsonToken.START_OBJECT) {
      data = new GetOnCloudDomainsRequest();
      // Each pass consumes one key and its value. If the input ends mid-object, nextToken returns
      // null, which then fails the field-name check below with "got null" instead of looping
      // forever.
      while (jp.nextToken() != JsonToken.END_OBJECT) {
        if (jp.getCurrentToken() != JsonToken.FIELD_NAME) {
          throw new JsonParseException("Expected field name, got " + jp.getCurrentToken(), jp.getTokenLocation());
        }

        final String fieldName = jp.getCurrentName();
        // Advances from the key onto its value, so the string reader and skipChildren both start
        // on the value.
        if (jp.nextToken() == null) {
          throw new JsonParseException("Unexpected end of input", jp.getTokenLocation());
        }

        // Key matching is exact and case-sensitive. A repeated key calls the setter again, so the
        // last value wins. Absent keys leave the field as the new object holds it.
        if ("cor".equals(fieldName)) {
          data.setCor(SimpleDeserializers.deserializeString(jp, ctx));
        } else if ("timeZone".equals(fieldName)) {
          data.setTimeZone(SimpleDeserializers.deserializeString(jp, ctx));
        } else if ("metricsTag".equals(fieldName)) {
          data.setMetricsTag(SimpleDeserializers.deserializeString(jp, ctx));
        } else if ("locale".equals(fieldName)) {
          data.setLocale(SimpleDeserializers.deserializeString(jp, ctx));
        } else if ("ifNoneMatch".equals(fieldName)) {
          data.setIfNoneMatch(SimpleDeserializers.deserializeString(jp, ctx));
        } else if ("networkType".equals(fieldName)) {
          data.setNetworkType(SimpleDeserializers.deserializeString(jp, ctx));
        } else if ("deviceType".equals(fieldName)) {
          data.setDeviceType(SimpleDeserializers.deserializeString(jp, ctx));
        } else if ("browserAppVersion".equals(fieldName)) {
          data.setBrowserAppVersion(SimpleDeserializers.deserializeString(jp, ctx));
        } else {
          // ignore any fields we don't recognize
          jp.skipChildren();
        }
      }
    } else {
      throw new JsonParseException("Expected start of object, got " + token, jp.getTokenLocation());
    }
    return data;
  }

  /**
   * Private, so INSTANCE is the only instance ever made.
   */
  private GetOnCloudDomainsRequestDeserializer() {}
}
