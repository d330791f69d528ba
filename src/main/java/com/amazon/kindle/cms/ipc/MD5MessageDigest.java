/*
 * Computes an MD5 hash step by step over a series of byte buffers, keeping the running state in
 * the nested State so a digest can be read at any point without ending the stream. State holds the
 * four chaining words, a 64-byte block buffer packed little-endian into 16 ints, and a bit count.
 * update fills the buffer and runs transform on each full block. digest() pads a copy of the
 * running state, not the state itself, so later update calls continue the same hash. persist
 * writes the running state, and the DataInputStream constructor rebuilds it from that 88-byte
 * layout.
 */
package com.amazon.kindle.cms.ipc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Because MD5 associative property applies to sequential segments of the input,
 * we need to preserve the previous state. Calling final output does not reset
 * the stream
 */
final class MD5MessageDigest
{

    static final class State
    {
        /**
         * Chaining words A to D: they start at the MD5 initial values and each block's result is
         * added into them.
         */
        private final int[] m_digest;
        /**
         * Block buffer of 16 little-endian words; bytes past pendingLength may still hold data
         * from the previous block, which put overwrites one byte at a time.
         */
        private final int[] m_pending;

        /**
         * Message length in bits, not bytes: each input byte adds 8, and the low 9 bits give how
         * full the current block is.
         */
        private long m_total;

        State()
        {
            m_digest = new int[] { 0x67452301, 0xefcdab89, 0x98badcfe, 0x10325476 };
            m_pending = new int[MD5_MESSAGE_INTEGERS];
            m_total = 0;

        }

        /**
         * Copies both arrays, so padding the copy in digest() leaves the running state untouched.
         */
        State(State digest)
        {
            m_digest = new int[4];
            m_pending = new int[MD5_MESSAGE_INTEGERS];

            m_total = digest.m_total;
            System.arraycopy(digest.m_pending, 0, this.m_pending, 0, MD5_MESSAGE_INTEGERS);
            System.arraycopy(digest.m_digest, 0, this.m_digest, 0, 4);
        }

        /**
         * Reads the layout persist writes: an 8-byte bit count, four chaining ints, then all 64
         * buffer bytes in index order. A null stream yields a fresh state with the same values as
         * State().
         */
        State(DataInputStream restoreFrom) throws IOException
        {
            m_digest = new int[4];
            m_pending = new int[MD5_MESSAGE_INTEGERS];

            if (restoreFrom != null) {
                m_total = restoreFrom.readLong();

                for (int i = 0; i < 4; ++i) {
                    m_digest[i] = restoreFrom.readInt();
                }

                // All 64 bytes are read even when fewer are pending, to match persist, which
                // always writes the full buffer.
                for (int i = 0; i < 64; ++i) {
                    this.put(restoreFrom.readByte(), i);
                }
            }
            else {
                m_total = 0;
                m_digest[0] = 0x67452301;
                m_digest[1] = 0xefcdab89;
                m_digest[2] = 0x98badcfe;
                m_digest[3] = 0x10325476;
            }

        }

        final void persist(DataOutputStream target) throws IOException
        {
            target.writeLong(m_total);

            for (final int val : m_digest) {
                target.writeInt(val);
            }

            for (int i = 0; i < 64; ++i) {
                // Byte i lives in word i/4 at bit offset 8*(i%4); e.g. byte 6 is bits 16 to 23 of
                // word 1, so the bytes come out in the order put stored them.
                final int slot = (i / 4);
                final int index = i % 4;

                final int out;
                switch (index) {
                    case 0:
                        out = (byte) m_pending[slot];
                        break;
                    case 1:
                        out = (byte) (m_pending[slot] >>> 8);
                        break;
                    case 2:
                        out = (byte) (m_pending[slot] >>> 16);
                        break;
                    case 3:
                        out = (byte) (m_pending[slot] >> 24);
                        break;
                    default:
                        throw new IllegalStateException("invalid byte index " + index);
                }

                // write(int) emits only the low 8 bits, so exactly one byte is written per index.
                target.write(out);
            }
        }

        /**
         * Update digest running state with new data
         */
        final void update(ByteBuffer input)
        {
            // Each pass of the outer loop resumes filling where earlier input stopped and
            // transforms the buffer once it holds 64 bytes.
            while (input.hasRemaining()) {
                int used = this.pendingLength();

                while (used < 64 && input.hasRemaining()) {
                    this.put(input.get(), used);
                    m_total += 8L;
                    ++used;
                }

                // After a transform m_total is a multiple of 512, so the next pendingLength is 0
                // and filling restarts at byte 0. A partial block stays pending for the next call
                // or for pad.
                if (used == 64) {
                    transform(m_pending);
                }
            }
        }

