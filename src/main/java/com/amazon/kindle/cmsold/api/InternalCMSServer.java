package com.amazon.kindle.cmsold.api;

import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

/**
 * Connection to the CMS service, which an update hands its pipe to.
 */
interface InternalCMSServer {

    /**
     * The CMS service as this client calls it.
     */
    interface Service {

        /**
         * Reads the update entries of the given source from the pipe.
         */
        void bulkUpdate(String source, ParcelFileDescriptor pipe) throws RemoteException;
    }

    Service getService();
}
