package com.amazon.spdy.core.frame;

import com.amazon.spdy.core.SpdyConstants;
import com.amazon.spdy.core.SpdyConstants.SpdyVersion;
import com.amazon.spdy.core.util.InputStreams;
import com.amazon.spdy.core.util.NamedValueLists;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 *
 * Reading/writing SPDY control frame name/value header blocks.
 *
 * Each name is sent as a pair of a 2-byte or 4-byte length followed by the body; similarly for each value.
 * All length fields are big-endian (most significant byte first).
 *
 * NameValueHeaderBlock maps Strings to lists of Strings.
 * All names in NameValueHeaderBlocks are canonically sent as lowercase Strings.
 * Both input and output streams must use the same Charset.
 * When serializing, multiple values (strings) associated with a given name (key) hash are sent as a single,
 * NULL separated string.  When deserializing, the NULL separated string is parsed back into multiple values.
 * NULL separated strings are at most 32768 bytes in length.
 *
 */

public class NameValueHeaderBlock extends NamedValueLists {
    private final Charset charset;

    public NameValueHeaderBlock() {
        this(SpdyConstants.DEFAULT_CONTROL_FRAME_CHARSET);
    }

    public NameValueHeaderBlock(Charset charset) {
        this.charset = charset;
    }

    public Charset getCharset() {
        return charset;
    }

    @Override
    public synchronized void setValue(String name, String value, boolean append) {
        super.setValue(name.toLowerCase(), value, append);
    }

    @Override
    public synchronized List<String> getValues(String name) {
        return super.getValues(name.toLowerCase());
    }

    public synchronized int write(OutputStream output, SpdyVersion version) throws IOException {
        int bytesWritten = 0;
        int numNameValuePairs = valueListsByName.size();

        if (version == SpdyVersion.TWO) {
            output.write((numNameValuePairs >> 8) & 0xff);
            output.write(numNameValuePairs & 0xff);
            bytesWritten += 2;
        } else {
            // SPDY/3+ sends 4 bytes of length
            output.write((numNameValuePairs >> 24) & 0xff);
            output.write((numNameValuePairs >> 16) & 0xff);
            output.write((numNameValuePairs >> 8) & 0xff);
            output.write(numNameValuePairs & 0xff);
            bytesWritten += 4;
        }

        for (Map.Entry<String, List<String>> entry : valueListsByName.entrySet()) {
            String name = entry.getKey();
            byte[] nameBytes = name.getBytes(charset);

            // Name length
            if (version == SpdyVersion.TWO) {
                output.write((nameBytes.length >> 8) & 0xff);
                output.write(nameBytes.length & 0xff);
                bytesWritten += 2;
            } else {
                output.write((nameBytes.length >> 24) & 0xff);
                output.write((nameBytes.length >> 16) & 0xff);
                output.write((nameBytes.length >> 8) & 0xff);
                output.write(nameBytes.length & 0xff);
                bytesWritten += 4;
            }

            // Name
            output.write(nameBytes);
            bytesWritten += nameBytes.length;

            StringBuilder builder = new StringBuilder();
            List<String> values = entry.getValue();
            for (int x = 0; x < values.size(); x++) {
                builder.append(values.get(x));
                if (x < values.size() - 1) {
                    builder.append('\u0000');
                }
            }
            byte[] valueBytes = builder.toString().getBytes(charset);

            // Value length
            if (version == SpdyVersion.TWO) {
                output.write((valueBytes.length >> 8) & 0xff);
                output.write(valueBytes.length & 0xff);
                bytesWritten += 2;
            } else {
                output.write((valueBytes.length >> 24) & 0xff);
                output.write((valueBytes.length >> 16) & 0xff);
                output.write((valueBytes.length >> 8) & 0xff);
                output.write(valueBytes.length & 0xff);
                bytesWritten += 4;
            }

            output.write(valueBytes);

            bytesWritten += valueBytes.length;
        }

        return bytesWritten;
    }

