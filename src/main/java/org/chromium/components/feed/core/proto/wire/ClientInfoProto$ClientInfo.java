/*
 * Holds a client description as a protobuf-lite message: platform type and version, app type and
 * version, a locale and a repeated list of display info messages. One bit in bitField0_ per
 * singular field records presence, and writeTo and getSerializedSize emit only the fields whose
 * bit is set, then every display info entry, then the retained unknown fields. Parsing, merging,
 * freezing and the creation of instances, builders and the parser all go through dynamicMethod.
 * The shared default instance is frozen at class load and seeds both builders and the parser.
 */
package org.chromium.components.feed.core.proto.wire;

import com.google.protobuf.AbstractProtobufList;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite$Builder;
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

public final class ClientInfoProto$ClientInfo extends GeneratedMessageLite<ClientInfoProto$ClientInfo, ClientInfoProto$ClientInfo$Builder> implements MessageLiteOrBuilder {
    /**
     * Created lazily on first request in dynamicMethod; being volatile, a parser published by one
     * thread is seen fully built by others.
     */
    public static volatile Parser<ClientInfoProto$ClientInfo> PARSER;
    public static final ClientInfoProto$ClientInfo DEFAULT_INSTANCE = new ClientInfoProto$ClientInfo();
    public int appType_;
    public VersionProto$Version appVersion_;
    /**
     * Presence bits: 1 platform type, 2 platform version, 4 app type, 8 app version, 16 locale.
     * The display info list has no bit, and serialization depends only on its size.
     */
    public int bitField0_;
    public int platformType_;
    public VersionProto$Version platformVersion_;
    public String locale_ = "";
    /**
     * Starts as the shared immutable empty list; parsing swaps in a mutable copy before the first
     * add, so the shared list is never appended to.
     */
    public Internal$ProtobufList<DisplayInfoProto$DisplayInfo> displayInfo_ = (Internal$ProtobufList<DisplayInfoProto$DisplayInfo>) (Internal$ProtobufList) ProtobufArrayList.EMPTY_LIST;

    static {
        // Marks the shared default instance immutable before any builder or parser is derived from
        // it.
        DEFAULT_INSTANCE.makeImmutable();
    }

