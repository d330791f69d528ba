/*
 * Holds the result of a request for off-cloud domains: a domain count, an int status, content
 * type, etag, content encoding and a ByteBuffer payload. Plain setters and getters fill and read
 * it, and the matching serializer and deserializer use them to turn it into JSON and back.
 * Equality and ordering both go through compareTo, which checks fields in a fixed order. hashCode
 * sums the same fields, so objects that compare as equal hash alike.
 */
package com.amazon.cloud9.discovery.model;

import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

import java.nio.ByteBuffer;

/**
 * Annotations that mark this class as a model shape and wrapper and give it an XML element name
 * and namespace.
 */
@Shape
@Wrapper
@XmlName("GetOffCloudDomainsResponse")
@XmlNamespace("http://internal.amazon.com/coral/com.amazon.cloud9.discovery.model/")
public class GetOffCloudDomainsResponse
        implements Comparable<GetOffCloudDomainsResponse> {

	private String domainCount;
	/**
	 * Plain int, so an object that was never set or never deserialized reports status 0.
	 */
	private int status;
	private String contentType;
	/**
	 * Held by reference and returned as is; reading from the buffer moves its position, and that
	 * changes its hashCode and compareTo result.
	 */
	private ByteBuffer payload;
	private String etag;
	private String contentEncoding;

	
	public String getDomainCount() {
		return domainCount;
	}
	public void setDomainCount(String domainCount) {
		this.domainCount = domainCount;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
	public String getContentType() {
		return contentType;
	}
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	public ByteBuffer getPayload() {
		return payload;
	}
	public void setPayload(ByteBuffer payload) {
		this.payload = payload;
	}
	public String getEtag() {
		return etag;
	}
	public void setEtag(String etag) {
		this.etag = etag;
	}
	public String getContentEncoding() {
		return contentEncoding;
	}
	public void setContentEncoding(String contentEncoding) {
		this.contentEncoding = contentEncoding;
	}
	@Override
    public int hashCode() {
        // Starts at 1 and adds each field's hash, using 0 for null. For example, all fields null
        // and status 200 gives 201. Addition ignores order, so swapping values between fields can
        // produce the same hash.
        int hashCode = 1;
        hashCode += getDomainCount() == null ? 0 : getDomainCount().hashCode();
        // The status is added directly, so overflow simply wraps around as int arithmetic does.
        hashCode += getStatus();
        hashCode += getContentType() == null ? 0 : getContentType().hashCode();
        // ByteBuffer's hash depends on the bytes left between position and limit, not on the whole
        // backing array.
        hashCode += getPayload() == null ? 0 : getPayload().hashCode();
        hashCode += getEtag() == null ? 0 : getEtag().hashCode();
        hashCode += getContentEncoding() == null ? 0 : getContentEncoding().hashCode();
        return hashCode;
    }
    
    @Override
    public boolean equals(final Object obj) {
        // Same reference is equal at once, without comparing fields.
        if (obj == this) {
            return true;
        }
        // Any other type, and null, gives false before the cast below is attempted.
        if (obj instanceof GetOffCloudDomainsResponse == false) {
            return false;
        }
        // Equality is defined as compareTo returning 0, so equals and the sort order always agree.
        return compareTo((GetOffCloudDomainsResponse) obj) == 0;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public int compareTo(final GetOffCloudDomainsResponse obj) {
        // A null argument sorts after this object, because the result is -1.
        if (obj == null) {
            return -1;
        }
        if (obj == this) {
            return 0;
        }
        int ret;
        final GetOffCloudDomainsResponse other = obj;
        final String domainCount1 = getDomainCount();
        final String domainCount2 = other.getDomainCount();
        // Reference inequality is checked first. Equal references, including both null, skip to
        // the next field, and a null field sorts before a non-null one.
        if (domainCount1 != domainCount2) {
            if (domainCount1 == null) {
                return -1;
            } else if (domainCount2 == null) {
                return 1;
            } else {
                if (domainCount1 instanceof Comparable) {
                    // Strings are compared in their natural lexicographic order, so "10" sorts
                    // before "9".
                    ret = ((Comparable<String>) domainCount1).compareTo(domainCount2);
                    if (ret != 0) {
                        return ret;
                    }
                } else {
                    if (domainCount1.equals(domainCount2) == false) {
                        final int hashCode1 = domainCount1.hashCode();
                        final int hashCode2 = domainCount2.hashCode();
                        if (hashCode1 < hashCode2) {
                            return -1;
                        } else if (hashCode1 > hashCode2) {
                            return 1;
                        }
                    }
                }
            }
        }
        // Status is compared numerically; it is checked only when domainCount ties. For example,
        // 200 against 404 gives -1.
        final int status1 = getStatus();
        final int status2 = other.getStatus();
        if (status1 < status2) {
            return -1;
        } else if (status1 > status2) {
            return 1;
        }
        final String contentType1 = getContentType();
        final String contentType2 = other.getContentType();
        if (contentType1 != contentType2) {
            if (contentType1 == null) {
                return -1;
            } else if (contentType2 == null) {
                return 1;
            } else {
                if (contentType1 instanceof Comparable) {
                    ret = ((Comparable<String>) contentType1).compareTo(contentType2);
                    if (ret != 0) {
                        return ret;
                    }
                } else {
                    if (contentType1.equals(contentType2) == false) {
                        final int hashCode1 = contentType1.hashCode();
                        final int hashCode2 = contentType2.hashCode();
                        if (hashCode1 < hashCode2) {
                            return -1;
                        } else if (hashCode1 > hashCode2) {
                            return 1;
                        }
                    }
                }
            }
        }
        final ByteBuffer payload1 = getPayload();
        final ByteBuffer payload2 = other.getPayload();
        // Same pattern for the payload: matching references or both null tie, and otherwise null
        // sorts first.
        if (payload1 != payload2) {
            if (payload1 == null) {
                return -1;
            } else if (payload2 == null) {
                return 1;
            } else {
                if (payload1 instanceof Comparable) {
                    // ByteBuffer compares its remaining bytes one by one, so two buffers with
                    // equal remaining contents tie even if their positions differ.
                    ret = ((Comparable<ByteBuffer>) payload1).compareTo(payload2);
                    if (ret != 0) {
                        return ret;
                    }
                } else {
                    if (payload1.equals(payload2) == false) {
                        final int hashCode1 = payload1.hashCode();
                        final int hashCode2 = payload2.hashCode();
                        if (hashCode1 < hashCode2) {
                            return -1;
                        } else if (hashCode1 > hashCode2) {
                            return 1;
                        }
                    }
                }
            }
        }
        final String etag1 = getEtag();
        final String etag2 = other.getEtag();
        if (etag1 != etag2) {
            if (etag1 == null) {
                return -1;
            } else if (etag2 == null) {
                return 1;
            } else {
                if (etag1 instanceof Comparable) {
                    ret = ((Comparable<String>) etag1).compareTo(etag2);
                    if (ret != 0) {
                        return ret;
                    }
                } else {
                    if (etag1.equals(etag2) == false) {
                        final int hashCode1 = etag1.hashCode();
                        final int hashCode2 = etag2.hashCode();
                        if (hashCode1 < hashCode2) {
                            return -1;
                        } else if (hashCode1 > hashCode2) {
                            return 1;
                        }
                    }
                }
            }
        }
        final String contentEncoding1 = getContentEncoding();
        final String contentEncoding2 = other.getContentEncoding();
        if (contentEncoding1 != contentEncoding2) {
            if (contentEncoding1 == null) {
                return -1;
            } else if (contentEncoding2 == null) {
                return 1;
            } else {
                if (contentEncoding1 instanceof Comparable) {
                    ret = ((Comparable<String>) contentEncoding1).compareTo(contentEncoding2);
                    if (ret != 0) {
                        return ret;
                    }
                } else {
                    if (contentEncoding1.equals(contentEncoding2) == false) {
                        final int hashCode1 = contentEncoding1.hashCode();
                        final int hashCode2 = contentEncoding2.hashCode();
                        if (hashCode1 < hashCode2) {
                            return -1;
                        } else if (hashCode1 > hashCode2) {
                            return 1;
                        }
                    }
                }
            }
        }
        // Every field tied, so the two responses are equal and equals returns true.
        return 0;
    }
}
