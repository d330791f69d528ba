/*
 * Writes a ClientConfig_Congo1 as a JSON object with the Jackson 1 generator, delegating each
 * member to the serializer for its type. As with the deserializer, one instance is created in the
 * static block and wrapped in a SimpleModule, and register adds it to an ObjectMapper. The field
 * names written here are the ones ClientConfig_Congo1Deserializer matches, so renaming one here
 * needs the same change there.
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
public class ClientConfig_Congo1Serializer
    extends JsonSerializer<ClientConfig_Congo1>
{
    /**
     * The constructor is private, so this field and MODULE are the only ways to reach the
     * serializer.
     */
    public final static JsonSerializer<ClientConfig_Congo1> INSTANCE;
    public final static SimpleModule MODULE;

    static {
        INSTANCE = new ClientConfig_Congo1Serializer();
        MODULE = new SimpleModule((ClientConfig_Congo1Serializer.class.getName()), new Version(1, 0, 0, null));
        MODULE.addSerializer(ClientConfig_Congo1.class, INSTANCE);
    }

    public static void register(ObjectMapper mapper) {
        mapper.registerModule(MODULE);
    }

    private ClientConfig_Congo1Serializer() {
    }

    /**
     * Writes JSON null for a null value. Otherwise it writes all seven fields in a fixed order,
     * including null members, whose output is left to the nested serializer.
     */
    @Override
    public final void serialize(@CheckForNull ClientConfig_Congo1 value, JsonGenerator jgen, SerializerProvider provider)
        throws IOException
    {
        if (value == null) {
            jgen.writeNull();
        } else {
            // Each writeFieldName must be followed by exactly one value, so every name below is
            // paired with exactly one serialize call.
            jgen.writeStartObject();
            jgen.writeFieldName("immersionBlacklistUrlRegexes");
            UrlRegexListSerializer.INSTANCE.serialize(value.getImmersionBlacklistUrlRegexes(), jgen, provider);
            jgen.writeFieldName("experiments");
            ExperimentMapSerializer.INSTANCE.serialize(value.getExperiments(), jgen, provider);
            jgen.writeFieldName("immersionWhitelistUrlRegexes");
            UrlRegexListSerializer.INSTANCE.serialize(value.getImmersionWhitelistUrlRegexes(), jgen, provider);
            jgen.writeFieldName("userAgentUrlRegexes");
            UrlRegexListSerializer.INSTANCE.serialize(value.getUserAgentUrlRegexes(), jgen, provider);
            jgen.writeFieldName("customUserAgents");
            CustomUserAgentListSerializer.INSTANCE.serialize(value.getCustomUserAgents(), jgen, provider);
            jgen.writeFieldName("spdyBlacklistUrlRegexes");
            UrlRegexListSerializer.INSTANCE.serialize(value.getSpdyBlacklistUrlRegexes(), jgen, provider);
            jgen.writeFieldName("desktopDefault");
            // The flag is always written and comes out false when it was never set.
            SimpleSerializers.serializePrimitiveBoolean(value.isDesktopDefault(), jgen, provider);
            jgen.writeEndObject();
        }
    }
}
