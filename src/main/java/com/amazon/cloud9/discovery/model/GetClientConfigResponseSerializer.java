/*
 * Writes a GetClientConfigResponse as a JSON object with the single key config, whose value
 * ClientConfigSerializer produces. The shared INSTANCE is bound to the type in MODULE, and
 * register installs that module on an ObjectMapper.
 */
package com.amazon.cloud9.discovery.model;

import com.amazon.cloud9.annotation.NonnullByDefault;

import java.io.IOException;

import javax.annotation.CheckForNull;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.Version;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializerProvider;
import org.codehaus.jackson.map.module.SimpleModule;

@NonnullByDefault
public class GetClientConfigResponseSerializer extends JsonSerializer<GetClientConfigResponse> {
    public static final JsonSerializer<GetClientConfigResponse> INSTANCE = new GetClientConfigResponseSerializer();
    public static final SimpleModule MODULE = new SimpleModule(GetClientConfigResponseSerializer.class.getCanonicalName(), new Version(1, 0, 0, null));
    static {
        MODULE.addSerializer(GetClientConfigResponse.class, INSTANCE);
    }
    
    public static void register(ObjectMapper mapper) {
        mapper.registerModule(MODULE);
    }

    private GetClientConfigResponseSerializer() {
    }

    /**
     * @see org.codehaus.jackson.map.JsonSerializer#serialize(Object, JsonGenerator, SerializerProvider)
     */
    @Override
    public final void serialize(@CheckForNull GetClientConfigResponse object, JsonGenerator jgen, SerializerProvider provider)
            throws IOException {
        // A null response is written as JSON null rather than an empty object; a present response
        // always gets the config key, and a null config is passed unchanged to
        // ClientConfigSerializer.
        if (object == null) {
            jgen.writeNull();
            return;
        } else {
            jgen.writeStartObject();
            jgen.writeFieldName("config");
            ClientConfigSerializer.INSTANCE.serialize(object.getConfig(), jgen, provider);
            jgen.writeEndObject();
        }
    }
}
