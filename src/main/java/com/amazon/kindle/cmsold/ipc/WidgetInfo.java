/*
 * Carries a widget's version, type string and raw byte payload across Android IPC as a Parcelable.
 * writeToParcel and the parcel constructor use the same field order: int version, then string
 * type, then byte array. The constructor rejects an unsupported version before it reads the rest.
 */
package com.amazon.kindle.cmsold.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.charset.Charset;

public final class WidgetInfo implements Parcelable
{
    private static final Charset UTF8;
    public static final Parcelable.Creator<WidgetInfo> CREATOR;

    static {
        UTF8 = Charset.forName("UTF-8");
        CREATOR = new Parcelable.Creator<WidgetInfo>() {
            @Override
            public final WidgetInfo createFromParcel(final Parcel parcel) {
                return new WidgetInfo(parcel);
            }
            
            @Override
            public final WidgetInfo[] newArray(final int n) {
                return new WidgetInfo[n];
            }
        };
    }
    
    private final byte[] m_data;
    private final int m_version;
    private final String m_type;
    
    public final int describeContents() {
        return 0;
    }
    
    public final void writeToParcel(final Parcel parcel, final int n) {
        parcel.writeInt(this.m_version);
        parcel.writeString(this.m_type);
        parcel.writeByteArray(this.m_data);
    }
    
    /**
     * Reads fields in exactly the order writeToParcel writes them. Any change to one side must be
     * mirrored on the other, or the stream is misread.
     */
    WidgetInfo(final Parcel parcel) {
        this.m_version = parcel.readInt();
        // Any version of 1 or below passes, including negatives. For example, a parcel that starts
        // with 2 throws before its type or data are read.
        if (this.m_version > 1) {
            throw new RuntimeException("invalid widget data");
        }
        this.m_type = parcel.readString();
        this.m_data = parcel.createByteArray();
    }
}
