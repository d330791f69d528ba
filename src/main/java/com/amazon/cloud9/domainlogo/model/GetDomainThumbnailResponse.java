/*
 * Wraps a nullable list of ThumbnailResponse entries as a service reply, with equals defined as
 * compareTo returning 0 and hashCode built from the same list so both agree.
 */
package com.amazon.cloud9.domainlogo.model;

import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

import java.util.List;

/**
 * The response of get domain logo urls.
 */
@com.amazon.coral.annotation.Wrapper @Shape @XmlName(value = "GetDomainThumbnailResponse") @XmlNamespace(value = "http://internal.amazon.com/coral/com.amazon.cloud9.domainlogo.model/")
public class GetDomainThumbnailResponse implements Comparable<GetDomainThumbnailResponse> {

    /**
     * field responseList.
     */
    private List<com.amazon.cloud9.domainlogo.model.ThumbnailResponse> responseList;

    /**
     * @return responseList
     */
    public List<com.amazon.cloud9.domainlogo.model.ThumbnailResponse> getResponseList() {
        // Returns the stored list itself, so callers changing it change this response.
        return responseList;
    }

    /**
     * @param responseList value for field 'responseList'.
     */
    public void setResponseList(List<com.amazon.cloud9.domainlogo.model.ThumbnailResponse> responseList) {
        this.responseList = responseList;
    }

    @Override
    public int hashCode() {
        int hash = 1;
        // A null list hashes to 1; an empty list, whose List hash code is 1, hashes to 2.
        hash += ((getResponseList() == null) ? 0 : getResponseList().hashCode());
        return hash;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof GetDomainThumbnailResponse)) return false;
        return (this.compareTo((GetDomainThumbnailResponse) o) == 0);
    }

    @SuppressWarnings("unchecked")
    @Override
    public int compareTo(GetDomainThumbnailResponse o) {
        // A null argument orders after this response instead of throwing.
        if (o == null) return -1;
        if (o == this) return 0;
        int value;
        GetDomainThumbnailResponse other = o;
        {
            List<com.amazon.cloud9.domainlogo.model.ThumbnailResponse> v1 = this.getResponseList();
            List<com.amazon.cloud9.domainlogo.model.ThumbnailResponse> v2 = other.getResponseList();

            // Lists are compared only when they are different references; a null list orders
            // before a present one.
            if (v1 != v2) {
                if (v1 == null) return -1;
                if (v2 == null) return +1;

                // A list type that implements Comparable is ordered by its own compareTo;
                // otherwise lists equal by List.equals, meaning the same elements in the same
                // order, compare as 0.
                if (v1 instanceof Comparable) {
                    value = ((Comparable<List<com.amazon.cloud9.domainlogo.model.ThumbnailResponse>>) v1).compareTo(v2);

                    if (value != 0) {
                        return value;
                    }
                } else if (!v1.equals(v2)) {
                    // Unequal lists are ordered by their hash codes, so the order follows hash
                    // value rather than element content.
                    int hc1 = v1.hashCode();
                    int hc2 = v2.hashCode();

                    if (hc1 < hc2) {
                        return -1;
                    } else if (hc1 > hc2) {
                        return +1;
                    }
                }
            }
        }

        return 0;
    }
}
