/*
 * Binder IPC contract for a server with three calls: a version query, registering a component with
 * a list of strings, and submitting a metric entry together with a callback binder. asInterface
 * returns the local Stub implementation when one is attached and otherwise wraps the binder in
 * Proxy. Each Proxy method writes the descriptor token and its arguments into a Parcel.
 * Stub.onTransact checks the token and reads the arguments back in the same order before calling
 * the implementation. Only getServerVersion waits for a reply; the other two calls are sent
 * one-way.
 */
package com.amazon.userperceivedfatals.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IUserPerceivedFatalsServer extends IInterface {
    int getServerVersion() throws RemoteException;

    void setInteractionIdOwnerComponent(String component, List<String> list) throws RemoteException;

    void submitEntry(int requestCode, IEntryProcessedCallback iEntryProcessedCallback, UserPerceivedFatalsMetricEntry userPerceivedFatalsMetricEntry) throws RemoteException;

    public static abstract class Stub extends Binder implements IUserPerceivedFatalsServer {
        private static final String DESCRIPTOR = "com.amazon.userperceivedfatals.api.IUserPerceivedFatalsServer";
        static final int TRANSACTION_getServerVersion = 1;
        /**
         * Codes are matched by value, not by declaration order: submitEntry is 2 and this call is
         * 3, and each code must agree between Proxy and onTransact.
         */
        static final int TRANSACTION_setInteractionIdOwnerComponent = 3;
        static final int TRANSACTION_submitEntry = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IUserPerceivedFatalsServer asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof IUserPerceivedFatalsServer)) {
                return new Proxy(iBinder);
            }
            return (IUserPerceivedFatalsServer) localInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_getServerVersion) {
                // enforceInterface rejects a parcel whose token does not match DESCRIPTOR before
                // any argument is read.
                data.enforceInterface(DESCRIPTOR);
                int serverVersion = getServerVersion();
                // Writes the no-exception header that Proxy's readException expects to find before
                // the int.
                reply.writeNoException();
                reply.writeInt(serverVersion);
                return true;
            } else if (code == TRANSACTION_submitEntry) {
                data.enforceInterface(DESCRIPTOR);
                // The callback binder is turned back into a callback by IEntryProcessedCallback's
                // asInterface, which yields null when no binder was sent. The int before the entry
                // says whether an entry follows.
                submitEntry(data.readInt(), IEntryProcessedCallback.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? UserPerceivedFatalsMetricEntry.CREATOR.createFromParcel(data) : null);
                // Proxy sends this call one-way, so nothing is written to reply.
                return true;
            } else if (code == TRANSACTION_setInteractionIdOwnerComponent) {
                data.enforceInterface(DESCRIPTOR);
                // createStringArrayList reads the list that writeStringList wrote, in the position
                // right after the component string.
                setInteractionIdOwnerComponent(data.readString(), data.createStringArrayList());
                return true;
            } else if (code != IBinder.INTERFACE_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        public static class Proxy implements IUserPerceivedFatalsServer {
            private IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // com.amazon.userperceivedfatals.api.IUserPerceivedFatalsServer
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override // com.amazon.userperceivedfatals.api.IUserPerceivedFatalsServer
            public int getServerVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_getServerVersion, data, reply, 0);
                    // readException rethrows any exception the server wrote to the reply before
                    // the version int is read.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    // Both pooled parcels are recycled even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.amazon.userperceivedfatals.api.IUserPerceivedFatalsServer
            public void setInteractionIdOwnerComponent(String component, List<String> list) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(component);
                    data.writeStringList(list);
                    this.mRemote.transact(Stub.TRANSACTION_setInteractionIdOwnerComponent, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.amazon.userperceivedfatals.api.IUserPerceivedFatalsServer
            public void submitEntry(int requestCode, IEntryProcessedCallback iEntryProcessedCallback, UserPerceivedFatalsMetricEntry userPerceivedFatalsMetricEntry) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(requestCode);
                    // A null callback is sent as a null binder, and the receiving side turns that
                    // back into a null callback.
                    IBinder iBinder = null;
                    if (iEntryProcessedCallback != null) {
                        iBinder = iEntryProcessedCallback.asBinder();
                    }
                    data.writeStrongBinder(iBinder);
                    if (userPerceivedFatalsMetricEntry != null) {
                        data.writeInt(1);
                        userPerceivedFatalsMetricEntry.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // One-way: the call returns without waiting for the server and has no reply
                    // parcel.
                    this.mRemote.transact(Stub.TRANSACTION_submitEntry, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