        /**
         * Appends MD5 padding: a 0x80 byte, zeros up to byte 56 of a block, then the 64-bit bit
         * count, and transforms the final block or blocks. It changes the state, so digest() calls
         * it only on a copy.
         */
        final void pad()
        {
            final int partialBytes = this.pendingLength();
            final int increment;
            // With 10 bytes pending, 46 padding bytes bring the offset to 56. With 60 pending
            // there is no room for the length, so 60 bytes are added: they pass a transform at 64
            // and end at 56 of a new block.
            if (partialBytes < 56) {
                increment = 56 - partialBytes;
            }
            else {
                increment = 64 + 56 - partialBytes;
            }

            int offset = partialBytes;
            for (int i = 0; i < increment; ++i) {
                // Padding goes through put directly, so m_total still holds the message length
                // alone and is not grown by the padding.
                this.put(s_padding[i], offset++);
                if (offset == 64) {
                    offset = 0;
                    transform(m_pending);
                }
            }

            // put length before final transform
            m_pending[offset / 4] = (int) m_total;
            offset += 4;
            // The low word of the bit count lands in word 14 and the high word in word 15, the
            // last eight bytes of the block.
            m_pending[offset / 4] = (int) (m_total >>> 32);
            offset += 4;
            if (offset != 64) {
                throw new IllegalStateException("invalid pad index " + offset);
            }

            transform(m_pending);
            m_total = 0;
        }

        /**
         * Returns the internal array, not a copy; digest() reads it only from the padded copy.
         */
        final int[] currentDigest()
        {
            return m_digest;
        }

        /**
         * Stores one byte in the little-endian buffer, clearing the old byte at that position
         * first so data from an earlier block cannot mix in.
         */
        private void put(byte b, int index)
        {
            final int slot = index / 4;

            switch (index % 4) {
                case 0:
                    break;
                case 1:
                    break;
                case 2:
                    break;
                case 3:
                    // For the top byte, shifting by 24 already pushes the sign-extended bits of b
                    // out, so only the low 24 bits of the word need keeping.
                    m_pending[slot] &= 0xFFFFFF;
                    m_pending[slot] |= (b << 24);
                    return;
                default:
                    return;
            }

            final int mask = 0xFF << (8 * (index % 4));
            final int shift = 8 * (index % 4);
            m_pending[slot] &= ~mask;
            // The mask drops the sign extension of negative bytes; e.g. b = (byte) 0x80 at index 1
            // gives b << 8 = 0xFFFF8000, masked to 0x00008000.
            m_pending[slot] |= (b << shift) & mask;
        }

        private int pendingLength()
        {
            // Bit count mod 512, divided by 8; e.g. after 75 bytes m_total is 600, 600 & 511 = 88,
            // giving 11 bytes in the current block.
            return (int) (((m_total & 0x01FF) / 8));
        }

