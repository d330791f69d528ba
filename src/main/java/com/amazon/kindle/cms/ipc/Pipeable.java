/*
 * Subclasses define a pipe code and a pipe form, and the parcel form is just that pipe form
 * carried as one byte array. writeToParcel runs writeToPipe into memory, and the Parcel
 * constructor feeds those bytes back through readFromPipe, so the two methods must keep the same
 * fields in the same order.
 */
package com.amazon.kindle.cms.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Data that travels through a pipe, marked by its pipe code. In a parcel it travels as the bytes of
 * its pipe form.
 */
public abstract class Pipeable implements Parcelable
{

    public abstract int getPipeCode();

    public abstract void readFromPipe(DataInput src) throws IOException;

    public abstract void writeToPipe(DataOutput dest) throws IOException;

    Pipeable()
    {
    }

    Pipeable(Parcel in)
    {
        try {
            // This reads the single array written by writeToParcel. IOException is rethrown
            // unchecked because a Parcelable constructor cannot declare it.
            readFromPipe(new DataInputStream(new ByteArrayInputStream(in.createByteArray())));
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public final int describeContents()
    {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags)
    {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            // The whole pipe form is buffered before anything reaches the parcel.
            writeToPipe(new DataOutputStream(bytes));
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
        dest.writeByteArray(bytes.toByteArray());
    }
}
