/*
 * Writes a list of strings as a JSON array in the list's iteration order, or JSON null when the
 * list itself is null; MetricListDeserializer reads this form back.
 */
package com.amazon.cloud9.discovery.model;

import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.jackson.SimpleSerializers;

import java.io.IOException;
import java.util.List;

import javax.annotation.CheckForNull;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;

@NonnullByDefault
public class MetricListSerializer extends JsonSerializer<List<String>> {

	public static final JsonSerializer<List<String>> INSTANCE = new MetricListSerializer();

	private MetricListSerializer() {
		super();
	}

	@Override
	public void serialize(@CheckForNull final List<String> value, final JsonGenerator jgen, final SerializerProvider provider)
			throws IOException {
		if (value == null) {
			jgen.writeNull();
		} else {
			jgen.writeStartArray();
			// An empty list gives []. Each element, including any null entry, is passed as it is
			// to serializeString.
			for (final String entry : value) {
				SimpleSerializers.serializeString(entry, jgen, provider);
			}
			jgen.writeEndArray();
		}
	}
}