        /**
         * Runs the four 16-step MD5 rounds on one block, each step adding a round constant to a
         * message word. The results are then added into the chaining words, which carries the hash
         * from block to block.
         */
        private void transform(final int[] M)
        {
            int A, B, C, D;

            A = m_digest[0];
            B = m_digest[1];
            C = m_digest[2];
            D = m_digest[3];

            A = MD5STEP_1(A, B, C, D, M[0] + 0xd76aa478, 7);
            D = MD5STEP_1(D, A, B, C, M[1] + 0xe8c7b756, 12);
            C = MD5STEP_1(C, D, A, B, M[2] + 0x242070db, 17);
            B = MD5STEP_1(B, C, D, A, M[3] + 0xc1bdceee, 22);
            A = MD5STEP_1(A, B, C, D, M[4] + 0xf57c0faf, 7);
            D = MD5STEP_1(D, A, B, C, M[5] + 0x4787c62a, 12);
            C = MD5STEP_1(C, D, A, B, M[6] + 0xa8304613, 17);
            B = MD5STEP_1(B, C, D, A, M[7] + 0xfd469501, 22);
            A = MD5STEP_1(A, B, C, D, M[8] + 0x698098d8, 7);
            D = MD5STEP_1(D, A, B, C, M[9] + 0x8b44f7af, 12);
            C = MD5STEP_1(C, D, A, B, M[10] + 0xffff5bb1, 17);
            B = MD5STEP_1(B, C, D, A, M[11] + 0x895cd7be, 22);
            A = MD5STEP_1(A, B, C, D, M[12] + 0x6b901122, 7);
            D = MD5STEP_1(D, A, B, C, M[13] + 0xfd987193, 12);
            C = MD5STEP_1(C, D, A, B, M[14] + 0xa679438e, 17);
            B = MD5STEP_1(B, C, D, A, M[15] + 0x49b40821, 22);
            // Round 2 reads the words in the order 1, 6, 11, 0, ..., stepping by 5 mod 16.
            A = MD5STEP_2(A, B, C, D, M[1] + 0xf61e2562, 5);
            D = MD5STEP_2(D, A, B, C, M[6] + 0xc040b340, 9);
            C = MD5STEP_2(C, D, A, B, M[11] + 0x265e5a51, 14);
            B = MD5STEP_2(B, C, D, A, M[0] + 0xe9b6c7aa, 20);
            A = MD5STEP_2(A, B, C, D, M[5] + 0xd62f105d, 5);
            D = MD5STEP_2(D, A, B, C, M[10] + 0x02441453, 9);
            C = MD5STEP_2(C, D, A, B, M[15] + 0xd8a1e681, 14);
            B = MD5STEP_2(B, C, D, A, M[4] + 0xe7d3fbc8, 20);
            A = MD5STEP_2(A, B, C, D, M[9] + 0x21e1cde6, 5);
            D = MD5STEP_2(D, A, B, C, M[14] + 0xc33707d6, 9);
            C = MD5STEP_2(C, D, A, B, M[3] + 0xf4d50d87, 14);
            B = MD5STEP_2(B, C, D, A, M[8] + 0x455a14ed, 20);
            A = MD5STEP_2(A, B, C, D, M[13] + 0xa9e3e905, 5);
            D = MD5STEP_2(D, A, B, C, M[2] + 0xfcefa3f8, 9);
            C = MD5STEP_2(C, D, A, B, M[7] + 0x676f02d9, 14);
            B = MD5STEP_2(B, C, D, A, M[12] + 0x8d2a4c8a, 20);
            // Round 3 starts at word 5 and steps by 3 mod 16.
            A = MD5STEP_3(A, B, C, D, M[5] + 0xfffa3942, 4);
            D = MD5STEP_3(D, A, B, C, M[8] + 0x8771f681, 11);
            C = MD5STEP_3(C, D, A, B, M[11] + 0x6d9d6122, 16);
            B = MD5STEP_3(B, C, D, A, M[14] + 0xfde5380c, 23);
            A = MD5STEP_3(A, B, C, D, M[1] + 0xa4beea44, 4);
            D = MD5STEP_3(D, A, B, C, M[4] + 0x4bdecfa9, 11);
            C = MD5STEP_3(C, D, A, B, M[7] + 0xf6bb4b60, 16);
            B = MD5STEP_3(B, C, D, A, M[10] + 0xbebfbc70, 23);
            A = MD5STEP_3(A, B, C, D, M[13] + 0x289b7ec6, 4);
            D = MD5STEP_3(D, A, B, C, M[0] + 0xeaa127fa, 11);
            C = MD5STEP_3(C, D, A, B, M[3] + 0xd4ef3085, 16);
            B = MD5STEP_3(B, C, D, A, M[6] + 0x04881d05, 23);
            A = MD5STEP_3(A, B, C, D, M[9] + 0xd9d4d039, 4);
            D = MD5STEP_3(D, A, B, C, M[12] + 0xe6db99e5, 11);
            C = MD5STEP_3(C, D, A, B, M[15] + 0x1fa27cf8, 16);
            B = MD5STEP_3(B, C, D, A, M[2] + 0xc4ac5665, 23);
            // Round 4 starts at word 0 and steps by 7 mod 16.
            A = MD5STEP_4(A, B, C, D, M[0] + 0xf4292244, 6);
            D = MD5STEP_4(D, A, B, C, M[7] + 0x432aff97, 10);
            C = MD5STEP_4(C, D, A, B, M[14] + 0xab9423a7, 15);
            B = MD5STEP_4(B, C, D, A, M[5] + 0xfc93a039, 21);
            A = MD5STEP_4(A, B, C, D, M[12] + 0x655b59c3, 6);
            D = MD5STEP_4(D, A, B, C, M[3] + 0x8f0ccc92, 10);
            C = MD5STEP_4(C, D, A, B, M[10] + 0xffeff47d, 15);
            B = MD5STEP_4(B, C, D, A, M[1] + 0x85845dd1, 21);
            A = MD5STEP_4(A, B, C, D, M[8] + 0x6fa87e4f, 6);
            D = MD5STEP_4(D, A, B, C, M[15] + 0xfe2ce6e0, 10);
            C = MD5STEP_4(C, D, A, B, M[6] + 0xa3014314, 15);
            B = MD5STEP_4(B, C, D, A, M[13] + 0x4e0811a1, 21);
            A = MD5STEP_4(A, B, C, D, M[4] + 0xf7537e82, 6);
            D = MD5STEP_4(D, A, B, C, M[11] + 0xbd3af235, 10);
            C = MD5STEP_4(C, D, A, B, M[2] + 0x2ad7d2bb, 15);
            B = MD5STEP_4(B, C, D, A, M[9] + 0xeb86d391, 21);

            // Adding instead of replacing makes each block's result depend on all earlier blocks.
            m_digest[0] += A;
            m_digest[1] += B;
            m_digest[2] += C;
            m_digest[3] += D;
        }

