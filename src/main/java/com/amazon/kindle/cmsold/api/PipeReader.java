/*
 * Reads rows from a zlib-compressed pipe. The file stream is wrapped in an InflaterInputStream and
 * then a DataInputStream, and each get call reads one tag byte followed by a QueryRow. Callers
 * call get until it returns null, then close.
 */
package com.amazon.kindle.cmsold.api;

import com.amazon.kindle.cms.ipc.QueryRow;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/* package */ final class PipeReader {

    /* package */ PipeReader(FileInputStream stream) throws IOException {
        this.m_stream = stream;
        this.m_inflater = new Inflater();
        this.m_inflaterStream = new InflaterInputStream(this.m_stream, this.m_inflater);
        try {
            this.m_dataStream = new DataInputStream(this.m_inflaterStream);
        } catch (Throwable throwable) {
            this.m_inflaterStream.close();
            throw throwable;
        }
    }

    /**
     * Reads the next row, or returns null at the end of the stream.
     */
    /* package */ final QueryRow get() throws IOException {
        QueryRow result = null;

        // Example: tag 0 means a QueryRow follows and is decoded; -1 (end of stream) returns null;
        // tag 5 throws IOException.
        int code = this.m_dataStream.read();
        if (code == -1) {
            return null;
        }
        if (code == 0) {
            result = new QueryRow(this.m_dataStream);
        } else {
            throw new IOException("unexpected pipe content, code " + code);
        }

        return result;
    }

    /* package */ final void close() throws IOException {
        this.m_inflater.getTotalOut();
        // end() runs in finally so the inflater's native resources are freed even when closing the
        // data stream throws.
        try {
            this.m_dataStream.close();
        } finally {
            this.m_inflater.end();
        }
    }

    private final FileInputStream m_stream;
    private final Inflater m_inflater;
    private final InflaterInputStream m_inflaterStream;
    private final DataInputStream m_dataStream;
}
