/*
 * Writes a HistoryItem as a JSON object with visits, url and visitedOn fields in that order, or
 * JSON null for a null item. The field names are the ones HistoryItemDeserializer looks for.
 * MODULE binds INSTANCE to HistoryItem once at class load, and register adds it to an
 * ObjectMapper.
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
public class HistoryItemSerializer extends JsonSerializer<HistoryItem> {

	/**
	 * An instance of the Serializers.
	 */
	public static final JsonSerializer<HistoryItem> INSTANCE = new HistoryItemSerializer();

	/**
	 * A module with Serializers.
	 */
	public static final SimpleModule MODULE = new SimpleModule(
			"com.amazon.cloud9.webdata.model.HistoryItemSerializer", new Version(1, 0, 0, null));

	static {
		MODULE.addSerializer(HistoryItem.class, INSTANCE);
	}

	/**
	 * Register this serializer into the source Jackson object mapper.
	 *
	 * @param mapper
	 *            the source object Mapper.
	 */
	public static void register(final ObjectMapper mapper) {
		mapper.registerModule(MODULE);
	}

	/**
	 * Empty default constructor.
	 */
	private HistoryItemSerializer() {
	}

	@Override
	public final void serialize(@CheckForNull final HistoryItem value,
			final JsonGenerator generator, final SerializerProvider provider)
			throws IOException {
		// A null item becomes a JSON null token rather than an empty object, and the deserializer
		// maps that token back to null.
		if (value == null) {
			generator.writeNull();
		} else {
			generator.writeStartObject();
			generator.writeFieldName("visits");
			SimpleSerializers.serializePrimitiveInt(value.getVisits(),
					generator, provider);
			// The url field is written even when the item's url is null; how a null string appears
			// is left to SimpleSerializers.serializeString.
			generator.writeFieldName("url");
			SimpleSerializers.serializeString(value.getUrl(), generator,
					provider);
			// visitedOn goes out through the long helper, so the full 64-bit timestamp is kept.
			generator.writeFieldName("visitedOn");
			SimpleSerializers.serializePrimitiveLong(value.getVisitedOn(),
					generator, provider);
			generator.writeEndObject();
		}
	}
}
