/*
 * Builds a nano-protobuf InvalidationClientState with nested messages and repeated fields, writes
 * it with MessageNano.toByteArray, reads it into a fresh instance with mergeFrom and checks each
 * level of the result. A second test checks that a byte array cut short is rejected with
 * InvalidProtocolBufferNanoException. The bytes helper turns every name into UTF-8 for both the
 * written state and the expected values, so the array comparisons line up.
 */
package com.google.protos.ipc.invalidation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protos.ipc.invalidation.NanoJavaClient.BatcherState;
import com.google.protos.ipc.invalidation.NanoJavaClient.InvalidationClientState;
import com.google.protos.ipc.invalidation.NanoJavaClient.ProtocolHandlerState;
import com.google.protos.ipc.invalidation.NanoJavaClient.RecurringTaskState;
import com.google.protos.ipc.invalidation.NanoJavaClient.RegistrationManagerStateP;
import com.google.protos.ipc.invalidation.NanoJavaClient.StatisticsState;
import com.google.protos.ipc.invalidation.nano.NanoClientProtocol.InvalidationP;
import com.google.protos.ipc.invalidation.nano.NanoClientProtocol.ObjectIdP;
import com.google.protos.ipc.invalidation.nano.NanoClientProtocol.PropertyRecord;
import com.google.protos.ipc.invalidation.nano.NanoClientProtocol.RegistrationP;
import com.google.protos.ipc.invalidation.nano.NanoClientProtocol.RegistrationSummary;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

public class ClientStateJobTest {

    /** The persisted client state, nested messages and repeated fields included, read back whole. */
    @Test
    public void clientStateIsWrittenAndReadBack() throws Exception {
        // Every nested message gets at least one field set, so each level of nesting is written as
        // real content rather than as an empty sub-message.
        InvalidationClientState state = new InvalidationClientState();
        state.clientToken = bytes("token");
        state.isOnline = true;
        // 1357000000000 is far above 2^31 (about 2.1 billion), so it reads back intact only if the
        // field is carried as a full 64-bit value.
        state.lastMessageSendTimeMs = 1357000000000L;
        state.protocolHandlerState = new ProtocolHandlerState();
        state.protocolHandlerState.messageId = 42;
        state.protocolHandlerState.batcherState = new BatcherState();
        // This repeated ObjectIdP sits two levels down (state, protocol handler, batcher), and the
        // same "bookmarks" id is built again as a separate object for the registration manager
        // below.
        state.protocolHandlerState.batcherState.registration = new ObjectIdP[] {objectId(4, "bookmarks")};
        InvalidationP ack = new InvalidationP();
        ack.objectId = objectId(4, "tabs");
        ack.version = 7L;
        ack.isKnownVersion = true;
        state.protocolHandlerState.batcherState.acknowledgement = new InvalidationP[] {ack};
        state.registrationManagerState = new RegistrationManagerStateP();
        state.registrationManagerState.registrations = new ObjectIdP[] {objectId(4, "bookmarks"), objectId(4, "tabs")};
        state.registrationManagerState.lastKnownServerSummary = new RegistrationSummary();
        state.registrationManagerState.lastKnownServerSummary.numRegistrations = 2;
        RegistrationP pending = new RegistrationP();
        pending.objectId = objectId(4, "history");
        pending.opType = 1;
        state.registrationManagerState.pendingOperations = new RegistrationP[] {pending};
        state.heartbeatTaskState = new RecurringTaskState();
        state.heartbeatTaskState.initialDelayMs = 1000;
        // A flag set to false is checked later too, so a false value has to survive the round
        // trip, not just true ones.
        state.heartbeatTaskState.scheduled = false;
        state.statisticsState = new StatisticsState();
        PropertyRecord counter = new PropertyRecord();
        counter.name = "SentMessages";
        counter.value = 3;
        state.statisticsState.counter = new PropertyRecord[] {counter};

        byte[] written = MessageNano.toByteArray(state);
        // mergeFrom fills a new, empty message, so every value asserted below must have come from
        // the written bytes.
        InvalidationClientState read = MessageNano.mergeFrom(new InvalidationClientState(), written);

        assertArrayEquals(bytes("token"), read.clientToken);
        assertEquals(true, read.isOnline);
        assertEquals(Long.valueOf(1357000000000L), read.lastMessageSendTimeMs);
        assertEquals(Integer.valueOf(42), read.protocolHandlerState.messageId);
        assertArrayEquals(bytes("bookmarks"), read.protocolHandlerState.batcherState.registration[0].name);
        assertEquals(Long.valueOf(7), read.protocolHandlerState.batcherState.acknowledgement[0].version);
        assertEquals(2, read.registrationManagerState.registrations.length);
        // Index 1 holding "tabs" shows that repeated elements keep their order.
        assertArrayEquals(bytes("tabs"), read.registrationManagerState.registrations[1].name);
        assertEquals(Integer.valueOf(2), read.registrationManagerState.lastKnownServerSummary.numRegistrations);
        assertEquals(Integer.valueOf(1), read.registrationManagerState.pendingOperations[0].opType);
        assertEquals(Integer.valueOf(1000), read.heartbeatTaskState.initialDelayMs);
        assertEquals(false, read.heartbeatTaskState.scheduled);
        assertEquals("SentMessages", read.statisticsState.counter[0].name);
        // nonce is never set above, so it must still be null after reading: nothing the writer
        // left out is filled in.
        assertEquals(null, read.nonce);
        // Writing the read message again must give the same bytes, so no field was dropped or
        // changed on the way through.
        assertArrayEquals(written, MessageNano.toByteArray(read));
    }

    /** A state cut short is refused rather than read in part. */
    @Test
    public void truncatedStateIsRefused() {
        InvalidationClientState state = new InvalidationClientState();
        state.clientToken = bytes("token");
        state.statisticsState = new StatisticsState();
        byte[] written = MessageNano.toByteArray(state);
        try {
            // The token alone needs at least seven bytes (a tag, the length 5 and the five
            // characters), so four bytes end partway through a field and the parser runs out of
            // input.
            MessageNano.mergeFrom(new InvalidationClientState(), Arrays.copyOf(written, 4));
            fail("a truncated state was read");
        } catch (InvalidProtocolBufferNanoException expected) {
        }
    }

    private static ObjectIdP objectId(int source, String name) {
        ObjectIdP id = new ObjectIdP();
        id.source = source;
        id.name = bytes(name);
        return id;
    }

    private static byte[] bytes(String text) {
        // A fixed UTF-8 charset keeps these arrays independent of the platform default, so built
        // and expected names always match byte for byte.
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
