/*
 * Models a SPDY SETTINGS control frame as a sorted set of entries, each pairing a setting ID and a
 * per-entry flag with a 32-bit value. readPayload fills the set from a stream, and write
 * serializes it after the frame header. The TreeSet orders entries by flag, then by setting, and
 * equality ignores the value, so the set holds at most one entry per flag/setting pair. The entry
 * byte layout depends on the protocol version: version TWO writes a three-byte little-endian ID
 * followed by the flag byte, while later versions write the flag byte first and then a big-endian
 * three-byte ID. Methods that touch the entries synchronize on the frame.
 */
package com.amazon.spdy.core.frame;

import com.amazon.spdy.core.SpdyConstants;
import com.amazon.spdy.core.util.CompressionContext;
import com.amazon.spdy.core.util.InputStreams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SettingsFrame
        extends ControlFrame<SettingsFrame.SettingsFrameFlag> {

    private static final Logger log = LoggerFactory.getLogger(SettingsFrame.class);

    public enum Setting {

        UPLOAD_BANDWIDTH(1),
        DOWNLOAD_BANDWIDTH(2),
        ROUND_TRIP_TIME(3),
        MAX_CONCURRENT_STREAMS(4),
        CURRENT_CWND(5),
        ;

        /**
         * Indexed by wire ID, so slot 0 is null and lookupById returns null for 0 as well as for
         * out-of-range IDs; the array order must match the constructor IDs.
         */
        private static final Setting[] index = { null, UPLOAD_BANDWIDTH, DOWNLOAD_BANDWIDTH, ROUND_TRIP_TIME,
                MAX_CONCURRENT_STREAMS, CURRENT_CWND };

        private final int id;

        private Setting(final int entryId) {
            this.id = entryId;
        }

        /**
         * Returns null rather than throwing for unknown IDs; readPayload turns that null into a
         * MalformedFrameException.
         */
        public static Setting lookupById(final int value) {
            return value >= 0 && value < index.length ? index[value] : null;
        }

        public final int getId() {
            return id;
        }

    }

    public enum SettingFlag {

        NONE(0),
        PERSIST_VALUE(1),
        VALUE_PERSISTED(2),
        ;

        /**
         * The array position equals the flag ID, so lookupById(1) yields PERSIST_VALUE, and
         * negative or larger values give null.
         */
        private final static SettingFlag[] index = { NONE, PERSIST_VALUE, VALUE_PERSISTED };

        private final int id;

        private SettingFlag(final int entryId) {
            this.id = entryId;
        }

        public static SettingFlag lookupById(final int firstByte) {
            return firstByte >= 0 && firstByte < index.length ? index[firstByte] : null;
        }

        public final int getId() {
            return id;
        }

    }

    /**
     * Only bit position 0, the ordinal of the single constant, is defined for SETTINGS frame
     * flags.
     */
    public static enum SettingsFrameFlag implements Flag {

        FLAG_SETTINGS_CLEAR_SETTINGS,
        ;

        @Override
        public int getBitPosition() {
            return ordinal();
        }

    }

    /**
     * Serves as the key of the entries set through its flag/setting pair; the value is carried
     * along but left out of compareTo, hashCode and equals, so deepEquals is needed to compare
     * values too.
     */
    public static class SettingEntry
            implements Comparable<SettingEntry> {

        private final SettingFlag settingFlag;
        private final Setting setting;
        private final int value;

        public SettingEntry(final SettingFlag entryKind, final Setting setting, final int value) {
            if (entryKind == null) {
                throw new IllegalArgumentException("entryKind cannot be null");
            }

            if (setting == null) {
                throw new IllegalArgumentException("setting cannot be null");
            }

            this.settingFlag = entryKind;
            this.setting = setting;
            this.value = value;

        }

        public SettingFlag getSettingFlag() {
            return settingFlag;
        }

        public Setting getSetting() {
            return setting;
        }

        public int getValue() {
            return value;
        }

        @Override
        public int compareTo(final SettingEntry o) {
            // Enum compareTo uses ordinals, so (NONE, ROUND_TRIP_TIME) sorts before
            // (PERSIST_VALUE, UPLOAD_BANDWIDTH); write and toString emit entries in this order.
            int result = settingFlag.compareTo(o.getSettingFlag());
            if (result == 0) {
                return setting.compareTo(o.getSetting());
            }

            return result;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((settingFlag == null) ? 0 : settingFlag.hashCode());
            result = prime * result + ((setting == null) ? 0 : setting.hashCode());
            return result;
        }

        @Override
        public boolean equals(final Object obj)
        {
            boolean result = false;
            if (this == obj) {
                result =  true;
            }
            else if (obj == null) {
                result =  false;
            }
            else if (getClass() != obj.getClass()) {
                result =  false;
            }
            else {
                result = true;

                SettingEntry other = (SettingEntry) obj;
                // Enum constants are singletons, so reference comparison suffices; value is not
                // compared, which keeps equals consistent with compareTo and hashCode.
                if (settingFlag != other.settingFlag) {
                    result =  false;
                }

                else if (setting != other.setting) {
                    result =  false;
                }
            }
            return result;
        }

        /**
         * The cast holds because && only evaluates it after equals has confirmed o is a
         * SettingEntry of the same class.
         */
        public boolean deepEquals(Object o) {
            return equals(o)
                    && ((SettingEntry) o).value == value;
        }

    }

    /**
     * The TreeSet relies on compareTo, so two entries with the same flag and setting but different
     * values count as the same element.
     */
    private final SortedSet<SettingEntry> entries = new TreeSet<SettingEntry>();

    public SettingsFrame(final ControlFrameHeader header) {
        super(header);
    }

    public SettingsFrame() {
        this(new ControlFrameHeader(ControlFrameType.SETTINGS));
    }

    /**
     * TreeSet.add leaves an existing equal element in place, so removing first is what lets a new
     * value replace the old one for the same flag/setting pair.
     */
    public synchronized void setEntry(final SettingEntry entry) {
        entries.remove(entry);
        entries.add(entry);
    }

    /**
     * Wraps the live set in a read-only view, so callers cannot add or remove entries through it.
     */
    public synchronized SortedSet<SettingEntry> getEntries() {
        return Collections.unmodifiableSortedSet(entries);
    }

    /**
     * Remove the given entry's setting from the settings frame.
     */
    public synchronized void clearEntry(final SettingEntry entry) {
        entries.remove(entry);
    }

    /**
     * Clear the setting from the settings frame by creating a pseudo entry.
     */
    public synchronized void clearEntry(final SettingFlag kind, final Setting setting) {
        // The value 0 does not matter because removal matches on flag and setting only.
        clearEntry(new SettingEntry(kind, setting, 0));
    }

    @Override
    public boolean isCompressible() {
        // write likewise sends the payload raw and never uses its compression context.
        return false;
    }

    @Override
    public synchronized void readPayload(final CompressionContext compressionContext,
                            final InputStream in)
            throws IOException, MalformedFrameException {

        // Clearing first makes a reused frame reflect only the payload being read; if reading
        // fails partway, the set holds the entries read so far.
        entries.clear();

        byte[] buffer = new byte[4];
        // getInt on this wrapper reads the four bytes as a big-endian int, ByteBuffer's default
        // order.
        ByteBuffer bbuffer = ByteBuffer.wrap(buffer); // we use this to do big endian conversion

        int read = InputStreams.read(in, buffer);
        if (read != buffer.length) {
            throw new MalformedFrameException("invalid entry count; need " + buffer.length + " bytes, have " + read);
        }

        int entryCount = bbuffer.getInt(0);
        // Each entry takes 8 bytes, and multiplying as a long keeps large counts from overflowing
        // int; for example, a count of 2 requires a payload length of 4 + 16 = 20.
        long entryLength = entryCount * 8L;

        // The count is checked against the header before any entry is consumed.
        if (getHeader().getPayloadLength() != (4 + entryLength)) {
            throw new MalformedFrameException("there should be exactly " + (4 + entryLength)
                    + " bytes in payload, but found " + getHeader().getPayloadLength());
        }

        SpdyConstants.SpdyVersion version = getHeader().getProtocolVersion();

        for (int i = 0; i < entryCount; ++i) {
            read = InputStreams.read(in, buffer);
            if (read != buffer.length) {
                throw new MalformedFrameException("invalid entry; need " + buffer.length + " bytes for flag and ID, have " + read);
            }

            ((Buffer) bbuffer).position(0);
            // The position is reset for each entry because getInt() advances it by four. For
            // example, version TWO wire bytes 04 00 00 01 give idWithFlag 0x04000001, which
            // decodes to ID 4 (MAX_CONCURRENT_STREAMS) and flag 1; later versions decode bytes 01
            // 00 00 04 to the same pair.
            int idWithFlag = bbuffer.getInt();

            // 2: bytes 0, 1 and 2 = the ID (little-endian)
            // 2: byte 3 = the Flag
            // 3: bytes 1, 2 and 3 = the ID (big-endian)
            // 3: byte 0 = the Flag
            int id = 
                    version == SpdyConstants.SpdyVersion.TWO 
                            ? ((idWithFlag & 0xff000000) >> 24) | ((idWithFlag & 0xff0000) >> 8) | ((idWithFlag & 0xff00) << 8)
                            : idWithFlag & 0xffffff;

            // Casting to byte makes flag values above 127 negative, and lookupById maps them to
            // null.
            byte flag = 
                    version == SpdyConstants.SpdyVersion.TWO 
                            ? (byte) (idWithFlag & 0xff) 
                            : (byte) ((idWithFlag >> 24) & 0xff);

            // Any unknown ID, including 0, aborts the whole frame read instead of being skipped.
            Setting setting = Setting.lookupById(id);
            if (setting == null) {
                throw new MalformedFrameException("Undefined Setting ID in SETTINGS frame: " + id);
            }

            SettingFlag settingFlag = SettingFlag.lookupById(flag);
            if (settingFlag == null) {
                throw new MalformedFrameException("Undefined Setting Flag in SETTINGS frame: " + flag);
            }

            read = InputStreams.read(in, buffer);
            if (read != buffer.length) {
                throw new MalformedFrameException("invalid entry; need " + buffer.length + " bytes for value, have " + read);
            }

            ((Buffer) bbuffer).position(0);
            // The absolute getInt(0) reads the value big-endian regardless of the buffer position.
            int value = bbuffer.getInt(0);

            SettingEntry entry = new SettingEntry(settingFlag, setting, value);

            // If the payload repeats a flag/setting pair, the first occurrence's value is kept and
            // later ones are dropped.
            if (!entries.contains(entry)) {
                entries.add(entry);
            }
        }
    }

    @Override
    public synchronized int write(final CompressionContext context, final OutputStream out)
            throws IOException {
        int entryCount;
        SpdyConstants.SpdyVersion version = getHeader().getProtocolVersion();

        // The payload is built in memory first because the header, which is written before it,
        // must carry the payload length.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        // entry count
        entryCount = entries.size();

        // The entry count is written as four big-endian bytes, matching the getInt in readPayload.
        buffer.write((entryCount >> 24) & 0xFF); // 1
        buffer.write((entryCount >> 16) & 0xFF); // 2
        buffer.write((entryCount >> 8) & 0xFF);  // 3
        buffer.write(entryCount & 0xFF);       // 4

        for (SettingEntry entry : entries) {
            if (version == SpdyConstants.SpdyVersion.TWO) {
                // Version TWO puts the ID's low byte first and the flag in the fourth byte,
                // mirroring the decode in readPayload.
                buffer.write(entry.setting.id & 0xFF);       // 1
                buffer.write((entry.setting.id >> 8) & 0xFF); // 2
                buffer.write((entry.setting.id >> 16) & 0xFF); // 3

                buffer.write((byte) entry.settingFlag.id);   // 4
            }
            else {
                // Later versions put the flag byte first, then the 24-bit ID in big-endian order;
                // for example, PERSIST_VALUE, MAX_CONCURRENT_STREAMS=100 becomes 01 00 00 04 00 00
                // 00 64.
                buffer.write((byte) entry.settingFlag.id);   // 1

                buffer.write((entry.setting.id >> 16) & 0xFF); // 2
                buffer.write((entry.setting.id >> 8) & 0xFF); // 3
                buffer.write(entry.setting.id & 0xFF);       // 4
            }

            int valueAsInt = entry.getValue();
            buffer.write((valueAsInt >> 24) & 0xFF); // 1
            buffer.write((valueAsInt >> 16) & 0xFF); // 2
            buffer.write((valueAsInt >> 8) & 0xFF);  // 3
            buffer.write(valueAsInt & 0xFF);       // 4
        }

        // The payload length comes from the buffered size, for example 20 for two entries, and is
        // set before the header is serialized.
        getHeader().setPayloadLength(buffer.size());
        int written = getHeader().write(out);

        buffer.writeTo(out);

        // Returns the total bytes sent: the header's bytes plus the payload.
        return buffer.size() + written;
    }

    @Override
    public synchronized String toString() {
        StringBuilder retval = new StringBuilder();

        retval.append("SettingsFrame [");
        retval.append("header=" + getHeader());

        retval.append("settings={");
        for (SettingEntry entry : entries) {
            retval.append("["
                    + entry.getSettingFlag() + ","
                    + entry.getSetting() + "="
                    + entry.getValue() + "],");
        }

        retval.append("}");

        retval.append("]");
        return retval.toString();
    }

    @Override
    public synchronized String toAnonymizedString() {
        // no blob array or host names to obfus in Settings frames.
        return toString();
    }

    @Override
    public synchronized int hashCode()
    {
        final int prime = 31;
        int result = super.hashCode();
        // Entry hashes exclude values, so frames that differ only in values hash alike, which
        // stays consistent with equals.
        result = prime * result + entries.hashCode();
        return result;
    }

    @Override
    public boolean equals(final Object obj)
    {
        boolean result = false;
        if (this == obj) {
            result =  true;
        }
        else if (!super.equals(obj)) {
            result =  false;
        }
        else if (getClass() != obj.getClass()) {
            result =  false;
        }
        else {
            result = true;
            // lock in identity hash code order to enforce a global lock ordering
            {
                // Without one consistent order, two threads running a.equals(b) and b.equals(a)
                // could each hold one monitor and wait forever for the other.
                Object firstLock;
                Object secondLock;
                if (System.identityHashCode(obj) < System.identityHashCode(this)) {
                    firstLock = obj;
                    secondLock = this;
                }
                else {
                    firstLock = this;
                    secondLock = obj;
                }
                synchronized (firstLock) {
                    synchronized (secondLock) {
                        SettingsFrame other = (SettingsFrame) obj;
                        // Set equality only matches flag/setting pairs; since both sets have the
                        // same size and iterate in the same sorted order, the paired iteration can
                        // then compare values entry by entry.
                        if (entries.equals(other.entries)) {
                            Iterator<SettingEntry> i = entries.iterator(), ii = other.entries.iterator();
                            while (i.hasNext()) {
                                if (!i.next().deepEquals(ii.next())) {
                                    result = false;
                                    break;
                                }
                            }
                        }
                        else {
                            result = false;
                        }
                    }
                }
            }
        }

        return result;
    }

}
