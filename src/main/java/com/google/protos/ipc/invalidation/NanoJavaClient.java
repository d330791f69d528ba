/*
 * Defines the saved state of an invalidation client as nested message classes for the protocol
 * buffer wire format: a root message with flags, a token, timestamps and sub-states for a protocol
 * handler, its batcher, a registration manager, five recurring tasks and a counter list. Each
 * class follows the same three-method scheme. mergeFrom reads tags until the input ends and fills
 * the public fields. writeTo emits every non-null field in ascending field-number order, and
 * computeSerializedSize adds up exactly what writeTo would emit. Fields are null (or an empty
 * array) when unset, and nested messages are created lazily on first read and then merged into on
 * later reads.
 */
package com.google.protos.ipc.invalidation;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;
import com.google.protos.ipc.invalidation.nano.NanoClient;
import com.google.protos.ipc.invalidation.nano.NanoClientProtocol;

import java.io.IOException;

/**
 * Declares no methods of its own and serves only as an enclosing namespace for the static message
 * classes below, which refer to each other by simple name.
 */
public interface NanoJavaClient {

    /**
     * Root message that ties the other state messages together: fields 7, 8, 9 to 13 and 15 hold
     * the nested classes of this interface, fields 1 and 14 hold message types from NanoClient,
     * and the rest are scalars or byte arrays. Every field starts null, and null means "not
     * present" so that a stored false or 0 can be told apart from an absent value. Nested message
     * fields are owned by this instance and are mutated in place when mergeFrom reads them again.
     */
    public final static class InvalidationClientState extends
            ExtendableMessageNano<InvalidationClientState> {

        /**
         * optional NanoClient.RunStateP run_state = 1;
         */
        public NanoClient.RunStateP runState = null;

        /**
         * optional bytes client_token = 2;
         */
        public byte[] clientToken = null;

        /**
         * optional bytes nonce = 3;
         */
        public byte[] nonce = null;

        /**
         * optional bool should_send_registrations = 4;
         */
        public Boolean shouldSendRegistrations = null;

        /**
         * optional int64 last_message_send_time_ms = 5;
         */
        public Long lastMessageSendTimeMs = null;

        /**
         * optional bool is_online = 6;
         */
        public Boolean isOnline = null;

        /**
         * optional ProtocolHandlerState protocol_handler_state = 7;
         */
        public ProtocolHandlerState protocolHandlerState = null;

        /**
         * optional RegistrationManagerStateP registration_manager_state = 8;
         */
        public RegistrationManagerStateP registrationManagerState = null;

        /**
         * optional RecurringTaskState acquire_token_task_state = 9;
         */
        public RecurringTaskState acquireTokenTaskState = null;

        /**
         * optional RecurringTaskState reg_sync_heartbeat_task_state = 10;
         */
        public RecurringTaskState regSyncHeartbeatTaskState = null;

        /**
         * optional RecurringTaskState persistent_write_task_state = 11;
         */
        public RecurringTaskState persistentWriteTaskState = null;

        /**
         * optional RecurringTaskState heartbeat_task_state = 12;
         */
        public RecurringTaskState heartbeatTaskState = null;

        /**
         * optional RecurringTaskState batching_task_state = 13;
         */
        public RecurringTaskState batchingTaskState = null;

        /**
         * optional NanoClient.PersistentTiclState last_written_state = 14;
         */
        public NanoClient.PersistentTiclState lastWrittenState = null;

        /**
         * optional StatisticsState statistics_state = 15;
         */
        public StatisticsState statisticsState = null;

        /**
         * Parses fields from the current position until readTag returns 0, dispatching on the raw
         * tag, which is the field number shifted left three bits plus the wire type. For example,
         * tag 10 is field 1 with wire type 2 (length-delimited), and tag 32 is field 4 with wire
         * type 0 (varint). Scalar and bytes fields are overwritten by each later occurrence, so
         * the last value wins, while message fields are merged into any instance already present.
         */
        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                // A tag of 0 means the input (or the current length limit of an enclosing message)
                // is exhausted, so parsing ends and the partly or fully filled message is
                // returned.
                case 0:
                    return this;
                // Any tag not listed below, including a known field number arriving with an
                // unexpected wire type, goes to the base class, which keeps it as unknown field
                // data so that writeTo can emit it again; a false result ends parsing early.
                default:
                    if (!super.storeUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                // Tag 10 is field 1, length-delimited. The existing runState is reused if present,
                // so a second occurrence in the same input, or a second mergeFrom call, merges
                // into it instead of replacing it.
                case 10:

                    if (this.runState == null) {
                        this.runState = new NanoClient.RunStateP();
                    }
                    input.readMessage(this.runState);
                    break;
                // Tag 18 is (2 << 3) | 2. readBytes returns a new array that replaces any earlier
                // token outright.
                case 18:

                    this.clientToken = input.readBytes();
                    break;
                // Tag 26 is field 3, length-delimited; like the token, a later occurrence replaces
                // the whole array.
                case 26:

                    this.nonce = input.readBytes();
                    break;
                // Tag 32 is (4 << 3) | 0, a varint. The result is boxed into a Boolean so that
                // null stays distinct from false.
                case 32:

                    this.shouldSendRegistrations = input.readBool();
                    break;
                // Tag 40 is field 5 as a varint, read as a signed 64-bit value; negative values
                // are legal here and take ten bytes on the wire.
                case 40:

                    this.lastMessageSendTimeMs = input.readInt64();
                    break;
                // Tag 48 is field 6 as a varint, stored boxed like field 4.
                case 48:

                    this.isOnline = input.readBool();
                    break;
                // Tag 58 is (7 << 3) | 2. The nested handler state is created only on first sight
                // and merged into afterwards.
                case 58:

                    if (this.protocolHandlerState == null) {
                        this.protocolHandlerState = new ProtocolHandlerState();
                    }
                    input.readMessage(this.protocolHandlerState);
                    break;
                // Tag 66 is field 8, length-delimited, handled with the same
                // create-once-then-merge pattern.
                case 66:

                    if (this.registrationManagerState == null) {
                        this.registrationManagerState =
                                new RegistrationManagerStateP();
                    }
                    input.readMessage(this.registrationManagerState);
                    break;
                // Tags 74, 82, 90, 98 and 106 are fields 9 to 13, each (n << 3) | 2. All five
                // share the RecurringTaskState type, but each field gets its own instance, so data
                // read for one task never lands in another.
                case 74:

                    if (this.acquireTokenTaskState == null) {
                        this.acquireTokenTaskState = new RecurringTaskState();
                    }
                    input.readMessage(this.acquireTokenTaskState);
                    break;
                case 82:

                    if (this.regSyncHeartbeatTaskState == null) {
                        this.regSyncHeartbeatTaskState =
                                new RecurringTaskState();
                    }
                    input.readMessage(this.regSyncHeartbeatTaskState);
                    break;
                case 90:

                    if (this.persistentWriteTaskState == null) {
                        this.persistentWriteTaskState =
                                new RecurringTaskState();
                    }
                    input.readMessage(this.persistentWriteTaskState);
                    break;
                case 98:

                    if (this.heartbeatTaskState == null) {
                        this.heartbeatTaskState = new RecurringTaskState();
                    }
                    input.readMessage(this.heartbeatTaskState);
                    break;
                case 106:

                    if (this.batchingTaskState == null) {
                        this.batchingTaskState = new RecurringTaskState();
                    }
                    input.readMessage(this.batchingTaskState);
                    break;
                // Tag 114 is field 14, length-delimited, merged into the existing
                // PersistentTiclState if one was already read.
                case 114:

                    if (this.lastWrittenState == null) {
                        this.lastWrittenState = new NanoClient.PersistentTiclState();
                    }
                    input.readMessage(this.lastWrittenState);
                    break;
                // Tag 122 is (15 << 3) | 2, the last known field. Its counter array is appended to
                // rather than replaced; see StatisticsState.mergeFrom.
                case 122:

                    if (this.statisticsState == null) {
                        this.statisticsState = new StatisticsState();
                    }
                    input.readMessage(this.statisticsState);
                    break;
                }
            }
        }

        /**
         * Starts with no unknown field data and a cached size of -1, which marks the size as not
         * yet computed, so the first size query runs computeSerializedSize.
         */
        public InvalidationClientState() {
            this.unknownFieldData = null;
            this.cachedSize = -1;
        }

        /**
         * Writes each present field with its field number, in ascending order from 1 to 15, and
         * skips null fields entirely. The order and the null checks must match
         * computeSerializedSize, because an enclosing writer uses that size as the length prefix
         * for this message.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (this.runState != null) {
                // writeMessage emits the tag, then the nested message's serialized size as a
                // varint, then its body, so the nested size must already be consistent with its
                // own writeTo.
                output.writeMessage(1, this.runState);
            }
            if (this.clientToken != null) {
                output.writeBytes(2, this.clientToken);
            }
            if (this.nonce != null) {
                output.writeBytes(3, this.nonce);
            }
            if (this.shouldSendRegistrations != null) {
                // The Boolean is auto-unboxed here; the null check just above is what keeps this
                // from throwing.
                output.writeBool(4, this.shouldSendRegistrations);
            }
            if (this.lastMessageSendTimeMs != null) {
                output.writeInt64(5, this.lastMessageSendTimeMs);
            }
            if (this.isOnline != null) {
                output.writeBool(6, this.isOnline);
            }
            if (this.protocolHandlerState != null) {
                output.writeMessage(7, this.protocolHandlerState);
            }
            if (this.registrationManagerState != null) {
                output.writeMessage(8, this.registrationManagerState);
            }
            if (this.acquireTokenTaskState != null) {
                output.writeMessage(9, this.acquireTokenTaskState);
            }
            if (this.regSyncHeartbeatTaskState != null) {
                output.writeMessage(10, this.regSyncHeartbeatTaskState);
            }
            if (this.persistentWriteTaskState != null) {
                output.writeMessage(11, this.persistentWriteTaskState);
            }
            if (this.heartbeatTaskState != null) {
                output.writeMessage(12, this.heartbeatTaskState);
            }
            if (this.batchingTaskState != null) {
                output.writeMessage(13, this.batchingTaskState);
            }
            if (this.lastWrittenState != null) {
                output.writeMessage(14, this.lastWrittenState);
            }
            if (this.statisticsState != null) {
                output.writeMessage(15, this.statisticsState);
            }
            // Unknown fields kept by mergeFrom are written after all known fields, so a
            // parse-then-write round trip keeps data this class does not model.
            super.writeTo(output);
        }

        /**
         * Returns the exact byte count writeTo will produce, using the same null checks field by
         * field; adding a field to one method but not the other would corrupt the length prefixes
         * written by any enclosing message.
         */
        @Override
        protected int computeSerializedSize() {
            // Begins with the base class's size, which accounts for the unknown field data that
            // super.writeTo will emit.
            int size = super.computeSerializedSize();
            if (this.runState != null) {
                size +=
                        CodedOutputByteBufferNano.computeMessageSize(1,
                                this.runState);
            }
            // computeBytesSize counts the tag, the length varint and the bytes; for example, a
            // 16-byte token with field number 2 costs 1 + 1 + 16 = 18 bytes.
            if (this.clientToken != null) {
                size +=
                        CodedOutputByteBufferNano.computeBytesSize(2,
                                this.clientToken);
            }
            if (this.nonce != null) {
                size +=
                        CodedOutputByteBufferNano.computeBytesSize(3,
                                this.nonce);
            }
            // A present bool costs two bytes, one for tag 32 and one for the value, whether it is
            // true or false.
            if (this.shouldSendRegistrations != null) {
                size +=
                        CodedOutputByteBufferNano.computeBoolSize(4,
                                this.shouldSendRegistrations);
            }
            // The int64 size depends on the value: with field number 5, 1000 needs a two-byte
            // varint plus one tag byte, giving 3, while any negative value needs ten varint bytes
            // plus the tag, giving 11.
            if (this.lastMessageSendTimeMs != null) {
                size +=
                        CodedOutputByteBufferNano.computeInt64Size(5,
                                this.lastMessageSendTimeMs);
            }
            if (this.isOnline != null) {
                size +=
                        CodedOutputByteBufferNano.computeBoolSize(6,
                                this.isOnline);
            }
            if (this.protocolHandlerState != null) {
                size +=
                        CodedOutputByteBufferNano.computeMessageSize(7,
                                this.protocolHandlerState);
            }
            if (this.registrationManagerState != null) {
                size +=
                        CodedOutputByteBufferNano.computeMessageSize(8,
                                this.registrationManagerState);
            }
            if (this.acquireTokenTaskState != null) {
                size +=
                        CodedOutputByteBufferNano.computeMessageSize(9,
                                this.acquireTokenTaskState);
            }
            if (this.regSyncHeartbeatTaskState != null) {
                size +=
                        CodedOutputByteBufferNano.computeMessageSize(10,
                                this.regSyncHeartbeatTaskState);
            }
            if (this.persistentWriteTaskState != null) {
                size +=
                        CodedOutputByteBufferNano.computeMessageSize(11,
                                this.persistentWriteTaskState);
            }
            if (this.heartbeatTaskState != null) {
                size +=
                        CodedOutputByteBufferNano.computeMessageSize(12,
                                this.heartbeatTaskState);
            }
            if (this.batchingTaskState != null) {
                size +=
                        CodedOutputByteBufferNano.computeMessageSize(13,
                                this.batchingTaskState);
            }
            if (this.lastWrittenState != null) {
                size +=
                        CodedOutputByteBufferNano.computeMessageSize(14,
                                this.lastWrittenState);
            }
            if (this.statisticsState != null) {
                size +=
                        CodedOutputByteBufferNano.computeMessageSize(15,
                                this.statisticsState);
            }
            // This total is what callers cache, so it is only valid until a field is changed.
            return size;
        }
    }

    /**
     * Holds a single repeated list of property records. The array starts as the shared empty
     * array, not null, so a fresh instance writes nothing for it and mergeFrom sees a length of 0.
     */
    public final static class StatisticsState extends
            ExtendableMessageNano<StatisticsState> {

        /**
         * repeated NanoClientProtocol.PropertyRecord counter = 1;
         */
        public NanoClientProtocol.PropertyRecord[] counter =
                NanoClientProtocol.PropertyRecord.emptyArray();

        /**
         * Parses the single repeated field by appending each run of consecutive entries to the
         * existing array in one allocation; all other tags go to the base class as unknown data.
         */
        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                case 0:
                    return this;
                default:
                    if (!super.storeUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                // Tag 10 is field 1, length-delimited. getRepeatedFieldArrayLength counts the
                // entry whose tag was just read plus every directly following entry with the same
                // tag, then rewinds, so the array can grow once per run instead of once per
                // element.
                case 10:

                    int i =
                            WireFormatNano.getRepeatedFieldArrayLength(input,
                                    10);
                    // Existing elements are kept, so repeated fields accumulate across separate
                    // runs in one input and across repeated mergeFrom calls rather than being
                    // reset.
                    int len = (this.counter == null) ? 0 : this.counter.length;
                    NanoClientProtocol.PropertyRecord[] newArray =
                            new NanoClientProtocol.PropertyRecord[len + i];
                    // The copy is skipped when nothing was stored yet, which is the usual case on
                    // a freshly constructed message.
                    if (len != 0) {
                        System.arraycopy(this.counter, 0, newArray, 0, len);
                    }
                    // Reads every new element but the last and consumes the same-tag key that
                    // follows each one, since the count already proved it is there. For example,
                    // with 2 existing records and a run of 3, the array has 5 slots, this loop
                    // fills slots 2 and 3, and slot 4 is filled below.
                    for (; len < newArray.length - 1; len++) {
                        newArray[len] = new NanoClientProtocol.PropertyRecord();
                        input.readMessage(newArray[len]);
                        input.readTag();
                    }
                    // The final element is read without consuming a tag, so the outer loop's
                    // readTag sees whatever field follows the run. Because the count is at least
                    // 1, this slot always exists.
                    newArray[len] = new NanoClientProtocol.PropertyRecord();
                    input.readMessage(newArray[len]);
                    // The field is swapped to the new array only after all reads succeed, so an
                    // IOException partway through leaves the earlier array in place.
                    this.counter = newArray;
                    break;
                }
            }
        }

        public StatisticsState() {
            this.unknownFieldData = null;
            this.cachedSize = -1;
        }

        /**
         * Writes each record as its own field 1 entry, unpacked, one tag per element. Null slots
         * are skipped, so an array with holes serializes as a shorter list.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if ((this.counter != null) && (this.counter.length > 0)) {
                for (int i = 0; i < this.counter.length; i++) {
                    NanoClientProtocol.PropertyRecord element =
                            this.counter[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            super.writeTo(output);
        }

        /**
         * Mirrors writeTo, including skipping null slots. For example, three records whose bodies
         * are 4 bytes each cost (1 tag + 1 length + 4) * 3 = 18 bytes on top of the base size.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if ((this.counter != null) && (this.counter.length > 0)) {
                for (int i = 0; i < this.counter.length; i++) {
                    NanoClientProtocol.PropertyRecord element =
                            this.counter[i];
                    if (element != null) {
                        size +=
                                CodedOutputByteBufferNano.computeMessageSize(1,
                                        element);
                    }
                }
            }
            return size;
        }
    }

    /**
     * Stores the settings of one recurring task: two boxed 32-bit delays, a boxed scheduled flag
     * and a nested backoff state, all null until set or parsed.
     */
    public final static class RecurringTaskState extends
            ExtendableMessageNano<RecurringTaskState> {

        /**
         * optional int32 initial_delay_ms = 1;
         */
        public Integer initialDelayMs = null;

        /**
         * optional int32 timeout_delay_ms = 2;
         */
        public Integer timeoutDelayMs = null;

        /**
         * optional bool scheduled = 3;
         */
        public Boolean scheduled = null;

        /**
         * optional NanoClient.ExponentialBackoffState backoff_state = 4;
         */
        public NanoClient.ExponentialBackoffState backoffState = null;

        /**
         * Dispatches on the same tag scheme as the root message: three varint fields overwrite
         * earlier values, and the nested backoff message merges into an existing instance.
         */
        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                case 0:
                    return this;
                default:
                    if (!super.storeUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                // Tag 8 is (1 << 3) | 0, a varint read as a signed 32-bit value.
                case 8:

                    this.initialDelayMs = input.readInt32();
                    break;
                // Tag 16 is field 2 as a varint; the last occurrence wins.
                case 16:

                    this.timeoutDelayMs = input.readInt32();
                    break;
                // Tag 24 is field 3 as a varint, boxed so absence stays null.
                case 24:

                    this.scheduled = input.readBool();
                    break;
                // Tag 34 is (4 << 3) | 2. An existing backoff state is reused, so its fields
                // combine with the newly read ones.
                case 34:

                    if (this.backoffState == null) {
                        this.backoffState =
                                new NanoClient.ExponentialBackoffState();
                    }
                    input.readMessage(this.backoffState);
                    break;
                }
            }
        }

        /**
         * Same initial state as the other messages: no unknown data, and a size of -1 that forces
         * computation on first use.
         */
        public RecurringTaskState() {
            this.unknownFieldData = null;
            this.cachedSize = -1;
        }

        /**
         * Emits fields 1 to 4 in order, skipping null ones, followed by any unknown field data.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (this.initialDelayMs != null) {
                output.writeInt32(1, this.initialDelayMs);
            }
            if (this.timeoutDelayMs != null) {
                output.writeInt32(2, this.timeoutDelayMs);
            }
            if (this.scheduled != null) {
                output.writeBool(3, this.scheduled);
            }
            if (this.backoffState != null) {
                output.writeMessage(4, this.backoffState);
            }
            super.writeTo(output);
        }

        /**
         * Sums the same four optional fields that writeTo emits, under the same null checks.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // An int32 field costs its tag plus a varint; for example, a delay of 500 takes 1 + 2
            // = 3 bytes, but a negative value is sign-extended and takes 1 + 10 = 11.
            if (this.initialDelayMs != null) {
                size +=
                        CodedOutputByteBufferNano.computeInt32Size(1,
                                this.initialDelayMs);
            }
            if (this.timeoutDelayMs != null) {
                size +=
                        CodedOutputByteBufferNano.computeInt32Size(2,
                                this.timeoutDelayMs);
            }
            if (this.scheduled != null) {
                size +=
                        CodedOutputByteBufferNano.computeBoolSize(3,
                                this.scheduled);
            }
            if (this.backoffState != null) {
                size +=
                        CodedOutputByteBufferNano.computeMessageSize(4,
                                this.backoffState);
            }
            return size;
        }
    }

    /**
     * Holds two repeated lists, object ids in field 1 and registration operations in field 3,
     * around one optional summary message in field 2. Both arrays default to shared empty arrays
     * and only grow through mergeFrom.
     */
    public final static class RegistrationManagerStateP extends
            ExtendableMessageNano<RegistrationManagerStateP> {

        /**
         * repeated NanoClientProtocol.ObjectIdP registrations = 1;
         */
        public NanoClientProtocol.ObjectIdP[] registrations =
                NanoClientProtocol.ObjectIdP.emptyArray();

        /**
         * optional NanoClientProtocol.RegistrationSummary last_known_server_summary = 2;
         */
        public NanoClientProtocol.RegistrationSummary lastKnownServerSummary =
                null;

        /**
         * repeated NanoClientProtocol.RegistrationP pending_operations = 3;
         */
        public NanoClientProtocol.RegistrationP[] pendingOperations =
                NanoClientProtocol.RegistrationP.emptyArray();

        /**
         * Parses two independently appended repeated fields and one merged message field. Each
         * repeated case keeps its own counters, so runs of field 1 and field 3 can interleave in
         * the input and each still appends to its own array.
         */
        @Override
        public MessageNano mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                case 0:
                    return this;
                default:
                    if (!super.storeUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                // Tag 10 is field 1, length-delimited. The run of consecutive tag-10 entries is
                // counted up front and appended in one allocation, as in StatisticsState.
                case 10:

                    int i =
                            WireFormatNano.getRepeatedFieldArrayLength(input,
                                    10);
                    // A length of 0 on a fresh message, or the count from an earlier run, makes
                    // the new entries land after existing ones.
                    int len =
                            (this.registrations == null) ? 0
                                    : this.registrations.length;
                    NanoClientProtocol.ObjectIdP[] newArray =
                            new NanoClientProtocol.ObjectIdP[len + i];
                    if (len != 0) {
                        System.arraycopy(this.registrations, 0, newArray, 0,
                                len);
                    }
                    // All but the last new entry are read here, each followed by consuming the
                    // next tag, which the run count guarantees is another tag 10.
                    for (; len < newArray.length - 1; len++) {
                        newArray[len] = new NanoClientProtocol.ObjectIdP();
                        input.readMessage(newArray[len]);
                        input.readTag();
                    }
                    // The last entry is read without consuming a tag, leaving the next key for the
                    // outer readTag.
                    newArray[len] = new NanoClientProtocol.ObjectIdP();
                    input.readMessage(newArray[len]);
                    this.registrations = newArray;
                    break;
                // Tag 18 is (2 << 3) | 2. The summary is created once and merged into on later
                // occurrences.
                case 18:

                    if (this.lastKnownServerSummary == null) {
                        this.lastKnownServerSummary =
                                new NanoClientProtocol.RegistrationSummary();
                    }
                    input.readMessage(this.lastKnownServerSummary);
                    break;
                // Tag 26 is (3 << 3) | 2. Counting and appending work the same way as for field 1,
                // using separate variables for this array. For example, 1 stored operation and a
                // run of 2 give a 3-slot array: slot 1 is filled in the loop and slot 2 after it.
                case 26:

                    int pendingCount =
                            WireFormatNano.getRepeatedFieldArrayLength(input,
                                    26);
                    int pendingLen =
                            (this.pendingOperations == null) ? 0
                                    : this.pendingOperations.length;
                    NanoClientProtocol.RegistrationP[] newPending =
                            new NanoClientProtocol.RegistrationP[pendingLen + pendingCount];
                    if (pendingLen != 0) {
                        System.arraycopy(this.pendingOperations, 0, newPending,
                                0, pendingLen);
                    }
                    // Stops one short of the end so the final element below can be read without
                    // swallowing the following tag.
                    for (; pendingLen < newPending.length - 1; pendingLen++) {
                        newPending[pendingLen] = new NanoClientProtocol.RegistrationP();
                        input.readMessage(newPending[pendingLen]);
                        input.readTag();
                    }
                    newPending[pendingLen] = new NanoClientProtocol.RegistrationP();
                    input.readMessage(newPending[pendingLen]);
                    // Assigned only after every element in the run has been read.
                    this.pendingOperations = newPending;
                    break;
                }
            }
        }

        public RegistrationManagerStateP() {
            this.unknownFieldData = null;
            this.cachedSize = -1;
        }

        /**
         * Writes all registration entries, then the summary, then all pending operations. Null
         * array slots are skipped, and unknown data goes last.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if ((this.registrations != null) && (this.registrations.length > 0)) {
                for (int i = 0; i < this.registrations.length; i++) {
                    NanoClientProtocol.ObjectIdP element =
                            this.registrations[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            if (this.lastKnownServerSummary != null) {
                output.writeMessage(2, this.lastKnownServerSummary);
            }
            if ((this.pendingOperations != null)
                    && (this.pendingOperations.length > 0)) {
                for (int i = 0; i < this.pendingOperations.length; i++) {
                    NanoClientProtocol.RegistrationP element =
                            this.pendingOperations[i];
                    if (element != null) {
                        output.writeMessage(3, element);
                    }
                }
            }
            super.writeTo(output);
        }

        /**
         * Must skip exactly the same null slots and absent summary as writeTo, otherwise the
         * computed length disagrees with the bytes written.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if ((this.registrations != null) && (this.registrations.length > 0)) {
                for (int i = 0; i < this.registrations.length; i++) {
                    NanoClientProtocol.ObjectIdP element =
                            this.registrations[i];
                    if (element != null) {
                        size +=
                                CodedOutputByteBufferNano.computeMessageSize(1,
                                        element);
                    }
                }
            }
            if (this.lastKnownServerSummary != null) {
                size +=
                        CodedOutputByteBufferNano.computeMessageSize(2,
                                this.lastKnownServerSummary);
            }
            if ((this.pendingOperations != null)
                    && (this.pendingOperations.length > 0)) {
                for (int i = 0; i < this.pendingOperations.length; i++) {
                    NanoClientProtocol.RegistrationP element =
                            this.pendingOperations[i];
                    if (element != null) {
                        size +=
                                CodedOutputByteBufferNano.computeMessageSize(3,
                                        element);
                    }
                }
            }
            return size;
        }
    }

    /**
     * Holds a boxed 32-bit message id, two boxed 64-bit timestamps and a nested batcher state. It
     * is stored as field 7 of the root message.
     */
    public final static class ProtocolHandlerState extends
            ExtendableMessageNano<ProtocolHandlerState> {

        /**
         * optional int32 message_id = 1;
         */
        public Integer messageId = null;

        /**
         * optional int64 last_known_server_time_ms = 2;
         */
        public Long lastKnownServerTimeMs = null;

        /**
         * optional int64 next_message_send_time_ms = 3;
         */
        public Long nextMessageSendTimeMs = null;

        /**
         * optional BatcherState batcher_state = 4;
         */
        public BatcherState batcherState = null;

        /**
         * Reads three varint fields, each overwritten by a later occurrence, and one nested
         * message merged in place.
         */
        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                case 0:
                    return this;
                default:
                    if (!super.storeUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                // Tag 8 is field 1 as a varint, read as a signed 32-bit value.
                case 8:

                    this.messageId = input.readInt32();
                    break;
                // Tag 16 is (2 << 3) | 0, read as a signed 64-bit value.
                case 16:

                    this.lastKnownServerTimeMs = input.readInt64();
                    break;
                // Tag 24 is field 3 as a varint, read like field 2.
                case 24:

                    this.nextMessageSendTimeMs = input.readInt64();
                    break;
                // Tag 34 is (4 << 3) | 2. The batcher state is allocated on first sight and merged
                // on later occurrences, so its repeated lists keep growing.
                case 34:

                    if (this.batcherState == null) {
                        this.batcherState = new BatcherState();
                    }
                    input.readMessage(this.batcherState);
                    break;
                }
            }
        }

        /**
         * Leaves every field null and marks the size as not yet computed.
         */
        public ProtocolHandlerState() {
            this.unknownFieldData = null;
            this.cachedSize = -1;
        }

        /**
         * Emits fields 1 to 4 in ascending order when present, then any unknown data.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (this.messageId != null) {
                output.writeInt32(1, this.messageId);
            }
            if (this.lastKnownServerTimeMs != null) {
                output.writeInt64(2, this.lastKnownServerTimeMs);
            }
            if (this.nextMessageSendTimeMs != null) {
                output.writeInt64(3, this.nextMessageSendTimeMs);
            }
            if (this.batcherState != null) {
                output.writeMessage(4, this.batcherState);
            }
            super.writeTo(output);
        }

        /**
         * For example, a message id of 1 and nothing else costs 2 bytes, one for tag 8 and one for
         * the varint, plus the base size.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.messageId != null) {
                size +=
                        CodedOutputByteBufferNano.computeInt32Size(1,
                                this.messageId);
            }
            if (this.lastKnownServerTimeMs != null) {
                size +=
                        CodedOutputByteBufferNano.computeInt64Size(2,
                                this.lastKnownServerTimeMs);
            }
            if (this.nextMessageSendTimeMs != null) {
                size +=
                        CodedOutputByteBufferNano.computeInt64Size(3,
                                this.nextMessageSendTimeMs);
            }
            if (this.batcherState != null) {
                size +=
                        CodedOutputByteBufferNano.computeMessageSize(4,
                                this.batcherState);
            }
            return size;
        }
    }

    /**
     * Holds four repeated lists, of object ids in fields 1 and 2, invalidations in field 3 and
     * registration subtrees in field 4, plus two optional nested messages in fields 5 and 6. It is
     * reached through ProtocolHandlerState field 4.
     */
    public final static class BatcherState extends
            ExtendableMessageNano<BatcherState> {

        /**
         * repeated NanoClientProtocol.ObjectIdP registration = 1;
         */
        public NanoClientProtocol.ObjectIdP[] registration =
                NanoClientProtocol.ObjectIdP.emptyArray();

        /**
         * repeated NanoClientProtocol.ObjectIdP unregistration = 2;
         */
        public NanoClientProtocol.ObjectIdP[] unregistration =
                NanoClientProtocol.ObjectIdP.emptyArray();

        /**
         * repeated NanoClientProtocol.InvalidationP acknowledgement = 3;
         */
        public NanoClientProtocol.InvalidationP[] acknowledgement =
                NanoClientProtocol.InvalidationP.emptyArray();

        /**
         * repeated NanoClientProtocol.RegistrationSubtree registration_subtree = 4;
         */
        public NanoClientProtocol.RegistrationSubtree[] registrationSubtree =
                NanoClientProtocol.RegistrationSubtree.emptyArray();

        /**
         * optional NanoClientProtocol.InitializeMessage initialize_message = 5;
         */
        public NanoClientProtocol.InitializeMessage initializeMessage = null;

        /**
         * optional NanoClientProtocol.InfoMessage info_message = 6;
         */
        public NanoClientProtocol.InfoMessage infoMessage = null;

        /**
         * Appends runs of each of the four repeated fields to their own arrays and merges the two
         * message fields; each repeated case counts its run, grows the array once, reads all but
         * the last element with a trailing readTag, and reads the last one without.
         */
        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                case 0:
                    return this;
                default:
                    if (!super.storeUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                // Tag 10 is field 1, length-delimited. Entries are appended after any already
                // present.
                case 10:

                    int i =
                            WireFormatNano.getRepeatedFieldArrayLength(input,
                                    10);
                    int len =
                            (this.registration == null) ? 0
                                    : this.registration.length;
                    NanoClientProtocol.ObjectIdP[] newArray =
                            new NanoClientProtocol.ObjectIdP[len + i];
                    if (len != 0) {
                        System.arraycopy(this.registration, 0, newArray, 0, len);
                    }
                    // Each iteration consumes the next tag, which the earlier count guarantees is
                    // another tag 10.
                    for (; len < newArray.length - 1; len++) {
                        newArray[len] = new NanoClientProtocol.ObjectIdP();
                        input.readMessage(newArray[len]);
                        input.readTag();
                    }
                    newArray[len] = new NanoClientProtocol.ObjectIdP();
                    input.readMessage(newArray[len]);
                    this.registration = newArray;
                    break;
                // Tag 18 is (2 << 3) | 2. It uses the same element type as field 1 but a separate
                // array, so entries of the two fields never mix.
                case 18:

                    int unregCount =
                            WireFormatNano.getRepeatedFieldArrayLength(input,
                                    18);
                    int unregLen =
                            (this.unregistration == null) ? 0
                                    : this.unregistration.length;
                    NanoClientProtocol.ObjectIdP[] newUnreg =
                            new NanoClientProtocol.ObjectIdP[unregLen + unregCount];
                    if (unregLen != 0) {
                        System.arraycopy(this.unregistration, 0, newUnreg, 0,
                                unregLen);
                    }
                    // For example, an empty array and a run of 1 give a 1-slot array; this loop
                    // then runs zero times and the single entry is read below.
                    for (; unregLen < newUnreg.length - 1; unregLen++) {
                        newUnreg[unregLen] = new NanoClientProtocol.ObjectIdP();
                        input.readMessage(newUnreg[unregLen]);
                        input.readTag();
                    }
                    newUnreg[unregLen] = new NanoClientProtocol.ObjectIdP();
                    input.readMessage(newUnreg[unregLen]);
                    this.unregistration = newUnreg;
                    break;
                // Tag 26 is (3 << 3) | 2 and appends invalidation entries, counting its run the
                // same way.
                case 26:

                    int ackCount =
                            WireFormatNano.getRepeatedFieldArrayLength(input,
                                    26);
                    int ackLen =
                            (this.acknowledgement == null) ? 0
                                    : this.acknowledgement.length;
                    NanoClientProtocol.InvalidationP[] newAcks =
                            new NanoClientProtocol.InvalidationP[ackLen + ackCount];
                    if (ackLen != 0) {
                        System.arraycopy(this.acknowledgement, 0, newAcks, 0,
                                ackLen);
                    }
                    for (; ackLen < newAcks.length - 1; ackLen++) {
                        newAcks[ackLen] = new NanoClientProtocol.InvalidationP();
                        input.readMessage(newAcks[ackLen]);
                        input.readTag();
                    }
                    newAcks[ackLen] = new NanoClientProtocol.InvalidationP();
                    input.readMessage(newAcks[ackLen]);
                    this.acknowledgement = newAcks;
                    break;
                // Tag 34 is (4 << 3) | 2. Subtree entries are appended exactly like the other
                // three lists.
                case 34:

                    int subtreeCount =
                            WireFormatNano.getRepeatedFieldArrayLength(input,
                                    34);
                    int subtreeLen =
                            (this.registrationSubtree == null) ? 0
                                    : this.registrationSubtree.length;
                    NanoClientProtocol.RegistrationSubtree[] newSubtrees =
                            new NanoClientProtocol.RegistrationSubtree[subtreeLen + subtreeCount];
                    if (subtreeLen != 0) {
                        System.arraycopy(this.registrationSubtree, 0,
                                newSubtrees, 0, subtreeLen);
                    }
                    for (; subtreeLen < newSubtrees.length - 1; subtreeLen++) {
                        newSubtrees[subtreeLen] =
                                new NanoClientProtocol.RegistrationSubtree();
                        input.readMessage(newSubtrees[subtreeLen]);
                        input.readTag();
                    }
                    newSubtrees[subtreeLen] =
                            new NanoClientProtocol.RegistrationSubtree();
                    input.readMessage(newSubtrees[subtreeLen]);
                    // Replaces the field only after all entries of this run have been read.
                    this.registrationSubtree = newSubtrees;
                    break;
                // Tag 42 is (5 << 3) | 2. The nested message is created once and later occurrences
                // merge into it.
                case 42:

                    if (this.initializeMessage == null) {
                        this.initializeMessage = new NanoClientProtocol.InitializeMessage();
                    }
                    input.readMessage(this.initializeMessage);
                    break;
                // Tag 50 is (6 << 3) | 2, handled like field 5.
                case 50:

                    if (this.infoMessage == null) {
                        this.infoMessage = new NanoClientProtocol.InfoMessage();
                    }
                    input.readMessage(this.infoMessage);
                    break;
                }
            }
        }

        /**
         * Repeated fields keep their empty-array defaults; only the base-class bookkeeping is set
         * here.
         */
        public BatcherState() {
            this.unknownFieldData = null;
            this.cachedSize = -1;
        }

        /**
         * Writes the four lists in field order, each element as its own tagged entry with null
         * slots skipped, then the two optional messages, then unknown data.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if ((this.registration != null) && (this.registration.length > 0)) {
                for (int i = 0; i < this.registration.length; i++) {
                    NanoClientProtocol.ObjectIdP element = this.registration[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            if ((this.unregistration != null)
                    && (this.unregistration.length > 0)) {
                for (int i = 0; i < this.unregistration.length; i++) {
                    NanoClientProtocol.ObjectIdP element =
                            this.unregistration[i];
                    if (element != null) {
                        output.writeMessage(2, element);
                    }
                }
            }
            if ((this.acknowledgement != null)
                    && (this.acknowledgement.length > 0)) {
                for (int i = 0; i < this.acknowledgement.length; i++) {
                    NanoClientProtocol.InvalidationP element =
                            this.acknowledgement[i];
                    if (element != null) {
                        output.writeMessage(3, element);
                    }
                }
            }
            if ((this.registrationSubtree != null)
                    && (this.registrationSubtree.length > 0)) {
                for (int i = 0; i < this.registrationSubtree.length; i++) {
                    NanoClientProtocol.RegistrationSubtree element =
                            this.registrationSubtree[i];
                    if (element != null) {
                        output.writeMessage(4, element);
                    }
                }
            }
            if (this.initializeMessage != null) {
                output.writeMessage(5, this.initializeMessage);
            }
            if (this.infoMessage != null) {
                output.writeMessage(6, this.infoMessage);
            }
            // Unknown data is written last, matching the base size counted first in
            // computeSerializedSize.
            super.writeTo(output);
        }

        /**
         * Mirrors writeTo field by field. For example, two non-null unregistration entries with
         * 3-byte bodies add (1 + 1 + 3) * 2 = 10 bytes.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if ((this.registration != null) && (this.registration.length > 0)) {
                for (int i = 0; i < this.registration.length; i++) {
                    NanoClientProtocol.ObjectIdP element = this.registration[i];
                    if (element != null) {
                        size +=
                                CodedOutputByteBufferNano.computeMessageSize(1,
                                        element);
                    }
                }
            }
            if ((this.unregistration != null)
                    && (this.unregistration.length > 0)) {
                for (int i = 0; i < this.unregistration.length; i++) {
                    NanoClientProtocol.ObjectIdP element =
                            this.unregistration[i];
                    if (element != null) {
                        size +=
                                CodedOutputByteBufferNano.computeMessageSize(2,
                                        element);
                    }
                }
            }
            if ((this.acknowledgement != null)
                    && (this.acknowledgement.length > 0)) {
                for (int i = 0; i < this.acknowledgement.length; i++) {
                    NanoClientProtocol.InvalidationP element =
                            this.acknowledgement[i];
                    if (element != null) {
                        size +=
                                CodedOutputByteBufferNano.computeMessageSize(3,
                                        element);
                    }
                }
            }
            if ((this.registrationSubtree != null)
                    && (this.registrationSubtree.length > 0)) {
                for (int i = 0; i < this.registrationSubtree.length; i++) {
                    NanoClientProtocol.RegistrationSubtree element =
                            this.registrationSubtree[i];
                    if (element != null) {
                        size +=
                                CodedOutputByteBufferNano.computeMessageSize(4,
                                        element);
                    }
                }
            }
            if (this.initializeMessage != null) {
                size +=
                        CodedOutputByteBufferNano.computeMessageSize(5,
                                this.initializeMessage);
            }
            if (this.infoMessage != null) {
                size +=
                        CodedOutputByteBufferNano.computeMessageSize(6,
                                this.infoMessage);
            }
            // This sum becomes the length prefix when this message is written as field 4 of
            // ProtocolHandlerState.
            return size;
        }
    }
}
