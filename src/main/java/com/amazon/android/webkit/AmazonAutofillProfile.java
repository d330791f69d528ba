/*
 * Holds one autofill profile as fourteen string fields that are set once from a Builder and only
 * read afterwards. A caller either starts an empty Builder or seeds one from an existing profile,
 * changes the wanted fields through chained setters, and calls build to get a new instance. equals
 * compares every field, id included, and treats null and empty text alike. hashCode is written so
 * that profiles equal under that rule also hash the same.
 */
package com.amazon.android.webkit;

import com.google.common.base.Strings;

/**
 * This class represents a profile for the autofill feature of this browser. A profile contains name, contact and
 * address information.
 *
 * AmazonAutofillProfiles are immutable. Instead of modifying existing instances, a new AmazonAutofillProfile should be
 * constructed, and passed to {@link AmazonAutofillProfileManager#updateProfile}.
 */
public class AmazonAutofillProfile {

    /**
     * All fields are final and may be null. None is checked or trimmed, so a builder field that
     * was never set stays null here.
     */
    private final String mId;
    private final String mFirstName;
    private final String mMiddleName;
    private final String mLastName;
    private final String mCompanyName;
    private final String mStreetAddress;
    private final String mCity;
    private final String mCountry;
    private final String mPhoneNumber;
    private final String mEmail;
    private final String mDependentLocality;
    private final String mState;
    private final String mPostalCode;
    private final String mSortingCode;

    /**
     * Each builder value is copied at construction, so setting the builder again later does not
     * alter this instance. A null builder fails here with a NullPointerException.
     */
    public AmazonAutofillProfile(final Builder builder) {
        mId = builder.mId;
        mFirstName = builder.mFirstName;
        mMiddleName = builder.mMiddleName;
        mLastName = builder.mLastName;
        mCompanyName = builder.mCompanyName;
        mStreetAddress = builder.mStreetAddress;
        mCity = builder.mCity;
        mCountry = builder.mCountry;
        mPhoneNumber = builder.mPhoneNumber;
        mEmail = builder.mEmail;
        mDependentLocality = builder.mDependentLocality;
        mState = builder.mState;
        mPostalCode = builder.mPostalCode;
        mSortingCode = builder.mSortingCode;
    }

