/*
 * Shared names for page profile lookups: attribute identifiers, the storage table name, query and
 * header keys, and request endpoints.
 */
package com.amazon.cloud9.pageprofile;

/**
 * Constants used by Silk page profile classes.
 */
public interface Constants {
    /** 
     * Names of the page profile attributes.
     */
    enum AttributeName {
        /**
         * Enum names are used verbatim, via name(), in local attribute file names, so renaming a
         * constant changes which file is read.
         */
        url,
        subDomains,
        acceleratedLinks,
        orderedResourceList,
        accelestream,
        siteLinks;
    }

    String TABLE = "PageProfiles";
    String PAGE_URL_QUERY_KEY = "url";
    String PAGE_PROFILE_FILTER_HEADER = "X-Amazon-Page-Profile-Filter";
    String PAGE_PROFILE_URL_HEADER = "X-Amazon-Page-Profile-Url";
    String ATTRIBUTE_FILTER_DELIMITER = "&";

    String PAGE_PROFILE_REQUEST_URL = "http://internal.example/silk-page-profile";
    String NORMALIZATION_RULES_REQUEST_URL = "http://internal.example/silk-normalization-rules";
    String PAGE_URL_QUERY_TAG = "/?url=";
    String DOMAIN_PROFILE_KEY_SUFFIX = "silk-domain-profile";
}
