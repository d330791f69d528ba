/*
 * Holds the result of the GetOnCloudDomains call as plain mutable fields: an int status, a byte
 * buffer payload and four strings. Equality, ordering and hashing all derive from these six
 * fields. equals delegates to compareTo, which compares status first and then each object field in
 * declaration order, stopping at the first difference. An unset field is null, or 0 for status,
 * and nulls order before any value.
 */
package com.amazon.cloud9.discovery.model;

import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

import java.nio.ByteBuffer;

/**
 * Response of the GetOnCloudDomains operation: the raw payload together with its HTTP status and headers.
 */
@Shape
@Wrapper
@XmlName("GetOnCloudDomainsResponse")
@XmlNamespace("http://internal.amazon.com/coral/com.amazon.cloud9.discovery.model/")
public class GetOnCloudDomainsResponse implements Comparable<GetOnCloudDomainsResponse> {
  /**
   * Stays 0 until set. That is also what a deserialized response holds when its JSON has no status
   * key.
   */
  private int status;
  /**
   * The buffer is stored and returned as is. Because ByteBuffer compares and hashes only its
   * remaining bytes, moving its position changes the results of equals, compareTo and hashCode.
   */
  private ByteBuffer payload;
  private String contentEncoding;
  private String contentType;
  private String domainCount;
  private String etag;

  /**
   * @return http status of the response
   */
  public int getStatus() {
    return status;
  }

  /**
   * Sets response http status
   */
  public void setStatus(int status) {
    this.status = status;
  }

  public ByteBuffer getPayload() {
    return payload;
  }

  public void setPayload(ByteBuffer payload) {
    this.payload = payload;
  }

  public String getContentEncoding() {
    return contentEncoding;
  }

  public void setContentEncoding(String contentEncoding) {
    this.contentEncoding = contentEncoding;
  }

  public String getContentType() {
    return contentType;
  }

  public void setContentType(String contentType) {
    this.contentType = contentType;
  }

  public String getDomainCount() {
    return domainCount;
  }

  public void setDomainCount(String domainCount) {
    this.domainCount = domainCount;
  }

  public String getEtag() {
    return etag;
  }

  public void setEtag(String etag) {
    this.etag = etag;
  }

  /**
   * Sums 1, the status and the hash of each non-null field, and the sum wraps on overflow. For
   * status 200 with every other field null, the result is 201.
   */
  @Override
 public int hashCode() { int hashCode = 1; hashCode = hashCode + getStatus(); hashCode = hashCode + ((getPayload() == null) ? 0 : getPayload().hashCode()); hashCode = hashCode + ((getContentEncoding() == null) ? 0 : getContentEncoding().hashCode()); hashCode = hashCode + ((getContentType() == null) ? 0 : getContentType().hashCode()); hashCode = hashCode + ((getDomainCount() == null) ? 0 : getDomainCount().hashCode()); hashCode = hashCode + ((getEtag() == null) ? 0 : getEtag().hashCode()); return hashCode; }

  /**
   * Two responses are equal exactly when compareTo reports 0, which keeps equals in step with the
   * ordering.
   */
  @Override
 public boolean equals(Object obj) { boolean equals = true; if (obj == this) { return equals; } if (obj instanceof GetOnCloudDomainsResponse) { equals = (compareTo((GetOnCloudDomainsResponse) obj) == 0); } else { equals = false; } return equals; }

  /**
   * Returns -1 for a null argument. Status decides first: 200 against 404 gives -1 before any
   * other field is read. Each object field then goes through the same steps. Identical references,
   * including both null, move on to the next field, and a lone null sorts first. Comparable
   * values, which here means the strings and the ByteBuffer, use their own compareTo. The
   * hash-code fallback applies only to non-Comparable types. Returns 0 only when all six fields
   * tie.
   */
  @Override
 public int compareTo(final GetOnCloudDomainsResponse o) { if (o == null) { return (-1); } if (o == this) { return 0; } GetOnCloudDomainsResponse other = o; if (getStatus() < other.getStatus()) { return (-1); } if (getStatus() > other.getStatus()) { return 1; } Object lhs = getPayload(); Object rhs = other.getPayload(); int test = 0; if (lhs != rhs) { if (lhs == null) { return (-1); } else { if (rhs == null) { return 1; } else { if (lhs instanceof Comparable) { test = ((Comparable) lhs).compareTo(rhs); if (test != 0) { return test; } } else { if (!lhs.equals(rhs)) { int lhsHashCode = lhs.hashCode(); int rhsHashCode = rhs.hashCode(); if (lhsHashCode < rhsHashCode) { return (-1); } if (lhsHashCode > rhsHashCode) { return 1; } } } } } } lhs = getContentEncoding(); rhs = other.getContentEncoding(); test = 0; if (lhs != rhs) { if (lhs == null) { return (-1); } else { if (rhs == null) { return 1; } else { if (lhs instanceof Comparable) { test = ((Comparable) lhs).compareTo(rhs); if (test != 0) { return test; } } else { if (!lhs.equals(rhs)) { int lhsHashCode = lhs.hashCode(); int rhsHashCode = rhs.hashCode(); if (lhsHashCode < rhsHashCode) { return (-1); } if (lhsHashCode > rhsHashCode) { return 1; } } } } } } lhs = getContentType(); rhs = other.getContentType(); test = 0; if (lhs != rhs) { if (lhs == null) { return (-1); } else { if (rhs == null) { return 1; } else { if (lhs instanceof Comparable) { test = ((Comparable) lhs).compareTo(rhs); if (test != 0) { return test; } } else { if (!lhs.equals(rhs)) { int lhsHashCode = lhs.hashCode(); int rhsHashCode = rhs.hashCode(); if (lhsHashCode < rhsHashCode) { return (-1); } if (lhsHashCode > rhsHashCode) { return 1; } } } } } } lhs = getDomainCount(); rhs = other.getDomainCount(); test = 0; if (lhs != rhs) { if (lhs == null) { return (-1); } else { if (rhs == null) { return 1; } else { if (lhs instanceof Comparable) { test = ((Comparable) lhs).compareTo(rhs); if (test != 0) { return test; } } else { if (!lhs.equals(rhs)) { int lhsHashCode = lhs.hashCode(); int rhsHashCode = rhs.hashCode(); if (lhsHashCode < rhsHashCode) { return (-1); } if (lhsHashCode > rhsHashCode) { return 1; } } } } } } lhs = getEtag(); rhs = other.getEtag(); test = 0; if (lhs != rhs) { if (lhs == null) { return (-1); } else { if (rhs == null) { return 1; } else { if (lhs instanceof Comparable) { test = ((Comparable) lhs).compareTo(rhs); if (test != 0) { return test; } } else { if (!lhs.equals(rhs)) { int lhsHashCode = lhs.hashCode(); int rhsHashCode = rhs.hashCode(); if (lhsHashCode < rhsHashCode) { return (-1); } if (lhsHashCode > rhsHashCode) { return 1; } } } } } } return 0; }
}
