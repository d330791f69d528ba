package com.amazon.coral.util;

import java.util.Arrays;

/**
 * Immutable implementation of CharSequence.
 * 
 * This implementation accepts any CharSequence but creates immutable copies to help
 * maintain consistency.
 */
public abstract class TextSequence
    implements CharSequence {

    /**
     * Returns an instance of the given CharSequence that is frozen by wrapping the underlying source in another TextSequence lacking a
     * reference to the mutable source.
     * 
     * @param source
     *            the CharSequence to freeze
     * 
     * @throws IllegalArgumentException
     *             if source is null.
     * 
     * @return an immutable sequence of CharSequence.
     */
    public static TextSequence newInstance(final CharSequence source) {
        // An existing TextSequence is returned as-is, without copying.
        if (source == null) {
            throw new IllegalArgumentException();
        }
        if (source instanceof TextSequence) {
            return (TextSequence) source;
        }

        return newInstance(source, 0, source.length());
    }

    /**
     * Returns an instance of the CharSequence derived from the source from start to end. The output is a new immutable instance of TextSequence with no
     * references to a mutable input source.
     * 
     * @param source
     *            the source for the CharSequence
     * @param start
     *            the starting index
     * @param end
     *            the ending index
     * 
     * @throws IllegalArgumentException
     *             if the source is null.
     * 
     * @return an immutable sequence of CharSequence.
     */
    public static TextSequence newInstance(final CharSequence source, final int start, final int end) {
        // start and end are not checked here; charAt only checks against the resulting length.
        return new ImmutableCharSequence(source, start, end);
    }

    /**
     * Creates an immutable TextSequence that is an immutable view composed of references to the array of source elements. The source elements are not treated
     * as mutable and they must be immutable.
     * 
     * @param source
     *            an array of CharSequences to create a view over.
     * @return a view over the concatenation of the source elements.
     */
    public static TextSequence newInstance(final CharSequence... source) {
        // Segments are referenced, not copied, except that non-String, non-TextSequence segments
        // are turned into Strings.
        return new CompositeTextSequence(source);
    }

    /**
     * Creates an immutable TextSequence using a copy of the contents of the given source array.
     * 
     * @param source
     *            the source (a character array) that is to be converted to an immutable charsequence.
     * 
     * @return an instance of the given array.
     */
    public static TextSequence newInstance(final char[] source) {
        if (source == null)
            throw new IllegalArgumentException();

        return newInstance(source, 0, source.length);
    }

    /**
     * Creates an immutable TextSequence using a copy of the contents of the given source array.
     * 
     * @param source
     *            the source (a character array) that is to be converted to an immutable charsequence.
     * @param start
     *            the starting index for the sub-sequence
     * @param end
     *            the ending index for the sub-sequence
     * 
     * @return an instance of the given array.
     */
    public static TextSequence newInstance(final char[] source, final int start, final int end) {
        if (source == null)
            throw new IllegalArgumentException();
        // Requires 0 <= start <= end <= source.length.
        if (source.length < end)
            throw new IllegalArgumentException();
        if (start > end || start < 0)
            throw new IllegalArgumentException();

        // The range is copied, so later changes to the caller's array do not show through.
        return new ImmutableCharacterArray(source, start, end);
    }

    /**
     * Compares an object by comparing its contents with the contents of this TextSequence.
     * 
     * This method uses the hash codes to accelerate mismatch detection but still fully compares the string contents.
     */
    @Override
    public boolean equals(final Object o) {
        boolean result = true;

        // Only TextSequence instances can be equal, so a TextSequence never equals a String with
        // the same characters.
        if (o != this) {

            // don't allow TextSequence to match against non TextSequence lest the hash codes be different.
            result = (o instanceof TextSequence);

            if (result) {
                final TextSequence s = ((TextSequence) o);

                // check the hash first, this is less likely to be dynamically calculated

                result = s.length() == length() && s.hashCode() == hashCode();
                // Characters are checked only after the hashes match.
                if (result) {
                    for (int i = 0; i < length(); i++) {
                        result = s.charAt(i) == charAt(i);

                        if (!result) {
                            break;
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * 0 means "not yet computed". Content that hashes to 0 is recomputed on every call. The
     * unsynchronized race is harmless because every thread computes the same value.
     */
    private int hash;

    @Override
    public int hashCode() {
        // this is using setter patter instead of initializer so a volatile is not required

        if (hash == 0) {
            // this method can be moved into the concrete sub-classes so
            // that their character access is not a virtual method call

            hash = hash(this);
        }

        return hash;
    }

    /**
     * Builds a String from the characters of this sequence.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length(); i++) {
            sb.append(charAt(i));
        }

        return sb.toString();
    }

    public abstract CharSequence[] segments();

    /**
     * Creates an immutable copy of mutable CharSequence implementations. If the source is already an instance of String or TextSequence then the source is
     * returned otherwise a String representation is used.
     * 
     * @param source
     *            the source to be copied into a safely immutable format.
     * 
     * @return an immutable representation of the requested source.
     */
    private static CharSequence makeImmutable(CharSequence source) {
        // toString snapshots the whole source, not just the requested range.
        if (!(source instanceof String || source instanceof TextSequence)) {
            source = source.toString();
        }

        return source;
    }

    private static class ImmutableCharSequence
        extends TextSequence {

        private final CharSequence buffer;

        private final int off;

        private final int len;

        protected ImmutableCharSequence(CharSequence buffer, final int start, final int end) {
            if (buffer == null) {
                throw new IllegalArgumentException();
            }

            this.buffer = makeImmutable(buffer);
            this.off = start;
            this.len = end - start;
        }

        @Override
        public int length() {
            return len;
        }

        @Override
        public char charAt(final int n) {
            // Out-of-range indexes throw IllegalArgumentException, not IndexOutOfBoundsException.
            if (n < 0 || n >= len) {
                throw new IllegalArgumentException(n + " is not within the range [0," + len + ")");
            }

            return buffer.charAt(off + n);
        }

        @Override
        public CharSequence subSequence(final int start, final int end) {
            CharSequence result = this;

            if (len < end) {
                throw new IllegalArgumentException();
            }

            if (start > end || start < 0) {
                throw new IllegalArgumentException();
            }

            // The full range returns this. Otherwise the result comes from the frozen buffer, so
            // it is a String or TextSequence, not necessarily this class.
            if (start != 0 || end != len) {
                result = buffer.subSequence(off + start, off + end);
            }

            return result;
        }

        /*
         * (non-Javadoc)
         * @see com.amazon.coral.util.TextSequence#segments()
         */
        @Override
        public CharSequence[] segments() {
            // Only the composite form exposes segments; the other forms return null.
            return null;
        }
    }

    private static class ImmutableCharacterArray
        extends TextSequence {

        private final char[] buffer;

        private final int off;

        private final int len;

        protected ImmutableCharacterArray(final char[] source, final int start, final int end) {
            this.buffer = Arrays.copyOfRange(source, start, end);
            this.off = 0;
            this.len = this.buffer.length;
        }

        private ImmutableCharacterArray(final ImmutableCharacterArray source, final int off, final int len) {
            // Shares the backing array without copying; this is only sound because no code writes
            // to buffer after construction.
            this.buffer = source.buffer;
            this.off = off;
            this.len = len;
        }

        @Override
        public int length() {
            return len;
        }

        @Override
        public char charAt(final int n) {
            if (n < 0 || n >= len) {
                throw new IllegalArgumentException(n + " is not within the range [0," + len + ")");
            }

            return buffer[off + n];
        }

        @Override
        public CharSequence subSequence(final int start, final int end) {
            CharSequence result = this;

            if (len < end) {
                throw new IllegalArgumentException();
            }

            if (start > end || start < 0) {
                throw new IllegalArgumentException();
            }

            if (start != 0 || end != len) {
                // The new view shares this buffer rather than copying it.
                result = new ImmutableCharacterArray(this, off + start, end - start);
            }

            return result;
        }

        /*
         * (non-Javadoc)
         * @see com.amazon.coral.util.TextSequence#segments()
         */
        @Override
        public CharSequence[] segments() {
            return null;
        }
    }

    private static class CompositeTextSequence
        extends TextSequence {

        /**
         * Underlying array.
         */
        private final CharSequence[] segment;

        /**
         * Offset relative recursively to the first element of the composite segment.
         */
        private final int off;

        /**
         * Length of the buffer relative recursively to the first element of the composite segment.
         */
        private final int len;

        protected CompositeTextSequence(final CharSequence... source) {
            if (source == null) {
                throw new IllegalArgumentException();
            }

            // Sizing pass: every argument counts as one slot, and a whole composite counts as its
            // segment count. ("a", composite with 3 segments) gives 1 + 1 + (3 - 1) = 4.
            int len = source.length;
            for (final CharSequence cs : source) {
                if (cs == null) {
                    throw new IllegalArgumentException();
                }
                if (isWholeComposite(cs)) {
                    // use size to precompute the array size
                    final CompositeTextSequence cts = (CompositeTextSequence) cs;
                    len += cts.segment.length - 1;
                }
            }

            this.segment = new CharSequence[len];

            int index = 0;
            len = 0;
            // Filling pass: whole nested composites are flattened; a composite view is kept as a
            // single segment.
            for (final CharSequence cs : source) {
                if (isWholeComposite(cs)) {
                    // add the elements of the other composite without an intermediate layer of abstraction
                    final CompositeTextSequence cts = (CompositeTextSequence) cs;
                    for (int j = 0; j < cts.segment.length; j++) {
                        this.segment[index++] = cts.segment[j];
                        len += cts.segment[j].length();
                    }
                } else {
                    this.segment[index++] = makeImmutable(cs);
                    len += cs.length();
                }
            }

            this.off = 0;
            this.len = len;
        }

        private CompositeTextSequence(final CompositeTextSequence source, final int off, final int len) {
            this.segment = source.segment;
            this.off = off;
            this.len = len;
        }

        @Override
        public CharSequence[] segments() {
            // Returns the internal array itself, not a copy.
            return segment;
        }

        @Override
        public int length() {
            return len;
        }

        @Override
        public char charAt(final int n) {
            if (n < 0 || n >= len) {
                throw new IllegalArgumentException(n + " is not within the range [0," + len + ")");
            }

            // Linear walk over segments. For segments "ab" and "cde", n = 3 skips "ab" (i becomes
            // 1) and returns 'd'. Empty segments are always skipped.
            int i = n + off;
            int j = 0;
            while (j < segment.length) {
                final int len = segment[j].length();
                if (i < len) {
                    break;
                }
                i -= len;
                j++;
            }

            return segment[j].charAt(i);
        }

        @Override
        public CharSequence subSequence(final int start, final int end) {
            CharSequence result = this;

            if (len < end) {
                throw new IllegalArgumentException();
            }

            if (start > end || start < 0) {
                throw new IllegalArgumentException();
            }

            if (start != 0 || end != len) {
                result = new CompositeTextSequence(this, off + start, end - start);
            }

            return result;
        }
    }

    private static boolean isWholeComposite(final CharSequence cs) {
        if (!(cs instanceof CompositeTextSequence)) {
            return false;
        }
        final CompositeTextSequence cts = (CompositeTextSequence) cs;
        int total = 0;
        for (final CharSequence s : cts.segment) {
            total += s.length();
        }
        return cts.off == 0 && cts.len == total;
    }

    private static int hash(final CharSequence cs) {
        int hash = 0;

        for (int i = 0; i < cs.length(); i++) {
            // Same polynomial as String.hashCode: "ab" gives 97 * 31 + 98 = 3105. Overflow wraps
            // silently.
            hash = hash * 31 + cs.charAt(i);
        }

        return hash;
    }
}
