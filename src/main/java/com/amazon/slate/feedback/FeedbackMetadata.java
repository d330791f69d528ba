package com.amazon.slate.feedback;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the browser hands the feedback screen about the moment of feedback: the signed-in account,
 * the preferred marketplace, the page's URL and whether private browsing was on. It travels in the
 * feedback intent as a parcelable extra.
 */
public class FeedbackMetadata implements Parcelable {
    public final CharSequence mAmazonAccountName;
    public final String mPreferredMarketplace;
    public final String mUrl;
    public final boolean mPrivateBrowsing;

    public FeedbackMetadata(String amazonAccountName, String preferredMarketplace, String url, boolean privateBrowsing) {
        mAmazonAccountName = amazonAccountName;
        mPreferredMarketplace = preferredMarketplace;
        mUrl = url;
        mPrivateBrowsing = privateBrowsing;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mAmazonAccountName == null ? null : mAmazonAccountName.toString());
        out.writeString(mPreferredMarketplace);
        out.writeString(mUrl);
        out.writeInt(mPrivateBrowsing ? 1 : 0);
    }

    public static final Creator<FeedbackMetadata> CREATOR = new Creator<FeedbackMetadata>() {
        @Override
        public FeedbackMetadata createFromParcel(Parcel in) {
            return new FeedbackMetadata(in.readString(), in.readString(), in.readString(), in.readInt() != 0);
        }

        @Override
        public FeedbackMetadata[] newArray(int size) {
            return new FeedbackMetadata[size];
        }
    };
}
