/*
 * Protobuf-lite message that pairs a string key_ and an int type_ with a repeated list of
 * ExtraValue messages. dynamicMethod dispatches on the operation ordinal in the same way as
 * ExtraValue, and also freezes values_ and merges all three fields through a visitor. Parsing
 * reads the key, the type and each nested value from a CodedInputStream, appending the values in
 * stream order. writeTo and getSerializedSize handle the same fields in field-number order,
 * leaving out an empty key and a type equal to SINGLE's value.
 */
package org.chromium.components.background_task_scheduler;

import com.google.protobuf.AbstractProtobufList;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite$DefaultInstanceBasedParser;
import com.google.protobuf.GeneratedMessageLite$MergeFromVisitor;
import com.google.protobuf.GeneratedMessageLite$MethodToInvoke;
import com.google.protobuf.GeneratedMessageLite$Visitor;
import com.google.protobuf.Internal$ProtobufList;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtobufArrayList;

import java.io.IOException;

public final class ScheduledTaskProto$ScheduledTask$ExtraItem extends GeneratedMessageLite<ScheduledTaskProto$ScheduledTask$ExtraItem, ScheduledTaskProto$ScheduledTask$ExtraItem$Builder> implements MessageLiteOrBuilder {
    public static final ScheduledTaskProto$ScheduledTask$ExtraItem DEFAULT_INSTANCE = new ScheduledTaskProto$ScheduledTask$ExtraItem();
    public static volatile Parser<ScheduledTaskProto$ScheduledTask$ExtraItem> PARSER;
    /**
     * Changed only during a merge, which ORs in other's bits.
     */
    public int bitField0_;
    /**
     * An empty string counts as unset: merge treats it as absent and writeTo omits it.
     */
    public String key_ = "";
    /**
     * Starts as the shared immutable empty list. Parsing copies it to a mutable list before the
     * first add.
     */
    public Internal$ProtobufList<ScheduledTaskProto$ScheduledTask$ExtraItem$ExtraValue> values_ = (Internal$ProtobufList<ScheduledTaskProto$ScheduledTask$ExtraItem$ExtraValue>) (Internal$ProtobufList) ProtobufArrayList.EMPTY_LIST;
    /**
     * Merge treats 0 as unset.
     */
    public int type_;

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke methodToInvoke, Object primary, Object secondary) {
        switch (methodToInvoke.ordinal()) {
            case 4:
                return new ScheduledTaskProto$ScheduledTask$ExtraItem();
            case 0:
                return DEFAULT_INSTANCE;
            case 3:
                ((AbstractProtobufList) this.values_).isMutable = false;
                return null;
            case 5:
                return new ScheduledTaskProto$ScheduledTask$ExtraItem$Builder(null);
            case 1: {
                GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) primary;
                ScheduledTaskProto$ScheduledTask$ExtraItem other = (ScheduledTaskProto$ScheduledTask$ExtraItem) secondary;
                // Presence of these scalars is inferred from non-default values. An empty key or a
                // type of 0 counts as absent, and the default is passed in place of an absent
                // value.
                boolean hasKey = !this.key_.isEmpty();
                String key = this.key_;
                boolean otherHasKey = !other.key_.isEmpty();
                this.key_ = visitor.visitString(hasKey, key, otherHasKey, otherHasKey ? other.key_ : "");
                boolean hasType = this.type_ != 0;
                int type = this.type_;
                boolean otherHasType = other.type_ != 0;
                this.type_ = visitor.visitInt(hasType, type, otherHasType, otherHasType ? other.type_ : 0);
                // The visitor decides how the two lists are combined.
                this.values_ = visitor.visitList(this.values_, other.values_);
                // bitField0_ is combined only for the merge visitor.
                if (visitor == GeneratedMessageLite$MergeFromVisitor.INSTANCE) {
                    this.bitField0_ |= other.bitField0_;
                }
                return this;
            }
            case 2: {
                CodedInputStream codedInputStream = (CodedInputStream) primary;
                ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) secondary;
                boolean done = false;
                while (!done) {
                    try {
                        int readTag = codedInputStream.readTag();
                        // Tags compare as the field number times 8 plus the wire type. 10 is the
                        // key (field 1, length-delimited), 16 is the type (field 2, varint) and 26
                        // is one values element (field 3, length-delimited); 0 ends the input.
                        if (readTag != 0) {
                            if (readTag != 10) {
                                if (readTag != 16) {
                                    if (readTag != 26) {
                                        if (!codedInputStream.skipField(readTag)) {
                                            done = true;
                                        }
                                    } else {
                                        // The list may be the shared empty list or one frozen by
                                        // case 3, so it is copied before anything is added.
                                        if (!((AbstractProtobufList) this.values_).isMutable) {
                                            this.values_ = GeneratedMessageLite.mutableCopy(this.values_);
                                        }
                                        // Each element is its own length-delimited message, parsed
                                        // with ExtraValue's parser. Repeated tag 26 entries append
                                        // in stream order, so duplicates are kept.
                                        this.values_.add(codedInputStream.readMessage(ScheduledTaskProto$ScheduledTask$ExtraItem$ExtraValue.DEFAULT_INSTANCE.getParserForType(), extensionRegistryLite));
                                    }
                                } else {
                                    // Stored as read, with no check against known Type values, so
                                    // unknown numbers are kept as they are.
                                    this.type_ = codedInputStream.readRawVarint32();
                                }
                            } else {
                                // A repeated key tag replaces the earlier key, so the last one
                                // wins.
                                this.key_ = codedInputStream.readStringRequireUtf8();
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
            case 6:
                return DEFAULT_INSTANCE;
            case 7:
                if (PARSER == null) {
                    synchronized (ScheduledTaskProto$ScheduledTask$ExtraItem.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite$DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override // com.google.protobuf.MessageLite
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        if (!this.key_.isEmpty()) {
            codedOutputStream.writeString(1, this.key_);
        }
        // Compared with SINGLE's value, not with 0. getSerializedSize uses the same test, so the
        // measured size matches the bytes written.
        if (this.type_ != ScheduledTaskProto$ScheduledTask$ExtraItem$Type.SINGLE.value) {
            codedOutputStream.writeInt32(2, this.type_);
        }
        // Each element is written as a separate field 3 entry made of the tag, a length prefix and
        // the body.
        for (int i = 0; i < this.values_.size(); i++) {
            codedOutputStream.writeMessage(3, this.values_.get(i));
        }
    }

    @Override // com.google.protobuf.MessageLite
    public int getSerializedSize() {
        int memoized = this.memoizedSerializedSize;
        if (memoized != -1) {
            return memoized;
        }
        // An empty key adds nothing, which matches writeTo leaving it out.
        int size = this.key_.isEmpty() ? 0 : CodedOutputStream.computeStringSize(1, this.key_);
        if (this.type_ != ScheduledTaskProto$ScheduledTask$ExtraItem$Type.SINGLE.value) {
            size += CodedOutputStream.computeEnumSize(2, this.type_);
        }
        for (int index = 0; index < this.values_.size(); index++) {
            // computeMessageSize counts the tag, the length varint and the element's own
            // serialized size, which each element caches.
            size += CodedOutputStream.computeMessageSize(3, this.values_.get(index));
        }
        this.memoizedSerializedSize = size;
        return size;
    }
}
