/*
 * Passes APK download callbacks across processes over Binder. Stub.asInterface returns the local
 * object when the Binder is in the same process and otherwise a Proxy. The Proxy writes the
 * interface token and any int or String argument into a Parcel and sends it synchronously. On the
 * other side, Stub.onTransact checks the token, reads the arguments in the same order and calls
 * the abstract method that a subclass such as MainThreadDownloadListener implements. Both sides
 * must agree on the descriptor, the transaction codes and the argument order.
 */
package com.lordara.base.version.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 下载回调函数，用于跨进程调用时的回调透传
 *
 */

public interface RemoteDownloadListener extends IInterface {
    /**
     * 开始下载
     */
    void onStart() throws RemoteException;

    /**
     * 下载进度
     */
    void onProgress(int progress) throws RemoteException;

    /**
     * 下载成功
     *
     * @param absolutePath Apk文件路径
     */
    void onSuccess(String absolutePath) throws RemoteException;

    /**
     * 停止下载
     */
    void onStop() throws RemoteException;

    /**
     * 下载失败
     *
     * @param reason 失败原因
     */
    void onFailure(String reason) throws RemoteException;

    /**
     * Receiving side. A subclass supplies the five callbacks, and this class decodes the
     * transactions.
     */
    abstract class Stub extends Binder implements RemoteDownloadListener {
        /**
         * Checked by enforceInterface against the token the Proxy writes, so Parcels meant for
         * another interface are rejected.
         */
        private static final String DESCRIPTOR = "com.lordara.base.version.listener.IVListener";
        /**
         * The numeric codes are the wire contract shared by Stub and Proxy; renumbering any of
         * them breaks calls between the two ends.
         */
        static final int TRANSACTION_onStart = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onProgress = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onStop = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onSuccess = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onFailure = (IBinder.FIRST_CALL_TRANSACTION + 4);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null Binder gives null, a Binder with a local interface registered under DESCRIPTOR
         * gives that object, and any other Binder is wrapped in a Proxy.
         */
        public static RemoteDownloadListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
            return ((iface != null) && (iface instanceof RemoteDownloadListener))
                    ? (RemoteDownloadListener) iface : new Stub.Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case reads the arguments in the same order the Proxy wrote them. Unknown codes go
         * to Binder's default handling.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onStart: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onStart();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onProgress: {
                    data.enforceInterface(DESCRIPTOR);
                    int progress = data.readInt();
                    this.onProgress(progress);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onStop: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onStop();
                    reply.writeNoException();
                    return true;
                }
                // Parcel carries a null String as null, so a null path or reason reaches the
                // callback as null.
                case TRANSACTION_onSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    String path = data.readString();
                    this.onSuccess(path);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFailure: {
                    data.enforceInterface(DESCRIPTOR);
                    String reason = data.readString();
                    this.onFailure(reason);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Sending side. Unlike the check listener, no argument is written back, so the reply
         * carries only the exception status.
         */
        private static class Proxy implements RemoteDownloadListener {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * Flag 0 makes the call synchronous. readException rethrows a failure reported by the
             * remote side, and finally recycles both Parcels on every path.
             */
            @Override
            public void onStart() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_onStart, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Writes the progress int after the token; onTransact reads it back in that same
             * order.
             */
            @Override
            public void onProgress(int progress) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(progress);
                    remote.transact(TRANSACTION_onProgress, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onStop() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_onStop, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onSuccess(String absolutePath) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(absolutePath);
                    remote.transact(TRANSACTION_onSuccess, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onFailure(String reason) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(reason);
                    remote.transact(TRANSACTION_onFailure, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
