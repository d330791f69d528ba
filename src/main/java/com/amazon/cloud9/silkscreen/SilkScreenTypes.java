/*
 * Defines the protocol messages as immutable Java objects, each paired with a mutable builder and
 * a hand-written parser that reads and writes the standard protocol buffer wire encoding. To send
 * a message, callers set fields on a builder, call build(), and encode through the shared Message
 * base class, which drives each message's own writeTo(CodedOutputStream). To receive one, a parser
 * loops over wire tags, hands each known field to the builder and skips the rest. Nested payloads
 * travel as length-delimited byte strings that are parsed again by the nested type's parser. Every
 * scalar and payload carries a has-flag, so a field is written only when it was set, even when it
 * was set to zero or an empty value.
 */
package com.amazon.cloud9.silkscreen;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;
import com.google.protobuf.AbstractParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The messages of the streaming protocol: the events the server sends (video and audio frames, page
 * loads, the end of a session, acknowledged playback reports) and the events the client sends (size,
 * touches, scrolls, zooms, the page to load, playback reports), in the protocol buffer wire format.
 */
public final class SilkScreenTypes {
    /**
     * The private constructor keeps this holder of nested message types from being instantiated.
     */
    private SilkScreenTypes() {
    }

    /** The common part of the messages: their encoding. Messages are built with their own builders. */
    public abstract static class Message implements MessageLite {
        /**
         * The size is found by encoding the whole message into a fresh array on each call, with no
         * caching, so the cost grows with the payload. For example, a Resize with x=640 and y=480
         * encodes as 08 80 05 10 E0 03, which gives 6.
         */
        @Override
        public int getSerializedSize() {
            return toByteArray().length;
        }

        @Override
        public byte[] toByteArray() {
            // The bytes flow through writeTo(OutputStream) below and then through the subclass's
            // writeTo(CodedOutputStream). This is how every other encoding path in this class gets
            // its bytes.
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                writeTo(bytes);
            } catch (IOException e) {
                // An in-memory stream gives no I/O failure of its own, so any IOException from the
                // message's writeTo is rethrown unchecked. This lets toByteArray keep a signature
                // with no throws clause.
                throw new IllegalStateException(e);
            }
            return bytes.toByteArray();
        }

        @Override
        public ByteString toByteString() {
            // The bytes are copied once more into an immutable ByteString. Parent messages use
            // this call to embed a nested payload as a length-delimited field.
            return ByteString.copyFrom(toByteArray());
        }

        @Override
        public void writeTo(OutputStream output) throws IOException {
            // CodedOutputStream buffers internally. Without the flush below, the tail of the
            // encoding could stay in that buffer and never reach the target stream.
            final CodedOutputStream coded = CodedOutputStream.newInstance(output);
            writeTo(coded);
            coded.flush();
        }

        @Override
        public void writeDelimitedTo(OutputStream output) throws IOException {
            // The message is encoded in full first because the varint length prefix must come
            // before the body. For example, a 300-byte body is preceded by the two bytes AC 02.
            final byte[] bytes = toByteArray();
            final CodedOutputStream coded = CodedOutputStream.newInstance(output);
            // The length is written as an untagged varint, which is the framing that delimited
            // readers expect before each message.
            coded.writeUInt32NoTag(bytes.length);
            coded.writeRawBytes(bytes);
            coded.flush();
        }

        @Override
        public boolean isInitialized() {
            // No message here has required fields, so this always returns true. The initialization
            // check that AbstractParser runs after parsing therefore never rejects a message,
            // however many fields it lacks.
            return true;
        }

        @Override
        public MessageLite.Builder newBuilderForType() {
            // Generic protobuf code that asks a message for a builder fails here. Callers must use
            // the concrete type's static newBuilder(), whose builders are not MessageLite.Builder.
            throw new UnsupportedOperationException("Use the message's own newBuilder()");
        }

