/*
 * Builds the stream structure message, which supports extensions, with setters for an operation, a
 * content id and a parent content id. Each setter copies the instance on its first write, then
 * stores the value and sets that field's presence bit: 1 for the operation, 2 for the content id
 * and 4 for the parent content id.
 */
package org.chromium.components.feed.core.proto.libraries.api.internal;

import com.google.protobuf.GeneratedMessageLite$ExtendableBuilder;
import com.google.protobuf.MessageLiteOrBuilder;

public final class StreamDataProto$StreamStructure$Builder extends GeneratedMessageLite$ExtendableBuilder<StreamDataProto$StreamStructure, StreamDataProto$StreamStructure$Builder> implements MessageLiteOrBuilder {
    public StreamDataProto$StreamStructure$Builder(StreamDataProto$1 ignored) {
        super(StreamDataProto$StreamStructure.DEFAULT_INSTANCE);
    }

    public StreamDataProto$StreamStructure$Builder setContentId(String contentId) {
        copyOnWrite();
        StreamDataProto$StreamStructure structure = (StreamDataProto$StreamStructure) this.instance;
        // A null argument makes throw null raise a NullPointerException; the other two setters
        // behave the same way.
        if (contentId != null) {
            structure.bitField0_ |= 2;
            structure.contentId_ = contentId;
            return this;
        }
        throw null;
    }

    public StreamDataProto$StreamStructure$Builder setOperation(StreamDataProto$StreamStructure$Operation operation) {
        copyOnWrite();
        StreamDataProto$StreamStructure structure = (StreamDataProto$StreamStructure) this.instance;
        if (operation != null) {
            structure.bitField0_ |= 1;
            // Stores the enum's numeric wire value rather than the enum itself.
            structure.operation_ = operation.value;
            return this;
        }
        throw null;
    }

    public StreamDataProto$StreamStructure$Builder setParentContentId(String parentContentId) {
        copyOnWrite();
        StreamDataProto$StreamStructure structure = (StreamDataProto$StreamStructure) this.instance;
        if (parentContentId != null) {
            structure.bitField0_ |= 4;
            structure.parentContentId_ = parentContentId;
            return this;
        }
        throw null;
    }
}
