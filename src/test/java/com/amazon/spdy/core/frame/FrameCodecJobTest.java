/*
 * Round-trips SPDY frames through the codec and checks that malformed input is refused. The first
 * test builds one frame of each type for each SpdyVersion. It writes them all onto one byte
 * stream, using separate send-side compression contexts for control and data frames, then reads
 * them back in order with fresh receive-side contexts and compares each with what was sent. Within
 * one pass, one session context carries every header block, so the read order must match the write
 * order. The second test feeds byte arrays that must fail to parse, and checks that the priority
 * setter refuses values above the version's limit.
 */
package com.amazon.spdy.core.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.amazon.spdy.core.SpdyConstants.SpdyVersion;
import com.amazon.spdy.core.session.SessionCompressionContext;
import com.amazon.spdy.core.session.SessionStatusCode;
import com.amazon.spdy.core.stream.StreamCompressionContext;
import com.amazon.spdy.core.stream.StreamStatusCode;
import com.amazon.spdy.core.util.CompressionContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The code logs through the browser's SLF4J binding, which writes to the Android log.
@RunWith(RobolectricTestRunner.class)
public class FrameCodecJobTest {

    /**
     * Every frame type is written with Frame.write and read back with FrameReader, in both SPDY
     * versions; header blocks go through the session's zlib context with the SPDY dictionary, so
     * their names never appear in the clear on the wire.
     */
    @Test
    public void eachFrameTypeSurvivesWriteAndRead() throws Exception {
        // Each version gets its own contexts and wire, so no compression state from one pass
        // reaches the next.
        for (SpdyVersion version : SpdyVersion.values()) {
            List<Frame<?>> frames = framesOfEveryType(version);
            CompressionContext sendSession = new SessionCompressionContext(version);
            CompressionContext sendStream = new StreamCompressionContext();
            ByteArrayOutputStream wire = new ByteArrayOutputStream();
            for (Frame<?> frame : frames) {
                // DATA frames use the stream context and every other frame uses the session
                // context. The reader below makes the same split through isDataFrameHeader.
                frame.write(frame instanceof DataFrame ? sendStream : sendSession, wire);
            }
            // ISO-8859-1 maps each byte to one char, so the search runs over the raw wire bytes.
            // The header name showing up would mean a header block went out uncompressed.
            assertFalse(new String(wire.toByteArray(), StandardCharsets.ISO_8859_1).contains("x-request"));

            CompressionContext receiveSession = new SessionCompressionContext(version);
            CompressionContext receiveStream = new StreamCompressionContext();
            ByteArrayInputStream in = new ByteArrayInputStream(wire.toByteArray());
            // Frames come back in the order they were written, each read as a header followed by
            // its payload.
            for (Frame<?> sent : frames) {
                FrameHeader header = FrameReader.readFrameHeader(in);
                Frame<?> read = FrameReader.readFramePayload(
                        header.isDataFrameHeader() ? receiveStream : receiveSession, header, in);
                // Relies on each frame's equals. The failure message names the version and the
                // frame that differs.
                assertEquals(version + " " + sent, sent, read);
            }
            // No bytes may remain after the last frame, which shows the reader consumed exactly
            // what was written.
            assertEquals(0, in.available());
        }
    }