        /**
         * 16 ints of 4 bytes each make one 64-byte MD5 block.
         */
        static final int MD5_MESSAGE_INTEGERS = 16;

        /**
         * A 0x80 byte followed by zeros, 64 entries long: enough for the longest padding run, 64
         * bytes, which pad needs when exactly 56 bytes are pending.
         */
        private static final byte[] s_padding = new byte[] { (byte) 0x80, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

        /**
         * rotate {@code x} left by {@code y}
         *
         * @return {@code x} rotated left by {@code y}
         */
        private static int rotlFixed(int x, int y)
        {
            return (x << y) | (x >>> (32 - y));
        }

        /**
         * Each step function computes a + f(b, c, d) + in, rotates left by s and adds b; the four
         * differ only in f.
         */
        private static int MD5STEP_1(int a, int b, int c, int d, int in, int s)
        {
            // F = (((y ^ z) & x) ^ z)
            int next = a + (((c ^ d) & b) ^ d) + in;
            next = rotlFixed(next, s);
            next += b;
            return next;
        }

        private static int MD5STEP_2(int a, int b, int c, int d, int in, int s)
        {
            // G = (((x ^ y) & z) ^ y)
            int next = a + (((b ^ c) & d) ^ c) + in;
            next = rotlFixed(next, s);
            next += b;
            return next;
        }

        private static int MD5STEP_3(int a, int b, int c, int d, int in, int s)
        {
            // H = (x ^ y ^ z)
            int next = a + (b ^ c ^ d) + in;
            next = rotlFixed(next, s);
            next += b;
            return next;
        }

        private static int MD5STEP_4(int a, int b, int c, int d, int in, int s)
        {
            // I = (y ^ (x | ~z))
            int next = a + (c ^ (b | ~d)) + in;
            next = rotlFixed(next, s);
            next += b;
            return next;
        }

    }

    MD5MessageDigest()
    {
        m_runningState = new State();
        m_currentDigest = null;
    }

    MD5MessageDigest(DataInputStream restoreFrom) throws IOException
    {
        m_runningState = new State(restoreFrom);
        m_currentDigest = null;
    }

    final void update(ByteBuffer input)
    {
        m_currentDigest = null; // invalidate
        m_runningState.update(input);
    }

    /**
     * Pads a copy of the running state and writes its four words little-endian into 16 bytes. The
     * result is cached until the next update, and each call returns the same array, so callers
     * share it.
     */
    final byte[] digest()
    {
        if (m_currentDigest == null) {
            final State padded = new State(m_runningState);
            padded.pad();

            m_currentDigest = new byte[16];
            ByteBuffer write = ByteBuffer.wrap(m_currentDigest);
            write.order(ByteOrder.LITTLE_ENDIAN);
            write.asIntBuffer().put(padded.currentDigest());
        }

        return m_currentDigest;
    }

    /**
     * Saves only the running state; the cached digest is not written and is computed again after a
     * restore.
     */
    final void persist(DataOutputStream target) throws IOException
    {
        m_runningState.persist(target);
    }

    private final State m_runningState;

    /**
     * Cached 16-byte result of digest(), or null if update has run since it was last computed.
     */
    private byte[] m_currentDigest;

}
