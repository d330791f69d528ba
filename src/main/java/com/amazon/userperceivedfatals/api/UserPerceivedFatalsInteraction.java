/*
 * Value object describing an interaction by type, id and optional domain name, sent across
 * processes as a Parcelable. writeToParcel writes the type's int value, then the id, then the
 * domain name. The Parcel constructor reads them back in that order and treats the domain name as
 * absent when no data remains. Int type values pass through InteractionType.valueOf, which yields
 * null for an unknown value, so type can be null.
 */
package com.amazon.userperceivedfatals.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.amazon.userperceivedfatals.api.utils.LogTag;

public class UserPerceivedFatalsInteraction implements Parcelable {
    public static final Parcelable.Creator<UserPerceivedFatalsInteraction> CREATOR = new Creator();
    public final String domainName;
    public final String id;
    public final InteractionType type;

    public enum InteractionType {
        VOICE(0),
        CLOUD(1),
        LOCAL(2),
        DEVICE_TO_CLOUD(3);
        
        public final int value;

        InteractionType(int value) {
            this.value = value;
        }

        /**
         * Maps a wire int back to its constant by comparing it with each value; for example, 2
         * gives LOCAL and 7 gives null.
         */
        public static InteractionType valueOf(int value) {
            if (value == VOICE.value) {
                return VOICE;
            }
            if (value == CLOUD.value) {
                return CLOUD;
            }
            if (value == LOCAL.value) {
                return LOCAL;
            }
            if (value == DEVICE_TO_CLOUD.value) {
                return DEVICE_TO_CLOUD;
            }
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDomainName() {
        return this.domainName;
    }

    public String getId() {
        return this.id;
    }

    public InteractionType getType() {
        return this.type;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Interaction [");
        sb.append("type: " + this.type.name() + ", ");
        sb.append("id: " + this.id + ", ");
        sb.append("domainName: " + this.domainName + "]");
        return sb.toString();
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order must match the Parcel constructor: type value, id, then domain name.
        parcel.writeInt(this.type.value);
        parcel.writeString(this.id);
        parcel.writeString(this.domainName);
    }

    /**
     * domainName stays null when this two-argument form is used.
     */
    public UserPerceivedFatalsInteraction(InteractionType interactionType, String id) {
        this.type = interactionType;
        this.id = id;
        this.domainName = null;
    }

    public UserPerceivedFatalsInteraction(InteractionType interactionType, String id, String domainName) {
        this.type = interactionType;
        this.id = id;
        this.domainName = domainName;
    }

    /**
     * The int form of the type is decoded with InteractionType.valueOf, and an unknown value
     * leaves type null.
     */
    public UserPerceivedFatalsInteraction(int typeValue, String id) {
        this.type = InteractionType.valueOf(typeValue);
        this.id = id;
        this.domainName = null;
    }

    public UserPerceivedFatalsInteraction(int typeValue, String id, String domainName) {
        this.type = InteractionType.valueOf(typeValue);
        this.id = id;
        this.domainName = domainName;
    }

    public UserPerceivedFatalsInteraction(Parcel parcel) {
        this.type = InteractionType.valueOf(parcel.readInt());
        this.id = parcel.readString();
        // The domain name is optional in the parcel.
        if (parcel.dataAvail() > 0) {
            this.domainName = parcel.readString();
        } else {
            this.domainName = null;
        }
    }

    /**
     * The constructor is private and CREATOR is the one instance created; createFromParcel
     * delegates to the Parcel constructor.
     */
    public static class Creator implements Parcelable.Creator<UserPerceivedFatalsInteraction> {
        private static final String TAG = LogTag.forClass(Creator.class);

        private Creator() {
        }

        @Override
        public UserPerceivedFatalsInteraction createFromParcel(Parcel parcel) {
            return new UserPerceivedFatalsInteraction(parcel);
        }

        @Override
        public UserPerceivedFatalsInteraction[] newArray(int size) {
            return new UserPerceivedFatalsInteraction[size];
        }
    }
}
