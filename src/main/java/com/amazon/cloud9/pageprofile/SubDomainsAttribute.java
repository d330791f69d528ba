package com.amazon.cloud9.pageprofile;

import java.util.Map;

/** Contains information about all sub domains loaded by the page. */
public class SubDomainsAttribute extends Attribute {

    /** Map that contains information about the sub domains this page has loaded resources from. */
    private Map<String, SubDomainProfile> subDomainProfiles;

    public Map<String, SubDomainProfile> getSubDomainProfiles() {
        return subDomainProfiles;
    }

    public void setSubDomainProfiles(Map<String, SubDomainProfile> subDomainProfiles) {
        this.subDomainProfiles = subDomainProfiles;
    }

    /**
     * The creation time is stored as the inherited attribute timestamp; this class has no separate
     * creation field.
     */
    public void setCreationTimestamp(long creationTimestamp) {
        super.setTimestamp(creationTimestamp);
    }
}
