/*
 * Writes a PingResponse as a JSON object with a single healthy field, or JSON null for a null
 * value. The static module holds the shared instance, and register adds that module to an
 * ObjectMapper. The output has the shape PingResponseDeserializer reads back.
 */
package com.amazon.cloud9.discovery.model;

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
public class PingResponseSerializer extends JsonSerializer<PingResponse> {
	
	public static final JsonSerializer<PingResponse> INSTANCE = new PingResponseSerializer();
	
	public static final SimpleModule MODULE = new SimpleModule(PingResponseSerializer.class.getName(), new Version(1, 0, 0, null));
	static {
		// Static initializers run in order, so INSTANCE is set before the module binds it.
		MODULE.addSerializer(PingResponse.class, INSTANCE);
	}
	public static void register(ObjectMapper mapper) {
		mapper.registerModule(MODULE);
	}
	
	private PingResponseSerializer() {
		super();
	}
	
	@Override
	public final void serialize(@CheckForNull PingResponse value, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
		if (value == null) {
			jsonGenerator.writeNull();
			return;
		}
		
		jsonGenerator.writeStartObject();
		jsonGenerator.writeFieldName("healthy");
		// The flag is read as a primitive, so the field is written as true or false, for example
		// {"healthy":true}.
		SimpleSerializers.serializePrimitiveBoolean(value.isHealthy(), jsonGenerator, serializerProvider);
		jsonGenerator.writeEndObject();
	}
	
}
