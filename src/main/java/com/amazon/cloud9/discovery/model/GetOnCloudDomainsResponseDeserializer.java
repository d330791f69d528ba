/*
 * Reads a JSON object into a GetOnCloudDomainsResponse. It maps status to an int, payload to a
 * byte buffer and four other keys to strings, each through its setter. Its shape matches the
 * request deserializer: one shared instance registered through a module, JSON null giving null,
 * and any non-object value raising a parse exception. Unrecognized keys are skipped, so extra
 * fields in the input do not fail the read.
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
 * Jackson deserializer for {@link GetOnCloudDomainsResponse} data models.
 */
@NonnullByDefault
public class GetOnCloudDomainsResponseDeserializer extends JsonDeserializer<GetOnCloudDomainsResponse> {
  /**
   * Must stay above MODULE and the static block so the module is handed a built instance.
   */
  public static final JsonDeserializer<GetOnCloudDomainsResponse> INSTANCE =
    new GetOnCloudDomainsResponseDeserializer();
  public static final SimpleModule MODULE =
    new SimpleModule(GetOnCloudDomainsResponseDeserializer.class.getName(), new Version(1, 0, 0, null));
  static {
    MODULE.addDeserializer(GetOnCloudDomainsResponse.class, INSTANCE);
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
  public GetOnCloudDomainsResponse deserialize(final JsonParser jp, final DeserializationContext ctx)
      throws IOException {
    // Callers must leave the parser on the value's first token, which is inspected without
    // advancing.
    final JsonToken token = jp.getCurrentToken();

    final GetOnCloudDomainsResponse data;
    if (token == JsonToken.VALUE_NULL) {
      data = null;
    } else if (token == JsonToken.START_OBJECT) {
      data = new GetOnCloudDomainsResponse();
      // Input that ends mid-object makes nextToken return null, which fails the field-name check
      // with "got null".
      while (jp.nextToken() != JsonToken.END_OBJECT) {
        if (jp.getCurrentToken() != JsonToken.FIELD_NAME) {
          throw new JsonParseException("Expected field name, got " + jp.getCurrentToken(), jp.getTokenLocation());
        }

        final String fieldName = jp.getCurrentName();
        // Moves onto the value so the typed readers start at it.
        if (jp.nextToken() == null) {
          throw new JsonParseException("Unexpected end of input", jp.getTokenLocation());
        }

        // An absent status key leaves status at 0, and other absent keys leave their fields null.
        // A duplicate key overwrites the earlier value, so the last one wins.
        if ("status".equals(fieldName)) {
          data.setStatus(SimpleDeserializers.deserializePrimitiveInt(jp, ctx));
        } else if ("payload".equals(fieldName)) {
          data.setPayload(SimpleDeserializers.deserializeByteBuffer(jp, ctx));
        } else if ("contentEncoding".equals(fieldName)) {
          data.setContentEncoding((SimpleDeserializers.deserializeString(jp, ctx)));
        } else if ("contentType".equals(fieldName)) {
          data.setContentType((SimpleDeserializers.deserializeString(jp, ctx)));
        } else if ("domainCount".equals(fieldName)) {
          data.setDomainCount((SimpleDeserializers.deserializeString(jp, ctx)));
        } else if ("etag".equals(fieldName)) {
          data.setEtag((SimpleDeserializers.deserializeString(jp, ctx)));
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
   * Private, so INSTANCE is the only instance.
   */
  private GetOnCloudDomainsResponseDeserializer() {}
}
