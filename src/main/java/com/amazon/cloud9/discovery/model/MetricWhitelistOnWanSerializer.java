/*
 * Writes a map of string lists as a JSON object with one field per key, each list written by
 * MetricListSerializer, or writes JSON null for a null map.
 */
package com.amazon.cloud9.discovery.model;

import com.amazon.cloud9.annotation.NonnullByDefault;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.annotation.CheckForNull;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;

@NonnullByDefault
public class MetricWhitelistOnWanSerializer extends JsonSerializer<Map<String, List<String>>> {

	public static final JsonSerializer<Map<String, List<String>>> INSTANCE = new MetricWhitelistOnWanSerializer();

	private MetricWhitelistOnWanSerializer() {
		super();
	}

	@Override
	public void serialize(@CheckForNull final Map<String, List<String>> value, final JsonGenerator jgen,
			final SerializerProvider provider) throws IOException {
		if (value == null) {
			jgen.writeNull();
		} else {
			jgen.writeStartObject();
			// Fields come out in the map's iteration order, which a HashMap does not fix. A null
			// list value is written as JSON null, which the matching deserializer reads back as a
			// null entry.
			for (final Map.Entry<String, List<String>> entry : value.entrySet()) {
				jgen.writeFieldName(entry.getKey());
				MetricListSerializer.INSTANCE.serialize(entry.getValue(), jgen, provider);
			}
			jgen.writeEndObject();
		}
	}
}
