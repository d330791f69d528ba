/*
 * Holds one scheduled task as a protobuf-lite message with a type code, a trigger time in
 * milliseconds and a repeated list of extra items, and implements parsing, merging and
 * serialization for it. dynamicMethod is the single dispatch point the protobuf runtime calls,
 * choosing by the ordinal of the requested operation: it hands out the shared default instance,
 * merges from another message, reads fields from a CodedInputStream, freezes the extras list, or
 * creates instances, builders and the lazily built parser. getSerializedSize and writeTo must
 * agree field for field: both skip a type equal to ONE_OFF's value and a zero trigger time, then
 * emit every extra item as field 3.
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

public final class ScheduledTaskProto$ScheduledTask extends GeneratedMessageLite<ScheduledTaskProto$ScheduledTask, ScheduledTaskProto$ScheduledTask$Builder> implements MessageLiteOrBuilder {
    public static volatile Parser<ScheduledTaskProto$ScheduledTask> PARSER;
    /**
     * Shared empty prototype; newBuilder starts from it, and the static block freezes it so it is
     * not modified in place.
     */
    public static final ScheduledTaskProto$ScheduledTask DEFAULT_INSTANCE = new ScheduledTaskProto$ScheduledTask();
    public int bitField0_;
    public long triggerMs_;
    public int type_;
    /**
     * Starts as the shared immutable empty list, so any code adding to it must first swap in a
     * mutable copy, as the parsing branch does.
     */
    public Internal$ProtobufList<ScheduledTaskProto$ScheduledTask$ExtraItem> extras_ = (Internal$ProtobufList<ScheduledTaskProto$ScheduledTask$ExtraItem>) (Internal$ProtobufList) ProtobufArrayList.EMPTY_LIST;

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static ScheduledTaskProto$ScheduledTask$Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        boolean done = false;
        switch (methodToInvoke.ordinal()) {
            case 0:
                return DEFAULT_INSTANCE;
            case 1: {
                GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) arg0;
                ScheduledTaskProto$ScheduledTask other = (ScheduledTaskProto$ScheduledTask) arg1;
                // Presence of each scalar is judged by being nonzero, so a zero type or trigger
                // time in other never overwrites this message's value during a merge.
                type_ = visitor.visitInt(type_ != 0, type_, other.type_ != 0, other.type_);
                triggerMs_ = visitor.visitLong(triggerMs_ != 0L, triggerMs_, other.triggerMs_ != 0L, other.triggerMs_);
                extras_ = visitor.visitList(extras_, other.extras_);
                // Presence bits are combined only when the visitor is the merge visitor; any other
                // visitor leaves bitField0_ untouched.
                if (visitor == GeneratedMessageLite$MergeFromVisitor.INSTANCE) {
                    bitField0_ |= other.bitField0_;
                }
                return this;
            }
            case 2: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                while (!done) {
                    try {
                        // A tag is the field number shifted left three bits plus the wire type, so
                        // field 1 varint is 8, field 2 varint is 16 and field 3 length-delimited
                        // is 3*8+2 = 26; a tag of 0 marks end of input.
                        int tag = input.readTag();
                        if (tag != 0) {
                            // Field 1: type (varint).
                            if (tag == 8) {
                                type_ = input.readRawVarint32();
                                continue;
                            }
                            // Field 2: trigger time in ms (varint).
                            if (tag == 16) {
                                triggerMs_ = input.readRawVarint64();
                                continue;
                            }
                            // Field 3: repeated extra items (length-delimited).
                            if (tag == 26) {
                                // Copy before adding because extras_ may still be the shared empty
                                // list or a list frozen by the immutability branch, and adding to
                                // either in place is not allowed.
                                if (!((AbstractProtobufList) extras_).isMutable) {
                                    extras_ = GeneratedMessageLite.mutableCopy(extras_);
                                }
                                extras_.add(input.readMessage(ScheduledTaskProto$ScheduledTask$ExtraItem.DEFAULT_INSTANCE.getParserForType(),
                                        extensionRegistry));
                                continue;
                            }
                            // Unknown fields are skipped and dropped; skipField returns false on
                            // an end-group tag, which ends the loop the same way end of input
                            // does.
                            if (input.skipField(tag)) {
                                continue;
                            }
                        }
                        done = true;
                    } catch (InvalidProtocolBufferException e) {
                        // Parse errors leave as unchecked exceptions; plain IO failures are first
                        // wrapped as InvalidProtocolBufferException so callers see one error kind
                        // as the cause.
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()));
                    }
                }
                break;
            }
            case 3:
                ((AbstractProtobufList) extras_).isMutable = false;
                return null;
            case 4:
                return new ScheduledTaskProto$ScheduledTask();
            case 5:
                return new ScheduledTaskProto$ScheduledTask$Builder(null);
            case 6:
                break;
            case 7:
                // Double-checked locking on the volatile PARSER builds at most one parser even
                // when several threads make the first call at once.
                if (PARSER == null) {
                    synchronized (ScheduledTaskProto$ScheduledTask.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite$DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        // Reached after the stream branch and the ordinal 6 branch, both of which return the
        // default instance.
        return DEFAULT_INSTANCE;
    }

    @Override
    public int getSerializedSize() {
        int memoizedSize = this.memoizedSerializedSize;
        // A value of -1 means the size has not been computed yet; after the first call the cached
        // total is returned without rechecking the fields.
        if (memoizedSize != -1) {
            return memoizedSize;
        }
        int type = this.type_;
        // ONE_OFF is the default type and is not serialized.
        int defaultType = ScheduledTaskProto$ScheduledTask$Type.ONE_OFF.value;
        int i = 0;
        int size;
        if (type != defaultType) {
            // Example: type 2 costs one tag byte plus one varint byte, giving a size of 2; the + 0
            // adds nothing.
            size = CodedOutputStream.computeEnumSize(1, type) + 0;
        } else {
            size = 0;
        }
        long triggerMs = this.triggerMs_;
        if (triggerMs != 0L) {
            size += CodedOutputStream.computeInt64Size(2, triggerMs);
        }
        // i was declared earlier and starts at 0; each extra item adds its tag, a length prefix
        // and its own serialized bytes.
        for (; i < extras_.size(); i++) {
            size += CodedOutputStream.computeMessageSize(3, extras_.get(i));
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        int type = this.type_;
        if (type != ScheduledTaskProto$ScheduledTask$Type.ONE_OFF.value) {
            // Uses the same default test as getSerializedSize, so the bytes written match the size
            // computed there.
            output.writeInt32(1, type);
        }
        long triggerMs = this.triggerMs_;
        if (triggerMs != 0L) {
            output.writeInt64(2, triggerMs);
        }
        for (int i = 0; i < extras_.size(); i++) {
            output.writeMessage(3, extras_.get(i));
        }
    }
}
