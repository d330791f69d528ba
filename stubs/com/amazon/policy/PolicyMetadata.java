/*
 * Stand-in for the device policy service: the bundles of data that come with a policy, handed on
 * in the intent that tells of a change to it.
 */
package com.amazon.policy;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class PolicyMetadata implements Parcelable {

    private final Bundle bundles;

    public PolicyMetadata() {
        this(new Bundle());
    }

    /** Metadata holding the given bundles, each under its key. */
    public PolicyMetadata(final Bundle bundles) {
        this.bundles = bundles;
    }

    public Bundle getBundle(final String key) {
        return bundles.getBundle(key);
    }

    PolicyMetadata with(final PolicyMetadata added) {
        final Bundle merged = new Bundle(bundles);
        merged.putAll(added.bundles);
        return new PolicyMetadata(merged);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeBundle(bundles);
    }

    public static final Creator<PolicyMetadata> CREATOR = new Creator<PolicyMetadata>() {
        @Override
        public PolicyMetadata createFromParcel(final Parcel in) {
            return new PolicyMetadata(in.readBundle(PolicyMetadata.class.getClassLoader()));
        }

        @Override
        public PolicyMetadata[] newArray(final int size) {
            return new PolicyMetadata[size];
        }
    };
}
