/*
 * Holds a native bookmark id as a long and makes it Parcelable. wrap and unwrap convert between
 * the raw long and the public AmazonBookmarkId type.
 */
package com.amazon.cloud9.webkit.embedded;

import android.os.Parcel;
import android.os.Parcelable;

import com.amazon.cloud9.webkit.AmazonBookmarkId;

public class EmbeddedBookmarkId extends AmazonBookmarkId {

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public final EmbeddedBookmarkId createFromParcel(Parcel in) {
            // Reads the single long that writeToParcel writes; the two must stay in step.
            return new EmbeddedBookmarkId(in.readLong());
        }

        public final EmbeddedBookmarkId[] newArray(int size) {
            return new EmbeddedBookmarkId[size];
        }
    };

    private final long mId;

    private EmbeddedBookmarkId(long id) {
        this.mId = id;
    }

    public static AmazonBookmarkId wrap(long id) {
        return new EmbeddedBookmarkId(id);
    }

    /**
     * Accepts only ids created by this class; any other AmazonBookmarkId subtype throws
     * ClassCastException.
     */
    public static long unwrap(AmazonBookmarkId id) {
        return ((EmbeddedBookmarkId) id).mId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(mId);
    }

    @Override
    public String toString() {
        return String.valueOf(mId);
    }

    @Override
    public boolean equals(Object o) {

        return o instanceof EmbeddedBookmarkId && ((EmbeddedBookmarkId) o).mId == mId;
    }

    @Override
    public int hashCode() {
        // Hashes the decimal string form, so ids with equal mId values get equal hashes,
        // consistent with equals.
        return this.toString().hashCode();
    }
}
