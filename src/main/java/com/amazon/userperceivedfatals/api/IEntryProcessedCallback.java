/*
 * Binder IPC contract for a one-way callback, onEntryProcessed, which carries two ints and an
 * optional metric entry. Stub is the receiving side: asInterface returns the local object when one
 * is attached and otherwise wraps the binder in Proxy. Proxy writes the descriptor token, first,
 * second, a presence flag and then the entry into a Parcel. Stub.onTransact reads them back in
 * that same order, so both sides must change together.
 */
package com.amazon.userperceivedfatals.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IEntryProcessedCallback extends IInterface {
    void onEntryProcessed(int first, int second, UserPerceivedFatalsMetricEntry userPerceivedFatalsMetricEntry) throws RemoteException;

    public static abstract class Stub extends Binder implements IEntryProcessedCallback {
        private static final String DESCRIPTOR = "com.amazon.userperceivedfatals.api.IEntryProcessedCallback";
        /**
         * Proxy and onTransact share this transaction code, so changing it on one side only breaks
         * dispatch.
         */
        static final int TRANSACTION_onEntryProcessed = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IEntryProcessedCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // Falls back to Proxy when no matching local object is attached, as for a binder from
            // another process.
            if (localInterface == null || !(localInterface instanceof IEntryProcessedCallback)) {
                return new Proxy(iBinder);
            }
            return (IEntryProcessedCallback) localInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is answered with the descriptor, and any other unknown code
            // goes to Binder's default handling.
            if (code != TRANSACTION_onEntryProcessed) {
                if (code != IBinder.INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString(DESCRIPTOR);
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            // Arguments are read in the order Proxy writes them; a zero flag before the entry
            // means null was sent.
            onEntryProcessed(data.readInt(), data.readInt(), data.readInt() != 0 ? UserPerceivedFatalsMetricEntry.CREATOR.createFromParcel(data) : null);
            return true;
        }

        public static class Proxy implements IEntryProcessedCallback {
            private IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // com.amazon.userperceivedfatals.api.IEntryProcessedCallback
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override // com.amazon.userperceivedfatals.api.IEntryProcessedCallback
            public void onEntryProcessed(int first, int second, UserPerceivedFatalsMetricEntry userPerceivedFatalsMetricEntry) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(first);
                    data.writeInt(second);
                    if (userPerceivedFatalsMetricEntry != null) {
                        data.writeInt(1);
                        userPerceivedFatalsMetricEntry.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // FLAG_ONEWAY with a null reply returns without waiting for the receiver, so
                    // no result or remote exception comes back.
                    this.mRemote.transact(Stub.TRANSACTION_onEntryProcessed, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
