package com.zalnotix.p2p;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback of one P2P task, passed across processes when P2PService is bound. The Proxy and Stub
 * agree on the transaction codes: 1 onStartTask, 2 onProgress, 3 onCancel, 4 onSuccess, 5 onFail.
 */
public interface IP2PListener extends IInterface {
    void onStartTask() throws RemoteException;

    void onProgress(int progress) throws RemoteException;

    void onCancel() throws RemoteException;

    void onSuccess(String path) throws RemoteException;

    void onFail(String msg) throws RemoteException;

    public static abstract class Stub extends Binder implements IP2PListener {
        private static final String DESCRIPTOR = "com.zalnotix.p2p.IP2PListener";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IP2PListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Same-process callers get the Stub itself, so the listener runs directly on the
            // caller's thread.
            return iin != null && iin instanceof IP2PListener ? (IP2PListener) iin : new IP2PListener.Stub.Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            case 1:
                data.enforceInterface(DESCRIPTOR);
                this.onStartTask();
                reply.writeNoException();
                return true;
            case 2:
                data.enforceInterface(DESCRIPTOR);
                // The token comes first in the parcel, so arguments are read only after
                // enforceInterface.
                this.onProgress(data.readInt());
                reply.writeNoException();
                return true;
            case 3:
                data.enforceInterface(DESCRIPTOR);
                this.onCancel();
                reply.writeNoException();
                return true;
            case 4:
                data.enforceInterface(DESCRIPTOR);
                this.onSuccess(data.readString());
                reply.writeNoException();
                return true;
            case 5:
                data.enforceInterface(DESCRIPTOR);
                this.onFail(data.readString());
                reply.writeNoException();
                return true;
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IP2PListener {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            private Parcel obtain() {
                Parcel data = Parcel.obtain();
                // Written first because every Stub case checks it before reading arguments.
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /**
             * Always recycles both parcels, even when transact throws; callers must not use data
             * after this.
             */
            private void send(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    // Flags 0: the caller waits until the listener method returns, so a slow
                    // listener holds up the thread that reports the task.
                    this.remote.transact(code, data, reply, 0);
                    // Rethrows an exception that the listener side wrote into the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onStartTask() throws RemoteException {
                send(1, obtain());
            }

            @Override
            public void onProgress(int progress) throws RemoteException {
                Parcel data = obtain();
                // Written after the token and read back as the only int by Stub case 2.
                data.writeInt(progress);
                send(2, data);
            }

            @Override
            public void onCancel() throws RemoteException {
                send(3, obtain());
            }

            @Override
            public void onSuccess(String path) throws RemoteException {
                Parcel data = obtain();
                // A null path or message is sent and read back as null.
                data.writeString(path);
                send(4, data);
            }

            @Override
            public void onFail(String msg) throws RemoteException {
                Parcel data = obtain();
                data.writeString(msg);
                send(5, data);
            }
        }
    }
}