    public String getId() {
        return mId;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getMiddleName() {
        return mMiddleName;
    }

    public String getLastName() {
        return mLastName;
    }

    public String getCompanyName() {
        return mCompanyName;
    }

    public String getStreetAddress() {
        return mStreetAddress;
    }

    public String getCity() {
        return mCity;
    }

    public String getCountry() {
        return mCountry;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getDependentLocality() {
        return mDependentLocality;
    }

    public String getState() {
        return mState;
    }

    public String getPostalCode() {
        return mPostalCode;
    }

    public String getSortingCode() {
        return mSortingCode;
    }

    /**
     * Mutable collector for the same fourteen values. One builder can be reused to build several
     * independent profiles.
     */
    public static class Builder {
        private String mId;
        private String mFirstName;
        private String mMiddleName;
        private String mLastName;
        private String mCompanyName;
        private String mStreetAddress;
        private String mCity;
        private String mCountry;
        private String mPhoneNumber;
        private String mEmail;
        private String mDependentLocality;
        private String mState;
        private String mPostalCode;
        private String mSortingCode;

        /**
         * Seeds every field from an existing profile, the id included. An edited copy therefore
         * keeps its id, which updating a profile by id depends on. A null profile fails on the
         * first getter call.
         */
        public Builder(final AmazonAutofillProfile existingProfile) {
            mId = existingProfile.getId();
            mFirstName = existingProfile.getFirstName();
            mMiddleName = existingProfile.getMiddleName();
            mLastName = existingProfile.getLastName();
            mCompanyName = existingProfile.getCompanyName();
            mStreetAddress = existingProfile.getStreetAddress();
            mCity = existingProfile.getCity();
            mCountry = existingProfile.getCountry();
            mPhoneNumber = existingProfile.getPhoneNumber();
            mEmail = existingProfile.getEmail();
            mDependentLocality = existingProfile.getDependentLocality();
            mState = existingProfile.getState();
            mPostalCode = existingProfile.getPostalCode();
            mSortingCode = existingProfile.getSortingCode();
        }

        /**
         * Leaves every field null. A profile built straight away returns null from all getters and
         * equals any profile whose fields are all empty strings.
         */
        public Builder() {
        }

        /**
         * Each setter stores its argument as given, null included, and returns this so calls can
         * be chained, e.g. new Builder().firstName("A").city("B").build().
         */
        public Builder id(final String id) {
            this.mId = id;
            return this;
        }

        public Builder firstName(final String firstName) {
            this.mFirstName = firstName;
            return this;
        }

        public Builder middleName(final String middleName) {
            this.mMiddleName = middleName;
            return this;
        }

        public Builder lastName(final String lastName) {
            this.mLastName = lastName;
            return this;
        }

        public Builder companyName(final String companyName) {
            this.mCompanyName = companyName;
            return this;
        }

        public Builder streetAddress(final String streetAddress) {
            this.mStreetAddress = streetAddress;
            return this;
        }

        public Builder city(final String city) {
            this.mCity = city;
            return this;
        }

        public Builder country(final String country) {
            this.mCountry = country;
            return this;
        }

        public Builder phoneNumber(final String phoneNumber) {
            this.mPhoneNumber = phoneNumber;
            return this;
        }

        public Builder email(final String email) {
            this.mEmail = email;
            return this;
        }

        public Builder dependentLocality(final String dependentLocality) {
            this.mDependentLocality = dependentLocality;
            return this;
        }

        public Builder state(final String state) {
            this.mState = state;
            return this;
        }

        public Builder postalCode(final String postalCode) {
            this.mPostalCode = postalCode;
            return this;
        }

        public Builder sortingCode(final String sortingCode) {
            this.mSortingCode = sortingCode;
            return this;
        }

        /**
         * Returns a new profile on each call. Two builds with no changes in between give distinct
         * objects that are still equal under equals.
         */
        public AmazonAutofillProfile build() {
            return new AmazonAutofillProfile(this);
        }
    }

    @Override
    public boolean equals(final Object o) {
        // The identity shortcut skips the fourteen field comparisons.
        if (o == this) {
            return true;
        } else if (o instanceof AmazonAutofillProfile) {
            final AmazonAutofillProfile other = (AmazonAutofillProfile)o;

            // Compares the fields in order and stops at the first difference. The id counts, so
            // two profiles with the same contact data but different ids are not equal.
            return stringEquals(getId(), other.getId())
                    && stringEquals(getFirstName(), other.getFirstName())
                    && stringEquals(getMiddleName(), other.getMiddleName())
                    && stringEquals(getLastName(), other.getLastName())
                    && stringEquals(getCompanyName(), other.getCompanyName())
                    && stringEquals(getStreetAddress(), other.getStreetAddress())
                    && stringEquals(getCity(), other.getCity())
                    && stringEquals(getCountry(), other.getCountry())
                    && stringEquals(getPhoneNumber(), other.getPhoneNumber())
                    && stringEquals(getEmail(), other.getEmail())
                    && stringEquals(getDependentLocality(), other.getDependentLocality())
                    && stringEquals(getState(), other.getState())
                    && stringEquals(getPostalCode(), other.getPostalCode())
                    && stringEquals(getSortingCode(), other.getSortingCode());
        } else {
            // Reached both for null, since instanceof is false for it, and for any object that is
            // not an AmazonAutofillProfile.
            return false;
        }
    }

    // Treats null and empty strings as equal.
    private boolean stringEquals(final String lhs, final String rhs) {
        // Only null is mapped to empty, and whitespace is kept. So stringEquals(null, "") is true,
        // while stringEquals(null, " ") is false.
        return Strings.nullToEmpty(lhs).equals(Strings.nullToEmpty(rhs));
    }

    @Override
    public int hashCode() {
        // A 31-multiplier fold over the same fields that equals uses, seeded with 17. Int overflow
        // wraps silently, which does no harm to the hash.
        final int prime = 31;
        int result = 17;
        // A null field adds 0, and "".hashCode() is also 0, so null and empty values give the same
        // hash, matching stringEquals. For example, after this line result is 31 * 17 = 527
        // whether the id is null or empty.
        result = prime * result + ((getId() == null) ? 0 : getId().hashCode());
        result = prime * result
                + ((getFirstName() == null) ? 0 : getFirstName().hashCode());
        result = prime * result
                + ((getMiddleName() == null) ? 0 : getMiddleName().hashCode());
        result = prime * result + ((getLastName() == null) ? 0 : getLastName().hashCode());
        result = prime * result
                + ((getCompanyName() == null) ? 0 : getCompanyName().hashCode());
        result = prime * result
                + ((getStreetAddress() == null) ? 0 : getStreetAddress().hashCode());
        result = prime * result + ((getCity() == null) ? 0 : getCity().hashCode());
        result = prime * result
                + ((getCountry() == null) ? 0 : getCountry().hashCode());
        result = prime * result
                + ((getPhoneNumber() == null) ? 0 : getPhoneNumber().hashCode());
        result = prime * result + ((getEmail() == null) ? 0 : getEmail().hashCode());
        result = prime
                * result
                + ((getDependentLocality() == null) ? 0 : getDependentLocality()
                        .hashCode());
        result = prime * result + ((getState() == null) ? 0 : getState().hashCode());
        result = prime * result
                + ((getPostalCode() == null) ? 0 : getPostalCode().hashCode());
        result = prime * result
                + ((getSortingCode() == null) ? 0 : getSortingCode().hashCode());
        // Fields are folded in declaration order, so reordering these lines changes the hash
        // values but not equality.
        return result;
    }
}
