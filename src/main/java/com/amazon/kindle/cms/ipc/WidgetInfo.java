/*
 * Carries a widget's version, type string and raw data bytes across a Parcel, written and read in
 * that order.
 */
package com.amazon.kindle.cms.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.charset.Charset;

public final class WidgetInfo implements Parcelable
{

    public static final Parcelable.Creator<WidgetInfo> CREATOR = new Parcelable.Creator<WidgetInfo>()
    {

        @Override
        public final WidgetInfo createFromParcel(Parcel in)
        {
            return new WidgetInfo(in);
        }

        @Override
        public final WidgetInfo[] newArray(int size)
        {
            return new WidgetInfo[size];
        }

    };

    @Override
    public final int describeContents()
    {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeInt(m_version);
        parcel.writeString(m_type);
        parcel.writeByteArray(m_data);
    }

    WidgetInfo(Parcel parcel)
    {
        m_version = parcel.readInt();
        // Only versions up to 1 are accepted; a higher version makes reading fail with
        // RuntimeException before the type and data are read.
        if (m_version > 1) {
            throw new RuntimeException("invalid widget data");
        }
        m_type = parcel.readString();
        // createByteArray reads back the length-prefixed array that writeByteArray produced.
        m_data = parcel.createByteArray();
    }

    private final int m_version;
    private final String m_type;
    private final byte[] m_data;

    private static Charset s_utf8charset = Charset.forName("UTF-8");

}
