/*
 * Response bean with an int status, a ByteBuffer payload and three strings: etag, contentType and
 * contentEncoding. Equality, hashing and ordering are all built on those five fields. equals
 * defers to compareTo, and hashCode sums the field hashes, so objects that compareTo finds equal
 * also hash alike. Ordering looks at status first and then walks payload, etag, contentType and
 * contentEncoding, stopping at the first field that differs.
 */
package com.amazon.cloud9.discovery.model;

import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

import java.nio.ByteBuffer;

@Shape
@Wrapper
@XmlName("GetSlipstreamUrlsResponse")
@XmlNamespace("http://internal.amazon.com/coral/com.amazon.cloud9.discovery.model/")
public class GetSlipstreamUrlsResponse
        implements Comparable<GetSlipstreamUrlsResponse> {
    /**
     * A plain int, so it reads 0 until set; compareTo orders on it numerically before looking at
     * any other field.
     */
    private int status;
    
    /**
     * Stored as given by the setter, with no copy. A ByteBuffer's equality, hash and ordering
     * depend on its remaining bytes, so moving its position after storing it changes how this
     * object compares and hashes.
     */
    private ByteBuffer payload;
    
    private String etag;
    
    private String contentType;
    
    private String contentEncoding;
    
    public int getStatus() {
        return this.status;
    }
    
    public void setStatus(final int status) {
        this.status = status;
    }
    
    public ByteBuffer getPayload() {
        return this.payload;
    }
    
    public void setPayload(final ByteBuffer payload) {
        this.payload = payload;
    }
    
    public String getEtag() {
        return this.etag;
    }
    
    public void setEtag(final String etag) {
        this.etag = etag;
    }
    
    public String getContentType() {
        return this.contentType;
    }
    
    public void setContentType(final String contentType) {
        this.contentType = contentType;
    }
    
    public String getContentEncoding() {
        return this.contentEncoding;
    }
    
    public void setContentEncoding(final String contentEncoding) {
        this.contentEncoding = contentEncoding;
    }
    
    @Override
    public int hashCode() {
        // Starts at 1 and adds each part, and integer overflow simply wraps. For example, status
        // 200 with every other field null gives 1 + 200 = 201. Because the parts are summed,
        // swapping values between two string fields leaves the hash unchanged.
        int result = 1;
        result += getStatus();
        result += (getPayload() == null) ? 0 : getPayload()
                .hashCode();
        result += (getEtag() == null) ? 0 : getEtag()
                .hashCode();
        result += (getContentType() == null) ? 0 : getContentType()
                .hashCode();
        result += (getContentEncoding() == null) ? 0 : getContentEncoding()
                .hashCode();
        return result;
    }
    
    @Override
    public boolean equals(final Object object) {
        boolean result = true;
        // The same reference is equal without further checks; null or another type fails the
        // instanceof test and gives false.
        if (object != this) {
            if (object instanceof GetSlipstreamUrlsResponse) {
                // Two responses are equal when compareTo finds no difference in status or in any
                // of the four object fields.
                result = compareTo((GetSlipstreamUrlsResponse)object) == 0;
            } else {
                result = false;
            }
        }
        return result;
    }
    
    @Override
    public int compareTo(final GetSlipstreamUrlsResponse that) {
        int result = 0;
        // A null argument gives -1 instead of throwing, so this object sorts before null.
        if (that == null) {
            result = -1;
        } else if (that == this) {
            result = 0;
        } else {
            // Status decides first; only equal statuses reach the field-by-field checks below.
            if (getStatus() < that.getStatus()) {
                result = -1;
            } else if (getStatus() > that.getStatus()) {
                result = 1;
            } else {
                {
                    final Object source = getPayload();
                    final Object target = that.getPayload();
                    // If both sides are the same reference or both are null, this field is
                    // skipped. Otherwise a null side sorts first, so a response without a payload
                    // orders before one with any payload.
                    if (source != target) {
                        if (source == null) {
                            return -1;
                        } else if (target == null) {
                            return 1;
                        } else {
                            // ByteBuffer is Comparable, so payloads compare by their remaining
                            // bytes. A zero result falls through to the etag check instead of
                            // returning.
                            if (source instanceof Comparable) {
                                result = ((Comparable<Object>)source).compareTo(target);
                                if (result != 0) {
                                    return result;
                                }
                            } else if (!source.equals(target)) {
                                // Values that are neither Comparable nor equal are ordered by hash
                                // code, and equal hashes let the next field decide.
                                final int source1 = source.hashCode();
                                final int target1 = target.hashCode();
                                if (source1 < target1) {
                                    return -1;
                                } else if (source1 > target1) {
                                    return 1;
                                }
                            }
                        }
                    }
                }
                {
                    // Uses the same null-first rule as payload, with strings compared
                    // lexicographically; a tie moves on to contentType.
                    final Object source = getEtag();
                    final Object target = that.getEtag();
                    if (source != target) {
                        if (source == null) {
                            return -1;
                        } else if (target == null) {
                            return 1;
                        } else {
                            if (source instanceof Comparable) {
                                result = ((Comparable<Object>)source).compareTo(target);
                                if (result != 0) {
                                    return result;
                                }
                            } else if (!source.equals(target)) {
                                final int source1 = source.hashCode();
                                final int target1 = target.hashCode();
                                if (source1 < target1) {
                                    return -1;
                                } else if (source1 > target1) {
                                    return 1;
                                }
                            }
                        }
                    }
                }
                {
                    final Object source = getContentType();
                    final Object target = that.getContentType();
                    if (source != target) {
                        if (source == null) {
                            return -1;
                        } else if (target == null) {
                            return 1;
                        } else {
                            if (source instanceof Comparable) {
                                result = ((Comparable<Object>)source).compareTo(target);
                                if (result != 0) {
                                    return result;
                                }
                            } else if (!source.equals(target)) {
                                final int source1 = source.hashCode();
                                final int target1 = target.hashCode();
                                if (source1 < target1) {
                                    return -1;
                                } else if (source1 > target1) {
                                    return 1;
                                }
                            }
                        }
                    }
                }
                {
                    // This is the last field; if it also ties, result is still 0 and the two
                    // responses count as equal.
                    final Object source = getContentEncoding();
                    final Object target = that.getContentEncoding();
                    if (source != target) {
                        if (source == null) {
                            return -1;
                        } else if (target == null) {
                            return 1;
                        } else {
                            if (source instanceof Comparable) {
                                result = ((Comparable<Object>)source).compareTo(target);
                                if (result != 0) {
                                    return result;
                                }
                            } else if (!source.equals(target)) {
                                final int source1 = source.hashCode();
                                final int target1 = target.hashCode();
                                if (source1 < target1) {
                                    return -1;
                                } else if (source1 > target1) {
                                    return 1;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only for a null or identical argument, a status difference, or a tie on every
        // field; each other field difference has already returned above.
        return result;
    }
}