    /** Bytes that are no frame of a supported version and type are refused, as is a priority out of range. */
    @Test
    public void corruptFramesAndOutOfRangePrioritiesAreRefused() throws Exception {
        byte[][] corrupt = {
            {(byte) 0x80, 9, 0, 6, 0, 0, 0, 4, 0, 0, 0, 1},      // PING of SPDY version 9
            {(byte) 0x80, 3, 0, 99, 0, 0, 0, 0},                  // control frame type 99
            {0, 0, 0, 0, 0, 0, 0, 0},                             // DATA on stream 0
            {(byte) 0x80, 3, 0, 6, 0, 0},                         // header cut short
            {(byte) 0x80, 3, 0, 5, 0, 0, 0, 0},                   // NOOP, which SPDY/3 lacks
            {(byte) 0x80, 3, 0, 2, 0, 0, 0, 8, 0, 0, 0, 1, 1, 2, 3, 4}, // SYN_REPLY, block no zlib
        };
        // Each array is read with a fresh SPDY/3 session context. Reaching fail means the bytes
        // were accepted. Only MalformedFrameException counts as the refusal; any other exception
        // fails the test.
        for (byte[] bytes : corrupt) {
            ByteArrayInputStream in = new ByteArrayInputStream(bytes);
            try {
                FrameHeader header = FrameReader.readFrameHeader(in);
                FrameReader.readFramePayload(new SessionCompressionContext(SpdyVersion.THREE), header, in);
                fail("read " + Arrays.toString(bytes));
            } catch (MalformedFrameException expected) {
            }
        }

        // Per the inline comment, SPDY/2 takes priority 3 and refuses 4, and SPDY/3 takes 7 and
        // refuses 8.
        byte[][] priorities = {{2, 3, 4}, {3, 7, 8}};  // version, highest allowed, refused
        for (byte[] range : priorities) {
            SynStreamFrame frame = new SynStreamFrame();
            // The version is set before any priority, so the range checked is that version's.
            frame.getHeader().setProtocolVersion(SpdyVersion.from(range[0]));
            frame.setPriority(range[1]);
            try {
                frame.setPriority(range[2]);
                fail("priority " + range[2] + " in SPDY/" + range[0]);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    private static List<Frame<?>> framesOfEveryType(SpdyVersion version) {
        List<Frame<?>> frames = new ArrayList<>();

        SynStreamFrame synStream = new SynStreamFrame();
        synStream.getHeader().setProtocolVersion(version);
        synStream.setStreamId(1);
        synStream.setPriority((byte) 2);
        // x-request is set twice here and appears in every header block below. It is the name the
        // wire check searches for.
        synStream.getNameValueBlock().setValue("x-request", "first", false);
        synStream.getNameValueBlock().setValue("x-request", "second", true);
        synStream.getNameValueBlock().setValue("accept", "text/html", false);
        frames.add(synStream);

        SynReplyFrame synReply = new SynReplyFrame();
        synReply.getHeader().setProtocolVersion(version);
        synReply.setStreamId(1);
        synReply.getNameValueBlock().setValue("x-request", "reply", false);
        frames.add(synReply);

        HeadersFrame headers = new HeadersFrame();
        headers.getHeader().setProtocolVersion(version);
        headers.setStreamId(1);
        headers.getNameValueBlock().setValue("x-request", "trailer", false);
        frames.add(headers);

        // Unlike the control frames, the DataFrames get no protocol version here.
        DataFrame data = new DataFrame();
        data.setStreamId(1);
        data.setData("plain body".getBytes(StandardCharsets.UTF_8));
        frames.add(data);

        DataFrame compressed = new DataFrame();
        compressed.setStreamId(1);
        // This frame carries both COMPRESS and FIN, so the round trip covers a flagged data frame
        // alongside the plain one.
        compressed.setFlag(DataFrame.DataFrameFlag.COMPRESS);
        compressed.setFlag(DataFrame.DataFrameFlag.FIN);
        compressed.setData("compressed body compressed body".getBytes(StandardCharsets.UTF_8));
        frames.add(compressed);

        RstStreamFrame rst = new RstStreamFrame();
        rst.getHeader().setProtocolVersion(version);
        rst.setStreamId(3);
        rst.setStatusCode(StreamStatusCode.CANCEL);
        frames.add(rst);

        SettingsFrame settings = new SettingsFrame();
        settings.getHeader().setProtocolVersion(version);
        // values()[0] takes whichever flag is declared first, so the entry has a flag without
        // naming one.
        settings.setEntry(new SettingsFrame.SettingEntry(SettingsFrame.SettingFlag.values()[0],
                SettingsFrame.Setting.MAX_CONCURRENT_STREAMS, 100));
        frames.add(settings);

        PingFrame ping = new PingFrame();
        ping.getHeader().setProtocolVersion(version);
        ping.setPingId(7);
        frames.add(ping);

        GoAwayFrame goAway = new GoAwayFrame();
        goAway.getHeader().setProtocolVersion(version);
        goAway.setLastGoodStreamId(1);
        // Only SPDY/3 gives GOAWAY a status code; in SPDY/2 it stays unset.
        if (version == SpdyVersion.THREE) {
            goAway.setStatusCode(SessionStatusCode.PROTOCOL_ERROR);
        }
        frames.add(goAway);

        WindowUpdateFrame windowUpdate = new WindowUpdateFrame();
        windowUpdate.getHeader().setProtocolVersion(version);
        windowUpdate.setStreamId(1);
        windowUpdate.setDeltaWindowSize(4096);
        frames.add(windowUpdate);

        // NOOP is added only for SPDY/2, which matches the corrupt-frame case that refuses NOOP
        // under SPDY/3.
        if (version == SpdyVersion.TWO) {
            NoOpFrame noOp = new NoOpFrame();
            noOp.getHeader().setProtocolVersion(version);
            frames.add(noOp);
        }
        return frames;
    }
}
