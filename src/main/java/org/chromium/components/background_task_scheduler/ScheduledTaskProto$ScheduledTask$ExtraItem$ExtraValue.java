/*
 * Protobuf-lite message holding at most one value, which is a boolean, double, int, long or
 * string. The value is stored boxed in oneofValue_, and oneofValueCase_ says which kind is set: 0
 * for none, 1 to 5 in that order. dynamicMethod dispatches on the ordinal of the requested
 * operation. It creates instances and builders, merges another message through a visitor, parses
 * fields from a CodedInputStream and lazily creates the shared parser. writeTo and
 * getSerializedSize each handle only the field whose number equals oneofValueCase_, so they must
 * test the case in the same way.
 */
package org.chromium.components.background_task_scheduler;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite$DefaultInstanceBasedParser;
import com.google.protobuf.GeneratedMessageLite$MergeFromVisitor;
import com.google.protobuf.GeneratedMessageLite$MethodToInvoke;
import com.google.protobuf.GeneratedMessageLite$Visitor;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class ScheduledTaskProto$ScheduledTask$ExtraItem$ExtraValue extends GeneratedMessageLite<ScheduledTaskProto$ScheduledTask$ExtraItem$ExtraValue, ScheduledTaskProto$ScheduledTask$ExtraItem$ExtraValue$Builder> implements MessageLiteOrBuilder {
    /**
     * Holds a boxed Boolean, Double, Integer, Long or String that matches oneofValueCase_. The
     * casts in writeTo and getSerializedSize throw ClassCastException if the two disagree.
     */
    public Object oneofValue_;
    /**
     * Shared template instance, frozen by the static block below. The factory cases of
     * dynamicMethod return it instead of a fresh object.
     */
    public static final ScheduledTaskProto$ScheduledTask$ExtraItem$ExtraValue DEFAULT_INSTANCE = new ScheduledTaskProto$ScheduledTask$ExtraItem$ExtraValue();
    /**
     * 0 means no value is set. 1 to 5 equal the field numbers of the boolean, double, int, long
     * and string alternatives.
     */
    public int oneofValueCase_ = 0;
    /**
     * Created once, on first request in case 7. It is volatile so that the double-checked locking
     * there publishes a fully built parser to other threads.
     */
    public static volatile Parser<ScheduledTaskProto$ScheduledTask$ExtraItem$ExtraValue> PARSER;

    static {
        // Marks the shared default instance immutable before any other code can reach it.
        DEFAULT_INSTANCE.makeImmutable();
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke methodToInvoke, Object primary, Object secondary) {
        // Each ordinal selects one operation. 4 makes a new empty message, 0 and 6 return the
        // default instance, and 3 has nothing to freeze because there are no list fields. 5 makes
        // a builder, 1 merges, 2 parses and 7 returns the parser; any other ordinal throws.
        switch (methodToInvoke.ordinal()) {
            case 4:
                return new ScheduledTaskProto$ScheduledTask$ExtraItem$ExtraValue();
            case 0:
                return DEFAULT_INSTANCE;
            case 3:
                return null;
            case 5:
                return new ScheduledTaskProto$ScheduledTask$ExtraItem$ExtraValue$Builder(null);
            case 1: {
                GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) primary;
                ScheduledTaskProto$ScheduledTask$ExtraItem$ExtraValue other = (ScheduledTaskProto$ScheduledTask$ExtraItem$ExtraValue) secondary;
                // Unknown case numbers leave this null and make the switch below throw.
                ScheduledTaskProto$ScheduledTask$ExtraItem$ExtraValue$OneofValueCase otherCase = null;
                switch (other.oneofValueCase_) {
                    case 0:
                        otherCase = ScheduledTaskProto$ScheduledTask$ExtraItem$ExtraValue$OneofValueCase.ONEOFVALUE_NOT_SET;
                        break;
                    case 1:
                        otherCase = ScheduledTaskProto$ScheduledTask$ExtraItem$ExtraValue$OneofValueCase.BOOLEAN_VALUE;
                        break;
                    case 2:
                        otherCase = ScheduledTaskProto$ScheduledTask$ExtraItem$ExtraValue$OneofValueCase.DOUBLE_VALUE;
                        break;
                    case 3:
                        otherCase = ScheduledTaskProto$ScheduledTask$ExtraItem$ExtraValue$OneofValueCase.INT_VALUE;
                        break;
                    case 4:
                        otherCase = ScheduledTaskProto$ScheduledTask$ExtraItem$ExtraValue$OneofValueCase.LONG_VALUE;
                        break;
                    case 5:
                        otherCase = ScheduledTaskProto$ScheduledTask$ExtraItem$ExtraValue$OneofValueCase.STRING_VALUE;
                        break;
                }
                // Converts the enum back to a number, giving not-set the value 6 so that the
                // switch below handles it as a separate branch.
                int caseNumber = 0;
                switch (otherCase) {
                    case BOOLEAN_VALUE:
                        caseNumber = 1;
                        break;
                    case DOUBLE_VALUE:
                        caseNumber = 2;
                        break;
                    case INT_VALUE:
                        caseNumber = 3;
                        break;
                    case LONG_VALUE:
                        caseNumber = 4;
                        break;
                    case STRING_VALUE:
                        caseNumber = 5;
                        break;
                    case ONEOFVALUE_NOT_SET:
                        caseNumber = 6;
                        break;
                }
                // Each visitor call is told whether this message already holds the same kind as
                // other. For example, if this holds an int (case 3) and other holds a string (case
                // 5), visitOneofString receives false along with both values.
                switch (caseNumber) {
                    case 1:
                        this.oneofValue_ = visitor.visitOneofBoolean(this.oneofValueCase_ == 1, this.oneofValue_, other.oneofValue_);
                        break;
                    case 2:
                        this.oneofValue_ = visitor.visitOneofDouble(this.oneofValueCase_ == 2, this.oneofValue_, other.oneofValue_);
                        break;
                    case 3:
                        this.oneofValue_ = visitor.visitOneofInt(this.oneofValueCase_ == 3, this.oneofValue_, other.oneofValue_);
                        break;
                    case 4:
                        this.oneofValue_ = visitor.visitOneofLong(this.oneofValueCase_ == 4, this.oneofValue_, other.oneofValue_);
                        break;
                    case 5:
                        this.oneofValue_ = visitor.visitOneofString(this.oneofValueCase_ == 5, this.oneofValue_, other.oneofValue_);
                        break;
                    case 6:
                        visitor.visitOneofNotSet(this.oneofValueCase_ != 0);
                        break;
                }
                // Only during a merge, and only when other has a value set, does this message take
                // other's case number. Merging an empty message therefore keeps this message's
                // value and case. caseNumber is reused here to hold that number.
                if (visitor == GeneratedMessageLite$MergeFromVisitor.INSTANCE && (caseNumber = other.oneofValueCase_) != 0) {
                    this.oneofValueCase_ = caseNumber;
                }
                return this;
            }
            case 2: {
                CodedInputStream codedInputStream = (CodedInputStream) primary;
                ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) secondary;
                // Reads tag after tag until the end of input (tag 0) or until skipField returns
                // false. Every field read is stored on this instance.
                boolean done = false;
                while (!done) {
                    try {
                        int readTag = codedInputStream.readTag();
                        if (readTag == 0) {
                            done = true;
                        } else if (readTag == 8) {
                            this.oneofValueCase_ = 1;
                            this.oneofValue_ = Boolean.valueOf(codedInputStream.readBool());
                        } else if (readTag == 17) {
                            this.oneofValueCase_ = 2;
                            this.oneofValue_ = Double.valueOf(codedInputStream.readDouble());
                        } else if (readTag == 24) {
                            this.oneofValueCase_ = 3;
                            this.oneofValue_ = Integer.valueOf(codedInputStream.readRawVarint32());
                        } else if (readTag == 32) {
                            this.oneofValueCase_ = 4;
                            this.oneofValue_ = Long.valueOf(codedInputStream.readRawVarint64());
                        } else if (readTag == 42) {
                            // The string is read before the case is changed. If the UTF-8 check
                            // throws, the previous case and value stay paired.
                            String value = codedInputStream.readStringRequireUtf8();
                            this.oneofValueCase_ = 5;
                            this.oneofValue_ = value;
                        } else if (!codedInputStream.skipField(readTag)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Parse errors reach the caller as an unchecked RuntimeException wrapping
                        // an InvalidProtocolBufferException. Other I/O errors are converted to
                        // that type first.
                        throw new RuntimeException(e);
                    } catch (IOException e2) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()));
                    }
                }
                // The parsed data lives on this instance, and the shared default is what gets
                // returned.
                return DEFAULT_INSTANCE;
            }
            case 6:
                return DEFAULT_INSTANCE;
            case 7:
                if (PARSER == null) {
                    synchronized (ScheduledTaskProto$ScheduledTask$ExtraItem$ExtraValue.class) {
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
        // At most one of these branches can match. With case 0 nothing is written, and the message
        // encodes to zero bytes.
        if (this.oneofValueCase_ == 1) {
            codedOutputStream.writeBool(1, ((Boolean) this.oneofValue_).booleanValue());
        }
        if (this.oneofValueCase_ == 2) {
            codedOutputStream.writeDouble(2, ((Double) this.oneofValue_).doubleValue());
        }
        if (this.oneofValueCase_ == 3) {
            codedOutputStream.writeInt32(3, ((Integer) this.oneofValue_).intValue());
        }
        if (this.oneofValueCase_ == 4) {
            codedOutputStream.writeInt64(4, ((Long) this.oneofValue_).longValue());
        }
        if (this.oneofValueCase_ == 5) {
            codedOutputStream.writeString(5, this.oneofValueCase_ == 5 ? (String) this.oneofValue_ : "");
        }
    }

    @Override // com.google.protobuf.MessageLite
    public int getSerializedSize() {
        int size;
        // memoizedSerializedSize is -1 until it is computed. After that, the cached value is
        // returned without reading the fields again.
        int memoized = this.memoizedSerializedSize;
        if (memoized != -1) {
            return memoized;
        }
        int stringSize = 0;
        // Sizes include the tag. For example, a boolean in field 1 takes 2 bytes and a double in
        // field 2 takes 9 (one tag byte plus eight), while a negative int32 takes a 10-byte varint
        // plus its tag.
        if (this.oneofValueCase_ == 1) {
            size = 0 + CodedOutputStream.computeBoolSize(1, ((Boolean) this.oneofValue_).booleanValue());
        } else {
            size = 0;
        }
        if (this.oneofValueCase_ == 2) {
            size += CodedOutputStream.computeDoubleSize(2, ((Double) this.oneofValue_).doubleValue());
        }
        if (this.oneofValueCase_ == 3) {
            size += CodedOutputStream.computeInt32Size(3, ((Integer) this.oneofValue_).intValue());
        }
        if (this.oneofValueCase_ == 4) {
            size += CodedOutputStream.computeInt64Size(4, ((Long) this.oneofValue_).longValue());
        }
        if (this.oneofValueCase_ == 5) {
            if (this.oneofValueCase_ == 5) {
                stringSize = CodedOutputStream.computeStringSize(5, (String) this.oneofValue_);
            }
            size += stringSize;
        }
        this.memoizedSerializedSize = size;
        return size;
    }
}
