package com.amazon.slate.policy;

/**
 * Enumeration of the supported Whispercast policy attributes.
 * More policy types can be added by expanding this enum. For {@code category} and
 * {@code attribute}, convention is to use the same names as those in the relevant
 * Whispercast file.
 */
public enum PolicyType {
    /**
     * Whether the user is allowed to access Amazon cloud features.
     */
    SILK_CLOUD_FEATURES_DISABLED("POLICY_SILK_ACCELERATION", // category
            "DISABLE"); // attribute

    /** The policy name (i.e. category) */
    private final String mPolicyName;

    /** The attribute key */
    private final String mAttributeKey;

    /**
     * The category is looked up on both Fire OS 4 and 5. The attribute is read only through
     * AmazonPolicy on Fire OS 4.
     */
    private PolicyType(String category, String attribute) {
        this.mPolicyName = category;
        this.mAttributeKey = attribute;
    }

    /**
     * Gets the Whispercast {@code category}
     * 
     * @return the Whispercast category
     */
    public String getPolicyName() {
        return mPolicyName;
    }

    /**
     * Gets the Whispercast {@code attribute} key
     * 
     * @return the Whispercast attribute key
     */
    public String getAttributeKey() {
        return mAttributeKey;
    }
}
