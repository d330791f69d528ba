/*
 * Immutable metric record of a FATAL or SUCCESS outcome. It ties the outcome to an interaction, a
 * component, a short description, a timestamp and an optional component version, and is passed
 * between processes as a Parcelable. Every constructor except the Parcel one funnels into the
 * six-argument form, which checks component and description before storing anything. The forms
 * without a Date use the current time. writeToParcel flattens the interaction into its type, id
 * and domain name, and the Parcel constructor rebuilds it from those fields, reading the two
 * trailing strings only while data remains.
 */
package com.amazon.userperceivedfatals.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.amazon.userperceivedfatals.api.utils.LogTag;

import java.util.Date;

public class UserPerceivedFatalsMetricEntry implements Parcelable {
    public static final Parcelable.Creator<UserPerceivedFatalsMetricEntry> CREATOR = new Creator();
    private static final String TAG = LogTag.forClass(UserPerceivedFatalsMetricEntry.class);
    private final String component;
    private final String componentVersion;
    private final String description;
    private final UserPerceivedFatalsInteraction interaction;
    private final MetricType metricType;
    private final Date timestamp;

    public enum MetricType {
        FATAL(0),
        SUCCESS(1);
        
        public final int value;

        MetricType(int value) {
            this.value = value;
        }

        /**
         * Decodes the wire int: 0 gives FATAL, 1 gives SUCCESS, and anything else gives null.
         */
        public static MetricType valueOf(int value) {
            if (value == FATAL.value) {
                return FATAL;
            }
            if (value == SUCCESS.value) {
                return SUCCESS;
            }
            return null;
        }
    }

    public UserPerceivedFatalsMetricEntry(MetricType metricType, UserPerceivedFatalsInteraction userPerceivedFatalsInteraction, String component, String description) {
        // The timestamp defaults to now and componentVersion to null.
        this(metricType, userPerceivedFatalsInteraction, component, description, new Date(System.currentTimeMillis()), null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getComponent() {
        return this.component;
    }

    public String getComponentVersion() {
        return this.componentVersion;
    }

    public String getDescription() {
        return this.description;
    }

    public UserPerceivedFatalsInteraction getInteraction() {
        return this.interaction;
    }

    public MetricType getMetricType() {
        return this.metricType;
    }

    public Date getTimestamp() {
        return this.timestamp;
    }

    @Override
    public String toString() {
        return String.format("Entry [Type: %s, Interaction: %s, Component: %s, Description: %s, Timestamp: %s, componentVersion: %s]", new Object[]{this.metricType.name(), this.interaction.toString(), getComponent(), getDescription(), getTimestamp(), getComponentVersion()});
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // Field order here is the wire format and must match the Parcel constructor exactly. The
        // two optional strings come last, and the reader takes them only while bytes remain.
        parcel.writeInt(this.metricType.value);
        parcel.writeInt(this.interaction.getType().value);
        parcel.writeString(this.interaction.getId());
        parcel.writeString(this.component);
        parcel.writeString(this.description);
        // The Date travels as epoch milliseconds and is rebuilt with new Date(long).
        parcel.writeLong(this.timestamp.getTime());
        parcel.writeString(this.componentVersion);
        parcel.writeString(this.interaction.getDomainName());
    }

    public UserPerceivedFatalsMetricEntry(MetricType metricType, UserPerceivedFatalsInteraction userPerceivedFatalsInteraction, String component, String description, Date timestamp, String componentVersion) {
        // Preconditions: component and description must be non-null, because isEmpty and length
        // dereference them. Component must also be non-empty, and description at most 100
        // characters as counted by length(). For example, a 101-character description throws
        // IllegalArgumentException before any field is set.
        if (component.isEmpty()) {
            Log.e(TAG, "Component field is empty");
            throw new IllegalArgumentException();
        } else if (description.length() > 100) {
            Log.e(TAG, "Description size exceeds 100 bytes");
            throw new IllegalArgumentException();
        } else {
            Log.i(TAG, "Creating a UserPerceivedFatalsMetricEntry");
            this.metricType = metricType;
            this.interaction = userPerceivedFatalsInteraction;
            this.component = component;
            this.description = description;
            this.timestamp = timestamp;
            this.componentVersion = componentVersion;
        }
    }

    /**
     * The timestamp defaults to the current time.
     */
    public UserPerceivedFatalsMetricEntry(MetricType metricType, UserPerceivedFatalsInteraction userPerceivedFatalsInteraction, String component, String description, String componentVersion) {
        this(metricType, userPerceivedFatalsInteraction, component, description, new Date(System.currentTimeMillis()), componentVersion);
    }

    /**
     * componentVersion is left null.
     */
    public UserPerceivedFatalsMetricEntry(MetricType metricType, UserPerceivedFatalsInteraction userPerceivedFatalsInteraction, String component, String description, Date timestamp) {
        this(metricType, userPerceivedFatalsInteraction, component, description, timestamp, null);
    }

    /**
     * Bypasses the six-argument constructor, so the empty-component and description-length checks
     * are not applied to parceled data.
     */
    public UserPerceivedFatalsMetricEntry(Parcel parcel) {
        // An unknown int decodes to null for either enum instead of throwing.
        this.metricType = MetricType.valueOf(parcel.readInt());
        UserPerceivedFatalsInteraction.InteractionType interactionType = UserPerceivedFatalsInteraction.InteractionType.valueOf(parcel.readInt());
        String interactionId = parcel.readString();
        this.component = parcel.readString();
        this.description = parcel.readString();
        this.timestamp = new Date(parcel.readLong());
        // The component version and domain name are optional in the parcel.
        if (parcel.dataAvail() > 0) {
            this.componentVersion = parcel.readString();
        } else {
            this.componentVersion = null;
        }
        String domainName = parcel.dataAvail() > 0 ? parcel.readString() : null;
        // The interaction is rebuilt through its three-argument constructor from the flattened
        // fields.
        this.interaction = new UserPerceivedFatalsInteraction(interactionType, interactionId, domainName);
    }

    /**
     * The constructor is private, and the Binder stubs reach this class through
     * CREATOR.createFromParcel.
     */
    public static class Creator implements Parcelable.Creator<UserPerceivedFatalsMetricEntry> {
        private static final String TAG = LogTag.forClass(Creator.class);

        private Creator() {
        }

        @Override
        public UserPerceivedFatalsMetricEntry createFromParcel(Parcel parcel) {
            return new UserPerceivedFatalsMetricEntry(parcel);
        }

        @Override
        public UserPerceivedFatalsMetricEntry[] newArray(int size) {
            return new UserPerceivedFatalsMetricEntry[size];
        }
    }
}
