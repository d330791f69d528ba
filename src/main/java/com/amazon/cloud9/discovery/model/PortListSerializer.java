/*
 * Writes a list of integers as a JSON array in list order, or JSON null for a null list. It has no
 * module of its own and is used through INSTANCE.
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
public class PortListSerializer extends JsonSerializer<List<Integer>> {
	
	public static final JsonSerializer<List<Integer>> INSTANCE = new PortListSerializer();
	
	private PortListSerializer() {
		super();
	}
	
	@Override
	public void serialize(@CheckForNull List<Integer> value, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
		if (value == null) {
			jsonGenerator.writeNull();
			return;
		}
		
		jsonGenerator.writeStartArray();
		// Elements are written one at a time through serializeInteger, so an empty list gives [].
		for (Integer obj : value) {
			SimpleSerializers.serializeInteger(obj, jsonGenerator, serializerProvider);
		}
		jsonGenerator.writeEndArray();
	}
	
}
