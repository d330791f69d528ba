package com.amazon.kindle.cmsold.api;

import com.amazon.kindle.cms.ipc.Pipeable;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;

/**
 * Writes the counterpart of what PipeReader reads: zlib-wrapped deflate data, in which each entry
 * is its one-byte pipe code followed by its pipe form.
 */
/* package */ final class PipeWriter {

    /* package */ PipeWriter(FileOutputStream stream) {
        this.m_dataStream = new DataOutputStream(new DeflaterOutputStream(stream));
    }

    /* package */ final void put(Pipeable entry) throws IOException {
        this.m_dataStream.writeByte(entry.getPipeCode());
        entry.writeToPipe(this.m_dataStream);
    }

    /**
     * Finishes the compressed data and closes the stream beneath it.
     */
    /* package */ final void close() throws IOException {
        this.m_dataStream.close();
    }

    private final DataOutputStream m_dataStream;
}
