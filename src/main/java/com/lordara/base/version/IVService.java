/*
 * Binder interface for an update service with five calls: check for a new version, start a
 * download, cancel, run an unattended update, and replace the download listener. Stub is the
 * service-side base: it unpacks each incoming transaction and calls the matching method. Proxy is
 * the client side: it packs the arguments into a Parcel, sends them under a numbered code and
 * reads back any exception. Both ends must agree on the codes 1 to 5, on the order of the
 * arguments and on the descriptor string, which is written first and checked on arrival.
 */
package com.lordara.base.version;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.lordara.base.version.bean.AppVInfo;
import com.lordara.base.version.listener.CheckResultListener;
import com.lordara.base.version.listener.RemoteDownloadListener;

public interface IVService extends IInterface {
    void cancel() throws RemoteException;

    void check(CheckResultListener listener, boolean silent) throws RemoteException;

    void setListener(RemoteDownloadListener listener) throws RemoteException;

    void start(RemoteDownloadListener listener, AppVInfo info) throws RemoteException;

    void execute() throws RemoteException;

    public static abstract class Stub extends Binder implements IVService {

        public Stub() {
            // Registering the descriptor lets queryLocalInterface hand this object straight to
            // callers in the same process, so their calls skip marshalling.
            this.attachInterface(this, "com.lordara.base.version.IVService");
        }

        /**
         * Returns null for a null binder and the local object when the binder lives in this
         * process. Any other binder is wrapped in a Proxy that forwards each call across
         * processes.
         */
        public static IVService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.lordara.base.version.IVService");
                return iin != null && iin instanceof IVService ? (IVService) iin : new IVService.Stub.Proxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case first checks the interface token and reads the arguments in exactly the order
         * the Proxy wrote them. It then calls the implementation and writes the empty exception
         * header that the Proxy's readException expects. Any other code falls through to Binder's
         * default handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            case 1:
                data.enforceInterface("com.lordara.base.version.IVService");
                CheckResultListener checkListener = CheckResultListener.Stub.asInterface(data.readStrongBinder());
                // The boolean travels as an int: 0 means false and any other value means true.
                boolean silent = data.readInt() != 0;
                this.check(checkListener, silent);
                reply.writeNoException();
                return true;
            case 2:
                data.enforceInterface("com.lordara.base.version.IVService");
                RemoteDownloadListener downloadListener = RemoteDownloadListener.Stub.asInterface(data.readStrongBinder());
                AppVInfo info;
                // A leading int says whether an AppVInfo follows; 0 means the caller passed null.
                if (data.readInt() != 0) {
                    info = AppVInfo.CREATOR.createFromParcel(data);
                } else {
                    info = null;
                }

                this.start(downloadListener, info);
                reply.writeNoException();
                // The info is written back into the reply so that the caller's copy picks up any
                // changes start made to it. The leading 1 or 0 mirrors the null flag of the
                // request.
                if (info != null) {
                    reply.writeInt(1);
                    info.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }

                return true;
            case 3:
                data.enforceInterface("com.lordara.base.version.IVService");
                this.cancel();
                reply.writeNoException();
                return true;
            case 4:
                data.enforceInterface("com.lordara.base.version.IVService");
                this.execute();
                reply.writeNoException();
                return true;
            case 5:
                data.enforceInterface("com.lordara.base.version.IVService");
                this.setListener(RemoteDownloadListener.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;

            // INTERFACE_TRANSACTION is the framework's descriptor query and is answered without a
            // token check.
            case INTERFACE_TRANSACTION:
                reply.writeString("com.lordara.base.version.IVService");
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Each method obtains two Parcels and sends a blocking transaction (flags 0). Both Parcels
         * are recycled in finally, so they go back to the pool even when transact throws.
         */
        private static class Proxy implements IVService {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void check(CheckResultListener listener, boolean silent) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.lordara.base.version.IVService");
                    // A null listener is sent as a null binder, and asInterface on the far side
                    // turns it back into null.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    data.writeInt(silent ? 1 : 0);
                    this.remote.transact(1, data, reply, 0);
                    // Rethrows here any exception the remote Stub recorded in the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void start(RemoteDownloadListener listener, AppVInfo info) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.lordara.base.version.IVService");
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (info != null) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                    // Reads the same 1/0 flag the Stub wrote after calling start. When the flag is
                    // set, the fields of the passed-in info are overwritten with the returned
                    // values.
                    if (0 != reply.readInt()) {
                        info.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void cancel() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.lordara.base.version.IVService");
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void execute() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.lordara.base.version.IVService");
                    this.remote.transact(4, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void setListener(RemoteDownloadListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.lordara.base.version.IVService");
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.remote.transact(5, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }
        }

    }
}
