package com.zalnotix.p2p;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Told when the last P2P task is gone (transaction code 1).
 */
public interface IHasTasksListener extends IInterface {
    void hasTasks() throws RemoteException;

    public static abstract class Stub extends Binder implements IHasTasksListener {
        private static final String DESCRIPTOR = "com.zalnotix.p2p.IHasTasksListener";

        public Stub() {
            // Lets asInterface, called in this process, find this object and skip parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IHasTasksListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local binder is returned as itself; any other gets a Proxy that sends transaction
            // 1.
            return iin != null && iin instanceof IHasTasksListener ? (IHasTasksListener) iin : new IHasTasksListener.Stub.Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            case 1:
                // Throws if the token differs from the one the Proxy writes first.
                data.enforceInterface(DESCRIPTOR);
                this.hasTasks();
                reply.writeNoException();
                return true;
            case INTERFACE_TRANSACTION:
                // Descriptor queries are answered without a token check.
                reply.writeString(DESCRIPTOR);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IHasTasksListener {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void hasTasks() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make the call wait until the remote hasTasks returns; readException
                    // then rethrows any exception it reported.
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
