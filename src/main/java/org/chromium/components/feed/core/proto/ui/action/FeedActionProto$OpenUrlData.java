/*
 * Holds a message with two optional string fields, a URL and a consistency-token query parameter
 * name, and converts it to and from the protobuf wire format. Each field's presence is tracked in
 * bitField0_, with 0x1 for field 1 and 0x2 for field 2. getSerializedSize, writeTo and the merge
 * and parse branches of dynamicMethod all read or set those bits, so a field left empty but marked
 * present is still written. Everything else the protobuf lite runtime needs goes through
 * dynamicMethod, which picks a branch by the ordinal of the requested operation.
 */
package org.chromium.components.feed.core.proto.ui.action;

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

public final class FeedActionProto$OpenUrlData extends GeneratedMessageLite<FeedActionProto$OpenUrlData, FeedActionProto$OpenUrlData$Builder> implements MessageLiteOrBuilder {
    /**
     * Presence bits: 0x1 means url_ was set and 0x2 means consistencyTokenQueryParamName_ was set;
     * a field whose bit is clear is skipped when sizing and writing.
     */
    public int bitField0_;
    /**
     * Starts as the empty string, so an unset field reads as empty rather than null.
     */
    public String url_ = "";
    public String consistencyTokenQueryParamName_ = "";
    /**
     * Shared empty prototype, made immutable once in the static block; builders, the parser and
     * several dynamicMethod branches use it.
     */
    public static final FeedActionProto$OpenUrlData DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new FeedActionProto$OpenUrlData();
        DEFAULT_INSTANCE.makeImmutable();
    }

    @Override
    public int getSerializedSize() {
        // -1 means no size has been cached yet; any other value is returned without recomputing.
        int size = memoizedSerializedSize;
        if (size != -1) return size;
        size = 0;
        if ((bitField0_ & 0x1) == 0x1) {
            // The size is tag plus length prefix plus UTF-8 bytes, so a url_ of "abc" counts 1 tag
            // byte, 1 length byte and 3 data bytes, 5 in all.
            size += CodedOutputStream.computeStringSize(1, url_);
        }
        if ((bitField0_ & 0x2) == 0x2) {
            size += CodedOutputStream.computeStringSize(2, consistencyTokenQueryParamName_);
        }
        // Fields this class does not recognize, kept from parsing, are counted so they are written
        // back out.
        size += unknownFields.getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }

    public boolean hasUrl() {
        return (bitField0_ & 0x1) == 0x1;
    }

    public boolean hasConsistencyTokenQueryParamName() {
        return (bitField0_ & 0x2) == 0x2;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Fields are written in field-number order and only when their presence bit is set, so the
        // output matches what getSerializedSize counted.
        if ((bitField0_ & 0x1) == 0x1) {
            output.writeString(1, url_);
        }
        if ((bitField0_ & 0x2) == 0x2) {
            output.writeString(2, consistencyTokenQueryParamName_);
        }
        // Unknown fields are appended after the known ones.
        unknownFields.writeTo(output);
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke method,
            Object arg0, Object arg1) {
        // Operations are dispatched by the ordinal of the requested method.
        switch (method.ordinal()) {
            // This branch returns the non-null default instance.
            case 0: {
                return DEFAULT_INSTANCE;
            }
            // Both fields are visited against other's, and the visitor picks each result from the
            // two presence flags and values.
            case 1: {
                GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) arg0;
                FeedActionProto$OpenUrlData other = (FeedActionProto$OpenUrlData) arg1;
                url_ = visitor.visitString(
                        hasUrl(), url_,
                        other.hasUrl(), other.url_);
                consistencyTokenQueryParamName_ = visitor.visitString(
                        hasConsistencyTokenQueryParamName(), consistencyTokenQueryParamName_,
                        other.hasConsistencyTokenQueryParamName(), other.consistencyTokenQueryParamName_);
                // Presence bits are ORed only for a merge, so a field present in either message
                // stays present; any other visitor leaves bitField0_ unchanged.
                if (visitor == GeneratedMessageLite$MergeFromVisitor.INSTANCE) {
                    bitField0_ |= other.bitField0_;
                }
                return this;
            }
            case 2: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // A tag is the field number shifted left three bits plus the wire type: 10
                        // is field 1 and 18 is field 2, both length-delimited (1<<3|2 and 2<<3|2).
                        int tag = input.readTag();
                        switch (tag) {
                            // Tag 0 means the input is exhausted.
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Unrecognized tags are stored as unknown fields, and a false
                                // return ends the loop.
                                if (!parseUnknownField(tag, input)) {
                                    done = true;
                                }
                                break;
                            }
                            case 10: {
                                String s = input.readString();
                                // The bit is set even when the string read is empty, so the field
                                // will be written back out; a repeated tag keeps only the last
                                // value.
                                bitField0_ |= 0x1;
                                url_ = s;
                                break;
                            }
                            case 18: {
                                String s = input.readString();
                                bitField0_ |= 0x2;
                                consistencyTokenQueryParamName_ = s;
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Parse failures escape as unchecked exceptions, with the
                        // InvalidProtocolBufferException kept as the cause.
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        // A plain IOException is first recast as an InvalidProtocolBufferException
                        // with the same message, so callers always find that type as the cause.
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()));
                    }
                }
                break;
            }
            case 3: {
                // This branch does no per-field work and returns null.
                return null;
            }
            case 4: {
                return new FeedActionProto$OpenUrlData();
            }
            case 5: {
                // The null fills the constructor's parameter, which is never read.
                return new FeedActionProto$OpenUrlData$Builder(null);
            }
            case 6: {
                // Leaves the switch so the final return hands back DEFAULT_INSTANCE.
                break;
            }
            case 7: {
                // Double-checked locking: the volatile PARSER is read without a lock, and the
                // class lock ensures only one parser is created even if first calls race.
                if (PARSER == null) {
                    synchronized (FeedActionProto$OpenUrlData.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite$DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
            default:
                // Any ordinal outside the handled cases is rejected.
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }

    /**
     * Set lazily in dynamicMethod; it is volatile so the unlocked null check sees a fully built
     * parser.
     */
    public static volatile Parser<FeedActionProto$OpenUrlData> PARSER;

}
