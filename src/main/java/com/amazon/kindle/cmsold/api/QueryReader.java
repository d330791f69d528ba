/*
 * Opens a pipe, wraps its read end in a PipeReader, and feeds the decoded rows to a Query
 * callback. The constructor sets up the pipe and reader; getQueryData then delivers the header row
 * followed by every data row until end of stream.
 */
package com.amazon.kindle.cmsold.api;

import android.os.ParcelFileDescriptor;

import com.amazon.kindle.cms.ipc.QueryRow;

import java.io.IOException;

/* package */ final class QueryReader {

    /* package */ interface Query {

        /**
         * Called once, with the first row, before any processRow call.
         */
        void processHeader(QueryRow row) throws IOException;

        /**
         * Called for each row after the header, in stream order.
         */
        void processRow(QueryRow row) throws IOException;
    }

    /* package */ QueryReader() throws CommunicationException {
        try {
            try {
                ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
                this.m_readPipe = pipe[0];
                this.m_writePipe = pipe[1];

                this.m_stream = new ParcelFileDescriptor.AutoCloseInputStream(this.m_readPipe);
                // The AutoCloseInputStream now owns the read descriptor, so clearing this field
                // keeps failure cleanup from closing it twice.
                this.m_readPipe = null;
                this.m_reader = new PipeReader(this.m_stream);
            } catch (IOException ex) {
                throw new CommunicationException(CommunicationException.Code.SerializationProblem, ex);
            }
        } catch (Throwable e) {
            // release resources only when construction failed
            try {
                // Cleanup closes the reader, then any descriptor still held, then the stream; a
                // null field marks a step that was never reached.
                if (this.m_reader != null) {
                    this.m_reader.close();
                }
            } catch (IOException ex) {
                throw new CommunicationException(CommunicationException.Code.SerializationProblem, ex);
            } finally {
                try {
                    if (m_readPipe != null) {
                        m_readPipe.close();
                    }
                    if (m_writePipe != null) {
                        m_writePipe.close();
                    }
                    if (m_stream != null) {
                        m_stream.close();
                    }
                } catch (IOException ex) {
                    throw new CommunicationException(CommunicationException.Code.SerializationProblem, ex);
                }
            }
            // The original failure is rethrown, unless a cleanup step itself threw, in which case
            // that CommunicationException replaces it.
            throw e;
        }
    }

    /* package */ final void getQueryData(Query query) {
        try {
            // With no rows at all, neither callback runs.
            QueryRow row = this.m_reader.get();
            if (row == null) {
                return;
            }

            query.processHeader(row);

            for (;;) {
                row = this.m_reader.get();
                if (row == null) {
                    break;
                }
                query.processRow(row);
            }
        } catch (IOException ex) {
            // getQueryData declares no checked exceptions, so read or callback I/O errors are
            // wrapped unchecked.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Null after successful construction, since ownership moved to m_stream.
     */
    private ParcelFileDescriptor m_readPipe;
    private ParcelFileDescriptor m_writePipe;
    private ParcelFileDescriptor.AutoCloseInputStream m_stream;
    /* package */ PipeReader m_reader;
}
