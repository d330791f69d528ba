/*
 * Holds one result row as an ordered list of column values that travels as a Pipeable. writeToPipe
 * sends the column count, then each value through DataSerializer, and readFromPipe rebuilds the
 * list in the same order. Typed access goes through getField, which hands the raw value to a
 * Validator.
 */
package com.amazon.kindle.cms.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import com.amazon.kindle.cms.ipc.validation.Validator;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class QueryRow extends Pipeable implements Iterable<Object>
{

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<QueryRow> CREATOR = new Parcelable.Creator<QueryRow>()
    {

        @Override
        public final QueryRow createFromParcel(Parcel in)
        {
            return new QueryRow(in);
        }

        @Override
        public final QueryRow[] newArray(int size)
        {
            return new QueryRow[size];
        }

    };

    @Override
    public final int getPipeCode()
    {
        // Returns 0 as this type's pipe code.
        return 0;
    }

    @Override
    public final Iterator<Object> iterator()
    {
        return m_fields.iterator();
    }

    public final int size()
    {
        return m_fields.size();
    }

    public QueryRow()
    {
        m_fields = new ArrayList<Object>();
    }

    public QueryRow(DataInput pipe) throws IOException
    {
        super();
        readFromPipe(pipe);
    }

    @Override
    public final void readFromPipe(DataInput pipe) throws IOException
    {
        m_fields = new ArrayList<Object>();

        // Replaces any existing columns; the count comes first, so a row with zero columns reads
        // back as an empty list.
        final int columns = pipe.readInt();
        for (int i = 0; i < columns; ++i) {
            final Object column = DataSerializer.readObject(pipe);
            m_fields.add(column);
        }
    }

    @Override
    public final void writeToPipe(DataOutput pipe) throws IOException
    {
        pipe.writeInt(m_fields.size());
        for (final Object column : m_fields) {
            DataSerializer.writeObject(column, pipe);
        }
    }

    /**
     * An index outside 0 to size-1 is not an error here: null goes to the validator, which decides
     * whether to accept it or throw.
     */
    public final <T> T getField(int index, Validator<T> ensureType) throws IOException
    {
        Object field = null;
        if (index >= 0 && index < m_fields.size()) {
            field = m_fields.get(index);
        }
        return ensureType.validate(field);
    }

    private QueryRow(Parcel parcel)
    {
        super(parcel);
    }

    private List<Object> m_fields;
}
