package com.amazon.kindle.cmsold.api;

import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.amazon.kindle.cms.ipc.BulkEntry;
import com.amazon.kindle.cms.ipc.BulkEntryWithUser;
import com.amazon.kindle.cms.ipc.UpdateInfo;

import java.io.IOException;

/**
 * CMS bulk update client that streams entries to the service through a pipe.
 */
final class BulkUpdate implements UpdateStrategy {

    /**
     * Construct update object providing connection to service and source id.
     */
    BulkUpdate(InternalCMSServer server, String source) throws CommunicationException {
        // The inner catches turn pipe and remote failures into CommunicationException. The outer
        // catch then releases whatever was opened and rethrows, so a failed constructor leaves no
        // open descriptors.
        try {
            try {
                ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
                m_readPipe = pipe[0];
                m_writePipe = pipe[1];

                // The stream now owns the write end and closes it when it is closed, so clearing
                // m_writePipe keeps close() from closing that descriptor a second time.
                m_stream = new ParcelFileDescriptor.AutoCloseOutputStream(m_writePipe);
                m_writePipe = null;
                m_writer = new PipeWriter(m_stream);

                // Passes the read end to the service together with the source id.
                server.getService().bulkUpdate(source, m_readPipe);
            } catch (IOException ex) {
                throw new CommunicationException(CommunicationException.Code.SerializationProblem, ex);
            } catch (RemoteException ex) {
                throw new CommunicationException(CommunicationException.Code.RemoteException, ex);
            }
        } catch (Throwable e) {
            // release resources only when construction failed
            close();
            throw e;
        }
    }

    /**
     * Closes the writer and the underlying pipes.
     */
    @Override
    public final void close() throws CommunicationException {
        // The writer is closed before the pipe ends and the stream. The finally block still closes
        // those if closing the writer fails.
        try {
            if (m_writer != null) {
                m_writer.close();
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
    }

    /**
     * Updates item described by parameters in cms.
     *
     * @param userId userId of updated item
     * @param library library of updated item
     * @param id id of updated item
     * @param info update info; see {@link UpdateInfo}.
     */
    @Override
    public final void update(String userId, String library, String id, UpdateInfo info) throws CommunicationException {
        // Each call writes one entry carrying the user id. Serialization failures surface as
        // SerializationProblem.
        BulkEntry entry = new BulkEntryWithUser(userId, library, id, info);
        try {
            m_writer.put(entry);
        } catch (IOException ex) {
            throw new CommunicationException(CommunicationException.Code.SerializationProblem, ex);
        }
    }

    private ParcelFileDescriptor m_readPipe;
    private ParcelFileDescriptor m_writePipe;
    private ParcelFileDescriptor.AutoCloseOutputStream m_stream;
    private PipeWriter m_writer;
}
