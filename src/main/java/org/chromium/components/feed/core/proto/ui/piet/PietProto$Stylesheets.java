/*
 * A protobuf-lite message holding a repeated list of stylesheet id strings (field 1) and a
 * repeated list of inline stylesheets (field 2); Frame and Template each carry one. Parsing
 * appends ids and stylesheets in stream order, visiting combines both lists, and freezing locks
 * them. Only the inline stylesheets take part in the initialization check.
 */
package org.chromium.components.feed.core.proto.ui.piet;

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

public final class PietProto$Stylesheets extends GeneratedMessageLite<PietProto$Stylesheets, PietProto$Stylesheets$Builder> implements MessageLiteOrBuilder {
    public static final PietProto$Stylesheets DEFAULT_INSTANCE;
    public static volatile Parser<PietProto$Stylesheets> PARSER = null;
    /**
     * Cached initialization result: -1 unknown, 1 initialized, 0 not.
     */
    public byte memoizedIsInitialized = -1;
    /**
     * Starts as the shared immutable empty list and is copied on the first parsed id.
     */
    public Internal$ProtobufList<String> stylesheetIds_ = (Internal$ProtobufList<String>) (Internal$ProtobufList) ProtobufArrayList.EMPTY_LIST;
    public Internal$ProtobufList<PietProto$Stylesheet> stylesheets_ = (Internal$ProtobufList<PietProto$Stylesheet>) (Internal$ProtobufList) ProtobufArrayList.EMPTY_LIST;

    @Override
    public final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        // Operation by ordinal: 0 check, 1 visit, 2 parse, 3 freeze, 4 new instance, 5 builder, 6
        // default instance, 7 parser.
        switch (methodToInvoke.ordinal()) {
            case 0: {
                byte isInitialized = this.memoizedIsInitialized;
                if (isInitialized == 1) {
                    return DEFAULT_INSTANCE;
                }
                if (isInitialized == 0) {
                    return null;
                }
                // Ids are plain strings, so only the inline stylesheets are checked, stopping at
                // the first failure.
                boolean shouldMemoize = ((Boolean) arg0).booleanValue();
                boolean initialized = true;
                for (int i = 0; initialized && i < this.stylesheets_.size(); i++) {
                    initialized = this.stylesheets_.get(i).isInitialized();
                }
                if (initialized) {
                    if (shouldMemoize) {
                        this.memoizedIsInitialized = (byte) 1;
                    }
                    return DEFAULT_INSTANCE;
                }
                if (shouldMemoize) {
                    this.memoizedIsInitialized = (byte) 0;
                }
                return null;
            }
            case 1: {
                GeneratedMessageLite$Visitor visitor = (GeneratedMessageLite$Visitor) arg0;
                PietProto$Stylesheets other = (PietProto$Stylesheets) arg1;
                // No presence bits exist here, so visiting touches only the two lists.
                this.stylesheetIds_ = visitor.visitList(this.stylesheetIds_, other.stylesheetIds_);
                this.stylesheets_ = visitor.visitList(this.stylesheets_, other.stylesheets_);
                return this;
            }
            case 2: {
                CodedInputStream codedInputStream = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        int readTag = codedInputStream.readTag();
                        if (readTag == 0) {
                            done = true;
                        } else if (readTag == 10) {
                            // Each field-1 string is appended, keeping duplicates and order.
                            String stylesheetId = codedInputStream.readString();
                            if (!((AbstractProtobufList) this.stylesheetIds_).isMutable) {
                                this.stylesheetIds_ = GeneratedMessageLite.mutableCopy(this.stylesheetIds_);
                            }
                            this.stylesheetIds_.add(stylesheetId);
                        } else if (readTag == 18) {
                            if (!((AbstractProtobufList) this.stylesheets_).isMutable) {
                                this.stylesheets_ = GeneratedMessageLite.mutableCopy(this.stylesheets_);
                            }
                            // Field 2 (tag 18) appends a stylesheet parsed with Stylesheet's own
                            // parser.
                            this.stylesheets_.add((PietProto$Stylesheet) codedInputStream.readMessage(PietProto$Stylesheet.parser(), extensionRegistryLite));
                        } else if (!parseUnknownField(readTag, codedInputStream)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Errors are rethrown unchecked, with plain I/O errors first wrapped as
                        // InvalidProtocolBufferException.
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()));
                    }
                }
                break;
            }
            // Freezes both lists; the parser copies a frozen list before adding.
            case 3:
                ((AbstractProtobufList) this.stylesheetIds_).isMutable = false;
                ((AbstractProtobufList) this.stylesheets_).isMutable = false;
                return null;
            case 4:
                return new PietProto$Stylesheets();
            case 5:
                return new PietProto$Stylesheets$Builder(null);
            case 6:
                break;
            case 7:
                // The parser is built once, on first request, under the class lock.
                if (PARSER == null) {
                    synchronized (PietProto$Stylesheets.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite$DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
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
        // -1 means no size is cached yet.
        int i2 = this.memoizedSerializedSize;
        if (i2 != -1) {
            return i2;
        }
        int i3 = 0;
        // Example: ids "a" and "bc" give 2 + 3 = 5 bytes of length-prefixed strings, then 2 tag
        // bytes, for 7 in all.
        for (int i4 = 0; i4 < this.stylesheetIds_.size(); i4++) {
            i3 += CodedOutputStream.computeStringSizeNoTag(this.stylesheetIds_.get(i4));
        }
        // Each repeated id also carries a one-byte tag.
        int size = i3 + 0 + (this.stylesheetIds_.size() * 1);
        // Each inline stylesheet adds its own tag, length prefix and body.
        for (int i = 0; i < this.stylesheets_.size(); i++) {
            size += CodedOutputStream.computeMessageSize(2, this.stylesheets_.get(i));
        }
        int serializedSize = size + this.unknownFields.getSerializedSize();
        this.memoizedSerializedSize = serializedSize;
        return serializedSize;
    }

    @Override
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // Ids are written before stylesheets, each with its own field-1 tag, matching the sizing
        // above.
        for (int i = 0; i < this.stylesheetIds_.size(); i++) {
            codedOutputStream.writeString(1, this.stylesheetIds_.get(i));
        }
        for (int i2 = 0; i2 < this.stylesheets_.size(); i2++) {
            codedOutputStream.writeMessage(2, this.stylesheets_.get(i2));
        }
        this.unknownFields.writeTo(codedOutputStream);
    }

    static {
        // Built and frozen once at class load.
        PietProto$Stylesheets stylesheets = new PietProto$Stylesheets();
        DEFAULT_INSTANCE = stylesheets;
        stylesheets.makeImmutable();
    }
}
