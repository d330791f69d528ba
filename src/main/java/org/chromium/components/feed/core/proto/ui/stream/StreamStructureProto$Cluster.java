/*
 * Represents a Cluster message that declares no fields and cannot carry extensions, so its only
 * data is unknown fields kept from parsing. The static block builds the immutable default instance
 * and registers Cluster as extension number 190812910 on Feature messages. In dynamicMethod, the
 * initialization check always passes, merging does nothing, and parsing stores every field as
 * unknown. getSerializedSize and writeTo both cover only those unknown fields.
 */
package org.chromium.components.feed.core.proto.ui.stream;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite$DefaultInstanceBasedParser;
import com.google.protobuf.GeneratedMessageLite$GeneratedExtension;
import com.google.protobuf.GeneratedMessageLite$MethodToInvoke;
import com.google.protobuf.GeneratedMessageLite$Visitor;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.WireFormat$FieldType;

import java.io.IOException;

import org.chromium.components.feed.core.proto.wire.FeatureProto$Feature;

public final class StreamStructureProto$Cluster extends GeneratedMessageLite<StreamStructureProto$Cluster, StreamStructureProto$Cluster$Builder> implements MessageLiteOrBuilder {
    public static final GeneratedMessageLite$GeneratedExtension<FeatureProto$Feature, StreamStructureProto$Cluster> clusterExtension;
    public static final StreamStructureProto$Cluster DEFAULT_INSTANCE;
    public static volatile Parser<StreamStructureProto$Cluster> PARSER;

    static {
        StreamStructureProto$Cluster defaultInstance = new StreamStructureProto$Cluster();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.makeImmutable();
        // This is registered only after DEFAULT_INSTANCE exists, since that instance serves as
        // both the extension's default value and its message prototype.
        clusterExtension = GeneratedMessageLite.newSingularGeneratedExtension(FeatureProto$Feature.DEFAULT_INSTANCE, DEFAULT_INSTANCE, DEFAULT_INSTANCE, null, 190812910, WireFormat$FieldType.MESSAGE, StreamStructureProto$Cluster.class);
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke method, Object arg0, Object arg1) {
        GeneratedMessageLite$Visitor visitor;
        StreamStructureProto$Cluster other;
        CodedInputStream input;
        ExtensionRegistryLite extensionRegistry;
        int tag;
        // Ordinals: 0 initialization check, 1 visit/merge, 2 parse from stream, 3 make immutable,
        // 4 new instance, 5 new builder, 6 default instance, 7 parser.
        switch (method.ordinal()) {
            case 0:
                // With no required fields or extensions, every instance counts as initialized and
                // nothing is memoized.
                return DEFAULT_INSTANCE;
            case 1:
                visitor = (GeneratedMessageLite$Visitor) arg0;
                other = (StreamStructureProto$Cluster) arg1;
                // With no declared fields there is nothing for the visitor to combine.
                return this;
            case 2:
                input = (CodedInputStream) arg0;
                extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        tag = input.readTag();
                        // Each non-zero tag is kept as an unknown field; a false return from
                        // parseUnknownField ends the loop just as tag 0 does.
                        if (tag == 0 || !parseUnknownField(tag, input)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Errors are rethrown unchecked; an I/O error is first wrapped as
                        // InvalidProtocolBufferException.
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()));
                    }
                }
                break;
            case 3:
                // Nothing needs freezing.
                return null;
            case 4:
                return new StreamStructureProto$Cluster();
            case 5:
                return new StreamStructureProto$Cluster$Builder(null);
            case 6:
                break;
            case 7:
                // Double-checked locking on the volatile field builds at most one parser.
                if (PARSER == null) {
                    synchronized (StreamStructureProto$Cluster.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite$DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }

    @Override
    public int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        // Only unknown fields count; an empty parse, for example, gives 0, which is then cached.
        size = this.unknownFields.getSerializedSize() + 0;
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Writes back exactly the bytes kept as unknown fields, so they survive a parse and write
        // round trip.
        this.unknownFields.writeTo(output);
    }
}
