/*
 * Holds a single url string as a response shape and gives it value semantics. equals and hashCode
 * both rest on compareTo, so two responses are equal exactly when compareTo returns 0, which keeps
 * them consistent for hash sets and sorted collections.
 */
package com.amazon.cloud9.discovery.model;

import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

@Shape
@Wrapper
@XmlName("GetClientConfigUrlResponse")
@XmlNamespace("http://internal.amazon.com/coral/com.amazon.cloud9.discovery.model/")
public class GetClientConfigUrlResponse
        implements Comparable<GetClientConfigUrlResponse>
{

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    /**
     * The sum starts at 1, so a response with a null url hashes to 1 and a url of "" also hashes
     * to 1, because the hash of an empty String is 0.
     */
    public int hashCode() {
        int value = 1;
        value += (getUrl() == null ? 0 : getUrl().hashCode());
        return value;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof GetClientConfigUrlResponse) {
            // The instanceof test is false for null, so equals(null) returns false without
            // reaching compareTo.
            return (compareTo((GetClientConfigUrlResponse) obj) == 0);
        }
        return false;
    }

    /**
     * Orders responses by url using String.compareTo. A null argument returns -1, so a response
     * sorts before null, and a null url sorts before any non-null url. Two null urls are equal
     * because they are the same reference. For example, "abc" against "abd" returns 'c' - 'd' =
     * -1.
     */
    public int compareTo(GetClientConfigUrlResponse obj) {
        if (obj == null) {
            return -1;
        }
        if (obj == this) {
            return 0;
        }
        GetClientConfigUrlResponse other = obj;
        int result;
        {
            String lhs = getUrl();
            String rhs = other.getUrl();
            if (lhs != rhs) {
                if (lhs == null) {
                    return -1;
                }
                if (rhs == null) {
                    return 1;
                }
                if (lhs instanceof Comparable) {
                    result = ((Comparable<String> ) lhs).compareTo(rhs);
                    if (result != 0) {
                        return result;
                    }
                } else {
                    if (!lhs.equals(rhs)) {
                        int lhsHash = lhs.hashCode();
                        int rhsHash = rhs.hashCode();
                        if (lhsHash < rhsHash) {
                            return -1;
                        } else {
                            if (lhsHash > rhsHash) {
                                return 1;
                            }
                        }
                    }
                }
            }
        }
        return 0;
    }
}