    // Dispatches on the ordinal of the requested MethodToInvoke.
    @Override
    public final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        // Ordinals 0 and 6 both return the shared default instance, 4 and 5 create a fresh message
        // and a fresh builder, and any ordinal outside 0 to 7 throws
        // UnsupportedOperationException.
        switch (methodToInvoke.ordinal()) {
            case 0:
                return DEFAULT_INSTANCE;
            case 1: {
                GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) obj;
                ClientInfoProto$ClientInfo other = (ClientInfoProto$ClientInfo) obj2;
                // visitInt and visitString receive each side's presence flag, read from the
                // matching bit; the two version messages and the display list go to the visitor
                // without presence flags.
                this.platformType_ = visitor.visitInt((this.bitField0_ & 1) == 1, this.platformType_, (other.bitField0_ & 1) == 1, other.platformType_);
                this.platformVersion_ = visitor.visitMessage(this.platformVersion_, other.platformVersion_);
                this.appType_ = visitor.visitInt((this.bitField0_ & 4) == 4, this.appType_, (other.bitField0_ & 4) == 4, other.appType_);
                this.appVersion_ = visitor.visitMessage(this.appVersion_, other.appVersion_);
                this.locale_ = visitor.visitString((this.bitField0_ & 16) == 16, this.locale_, (other.bitField0_ & 16) == 16, other.locale_);
                this.displayInfo_ = visitor.visitList(this.displayInfo_, other.displayInfo_);
                // Only a merge ORs in the other message's presence bits, so a field set on either
                // side stays marked; for example, bits 1 here and 20 there give 21. Other visitors
                // leave bitField0_ unchanged.
                if (visitor == GeneratedMessageLite$MergeFromVisitor.INSTANCE) {
                    this.bitField0_ |= other.bitField0_;
                }
                return this;
            }
            case 2: {
                CodedInputStream stream = (CodedInputStream) obj;
                ExtensionRegistryLite registry = (ExtensionRegistryLite) obj2;
                boolean done = false;
                // Each tag is the field number shifted left by three, ORed with the wire type, so
                // 8 and 24 are varint fields 1 and 3, while 18, 34, 42 and 50 are length-delimited
                // fields 2, 4, 5 and 6.
                while (!done) {
                    try {
                        int tag = stream.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 8) {
                            // Field 1: platform type; unknown enum values are kept as unknown fields.
                            int value = stream.readRawVarint32();
                            if (ClientInfoProto$ClientInfo$PlatformType.forNumber(value) == null) {
                                super.mergeVarintField(1, value);
                            } else {
                                this.bitField0_ |= 1;
                                this.platformType_ = value;
                            }
                        } else if (tag == 18) {
                            // Field 2: platform version, merged into any existing value.
                            GeneratedMessageLite$Builder builder;
                            // If the field is already present, its current value becomes a builder
                            // so the newly read message merges into it rather than replacing it; a
                            // first occurrence simply keeps the parsed value.
                            if ((this.bitField0_ & 2) == 2) {
                                builder = (VersionProto$Version$Builder) this.platformVersion_.toBuilder();
                            } else {
                                builder = null;
                            }
                            VersionProto$Version version = this.platformVersion_ = stream.readMessage(VersionProto$Version.DEFAULT_INSTANCE.getParserForType(), registry);
                            if (builder != null) {
                                // copyOnWrite gives the builder its own mutable instance before
                                // the merge writes into it, leaving the earlier message untouched.
                                builder.copyOnWrite();
                                builder.instance.visit(GeneratedMessageLite$MergeFromVisitor.INSTANCE, version);
                                this.platformVersion_ = (VersionProto$Version) builder.buildPartial();
                            }
                            this.bitField0_ |= 2;
                        } else if (tag == 24) {
                            // Field 3: app type; unknown enum values are kept as unknown fields.
                            int value = stream.readRawVarint32();
                            if (ClientInfoProto$ClientInfo$AppType.forNumber(value) == null) {
                                super.mergeVarintField(3, value);
                            } else {
                                this.bitField0_ |= 4;
                                this.appType_ = value;
                            }
                        } else if (tag == 34) {
                            // Field 4: app version, merged into any existing value.
                            GeneratedMessageLite$Builder builder;
                            // Same merge-on-repeat handling as the platform version, using
                            // presence bit 8.
                            if ((this.bitField0_ & 8) == 8) {
                                builder = (VersionProto$Version$Builder) this.appVersion_.toBuilder();
                            } else {
                                builder = null;
                            }
                            VersionProto$Version version = this.appVersion_ = stream.readMessage(VersionProto$Version.DEFAULT_INSTANCE.getParserForType(), registry);
                            if (builder != null) {
                                builder.copyOnWrite();
                                builder.instance.visit(GeneratedMessageLite$MergeFromVisitor.INSTANCE, version);
                                this.appVersion_ = (VersionProto$Version) builder.buildPartial();
                            }
                            this.bitField0_ |= 8;
                        } else if (tag == 42) {
                            // Field 5: a later occurrence replaces an earlier locale instead of
                            // combining with it.
                            String locale = stream.readString();
                            this.bitField0_ |= 16;
                            this.locale_ = locale;
                        } else if (tag == 50) {
                            // The check runs for every element, but the copy happens only once,
                            // because the copied list reports itself mutable; each tag-50 record
                            // then appends one entry.
                            if (!((AbstractProtobufList) this.displayInfo_).isMutable) {
                                this.displayInfo_ = GeneratedMessageLite.mutableCopy(this.displayInfo_);
                            }
                            this.displayInfo_.add(stream.readMessage(DisplayInfoProto$DisplayInfo.DEFAULT_INSTANCE.getParserForType(), registry));
                        } else if (!parseUnknownField(tag, stream)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // dynamicMethod declares no checked exceptions, so parse failures leave
                        // wrapped in RuntimeException; a plain IOException is first converted so
                        // the cause is always an InvalidProtocolBufferException.
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()));
                    }
                }
                // Parsing fills this instance in place; the value returned is the default
                // instance, not the parsed message.
                return DEFAULT_INSTANCE;
            }
            // Marks the display info list immutable, which is why a later parse must copy it
            // before adding.
            case 3:
                ((AbstractProtobufList) this.displayInfo_).isMutable = false;
                return null;
            case 4:
                return new ClientInfoProto$ClientInfo();
            case 5:
                return new ClientInfoProto$ClientInfo$Builder(null);
            case 6:
                return DEFAULT_INSTANCE;
            case 7:
                // The unlocked check skips synchronization once the parser exists, and the
                // re-check inside the lock keeps two threads that both saw null from creating two
                // parsers.
                if (PARSER == null) {
                    synchronized (ClientInfoProto$ClientInfo.class) {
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

    /**
     * Writes fields in field-number order, each singular one only when its bit is set; a version
     * whose bit is set but whose value is null is written as the default Version. Each list entry
     * is its own field-6 record, and unknown fields, including unrecognized enum numbers kept
     * while parsing, come last so they survive re-serialization.
     */
    @Override
    public final void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        if ((this.bitField0_ & 1) == 1) {
            codedOutputStream.writeInt32(1, this.platformType_);
        }
        if ((this.bitField0_ & 2) == 2) {
            codedOutputStream.writeMessage(2, this.platformVersion_ == null ? VersionProto$Version.DEFAULT_INSTANCE : this.platformVersion_);
        }
        if ((this.bitField0_ & 4) == 4) {
            codedOutputStream.writeInt32(3, this.appType_);
        }
        if ((this.bitField0_ & 8) == 8) {
            codedOutputStream.writeMessage(4, this.appVersion_ == null ? VersionProto$Version.DEFAULT_INSTANCE : this.appVersion_);
        }
        if ((this.bitField0_ & 16) == 16) {
            codedOutputStream.writeString(5, this.locale_);
        }
        for (int i = 0; i < this.displayInfo_.size(); i++) {
            codedOutputStream.writeMessage(6, this.displayInfo_.get(i));
        }
        this.unknownFields.writeTo(codedOutputStream);
    }

    /**
     * Caches the byte count in memoizedSerializedSize, where -1 means not yet computed. For
     * example, with only locale "en" set the size is 1 tag byte, 1 length byte and 2 text bytes, 4
     * in total, plus any unknown fields.
     */
    @Override
    public int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if ((this.bitField0_ & 1) == 1) {
            size += CodedOutputStream.computeEnumSize(1, this.platformType_);
        }
        if ((this.bitField0_ & 2) == 2) {
            size += CodedOutputStream.computeMessageSize(2, this.platformVersion_ == null ? VersionProto$Version.DEFAULT_INSTANCE : this.platformVersion_);
        }
        if ((this.bitField0_ & 4) == 4) {
            size += CodedOutputStream.computeEnumSize(3, this.appType_);
        }
        if ((this.bitField0_ & 8) == 8) {
            size += CodedOutputStream.computeMessageSize(4, this.appVersion_ == null ? VersionProto$Version.DEFAULT_INSTANCE : this.appVersion_);
        }
        if ((this.bitField0_ & 16) == 16) {
            size += CodedOutputStream.computeStringSize(5, this.locale_);
        }
        for (int i = 0; i < this.displayInfo_.size(); i++) {
            size += CodedOutputStream.computeMessageSize(6, this.displayInfo_.get(i));
        }
        size += this.unknownFields.getSerializedSize();
        this.memoizedSerializedSize = size;
        return size;
    }
}