        @Override
        public MessageLite.Builder toBuilder() {
            // Messages are immutable and cannot be turned back into builders. To change a field,
            // build a new message and copy over the values that are still wanted.
            throw new UnsupportedOperationException("Use the message's own newBuilder()");
        }
    }

    /**
     * Adapts a per-type read method to AbstractParser. This gives each message the standard
     * parseFrom overloads for byte arrays, ByteStrings and streams, and all of them end up in
     * parsePartialFrom.
     */
    private abstract static class MessageParser<M extends MessageLite> extends AbstractParser<M> {
        abstract M read(CodedInputStream input) throws IOException;

        /**
         * The extension registry is ignored, because none of these messages declare extensions.
         */
        @Override
        public M parsePartialFrom(CodedInputStream input, ExtensionRegistryLite registry)
                throws InvalidProtocolBufferException {
            try {
                return read(input);
            } catch (InvalidProtocolBufferException e) {
                throw e;
            } catch (IOException e) {
                // Any other I/O failure is reported as a protocol buffer error carrying only the
                // original message text.
                throw new InvalidProtocolBufferException(e.getMessage());
            }
        }
    }

    /**
     * The envelope for traffic from the server. It holds one type value plus up to five payload
     * messages, each in its own field. Nothing here checks that the type agrees with the payload
     * that is set, and more than one payload can be present at once.
     */
    public static final class ServerEvent extends Message {
        /**
         * Built from an untouched builder, so every has-flag is false, every payload getter
         * returns null, and it encodes to zero bytes.
         */
        private static final ServerEvent DEFAULT_INSTANCE = new ServerEvent(new Builder());
        private static final Parser<ServerEvent> PARSER = new MessageParser<ServerEvent>() {
            @Override
            ServerEvent read(CodedInputStream input) throws IOException {
                final Builder builder = new Builder();
                // Each tag packs the field number and wire type as (field << 3) | type. readTag
                // returns 0 at the end of the input, which ends the loop.
                for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
                    switch (tag) {
                    // Tag 8 is field 1 as a varint. A number with no EventType makes forNumber
                    // return null, and setType(null) clears hasType, so an unrecognised type is
                    // dropped and not written back out.
                    case 8: builder.setType(EventType.forNumber(input.readEnum())); break;
                    // Tag 18 is field 2, length-delimited. The raw bytes are read and then parsed
                    // by Video's own parser. If the same field appears twice, the later copy
                    // replaces the earlier one whole.
                    case 18: builder.setVideo(Video.PARSER.parseFrom(input.readBytes())); break;
                    case 26: builder.setAudio(Audio.PARSER.parseFrom(input.readBytes())); break;
                    case 34: builder.setGoAway(GoAway.PARSER.parseFrom(input.readBytes())); break;
                    case 42: builder.setLoadUrl(LoadUrl.PARSER.parseFrom(input.readBytes())); break;
                    // Tag 50 is field 6, length-delimited, and carries the playback
                    // acknowledgement.
                    case 50: builder.setAckRenderStatus(AckRenderStatus.PARSER.parseFrom(input.readBytes())); break;
                    // This branch takes unknown field numbers and also a known number arriving
                    // with a different wire type. For example, field 1 sent as tag 10 is skipped,
                    // not read as the type.
                    default:
                        input.skipField(tag);
                    }
                }
                return builder.build();
            }
        };

        /**
         * These numbers are the values sent on the wire for field 1. Renumbering a constant
         * changes how existing peers read it.
         */
        public enum EventType {
            VIDEO(1), AUDIO(2), GO_AWAY(3), LOAD_URL(4), ACK_PLAYBACK_STATUS(5);
            private final int number;
            EventType(int number) { this.number = number; }
            public int getNumber() { return number; }
            /**
             * A linear scan over the constants; it returns null for any number not listed.
             */
            static EventType forNumber(int number) {
                for (EventType type : values()) { if (type.number == number) { return type; } }
                return null;
            }
        }

        /**
         * A video payload: encoded frame bytes plus a timestamp, carried in ServerEvent field 2.
         */
        public static final class Video extends Message {
            private static final Video DEFAULT_INSTANCE = new Video(new Builder());
            private static final Parser<Video> PARSER = new MessageParser<Video>() {
                @Override
                Video read(CodedInputStream input) throws IOException {
                    final Builder builder = new Builder();
                    for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
                        switch (tag) {
                        // Tag 10 is field 1, length-delimited, for the frame bytes. Tag 16 is
                        // field 2, a varint, for the timestamp.
                        case 10: builder.setBytes(input.readBytes()); break;
                        case 16: builder.setTimeStampNanos(input.readInt64()); break;
                        default:
                            input.skipField(tag);
                        }
                    }
                    return builder.build();
                }
            };

            /**
             * Each value is paired with a flag recording whether it was set, because a zero or
             * empty value alone cannot tell "unset" from "set to default".
             */
            private final ByteString bytes;
            private final boolean hasBytes;
            private final long timeStampNanos;
            private final boolean hasTimeStampNanos;

            /**
             * Copies the builder's current values. Later changes to the builder do not reach a
             * message that was already built.
             */
            private Video(Builder builder) {
                this.bytes = builder.bytes;
                this.hasBytes = builder.hasBytes;
                this.timeStampNanos = builder.timeStampNanos;
                this.hasTimeStampNanos = builder.hasTimeStampNanos;
            }

            public static Video getDefaultInstance() { return DEFAULT_INSTANCE; }
            public static Builder newBuilder() { return new Builder(); }
            @Override public Video getDefaultInstanceForType() { return DEFAULT_INSTANCE; }
            @Override public Parser<Video> getParserForType() { return PARSER; }
            /**
             * Returns ByteString.EMPTY when the value was never set, or null if the builder was
             * given null.
             */
            public ByteString getBytes() { return bytes; }
            public boolean hasBytes() { return hasBytes; }
            public long getTimeStampNanos() { return timeStampNanos; }
            public boolean hasTimeStampNanos() { return hasTimeStampNanos; }

            @Override
            public void writeTo(CodedOutputStream output) throws IOException {
                // Fields are written in ascending field order and only when their flag is set. A
                // timestamp explicitly set to 0 is still written, as 10 00.
                if (hasBytes) { output.writeBytes(1, bytes); }
                if (hasTimeStampNanos) { output.writeInt64(2, timeStampNanos); }
            }

            public static final class Builder {
                /**
                 * These defaults are what the getters return for fields that were never set.
                 */
                private ByteString bytes = ByteString.EMPTY;
                private boolean hasBytes;
                private long timeStampNanos = 0L;
                private boolean hasTimeStampNanos;
                private Builder() {}
                /**
                 * Passing null clears the presence flag but also stores null, so getBytes then
                 * returns null instead of the empty default.
                 */
                public Builder setBytes(ByteString value) { this.bytes = value; this.hasBytes = value != null; return this; }
                public Builder setTimeStampNanos(long value) { this.timeStampNanos = value; this.hasTimeStampNanos = true; return this; }
                /**
                 * The builder stays usable after build(), so one builder can produce several
                 * messages.
                 */
                public Video build() { return new Video(this); }
            }
        }

        /**
         * An audio payload in ServerEvent field 3. Its wire layout matches Video field for field,
         * so the same values produce identical bytes in both types.
         */
        public static final class Audio extends Message {
            private static final Audio DEFAULT_INSTANCE = new Audio(new Builder());
            private static final Parser<Audio> PARSER = new MessageParser<Audio>() {
                @Override
                Audio read(CodedInputStream input) throws IOException {
                    final Builder builder = new Builder();
                    for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
                        switch (tag) {
                        case 10: builder.setBytes(input.readBytes()); break;
                        // Tag 16 carries a varint int64. Negative values occupy the full ten bytes
                        // on the wire.
                        case 16: builder.setTimeStampNanos(input.readInt64()); break;
                        default:
                            input.skipField(tag);
                        }
                    }
                    return builder.build();
                }
            };

            private final ByteString bytes;
            private final boolean hasBytes;
            private final long timeStampNanos;
            private final boolean hasTimeStampNanos;

            private Audio(Builder builder) {
                this.bytes = builder.bytes;
                this.hasBytes = builder.hasBytes;
                this.timeStampNanos = builder.timeStampNanos;
                this.hasTimeStampNanos = builder.hasTimeStampNanos;
            }

            public static Audio getDefaultInstance() { return DEFAULT_INSTANCE; }
            public static Builder newBuilder() { return new Builder(); }
            @Override public Audio getDefaultInstanceForType() { return DEFAULT_INSTANCE; }
            @Override public Parser<Audio> getParserForType() { return PARSER; }
            public ByteString getBytes() { return bytes; }
            public boolean hasBytes() { return hasBytes; }
            public long getTimeStampNanos() { return timeStampNanos; }
            public boolean hasTimeStampNanos() { return hasTimeStampNanos; }

            @Override
            public void writeTo(CodedOutputStream output) throws IOException {
                if (hasBytes) { output.writeBytes(1, bytes); }
                // Example: bytes of length 2 and timestamp 5 encode as 0A 02 xx xx 10 05, which is
                // 6 bytes.
                if (hasTimeStampNanos) { output.writeInt64(2, timeStampNanos); }
            }

            public static final class Builder {
                private ByteString bytes = ByteString.EMPTY;
                private boolean hasBytes;
                private long timeStampNanos = 0L;
                private boolean hasTimeStampNanos;
                private Builder() {}
                public Builder setBytes(ByteString value) { this.bytes = value; this.hasBytes = value != null; return this; }
                /**
                 * Setting the timestamp always marks it present, including when the value is 0.
                 */
                public Builder setTimeStampNanos(long value) { this.timeStampNanos = value; this.hasTimeStampNanos = true; return this; }
                public Audio build() { return new Audio(this); }
            }
        }

        /**
         * The end-of-session payload, carrying a single integer reason in ServerEvent field 4.
         */
        public static final class GoAway extends Message {
            private static final GoAway DEFAULT_INSTANCE = new GoAway(new Builder());
            private static final Parser<GoAway> PARSER = new MessageParser<GoAway>() {
                @Override
                GoAway read(CodedInputStream input) throws IOException {
                    final Builder builder = new Builder();
                    for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
                        switch (tag) {
                        // Tag 8 is field 1 as a varint, read as int32.
                        case 8: builder.setReason(input.readInt32()); break;
                        default:
                            input.skipField(tag);
                        }
                    }
                    return builder.build();
                }
            };

            private final int reason;
            private final boolean hasReason;

            private GoAway(Builder builder) {
                this.reason = builder.reason;
                this.hasReason = builder.hasReason;
            }

            public static GoAway getDefaultInstance() { return DEFAULT_INSTANCE; }
            public static Builder newBuilder() { return new Builder(); }
            @Override public GoAway getDefaultInstanceForType() { return DEFAULT_INSTANCE; }
            @Override public Parser<GoAway> getParserForType() { return PARSER; }
            public int getReason() { return reason; }
            public boolean hasReason() { return hasReason; }

            @Override
            public void writeTo(CodedOutputStream output) throws IOException {
                // Example: reason 2 encodes as 08 02. An unset reason produces an empty body.
                if (hasReason) { output.writeInt32(1, reason); }
            }

            public static final class Builder {
                private int reason = 0;
                private boolean hasReason;
                private Builder() {}
                /**
                 * Any int is accepted. A negative reason is written as a ten-byte varint.
                 */
                public Builder setReason(int value) { this.reason = value; this.hasReason = true; return this; }
                public GoAway build() { return new GoAway(this); }
            }
        }

        /**
         * The page-load payload in ServerEvent field 5, holding only a URL. It is a separate type
         * from ClientEvent.LoadUrl.
         */
        public static final class LoadUrl extends Message {
            private static final LoadUrl DEFAULT_INSTANCE = new LoadUrl(new Builder());
            private static final Parser<LoadUrl> PARSER = new MessageParser<LoadUrl>() {
                @Override
                LoadUrl read(CodedInputStream input) throws IOException {
                    final Builder builder = new Builder();
                    for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
                        switch (tag) {
                        // Tag 10 is field 1, length-delimited, and is decoded as UTF-8 text.
                        case 10: builder.setUrl(input.readString()); break;
                        default:
                            input.skipField(tag);
                        }
                    }
                    return builder.build();
                }
            };

            private final String url;
            private final boolean hasUrl;

            private LoadUrl(Builder builder) {
                this.url = builder.url;
                this.hasUrl = builder.hasUrl;
            }

            public static LoadUrl getDefaultInstance() { return DEFAULT_INSTANCE; }
            public static Builder newBuilder() { return new Builder(); }
            @Override public LoadUrl getDefaultInstanceForType() { return DEFAULT_INSTANCE; }
            @Override public Parser<LoadUrl> getParserForType() { return PARSER; }
            public String getUrl() { return url; }
            public boolean hasUrl() { return hasUrl; }

            @Override
            public void writeTo(CodedOutputStream output) throws IOException {
                // The URL is encoded as UTF-8. For example, "ab" becomes 0A 02 61 62.
                if (hasUrl) { output.writeString(1, url); }
            }

            public static final class Builder {
                private String url = "";
                private boolean hasUrl;
                private Builder() {}
                /**
                 * Null clears the flag and leaves getUrl returning null rather than the empty
                 * default.
                 */
                public Builder setUrl(String value) { this.url = value; this.hasUrl = value != null; return this; }
                public LoadUrl build() { return new LoadUrl(this); }
            }
        }

        /**
         * The playback acknowledgement in ServerEvent field 6, holding one timestamp.
         */
        public static final class AckRenderStatus extends Message {
            private static final AckRenderStatus DEFAULT_INSTANCE = new AckRenderStatus(new Builder());
            private static final Parser<AckRenderStatus> PARSER = new MessageParser<AckRenderStatus>() {
                @Override
                AckRenderStatus read(CodedInputStream input) throws IOException {
                    final Builder builder = new Builder();
                    for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
                        switch (tag) {
                        // Tag 8 is field 1 as a varint, read as int64.
                        case 8: builder.setRenderTimeStampNanos(input.readInt64()); break;
                        default:
                            input.skipField(tag);
                        }
                    }
                    return builder.build();
                }
            };

            private final long renderTimeStampNanos;
            private final boolean hasRenderTimeStampNanos;

            private AckRenderStatus(Builder builder) {
                this.renderTimeStampNanos = builder.renderTimeStampNanos;
                this.hasRenderTimeStampNanos = builder.hasRenderTimeStampNanos;
            }

            public static AckRenderStatus getDefaultInstance() { return DEFAULT_INSTANCE; }
            public static Builder newBuilder() { return new Builder(); }
            @Override public AckRenderStatus getDefaultInstanceForType() { return DEFAULT_INSTANCE; }
            @Override public Parser<AckRenderStatus> getParserForType() { return PARSER; }
            public long getRenderTimeStampNanos() { return renderTimeStampNanos; }
            public boolean hasRenderTimeStampNanos() { return hasRenderTimeStampNanos; }

            @Override
            public void writeTo(CodedOutputStream output) throws IOException {
                // Example: a timestamp of 1000 encodes as 08 E8 07, which is 3 bytes.
                if (hasRenderTimeStampNanos) { output.writeInt64(1, renderTimeStampNanos); }
            }

            public static final class Builder {
                private long renderTimeStampNanos = 0L;
                private boolean hasRenderTimeStampNanos;
                private Builder() {}
                public Builder setRenderTimeStampNanos(long value) { this.renderTimeStampNanos = value; this.hasRenderTimeStampNanos = true; return this; }
                public AckRenderStatus build() { return new AckRenderStatus(this); }
            }
        }

        /**
         * Payload references stay null unless set. The has-flags are the reliable way to test
         * presence.
         */
        private final EventType type;
        private final boolean hasType;
        private final Video video;
        private final boolean hasVideo;
        private final Audio audio;
        private final boolean hasAudio;
        private final GoAway goAway;
        private final boolean hasGoAway;
        private final LoadUrl loadUrl;
        private final boolean hasLoadUrl;
        private final AckRenderStatus ackRenderStatus;
        private final boolean hasAckRenderStatus;

        /**
         * Copies references to the already-built, immutable payloads, so the envelope shares them
         * rather than cloning them.
         */
        private ServerEvent(Builder builder) {
            this.type = builder.type;
            this.hasType = builder.hasType;
            this.video = builder.video;
            this.hasVideo = builder.hasVideo;
            this.audio = builder.audio;
            this.hasAudio = builder.hasAudio;
            this.goAway = builder.goAway;
            this.hasGoAway = builder.hasGoAway;
            this.loadUrl = builder.loadUrl;
            this.hasLoadUrl = builder.hasLoadUrl;
            this.ackRenderStatus = builder.ackRenderStatus;
            this.hasAckRenderStatus = builder.hasAckRenderStatus;
        }

        public static ServerEvent getDefaultInstance() { return DEFAULT_INSTANCE; }
        public static Builder newBuilder() { return new Builder(); }
        @Override public ServerEvent getDefaultInstanceForType() { return DEFAULT_INSTANCE; }
        @Override public Parser<ServerEvent> getParserForType() { return PARSER; }
        public EventType getType() { return type; }
        public boolean hasType() { return hasType; }
        /**
         * Returns null, not Video's default instance, when no video was set. Check hasVideo before
         * dereferencing; the same holds for the other payload getters.
         */
        public Video getVideo() { return video; }
        public boolean hasVideo() { return hasVideo; }
        public Audio getAudio() { return audio; }
        public boolean hasAudio() { return hasAudio; }
        public GoAway getGoAway() { return goAway; }
        public boolean hasGoAway() { return hasGoAway; }
        public LoadUrl getLoadUrl() { return loadUrl; }
        public boolean hasLoadUrl() { return hasLoadUrl; }
        public AckRenderStatus getAckRenderStatus() { return ackRenderStatus; }
        public boolean hasAckRenderStatus() { return hasAckRenderStatus; }

        /**
         * Example: type VIDEO with a Video of 3 bytes and timestamp 1 gives 08 01 then 12 07
         * followed by the 7-byte body 0A 03 xx xx xx 10 01, which is 11 bytes in all.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // The enum's wire number is written, not its ordinal.
            if (hasType) { output.writeEnum(1, type.getNumber()); }
            // The nested message is encoded fully into a ByteString first, so its length is known
            // for the length-delimited field.
            if (hasVideo) { output.writeBytes(2, video.toByteString()); }
            if (hasAudio) { output.writeBytes(3, audio.toByteString()); }
            if (hasGoAway) { output.writeBytes(4, goAway.toByteString()); }
            if (hasLoadUrl) { output.writeBytes(5, loadUrl.toByteString()); }
            if (hasAckRenderStatus) { output.writeBytes(6, ackRenderStatus.toByteString()); }
        }

        /**
         * Mutable and unsynchronized. It can only be obtained through newBuilder() or from inside
         * a parser.
         */
        public static final class Builder {
            private EventType type = null;
            private boolean hasType;
            private Video video = null;
            private boolean hasVideo;
            private Audio audio = null;
            private boolean hasAudio;
            private GoAway goAway = null;
            private boolean hasGoAway;
            private LoadUrl loadUrl = null;
            private boolean hasLoadUrl;
            private AckRenderStatus ackRenderStatus = null;
            private boolean hasAckRenderStatus;
            private Builder() {}
            /**
             * Null clears the type, which is how the parser drops enum numbers it does not
             * recognise.
             */
            public Builder setType(EventType value) { this.type = value; this.hasType = value != null; return this; }
            public Builder setVideo(Video value) { this.video = value; this.hasVideo = value != null; return this; }
            /**
             * Builds the nested message immediately, so later edits to that nested builder are not
             * seen. A null builder throws NullPointerException.
             */
            public Builder setVideo(Video.Builder value) { return setVideo(value.build()); }
            public Builder setAudio(Audio value) { this.audio = value; this.hasAudio = value != null; return this; }
            public Builder setAudio(Audio.Builder value) { return setAudio(value.build()); }
            public Builder setGoAway(GoAway value) { this.goAway = value; this.hasGoAway = value != null; return this; }
            public Builder setGoAway(GoAway.Builder value) { return setGoAway(value.build()); }
            public Builder setLoadUrl(LoadUrl value) { this.loadUrl = value; this.hasLoadUrl = value != null; return this; }
            public Builder setLoadUrl(LoadUrl.Builder value) { return setLoadUrl(value.build()); }
            public Builder setAckRenderStatus(AckRenderStatus value) { this.ackRenderStatus = value; this.hasAckRenderStatus = value != null; return this; }
            public Builder setAckRenderStatus(AckRenderStatus.Builder value) { return setAckRenderStatus(value.build()); }
            /**
             * Each call creates a new envelope from the values set so far.
             */
            public ServerEvent build() { return new ServerEvent(this); }
        }
    }

    /**
     * The envelope for traffic from the client. It pairs a type with up to six payload fields that
     * are not tied to that type or to each other.
     */
    public static final class ClientEvent extends Message {
        private static final ClientEvent DEFAULT_INSTANCE = new ClientEvent(new Builder());
        private static final Parser<ClientEvent> PARSER = new MessageParser<ClientEvent>() {
            @Override
            ClientEvent read(CodedInputStream input) throws IOException {
                final Builder builder = new Builder();
                for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
                    switch (tag) {
                    // Tag 8 is field 1, the type. An unlisted number yields null and the field is
                    // treated as absent.
                    case 8: builder.setType(EventType.forNumber(input.readEnum())); break;
                    case 18: builder.setResize(Resize.PARSER.parseFrom(input.readBytes())); break;
                    case 26: builder.setTap(Tap.PARSER.parseFrom(input.readBytes())); break;
                    case 34: builder.setScroll(Scroll.PARSER.parseFrom(input.readBytes())); break;
                    case 42: builder.setZoom(Zoom.PARSER.parseFrom(input.readBytes())); break;
                    // Inside ClientEvent, LoadUrl resolves to the nested ClientEvent.LoadUrl, not
                    // the server's class of the same name.
                    case 50: builder.setLoadUrl(LoadUrl.PARSER.parseFrom(input.readBytes())); break;
                    // Tag 58 is field 7, length-delimited, holding the playback report.
                    case 58: builder.setPlaybackStatus(PlaybackStatus.PARSER.parseFrom(input.readBytes())); break;
                    default:
                        input.skipField(tag);
                    }
                }
                return builder.build();
            }
        };

        /**
         * Wire numbers for ClientEvent field 1. They are independent of the field numbers used for
         * the payloads.
         */
        public enum EventType {
            RESIZE(1), TAP(2), SCROLL(3), ZOOM(4), LOAD_URL(5), PLAYBACK_STATUS(6);
            private final int number;
            EventType(int number) { this.number = number; }
            public int getNumber() { return number; }
            static EventType forNumber(int number) {
                for (EventType type : values()) { if (type.number == number) { return type; } }
                return null;
            }
        }

        /**
         * A size change expressed as two integers, carried in ClientEvent field 2.
         */
        public static final class Resize extends Message {
            private static final Resize DEFAULT_INSTANCE = new Resize(new Builder());
            private static final Parser<Resize> PARSER = new MessageParser<Resize>() {
                @Override
                Resize read(CodedInputStream input) throws IOException {
                    final Builder builder = new Builder();
                    for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
                        switch (tag) {
                        // Tags 8 and 16 are fields 1 and 2 as varints, read as int32.
                        case 8: builder.setX(input.readInt32()); break;
                        case 16: builder.setY(input.readInt32()); break;
                        default:
                            input.skipField(tag);
                        }
                    }
                    return builder.build();
                }
            };

            private final int x;
            private final boolean hasX;
            private final int y;
            private final boolean hasY;

            private Resize(Builder builder) {
                this.x = builder.x;
                this.hasX = builder.hasX;
                this.y = builder.y;
                this.hasY = builder.hasY;
            }

            public static Resize getDefaultInstance() { return DEFAULT_INSTANCE; }
            public static Builder newBuilder() { return new Builder(); }
            @Override public Resize getDefaultInstanceForType() { return DEFAULT_INSTANCE; }
            @Override public Parser<Resize> getParserForType() { return PARSER; }
            public int getX() { return x; }
            public boolean hasX() { return hasX; }
            public int getY() { return y; }
            public boolean hasY() { return hasY; }

            @Override
            public void writeTo(CodedOutputStream output) throws IOException {
                // Example: x = -1 is written as 08 followed by a ten-byte varint, which is 11
                // bytes, because negative int32 values are sign-extended.
                if (hasX) { output.writeInt32(1, x); }
                if (hasY) { output.writeInt32(2, y); }
            }

            public static final class Builder {
                private int x = 0;
                private boolean hasX;
                private int y = 0;
                private boolean hasY;
                private Builder() {}
                public Builder setX(int value) { this.x = value; this.hasX = true; return this; }
                public Builder setY(int value) { this.y = value; this.hasY = true; return this; }
                public Resize build() { return new Resize(this); }
            }
        }

        /**
         * A touch position as two floats, carried in ClientEvent field 3.
         */
        public static final class Tap extends Message {
            private static final Tap DEFAULT_INSTANCE = new Tap(new Builder());
            private static final Parser<Tap> PARSER = new MessageParser<Tap>() {
                @Override
                Tap read(CodedInputStream input) throws IOException {
                    final Builder builder = new Builder();
                    for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
                        switch (tag) {
                        // Tags 13 and 21 are fields 1 and 2 with wire type 5, a fixed four-byte
                        // little-endian float.
                        case 13: builder.setX(input.readFloat()); break;
                        case 21: builder.setY(input.readFloat()); break;
                        default:
                            input.skipField(tag);
                        }
                    }
                    return builder.build();
                }
            };

            private final float x;
            private final boolean hasX;
            private final float y;
            private final boolean hasY;

            private Tap(Builder builder) {
                this.x = builder.x;
                this.hasX = builder.hasX;
                this.y = builder.y;
                this.hasY = builder.hasY;
            }

            public static Tap getDefaultInstance() { return DEFAULT_INSTANCE; }
            public static Builder newBuilder() { return new Builder(); }
            @Override public Tap getDefaultInstanceForType() { return DEFAULT_INSTANCE; }
            @Override public Parser<Tap> getParserForType() { return PARSER; }
            public float getX() { return x; }
            public boolean hasX() { return hasX; }
            public float getY() { return y; }
            public boolean hasY() { return hasY; }

            @Override
            public void writeTo(CodedOutputStream output) throws IOException {
                // Example: x=1.0 and y=2.0 encode as 0D 00 00 80 3F 15 00 00 00 40, always 10
                // bytes when both are set.
                if (hasX) { output.writeFloat(1, x); }
                if (hasY) { output.writeFloat(2, y); }
            }

            public static final class Builder {
                private float x = 0f;
                private boolean hasX;
                private float y = 0f;
                private boolean hasY;
                private Builder() {}
                public Builder setX(float value) { this.x = value; this.hasX = true; return this; }
                public Builder setY(float value) { this.y = value; this.hasY = true; return this; }
                public Tap build() { return new Tap(this); }
            }
        }

        /**
         * A scroll amount as two floats in ClientEvent field 4. Its wire layout matches Tap, so
         * equal values produce identical bytes.
         */
        public static final class Scroll extends Message {
            private static final Scroll DEFAULT_INSTANCE = new Scroll(new Builder());
            private static final Parser<Scroll> PARSER = new MessageParser<Scroll>() {
                @Override
                Scroll read(CodedInputStream input) throws IOException {
                    final Builder builder = new Builder();
                    for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
                        switch (tag) {
                        // The same fixed32 tags 13 and 21 as Tap, for fields 1 and 2.
                        case 13: builder.setX(input.readFloat()); break;
                        case 21: builder.setY(input.readFloat()); break;
                        default:
                            input.skipField(tag);
                        }
                    }
                    return builder.build();
                }
            };

            private final float x;
            private final boolean hasX;
            private final float y;
            private final boolean hasY;

            private Scroll(Builder builder) {
                this.x = builder.x;
                this.hasX = builder.hasX;
                this.y = builder.y;
                this.hasY = builder.hasY;
            }

            public static Scroll getDefaultInstance() { return DEFAULT_INSTANCE; }
            public static Builder newBuilder() { return new Builder(); }
            @Override public Scroll getDefaultInstanceForType() { return DEFAULT_INSTANCE; }
            @Override public Parser<Scroll> getParserForType() { return PARSER; }
            public float getX() { return x; }
            public boolean hasX() { return hasX; }
            public float getY() { return y; }
            public boolean hasY() { return hasY; }

            @Override
            public void writeTo(CodedOutputStream output) throws IOException {
                if (hasX) { output.writeFloat(1, x); }
                // Each float set costs exactly five bytes: one tag byte and four value bytes.
                if (hasY) { output.writeFloat(2, y); }
            }

            public static final class Builder {
                private float x = 0f;
                private boolean hasX;
                private float y = 0f;
                private boolean hasY;
                private Builder() {}
                public Builder setX(float value) { this.x = value; this.hasX = true; return this; }
                public Builder setY(float value) { this.y = value; this.hasY = true; return this; }
                public Scroll build() { return new Scroll(this); }
            }
        }

        /**
         * A zoom gesture as a scale and a focus point, carried in ClientEvent field 5.
         */
        public static final class Zoom extends Message {
            private static final Zoom DEFAULT_INSTANCE = new Zoom(new Builder());
            private static final Parser<Zoom> PARSER = new MessageParser<Zoom>() {
                @Override
                Zoom read(CodedInputStream input) throws IOException {
                    final Builder builder = new Builder();
                    for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
                        switch (tag) {
                        case 13: builder.setScaleFactor(input.readFloat()); break;
                        case 21: builder.setFocusX(input.readFloat()); break;
                        // Tag 29 is field 3 with wire type 5, that is (3 << 3) | 5.
                        case 29: builder.setFocusY(input.readFloat()); break;
                        default:
                            input.skipField(tag);
                        }
                    }
                    return builder.build();
                }
            };

            private final float scaleFactor;
            private final boolean hasScaleFactor;
            private final float focusX;
            private final boolean hasFocusX;
            private final float focusY;
            private final boolean hasFocusY;

            private Zoom(Builder builder) {
                this.scaleFactor = builder.scaleFactor;
                this.hasScaleFactor = builder.hasScaleFactor;
                this.focusX = builder.focusX;
                this.hasFocusX = builder.hasFocusX;
                this.focusY = builder.focusY;
                this.hasFocusY = builder.hasFocusY;
            }

            public static Zoom getDefaultInstance() { return DEFAULT_INSTANCE; }
            public static Builder newBuilder() { return new Builder(); }
            @Override public Zoom getDefaultInstanceForType() { return DEFAULT_INSTANCE; }
            @Override public Parser<Zoom> getParserForType() { return PARSER; }
            public float getScaleFactor() { return scaleFactor; }
            public boolean hasScaleFactor() { return hasScaleFactor; }
            public float getFocusX() { return focusX; }
            public boolean hasFocusX() { return hasFocusX; }
            public float getFocusY() { return focusY; }
            public boolean hasFocusY() { return hasFocusY; }

            @Override
            public void writeTo(CodedOutputStream output) throws IOException {
                // A scale of 0 is still written when it was set explicitly, because presence comes
                // from the flag, not the value.
                if (hasScaleFactor) { output.writeFloat(1, scaleFactor); }
                if (hasFocusX) { output.writeFloat(2, focusX); }
                if (hasFocusY) { output.writeFloat(3, focusY); }
            }

            public static final class Builder {
                private float scaleFactor = 0f;
                private boolean hasScaleFactor;
                private float focusX = 0f;
                private boolean hasFocusX;
                private float focusY = 0f;
                private boolean hasFocusY;
                private Builder() {}
                public Builder setScaleFactor(float value) { this.scaleFactor = value; this.hasScaleFactor = true; return this; }
                public Builder setFocusX(float value) { this.focusX = value; this.hasFocusX = true; return this; }
                public Builder setFocusY(float value) { this.focusY = value; this.hasFocusY = true; return this; }
                public Zoom build() { return new Zoom(this); }
            }
        }

        /**
         * The client's page request in ClientEvent field 6. Field 1 matches the server LoadUrl, so
         * a message with only a URL encodes the same way in both types.
         */
        public static final class LoadUrl extends Message {
            private static final LoadUrl DEFAULT_INSTANCE = new LoadUrl(new Builder());
            private static final Parser<LoadUrl> PARSER = new MessageParser<LoadUrl>() {
                @Override
                LoadUrl read(CodedInputStream input) throws IOException {
                    final Builder builder = new Builder();
                    for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
                        switch (tag) {
                        case 10: builder.setUrl(input.readString()); break;
                        case 18: builder.setAuthToken(input.readString()); break;
                        // Tags 24 and 32 are fields 3 and 4 as varints. Tags 42, 50 and 66 are
                        // string fields 5, 6 and 8.
                        case 24: builder.setX(input.readInt32()); break;
                        case 32: builder.setY(input.readInt32()); break;
                        case 42: builder.setRequestId(input.readString()); break;
                        case 50: builder.setCookies(input.readString()); break;
                        // Tag 58 is field 7. It is kept as raw bytes and never decoded as text, so
                        // any byte content survives the round trip.
                        case 58: builder.setTargetElementJson(input.readBytes()); break;
                        case 66: builder.setUserAgent(input.readString()); break;
                        default:
                            input.skipField(tag);
                        }
                    }
                    return builder.build();
                }
            };

            private final String url;
            private final boolean hasUrl;
            private final String authToken;
            private final boolean hasAuthToken;
            private final int x;
            private final boolean hasX;
            private final int y;
            private final boolean hasY;
            private final String requestId;
            private final boolean hasRequestId;
            private final String cookies;
            private final boolean hasCookies;
            /**
             * Held as a ByteString, unlike the neighbouring String fields, so it is not subject to
             * UTF-8 decoding.
             */
            private final ByteString targetElementJson;
            private final boolean hasTargetElementJson;
            private final String userAgent;
            private final boolean hasUserAgent;

            private LoadUrl(Builder builder) {
                this.url = builder.url;
                this.hasUrl = builder.hasUrl;
                this.authToken = builder.authToken;
                this.hasAuthToken = builder.hasAuthToken;
                this.x = builder.x;
                this.hasX = builder.hasX;
                this.y = builder.y;
                this.hasY = builder.hasY;
                this.requestId = builder.requestId;
                this.hasRequestId = builder.hasRequestId;
                this.cookies = builder.cookies;
                this.hasCookies = builder.hasCookies;
                this.targetElementJson = builder.targetElementJson;
                this.hasTargetElementJson = builder.hasTargetElementJson;
                this.userAgent = builder.userAgent;
                this.hasUserAgent = builder.hasUserAgent;
            }

            public static LoadUrl getDefaultInstance() { return DEFAULT_INSTANCE; }
            public static Builder newBuilder() { return new Builder(); }
            @Override public LoadUrl getDefaultInstanceForType() { return DEFAULT_INSTANCE; }
            @Override public Parser<LoadUrl> getParserForType() { return PARSER; }
            public String getUrl() { return url; }
            public boolean hasUrl() { return hasUrl; }
            public String getAuthToken() { return authToken; }
            public boolean hasAuthToken() { return hasAuthToken; }
            public int getX() { return x; }
            public boolean hasX() { return hasX; }
            public int getY() { return y; }
            public boolean hasY() { return hasY; }
            public String getRequestId() { return requestId; }
            public boolean hasRequestId() { return hasRequestId; }
            public String getCookies() { return cookies; }
            public boolean hasCookies() { return hasCookies; }
            public ByteString getTargetElementJson() { return targetElementJson; }
            public boolean hasTargetElementJson() { return hasTargetElementJson; }
            public String getUserAgent() { return userAgent; }
            public boolean hasUserAgent() { return hasUserAgent; }

            @Override
            public void writeTo(CodedOutputStream output) throws IOException {
                // Fields are written in ascending number order, which matches the order the parser
                // lists them in. The parser, however, accepts them in any order.
                if (hasUrl) { output.writeString(1, url); }
                if (hasAuthToken) { output.writeString(2, authToken); }
                if (hasX) { output.writeInt32(3, x); }
                if (hasY) { output.writeInt32(4, y); }
                if (hasRequestId) { output.writeString(5, requestId); }
                if (hasCookies) { output.writeString(6, cookies); }
                if (hasTargetElementJson) { output.writeBytes(7, targetElementJson); }
                if (hasUserAgent) { output.writeString(8, userAgent); }
            }

            public static final class Builder {
                private String url = "";
                private boolean hasUrl;
                private String authToken = "";
                private boolean hasAuthToken;
                private int x = 0;
                private boolean hasX;
                private int y = 0;
                private boolean hasY;
                private String requestId = "";
                private boolean hasRequestId;
                private String cookies = "";
                private boolean hasCookies;
                private ByteString targetElementJson = ByteString.EMPTY;
                private boolean hasTargetElementJson;
                private String userAgent = "";
                private boolean hasUserAgent;
                private Builder() {}
                /**
                 * Each String setter treats null as "unset" and stores null, so the matching
                 * getter then returns null instead of "".
                 */
                public Builder setUrl(String value) { this.url = value; this.hasUrl = value != null; return this; }
                public Builder setAuthToken(String value) { this.authToken = value; this.hasAuthToken = value != null; return this; }
                public Builder setX(int value) { this.x = value; this.hasX = true; return this; }
                public Builder setY(int value) { this.y = value; this.hasY = true; return this; }
                public Builder setRequestId(String value) { this.requestId = value; this.hasRequestId = value != null; return this; }
                public Builder setCookies(String value) { this.cookies = value; this.hasCookies = value != null; return this; }
                /**
                 * The byte string is stored by reference; ByteString is immutable, so sharing it
                 * with the caller is harmless.
                 */
                public Builder setTargetElementJson(ByteString value) { this.targetElementJson = value; this.hasTargetElementJson = value != null; return this; }
                public Builder setUserAgent(String value) { this.userAgent = value; this.hasUserAgent = value != null; return this; }
                public LoadUrl build() { return new LoadUrl(this); }
            }
        }

        /**
         * The client's playback report in ClientEvent field 7, made of eight counters, sizes and
         * nanosecond times.
         */
        public static final class PlaybackStatus extends Message {
            private static final PlaybackStatus DEFAULT_INSTANCE = new PlaybackStatus(new Builder());
            private static final Parser<PlaybackStatus> PARSER = new MessageParser<PlaybackStatus>() {
                @Override
                PlaybackStatus read(CodedInputStream input) throws IOException {
                    final Builder builder = new Builder();
                    for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
                        switch (tag) {
                        // Every field here is a varint, so each tag is the field number times 8,
                        // from 8 for field 1 to 64 for field 8.
                        case 8: builder.setVideoBufferCurrentSize(input.readInt32()); break;
                        case 16: builder.setVideoBufferClearCount(input.readInt64()); break;
                        case 24: builder.setTimeStampNanos(input.readInt64()); break;
                        case 32: builder.setLastRoundTripTimeNanos(input.readInt64()); break;
                        case 40: builder.setAudioBufferClearCount(input.readInt64()); break;
                        // Field 6 is read as int32, matching the int accessor, while the
                        // neighbouring counters are int64.
                        case 48: builder.setAudioBufferCurrentSize(input.readInt32()); break;
                        case 56: builder.setVideoFramesDisplayed(input.readInt64()); break;
                        case 64: builder.setVideoFramesReceived(input.readInt64()); break;
                        default:
                            input.skipField(tag);
                        }
                    }
                    return builder.build();
                }
            };

            private final int videoBufferCurrentSize;
            private final boolean hasVideoBufferCurrentSize;
            private final long videoBufferClearCount;
            private final boolean hasVideoBufferClearCount;
            private final long timeStampNanos;
            private final boolean hasTimeStampNanos;
            private final long lastRoundTripTimeNanos;
            private final boolean hasLastRoundTripTimeNanos;
            private final long audioBufferClearCount;
            private final boolean hasAudioBufferClearCount;
            private final int audioBufferCurrentSize;
            private final boolean hasAudioBufferCurrentSize;
            private final long videoFramesDisplayed;
            private final boolean hasVideoFramesDisplayed;
            private final long videoFramesReceived;
            private final boolean hasVideoFramesReceived;

            private PlaybackStatus(Builder builder) {
                this.videoBufferCurrentSize = builder.videoBufferCurrentSize;
                this.hasVideoBufferCurrentSize = builder.hasVideoBufferCurrentSize;
                this.videoBufferClearCount = builder.videoBufferClearCount;
                this.hasVideoBufferClearCount = builder.hasVideoBufferClearCount;
                this.timeStampNanos = builder.timeStampNanos;
                this.hasTimeStampNanos = builder.hasTimeStampNanos;
                this.lastRoundTripTimeNanos = builder.lastRoundTripTimeNanos;
                this.hasLastRoundTripTimeNanos = builder.hasLastRoundTripTimeNanos;
                this.audioBufferClearCount = builder.audioBufferClearCount;
                this.hasAudioBufferClearCount = builder.hasAudioBufferClearCount;
                this.audioBufferCurrentSize = builder.audioBufferCurrentSize;
                this.hasAudioBufferCurrentSize = builder.hasAudioBufferCurrentSize;
                this.videoFramesDisplayed = builder.videoFramesDisplayed;
                this.hasVideoFramesDisplayed = builder.hasVideoFramesDisplayed;
                this.videoFramesReceived = builder.videoFramesReceived;
                this.hasVideoFramesReceived = builder.hasVideoFramesReceived;
            }

            public static PlaybackStatus getDefaultInstance() { return DEFAULT_INSTANCE; }
            public static Builder newBuilder() { return new Builder(); }
            @Override public PlaybackStatus getDefaultInstanceForType() { return DEFAULT_INSTANCE; }
            @Override public Parser<PlaybackStatus> getParserForType() { return PARSER; }
            public int getVideoBufferCurrentSize() { return videoBufferCurrentSize; }
            public boolean hasVideoBufferCurrentSize() { return hasVideoBufferCurrentSize; }
            public long getVideoBufferClearCount() { return videoBufferClearCount; }
            public boolean hasVideoBufferClearCount() { return hasVideoBufferClearCount; }
            public long getTimeStampNanos() { return timeStampNanos; }
            public boolean hasTimeStampNanos() { return hasTimeStampNanos; }
            public long getLastRoundTripTimeNanos() { return lastRoundTripTimeNanos; }
            public boolean hasLastRoundTripTimeNanos() { return hasLastRoundTripTimeNanos; }
            public long getAudioBufferClearCount() { return audioBufferClearCount; }
            public boolean hasAudioBufferClearCount() { return hasAudioBufferClearCount; }
            public int getAudioBufferCurrentSize() { return audioBufferCurrentSize; }
            public boolean hasAudioBufferCurrentSize() { return hasAudioBufferCurrentSize; }
            public long getVideoFramesDisplayed() { return videoFramesDisplayed; }
            public boolean hasVideoFramesDisplayed() { return hasVideoFramesDisplayed; }
            public long getVideoFramesReceived() { return videoFramesReceived; }
            public boolean hasVideoFramesReceived() { return hasVideoFramesReceived; }

            @Override
            public void writeTo(CodedOutputStream output) throws IOException {
                // Only the set fields are written. A report with only field 8 set to 3 encodes as
                // 40 03.
                if (hasVideoBufferCurrentSize) { output.writeInt32(1, videoBufferCurrentSize); }
                if (hasVideoBufferClearCount) { output.writeInt64(2, videoBufferClearCount); }
                if (hasTimeStampNanos) { output.writeInt64(3, timeStampNanos); }
                if (hasLastRoundTripTimeNanos) { output.writeInt64(4, lastRoundTripTimeNanos); }
                if (hasAudioBufferClearCount) { output.writeInt64(5, audioBufferClearCount); }
                if (hasAudioBufferCurrentSize) { output.writeInt32(6, audioBufferCurrentSize); }
                if (hasVideoFramesDisplayed) { output.writeInt64(7, videoFramesDisplayed); }
                if (hasVideoFramesReceived) { output.writeInt64(8, videoFramesReceived); }
            }

            public static final class Builder {
                private int videoBufferCurrentSize = 0;
                private boolean hasVideoBufferCurrentSize;
                private long videoBufferClearCount = 0L;
                private boolean hasVideoBufferClearCount;
                private long timeStampNanos = 0L;
                private boolean hasTimeStampNanos;
                private long lastRoundTripTimeNanos = 0L;
                private boolean hasLastRoundTripTimeNanos;
                private long audioBufferClearCount = 0L;
                private boolean hasAudioBufferClearCount;
                private int audioBufferCurrentSize = 0;
                private boolean hasAudioBufferCurrentSize;
                private long videoFramesDisplayed = 0L;
                private boolean hasVideoFramesDisplayed;
                private long videoFramesReceived = 0L;
                private boolean hasVideoFramesReceived;
                private Builder() {}
                public Builder setVideoBufferCurrentSize(int value) { this.videoBufferCurrentSize = value; this.hasVideoBufferCurrentSize = true; return this; }
                public Builder setVideoBufferClearCount(long value) { this.videoBufferClearCount = value; this.hasVideoBufferClearCount = true; return this; }
                public Builder setTimeStampNanos(long value) { this.timeStampNanos = value; this.hasTimeStampNanos = true; return this; }
                public Builder setLastRoundTripTimeNanos(long value) { this.lastRoundTripTimeNanos = value; this.hasLastRoundTripTimeNanos = true; return this; }
                public Builder setAudioBufferClearCount(long value) { this.audioBufferClearCount = value; this.hasAudioBufferClearCount = true; return this; }
                public Builder setAudioBufferCurrentSize(int value) { this.audioBufferCurrentSize = value; this.hasAudioBufferCurrentSize = true; return this; }
                public Builder setVideoFramesDisplayed(long value) { this.videoFramesDisplayed = value; this.hasVideoFramesDisplayed = true; return this; }
                /**
                 * Marks the field present even for 0, so a zero count is still sent.
                 */
                public Builder setVideoFramesReceived(long value) { this.videoFramesReceived = value; this.hasVideoFramesReceived = true; return this; }
                public PlaybackStatus build() { return new PlaybackStatus(this); }
            }
        }

        /**
         * As in ServerEvent, unset payload fields hold null rather than default instances.
         */
        private final EventType type;
        private final boolean hasType;
        private final Resize resize;
        private final boolean hasResize;
        private final Tap tap;
        private final boolean hasTap;
        private final Scroll scroll;
        private final boolean hasScroll;
        private final Zoom zoom;
        private final boolean hasZoom;
        private final LoadUrl loadUrl;
        private final boolean hasLoadUrl;
        private final PlaybackStatus playbackStatus;
        private final boolean hasPlaybackStatus;

        /**
         * Shares the built payload objects and copies the presence flags one for one.
         */
        private ClientEvent(Builder builder) {
            this.type = builder.type;
            this.hasType = builder.hasType;
            this.resize = builder.resize;
            this.hasResize = builder.hasResize;
            this.tap = builder.tap;
            this.hasTap = builder.hasTap;
            this.scroll = builder.scroll;
            this.hasScroll = builder.hasScroll;
            this.zoom = builder.zoom;
            this.hasZoom = builder.hasZoom;
            this.loadUrl = builder.loadUrl;
            this.hasLoadUrl = builder.hasLoadUrl;
            this.playbackStatus = builder.playbackStatus;
            this.hasPlaybackStatus = builder.hasPlaybackStatus;
        }

        public static ClientEvent getDefaultInstance() { return DEFAULT_INSTANCE; }
        public static Builder newBuilder() { return new Builder(); }
        @Override public ClientEvent getDefaultInstanceForType() { return DEFAULT_INSTANCE; }
        @Override public Parser<ClientEvent> getParserForType() { return PARSER; }
        public EventType getType() { return type; }
        public boolean hasType() { return hasType; }
        public Resize getResize() { return resize; }
        public boolean hasResize() { return hasResize; }
        public Tap getTap() { return tap; }
        public boolean hasTap() { return hasTap; }
        public Scroll getScroll() { return scroll; }
        public boolean hasScroll() { return hasScroll; }
        public Zoom getZoom() { return zoom; }
        public boolean hasZoom() { return hasZoom; }
        public LoadUrl getLoadUrl() { return loadUrl; }
        public boolean hasLoadUrl() { return hasLoadUrl; }
        /**
         * Returns null when no playback report was set; test hasPlaybackStatus first.
         */
        public PlaybackStatus getPlaybackStatus() { return playbackStatus; }
        public boolean hasPlaybackStatus() { return hasPlaybackStatus; }

        /**
         * Each payload is encoded into its own byte string and written length-delimited under its
         * field number, from 2 to 7 in order.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (hasType) { output.writeEnum(1, type.getNumber()); }
            if (hasResize) { output.writeBytes(2, resize.toByteString()); }
            if (hasTap) { output.writeBytes(3, tap.toByteString()); }
            if (hasScroll) { output.writeBytes(4, scroll.toByteString()); }
            if (hasZoom) { output.writeBytes(5, zoom.toByteString()); }
            if (hasLoadUrl) { output.writeBytes(6, loadUrl.toByteString()); }
            // An empty PlaybackStatus still produces the two bytes 3A 00 when it was set, since
            // presence comes from the flag.
            if (hasPlaybackStatus) { output.writeBytes(7, playbackStatus.toByteString()); }
        }

        public static final class Builder {
            private EventType type = null;
            private boolean hasType;
            private Resize resize = null;
            private boolean hasResize;
            private Tap tap = null;
            private boolean hasTap;
            private Scroll scroll = null;
            private boolean hasScroll;
            private Zoom zoom = null;
            private boolean hasZoom;
            private LoadUrl loadUrl = null;
            private boolean hasLoadUrl;
            private PlaybackStatus playbackStatus = null;
            private boolean hasPlaybackStatus;
            private Builder() {}
            /**
             * Null clears the type, so the parser's unknown enum numbers leave hasType false.
             */
            public Builder setType(EventType value) { this.type = value; this.hasType = value != null; return this; }
            public Builder setResize(Resize value) { this.resize = value; this.hasResize = value != null; return this; }
            /**
             * Builds the nested message now; later edits to the nested builder are not picked up,
             * and a null builder throws NullPointerException.
             */
            public Builder setResize(Resize.Builder value) { return setResize(value.build()); }
            public Builder setTap(Tap value) { this.tap = value; this.hasTap = value != null; return this; }
            public Builder setTap(Tap.Builder value) { return setTap(value.build()); }
            public Builder setScroll(Scroll value) { this.scroll = value; this.hasScroll = value != null; return this; }
            public Builder setScroll(Scroll.Builder value) { return setScroll(value.build()); }
            public Builder setZoom(Zoom value) { this.zoom = value; this.hasZoom = value != null; return this; }
            public Builder setZoom(Zoom.Builder value) { return setZoom(value.build()); }
            public Builder setLoadUrl(LoadUrl value) { this.loadUrl = value; this.hasLoadUrl = value != null; return this; }
            public Builder setLoadUrl(LoadUrl.Builder value) { return setLoadUrl(value.build()); }
            public Builder setPlaybackStatus(PlaybackStatus value) { this.playbackStatus = value; this.hasPlaybackStatus = value != null; return this; }
            public Builder setPlaybackStatus(PlaybackStatus.Builder value) { return setPlaybackStatus(value.build()); }
            /**
             * Each call gives a new immutable envelope, and the builder can go on to be reused.
             */
            public ClientEvent build() { return new ClientEvent(this); }
        }
    }

}
