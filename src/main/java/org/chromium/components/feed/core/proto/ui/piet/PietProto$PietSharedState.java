/*
 * A protobuf-lite message holding two repeated fields, stylesheets (field 1) and templates (field
 * 2), with no singular fields and no extensions. dynamicMethod serves each library operation by
 * ordinal. Parsing appends elements in stream order, and the initialization check walks both
 * lists. Sizing and writing emit stylesheets before templates and then unknown fields.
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

public final class PietProto$PietSharedState extends GeneratedMessageLite<PietProto$PietSharedState, PietProto$PietSharedState$Builder> implements MessageLiteOrBuilder {
    public static final PietProto$PietSharedState DEFAULT_INSTANCE;
    /**
     * Built lazily on the first parser request with double-checked locking on the class.
     */
    public static volatile Parser<PietProto$PietSharedState> PARSER = null;
    /**
     * Cached initialization result: -1 unknown, 1 initialized, 0 not.
     */
    public byte memoizedIsInitialized = -1;
    /**
     * Both lists start as the shared immutable empty list and are copied when the first element is
     * parsed.
     */
    public Internal$ProtobufList<PietProto$Stylesheet> stylesheets_ = (Internal$ProtobufList<PietProto$Stylesheet>) (Internal$ProtobufList) ProtobufArrayList.EMPTY_LIST;
    public Internal$ProtobufList<PietProto$Template> templates_ = (Internal$ProtobufList<PietProto$Template>) (Internal$ProtobufList) ProtobufArrayList.EMPTY_LIST;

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
                // Stylesheets are checked before templates, and the first failing element ends
                // both loops; the answer is cached only when arg0 is true.
                boolean shouldMemoize = ((Boolean) arg0).booleanValue();
                boolean initialized = true;
                for (int i = 0; initialized && i < this.stylesheets_.size(); i++) {
                    initialized = this.stylesheets_.get(i).isInitialized();
                }
                for (int i = 0; initialized && i < this.templates_.size(); i++) {
                    initialized = this.templates_.get(i).isInitialized();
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
                PietProto$PietSharedState other = (PietProto$PietSharedState) arg1;
                // Only the two lists take part in visiting, since this message has no presence
                // bits or oneof to merge.
                this.stylesheets_ = visitor.visitList(this.stylesheets_, other.stylesheets_);
                this.templates_ = visitor.visitList(this.templates_, other.templates_);
                return this;
            }
            case 2: {
                CodedInputStream codedInputStream = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // Tag 10 is field 1 and 18 is field 2 (field number * 8 + 2). Any other
                        // tag goes to the unknown-field handler, and a false return ends the loop.
                        int readTag = codedInputStream.readTag();
                        if (readTag == 0) {
                            done = true;
                        } else if (readTag == 10) {
                            // A list that is still immutable is copied before the add.
                            if (!((AbstractProtobufList) this.stylesheets_).isMutable) {
                                this.stylesheets_ = GeneratedMessageLite.mutableCopy(this.stylesheets_);
                            }
                            this.stylesheets_.add((PietProto$Stylesheet) codedInputStream.readMessage(PietProto$Stylesheet.parser(), extensionRegistryLite));
                        } else if (readTag == 18) {
                            if (!((AbstractProtobufList) this.templates_).isMutable) {
                                this.templates_ = GeneratedMessageLite.mutableCopy(this.templates_);
                            }
                            this.templates_.add((PietProto$Template) codedInputStream.readMessage(PietProto$Template.DEFAULT_INSTANCE.getParserForType(), extensionRegistryLite));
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
            // Freezes both lists; a later parse copies them before adding.
            case 3:
                ((AbstractProtobufList) this.stylesheets_).isMutable = false;
                ((AbstractProtobufList) this.templates_).isMutable = false;
                return null;
            case 4:
                return new PietProto$PietSharedState();
            case 5:
                return new PietProto$PietSharedState$Builder(null);
            case 6:
                break;
            case 7:
                if (PARSER == null) {
                    synchronized (PietProto$PietSharedState.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite$DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        // Parsing and operation 6 both return the default instance here.
        return DEFAULT_INSTANCE;
    }

    @Override
    public int getSerializedSize() {
        // -1 means no size has been cached yet.
        int i2 = this.memoizedSerializedSize;
        if (i2 != -1) {
            return i2;
        }
        int i3 = 0;
        // Each element adds its own tag, length prefix and body; an empty stylesheet, for example,
        // adds 2 bytes (tag plus a zero length).
        for (int i4 = 0; i4 < this.stylesheets_.size(); i4++) {
            i3 += CodedOutputStream.computeMessageSize(1, this.stylesheets_.get(i4));
        }
        for (int i = 0; i < this.templates_.size(); i++) {
            i3 += CodedOutputStream.computeMessageSize(2, this.templates_.get(i));
        }
        // Unknown fields are counted so the total matches what writeTo emits.
        int serializedSize = i3 + this.unknownFields.getSerializedSize();
        this.memoizedSerializedSize = serializedSize;
        return serializedSize;
    }

    @Override
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // Written in the same order the size is computed: stylesheets, templates, unknown fields.
        for (int i = 0; i < this.stylesheets_.size(); i++) {
            codedOutputStream.writeMessage(1, this.stylesheets_.get(i));
        }
        for (int i2 = 0; i2 < this.templates_.size(); i2++) {
            codedOutputStream.writeMessage(2, this.templates_.get(i2));
        }
        this.unknownFields.writeTo(codedOutputStream);
    }

    static {
        // Built and frozen once at class load; builders and the parser start from it.
        PietProto$PietSharedState sharedState = new PietProto$PietSharedState();
        DEFAULT_INSTANCE = sharedState;
        sharedState.makeImmutable();
    }
}
