/*
 * Writes a ClientConfig_Otter as a JSON object holding the seven members that
 * ClientConfig_OtterDeserializer reads. Nested values go to the _Otter variants of the list and
 * map serializers. A null struct becomes JSON null. The static block builds one instance and a
 * module for it, and register adds that module to an ObjectMapper.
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
public class ClientConfig_OtterSerializer extends JsonSerializer<ClientConfig_Otter> {

    /**
     * Shared serializer that keeps no per-call state; the private constructor keeps it the only
     * instance.
     */
    public final static JsonSerializer<ClientConfig_Otter> INSTANCE;

    public final static SimpleModule MODULE;

    static {
        INSTANCE = new ClientConfig_OtterSerializer();
        MODULE = new SimpleModule(ClientConfig_OtterSerializer.class.getName(), new Version(1, 0, 0, null));
        MODULE.addSerializer(ClientConfig_Otter.class, INSTANCE);
    }

    public static void register(ObjectMapper config) {
        config.registerModule(MODULE);
    }

    private ClientConfig_OtterSerializer() {
    }

    @Override
    public final void serialize(final @CheckForNull ClientConfig_Otter struct, final JsonGenerator jgen, final SerializerProvider sp)
            throws IOException {
        // A null struct is written as the literal null.
        if (struct == null) {
            jgen.writeNull();
        } else {
            // Members are written in this fixed order, although the deserializer accepts them in
            // any order.
            jgen.writeStartObject();
            jgen.writeFieldName("immersionWhitelistUrlRegexes");
            UrlRegexList_OtterSerializer.INSTANCE.serialize(struct.getImmersionWhitelistUrlRegexes(), jgen, sp);
            jgen.writeFieldName("desktopDefault");
            // desktopDefault is a primitive, so it is always written as true or false.
            SimpleSerializers.serializePrimitiveBoolean(struct.isDesktopDefault(), jgen, sp);
            jgen.writeFieldName("spdyBlacklistUrlRegexes");
            UrlRegexList_OtterSerializer.INSTANCE.serialize(struct.getSpdyBlacklistUrlRegexes(), jgen, sp);
            jgen.writeFieldName("userAgentUrlRegexes");
            UrlRegexList_OtterSerializer.INSTANCE.serialize(struct.getUserAgentUrlRegexes(), jgen, sp);
            jgen.writeFieldName("immersionBlacklistUrlRegexes");
            UrlRegexList_OtterSerializer.INSTANCE.serialize(struct.getImmersionBlacklistUrlRegexes(), jgen, sp);
            jgen.writeFieldName("customUserAgents");
            CustomUserAgentList_OtterSerializer.INSTANCE.serialize(struct.getCustomUserAgents(), jgen, sp);
            jgen.writeFieldName("experiments");
            ExperimentMap_OtterSerializer.INSTANCE.serialize(struct.getExperiments(), jgen, sp);
            // Closes the object opened above.
            jgen.writeEndObject();
        }
    }

}
