/*
 * Defines the WNS service's binder calls and their wire form on both sides. A caller gets an
 * implementation from Stub.asInterface: the stub itself in its own process, or a Proxy that writes
 * each call into a Parcel. Stub.onTransact reads that Parcel back and calls the matching method.
 * Each call starts with the interface token, then the arguments in a fixed order. A Bundle goes as
 * an int flag followed, when the flag is 1, by its contents.
 */
package com.tencent.wns.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * The binder interface of the WNS service (WnsMain), written as aidl would write it.
 */
public interface RemoteService extends IInterface {

    boolean ping() throws RemoteException;

    /** Returns the service's process id, or Integer.MIN_VALUE when the info is refused. */
    int setClientInfo(Bundle clientInfo) throws RemoteException;

    void setExtra(String key, String value) throws RemoteException;

    void invoke(int command, Bundle data, RemoteCallback callback) throws RemoteException;

    Map getRecords() throws RemoteException;

    /** Tells the server that the uin's pushes up to pushTime were taken. */
    void ackPush(long pushTime, long uin) throws RemoteException;

    /**
     * Implemented on the service side; onTransact turns incoming transactions into calls on the
     * abstract methods.
     */
    abstract class Stub extends Binder implements RemoteService {
        /**
         * Written as the interface token by every proxy call and checked by enforceInterface, so
         * both sides must use the same text.
         */
        private static final String DESCRIPTOR = "com.tencent.wns.ipc.IRemoteService";
        /**
         * The range check in onTransact relies on these codes being contiguous from 1 to 6.
         */
        static final int TRANSACTION_ping = 1;
        static final int TRANSACTION_setClientInfo = 2;
        static final int TRANSACTION_setExtra = 3;
        static final int TRANSACTION_invoke = 4;
        static final int TRANSACTION_getRecords = 5;
        static final int TRANSACTION_ackPush = 6;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface find this object, so in-process
            // callers skip the proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local stub when it lives in this process, and
         * otherwise a Proxy that forwards calls across the binder.
         */
        public static RemoteService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof RemoteService) {
                return (RemoteService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers Binder's descriptor query without reading any arguments.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside 1 to 6 fall back to Binder's own handling.
            if (code < TRANSACTION_ping || code > TRANSACTION_ackPush) {
                return super.onTransact(code, data, reply, flags);
            }
            // Checks the token before any argument is read; a caller using another descriptor is
            // rejected here.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_ping:
                    boolean alive = ping();
                    reply.writeNoException();
                    reply.writeInt(alive ? 1 : 0);
                    break;
                case TRANSACTION_setClientInfo:
                    // A flag of 0 means the caller passed a null Bundle, which is what writeBundle
                    // produces.
                    int result = setClientInfo(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    reply.writeInt(result);
                    break;
                case TRANSACTION_setExtra:
                    setExtra(data.readString(), data.readString());
                    reply.writeNoException();
                    break;
                case TRANSACTION_invoke:
                    int command = data.readInt();
                    Bundle args = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    // A null callback binder stays null instead of being wrapped.
                    IBinder cb = data.readStrongBinder();
                    invoke(command, args, cb == null ? null : RemoteCallback.Stub.asInterface(cb));
                    reply.writeNoException();
                    break;
                case TRANSACTION_ackPush:
                    // Java evaluates arguments left to right, so the first long becomes pushTime
                    // and the second uin, matching the order the proxy writes.
                    ackPush(data.readLong(), data.readLong());
                    reply.writeNoException();
                    break;
                // Only code 5 (getRecords) can reach here, since the range is already checked and
                // every other code has its own case.
                default:
                    Map records = getRecords();
                    reply.writeNoException();
                    reply.writeMap(records);
                    break;
            }
            return true;
        }

        private static final class Proxy implements RemoteService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Sends synchronously (flags 0) and rethrows any exception the service reported. The
             * request Parcel is always recycled. The reply is recycled only on failure, so on
             * success each caller must recycle it.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            /**
             * Puts the interface token first, where enforceInterface expects it.
             */
            private static Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /**
             * Writes 1 and then the Bundle, or only 0 for null, as onTransact reads it.
             */
            private static void writeBundle(Parcel data, Bundle bundle) {
                data.writeInt(bundle != null ? 1 : 0);
                if (bundle != null) {
                    bundle.writeToParcel(data, 0);
                }
            }

            @Override
            public boolean ping() throws RemoteException {
                Parcel reply = call(TRANSACTION_ping, start());
                boolean alive = reply.readInt() != 0;
                reply.recycle();
                return alive;
            }

            @Override
            public int setClientInfo(Bundle clientInfo) throws RemoteException {
                Parcel data = start();
                writeBundle(data, clientInfo);
                Parcel reply = call(TRANSACTION_setClientInfo, data);
                int result = reply.readInt();
                reply.recycle();
                return result;
            }

            @Override
            public void setExtra(String key, String value) throws RemoteException {
                Parcel data = start();
                data.writeString(key);
                data.writeString(value);
                // The call returns nothing, so the reply is recycled at once.
                call(TRANSACTION_setExtra, data).recycle();
            }

            @Override
            public void invoke(int command, Bundle args, RemoteCallback callback) throws RemoteException {
                Parcel data = start();
                data.writeInt(command);
                writeBundle(data, args);
                data.writeStrongBinder(callback == null ? null : callback.asBinder());
                call(TRANSACTION_invoke, data).recycle();
            }

            @Override
            public Map getRecords() throws RemoteException {
                Parcel reply = call(TRANSACTION_getRecords, start());
                // Uses this class's loader to unparcel the map's values.
                Map records = reply.readHashMap(getClass().getClassLoader());
                reply.recycle();
                return records;
            }

            @Override
            public void ackPush(long pushTime, long uin) throws RemoteException {
                Parcel data = start();
                data.writeLong(pushTime);
                data.writeLong(uin);
                call(TRANSACTION_ackPush, data).recycle();
            }
        }
    }
}