    public synchronized int read(InputStream input, SpdyVersion version) throws IOException,
            MalformedFrameException {
        valueListsByName.clear();

        int lengthOfLengthValues = 0;
        int bytesRead = 0;

        if (version == SpdyVersion.TWO) {
            lengthOfLengthValues = 2;
        } else {
            // SPDY /3+ sends 4 byte numbers for stuff that was sent in 2-bytes
            lengthOfLengthValues = 4;
        }

        // Number of header lines (headers)
        final byte[] buffer = new byte[lengthOfLengthValues];
        final ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        int numRead = InputStreams.read(input, buffer);
        if (numRead != lengthOfLengthValues) {
            throw new MalformedFrameException("missing bytes in numNameValuePairs (expected " +
                                              lengthOfLengthValues + " bytes)");
        }
        bytesRead += lengthOfLengthValues;

        int numNameValuePairs = 0;
        if (version == SpdyVersion.TWO) {
            numNameValuePairs = byteBuffer.getShort(0);
        } else {
            numNameValuePairs = byteBuffer.getInt(0);
        }

        if (numNameValuePairs < 0) {
            throw new MalformedFrameException("illegal number of name/value pairs: " + numNameValuePairs +
                                              " < 0");
        } else if (numNameValuePairs > 100) {
            throw new MalformedFrameException("illegal number of name/value pairs: " + numNameValuePairs +
                                              " > " + 100);
        }

        for (int i = 0; i < numNameValuePairs; i++) {
            // Length of the upcoming desired header
            numRead = InputStreams.read(input, buffer);
            if (numRead != lengthOfLengthValues) {
                throw new MalformedFrameException("missing bytes in nameLength for pair " + i + " (expected " +
                                                  lengthOfLengthValues + " bytes)");
            }

            bytesRead += lengthOfLengthValues;

            int nameLength = 0;
            if (version == SpdyVersion.TWO) {
                nameLength = byteBuffer.getShort(0);
            } else {
                nameLength = byteBuffer.getInt(0);
            }

            if (nameLength < 1) {
                throw new MalformedFrameException("illegal nameLength for pair " + i + ": " + nameLength +
                                                  " < 1");
            } else if (nameLength > 1024) {
                throw new MalformedFrameException("illegal nameLength for pair " + i + ": " + nameLength + " > " +
                                                  1024);
            }

            // The header title itself
            final byte[] nameBytes = new byte[nameLength];
            int actualNameLength = InputStreams.read(input, nameBytes);
            if (actualNameLength != nameLength) {
                throw new MalformedFrameException("missing bytes in name for pair " + i + " (expected " +
                                                  nameLength + " bytes," + " found " + actualNameLength + ")");
            }
            bytesRead += nameLength;

            final String name = new String(nameBytes, charset);

            if (!name.toLowerCase().equals(name)) {
                throw new MalformedFrameException("names must be lowercase: " + name);
            }

            // Value length
            numRead = InputStreams.read(input, buffer);
            if (numRead != lengthOfLengthValues) {
                throw new MalformedFrameException("missing bytes in valueLength for pair " + i + " with name " +
                                                  name + " (expected " + lengthOfLengthValues + " bytes)");
            }
            bytesRead += lengthOfLengthValues;

            int valueLength = 0;
            if (version == SpdyVersion.TWO) {
                valueLength = byteBuffer.getShort(0);
            } else {
                valueLength = byteBuffer.getInt(0);
            }

            if (valueLength < 0) {
                throw new MalformedFrameException("illegal valueLength for pair " + i + " with name " +
                                                  name + ": " + valueLength + " < 0");
            } else if (valueLength > 32768) {
                throw new MalformedFrameException("illegal valueLength for pair " + i + " with name " +
                                                  name + ": " + valueLength + " > " +
                                                  32768);
            }

            final byte[] valueBytes = new byte[valueLength];
            int actualValueLength = InputStreams.read(input, valueBytes);
            if (actualValueLength != valueLength) {
                throw new MalformedFrameException("missing bytes in value for pair " + i + " with name " + name +
                                                  " (expected " + valueLength + " bytes, found " +
                                                  actualValueLength + ")");
            }
            bytesRead += valueLength;

            String rawValueString = new String(valueBytes, charset);

            if (rawValueString.indexOf("\u0000\u0000") != -1) {
                throw new MalformedFrameException("value list for header " + name + " contains adjacent nulls");
            }

            List<String> valueList = Arrays.asList(rawValueString.split("\u0000"));
            try {
                for (String oneValue : valueList) {
                    setValue(name, oneValue, true);
                }
            } catch (IllegalArgumentException e) {
                throw new MalformedFrameException("illegal value in rawValueString bound to key '" + name + "'" +
                                                  ": " + rawValueString);
            }
        }

        return bytesRead;
    }

    @Override
    public synchronized int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((charset == null) ? 0 : charset.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final NameValueHeaderBlock other;
        if (System.identityHashCode(obj) < System.identityHashCode(this)) {
            other = (NameValueHeaderBlock)obj;
            synchronized(other) {
                synchronized(this) {
                    if (charset == null) {
                        if (other.charset != null) {
                            return false;
                        }
                    } else if (!charset.equals(other.charset)) {
                        return false;
                    }
                }
            }
        } else {
            other = (NameValueHeaderBlock)obj;
            synchronized(this) {
                synchronized(other) {
                    if (charset == null) {
                        if (other.charset != null) {
                            return false;
                        }
                    } else if (!charset.equals(other.charset)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
}
