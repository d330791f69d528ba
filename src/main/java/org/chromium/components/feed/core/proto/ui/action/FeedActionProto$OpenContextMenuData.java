/*
 * Holds a protobuf-lite message whose only field is a repeated list of
 * FeedActionProto$LabelledFeedActionData in field 1. dynamicMethod handles the initialization
 * check, merging, parsing, list freezing and the factory and parser requests, chosen by ordinal.
 * With no optional fields there are no presence bits, so the list is sized, written and merged
 * element by element. Parsing appends to the list after making it mutable, and making the message
 * immutable freezes it again.
 */
package org.chromium.components.feed.core.proto.ui.action;

import com.google.protobuf.AbstractProtobufList;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite$DefaultInstanceBasedParser;
import com.google.protobuf.GeneratedMessageLite$MethodToInvoke;
import com.google.protobuf.GeneratedMessageLite$Visitor;
import com.google.protobuf.Internal$ProtobufList;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtobufArrayList;

import java.io.IOException;

public final class FeedActionProto$OpenContextMenuData
        extends GeneratedMessageLite<FeedActionProto$OpenContextMenuData, FeedActionProto$OpenContextMenuData$Builder>
        implements MessageLiteOrBuilder {
    public static volatile Parser<FeedActionProto$OpenContextMenuData> PARSER;
    public static final FeedActionProto$OpenContextMenuData DEFAULT_INSTANCE = new FeedActionProto$OpenContextMenuData();
    /**
     * Cached initialization result: -1 not yet computed, 1 initialized, 0 not initialized.
     */
    public byte memoizedIsInitialized = -1;
    /**
     * Starts as the shared immutable empty list; parsing copies it before the first add.
     */
    public Internal$ProtobufList<FeedActionProto$LabelledFeedActionData> contextMenuData_ = (Internal$ProtobufList<FeedActionProto$LabelledFeedActionData>) (Internal$ProtobufList) ProtobufArrayList.EMPTY_LIST;

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke method, Object arg, Object arg2) {
        switch (method.ordinal()) {
            case 0: {
                // Initialization check; arg tells whether to memoize the result.
                byte b = this.memoizedIsInitialized;
                if (b == 1) {
                    return DEFAULT_INSTANCE;
                }
                if (b == 0) {
                    return null;
                }
                boolean booleanValue = ((Boolean) arg).booleanValue();
                // Every entry must be initialized. The first failing entry ends the scan, and an
                // empty list counts as initialized.
                for (int i = 0; i < this.contextMenuData_.size(); i++) {
                    if (!this.contextMenuData_.get(i).isInitialized()) {
                        if (booleanValue) {
                            this.memoizedIsInitialized = (byte) 0;
                        }
                        return null;
                    }
                }
                if (booleanValue) {
                    this.memoizedIsInitialized = (byte) 1;
                }
                return DEFAULT_INSTANCE;
            }
            case 1:
                // Merge another message into this one through the visitor.
                this.contextMenuData_ = ((GeneratedMessageLite$Visitor) arg).visitList(this.contextMenuData_, ((FeedActionProto$OpenContextMenuData) arg2).contextMenuData_);
                return this;
            case 2: {
                // Parse fields from the input stream.
                CodedInputStream codedInputStream = (CodedInputStream) arg;
                ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) arg2;
                boolean done = false;
                while (!done) {
                    try {
                        int readTag = codedInputStream.readTag();
                        if (readTag != 0) {
                            // Tag 10 is field 1 with the length-delimited wire type; any other
                            // nonzero tag is kept as an unknown field, and 0 ends the input.
                            if (readTag != 10) {
                                if (!parseUnknownField(readTag, codedInputStream)) {
                                    done = true;
                                }
                            } else {
                                // The list may be the shared empty list or a frozen one, so a
                                // mutable copy is taken once before appending.
                                if (!((AbstractProtobufList) this.contextMenuData_).isMutable) {
                                    this.contextMenuData_ = GeneratedMessageLite.mutableCopy(this.contextMenuData_);
                                }
                                // Each entry is parsed with the LabelledFeedActionData parser and
                                // appended, keeping input order.
                                this.contextMenuData_.add(codedInputStream.readMessage(FeedActionProto$LabelledFeedActionData.DEFAULT_INSTANCE.getParserForType(), extensionRegistryLite));
                            }
                        } else {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e);
                    } catch (IOException e2) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()));
                    }
                }
                return DEFAULT_INSTANCE;
            }
            case 3:
                ((AbstractProtobufList) this.contextMenuData_).isMutable = false;
                return null;
            case 4:
                return new FeedActionProto$OpenContextMenuData();
            case 5:
                return new FeedActionProto$OpenContextMenuData$Builder(null);
            case 6:
                return DEFAULT_INSTANCE;
            case 7:
                Parser<FeedActionProto$OpenContextMenuData> parser = PARSER;
                // Double-checked creation under the class lock, so only one parser is ever
                // installed in PARSER.
                if (parser == null) {
                    synchronized (FeedActionProto$OpenContextMenuData.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite$DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public int getSerializedSize() {
        int i = this.memoizedSerializedSize;
        if (i != -1) {
            return i;
        }
        int i2 = 0;
        for (int i3 = 0; i3 < this.contextMenuData_.size(); i3++) {
            // Worked example: two entries with 4-byte bodies cost (1 tag + 1 length + 4) × 2 = 12
            // bytes.
            i2 += CodedOutputStream.computeMessageSize(1, this.contextMenuData_.get(i3));
        }
        // Unknown fields are added, so the cached total matches what writeTo emits.
        int serializedSize = i2 + this.unknownFields.getSerializedSize();
        this.memoizedSerializedSize = serializedSize;
        return serializedSize;
    }

    @Override
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // Entries are written in list order under field 1, followed by unknown fields, mirroring
        // getSerializedSize.
        for (int i = 0; i < this.contextMenuData_.size(); i++) {
            codedOutputStream.writeMessage(1, this.contextMenuData_.get(i));
        }
        this.unknownFields.writeTo(codedOutputStream);
    }
}
