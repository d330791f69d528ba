/*
 * Represents a four-part version number, major.minor.release.build, that can be sent through a
 * Parcel, compared and printed. equals, hashCode and compareTo all use the same four ints, so
 * versions that compare as 0 are also equal and hash alike. The public constructor fixes the first
 * three parts at 1.0.1 and takes only the build number.
 */
package com.amazon.kindle.cms.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.regex.Pattern;

public final class SoftwareVersion implements Parcelable, Comparable<SoftwareVersion>
{

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<SoftwareVersion> CREATOR = new Parcelable.Creator<SoftwareVersion>()
    {

        @Override
        public final SoftwareVersion createFromParcel(Parcel in)
        {
            return new SoftwareVersion(in);
        }

        @Override
        public final SoftwareVersion[] newArray(int size)
        {
            return new SoftwareVersion[size];
        }

    };

    @Override
    public final boolean equals(Object thatObj)
    {
        if (this == thatObj) {
            return true;
        }
        if (thatObj == null || getClass() != thatObj.getClass()) {
            return false;
        }
        final SoftwareVersion that = (SoftwareVersion) thatObj;
        if (this.m_build != that.m_build) {
            return false;
        }
        if (this.m_major != that.m_major) {
            return false;
        }
        if (this.m_minor != that.m_minor) {
            return false;
        }
        if (this.m_release != that.m_release) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode()
    {
        // With build 7: ((1*31+0)*31+1)*31+7 = 29829.
        int hashBody = m_major;
        hashBody = 31 * hashBody + m_minor;
        hashBody = 31 * hashBody + m_release;
        hashBody = 31 * hashBody + m_build;
        return hashBody;
    }

    @Override
    public final int compareTo(SoftwareVersion that)
    {
        if (this.m_major != that.m_major) {
            return this.m_major < that.m_major ? -1 : 1;
        }
        else if (this.m_minor != that.m_minor) {
            return this.m_minor < that.m_minor ? -1 : 1;
        }
        else if (this.m_release != that.m_release) {
            return this.m_release < that.m_release ? -1 : 1;
        }
        else if (this.m_build != that.m_build) {
            return this.m_build < that.m_build ? -1 : 1;
        }
        else {
            return 0;
        }
    }

    public SoftwareVersion(int build)
    {
        m_major = 1;
        m_minor = 0;
        m_release = 1;
        m_build = build;
    }

    /**
     * Reads the four ints in the order writeToParcel writes them; the two must change together.
     */
    private SoftwareVersion(Parcel in)
    {
        m_major = in.readInt();
        m_minor = in.readInt();
        m_release = in.readInt();
        m_build = in.readInt();
    }

    @Override
    public final int describeContents()
    {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel target, int flags)
    {
        target.writeInt(m_major);
        target.writeInt(m_minor);
        target.writeInt(m_release);
        target.writeInt(m_build);
    }

    @Override
    public final String toString()
    {
        return String.format("%d.%d.%d.%d", m_major, m_minor, m_release, m_build);
    }

    private final int m_build;

    private final int m_major;

    private final int m_minor;

    private final int m_release;

    /**
     * Matches one to four runs of digits separated by dots, capturing them in groups 1 to 4; e.g.
     * 3.2 fills groups 1 and 2 and leaves 3 and 4 null.
     */
    private static final Pattern VERSION_FIELD_PARSER = Pattern.compile("(\\d+)(?:\\.(\\d+)(?:\\.(\\d+)(?:\\.(\\d+))?)?)?");
}
