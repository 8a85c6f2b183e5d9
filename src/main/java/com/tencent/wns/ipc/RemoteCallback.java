/*
 * Binder callback interface that carries one optional Bundle across processes. Stub is the
 * receiving side: it unmarshals transaction 1 and calls onResult. Proxy is the calling side: it
 * writes a presence flag plus the Bundle and waits for the reply. asInterface returns the
 * in-process object when the descriptor matches locally, otherwise it wraps the binder in a Proxy.
 */
package com.tencent.wns.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteCallback extends IInterface{

    void onResult(Bundle data) throws RemoteException;

    abstract static class Stub extends Binder implements RemoteCallback {
        /**
         * Both sides must use this exact token; enforceInterface rejects parcels whose token
         * differs.
         */
        private static final java.lang.String DESCRIPTOR = "com.tencent.wns.ipc.IRemoteCallback";
        static final int TRANSACTION_onResult = 1;

        public Stub() {
            // Registers this object so queryLocalInterface in the same process returns it directly
            // instead of a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public IBinder asBinder() {
            return this;
        }

        public static RemoteCallback asInterface(IBinder obj) {
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof RemoteCallback ? (RemoteCallback) local : new Proxy(obj);
        }

        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Standard descriptor query, answered without touching onResult.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onResult: {
                    data.enforceInterface(DESCRIPTOR);
                    android.os.Bundle _arg0 = null;
                    // A leading int of 0 means a null Bundle and 1 means a Bundle follows,
                    // mirroring the Proxy's writes.
                    if ((0 != data.readInt())) {
                        _arg0 = android.os.Bundle.CREATOR.createFromParcel(data);
                    }
                    this.onResult(_arg0);
                    // Lets the Proxy's readException return normally.
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static final class Proxy implements RemoteCallback {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public final IBinder asBinder() {
                return this.remote;
            }

            public final void onResult(android.os.Bundle outputdata) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((outputdata != null)) {
                        _data.writeInt(1);
                        outputdata.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 make this a blocking call that waits for the reply, and
                    // readException rethrows any exception reported back.
                    this.remote.transact(TRANSACTION_onResult, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // The finally block recycles both parcels even when transact or readException
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
