/*
 * Passes version-check callbacks across processes over Binder. A caller gets a CheckResultListener
 * from Stub.asInterface. If the Binder lives in the same process, it receives the local object and
 * calls go straight through. Otherwise it receives a Proxy that writes each call into a Parcel and
 * sends it with transact. On the receiving side, Stub.onTransact reads the Parcel and calls the
 * matching abstract method, which a subclass such as MainThreadCheckResultListener implements.
 * Both ends must agree on the descriptor string, the transaction codes and the AppVInfo parcel
 * layout.
 */
package com.lordara.base.version.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.lordara.base.version.bean.AppVInfo;

/**
 * 版本检测回调函数，用于跨进程调用时的回调透传
 *
 */

public interface CheckResultListener extends IInterface {
    /**
     * 版本检测中
     */
    void onChecking() throws RemoteException;

    /**
     * 有新版本可用
     *
     * @param info 版本信息
     */
    void onVersionAvailable(AppVInfo info) throws RemoteException;

    /**
     * 已是最新版本（服务器上没有最新版本）
     */
    void onNoVersion() throws RemoteException;

    /**
     * 服务器上存在最新版本
     *
     * @param info 版本信息
     */
    void onVersionFound(AppVInfo info) throws RemoteException;

    /**
     * Receiving side. A subclass implements the four callbacks, and this class handles the Binder
     * plumbing.
     */
    abstract class Stub extends Binder implements CheckResultListener {
        /**
         * Written by the Proxy as the interface token and checked by enforceInterface on each
         * call, so a Parcel meant for another interface is rejected.
         */
        private static final String DESCRIPTOR = "com.lordara.base.version.listener.ICheckResultListener";
        /**
         * These codes, not the order in which the methods are declared, form the wire protocol;
         * Stub and Proxy must use the same values.
         */
        static final int TRANSACTION_onChecking = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onVersionAvailable = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onVersionFound = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onNoVersion = (IBinder.FIRST_CALL_TRANSACTION + 3);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null Binder. It returns the local object when queryLocalInterface
         * finds one registered under DESCRIPTOR, and otherwise wraps the Binder in a Proxy.
         */
        public static CheckResultListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            return ((iin != null) && (iin instanceof CheckResultListener))
                    ? (CheckResultListener) iin : new Stub.Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * INTERFACE_TRANSACTION answers with the descriptor. Codes not handled here go to Binder's
         * default handling.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onChecking: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onChecking();
                    reply.writeNoException();
                    return true;
                }
                // An AppVInfo travels as an int flag (1 = present, 0 = null) followed by its
                // parcel. After the call it is written back to the reply the same way, so the
                // caller's object gets any changes the callee made, like an in-out parameter.
                case TRANSACTION_onVersionAvailable: {
                    data.enforceInterface(DESCRIPTOR);
                    AppVInfo info = null;
                    if ((0 != data.readInt())) {
                        info = AppVInfo.CREATOR.createFromParcel(data);
                    }
                    this.onVersionAvailable(info);
                    reply.writeNoException();
                    if ((info != null)) {
                        reply.writeInt(1);
                        info.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_onNoVersion: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onNoVersion();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onVersionFound: {
                    data.enforceInterface(DESCRIPTOR);
                    AppVInfo info = null;
                    if ((0 != data.readInt())) {
                        info = AppVInfo.CREATOR.createFromParcel(data);
                    }
                    this.onVersionFound(info);
                    reply.writeNoException();
                    if ((info != null)) {
                        reply.writeInt(1);
                        info.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Sending side. Each method writes the token and the arguments, makes the transaction, and
         * rethrows any exception the remote side reported.
         */
        private static class Proxy implements CheckResultListener {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * Flag 0 makes the transaction synchronous, so the caller blocks until the remote
             * method returns. finally recycles both Parcels even when transact or readException
             * throws.
             */
            @Override
            public void onChecking() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_onChecking, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Mirrors the Stub's layout. After the call, a 1 flag in the reply makes
             * readFromParcel overwrite the caller's info in place.
             */
            @Override
            public void onVersionAvailable(AppVInfo info) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if ((info != null)) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(TRANSACTION_onVersionAvailable, data, reply, 0);
                    reply.readException();
                    if ((0 != reply.readInt())) {
                        info.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onVersionFound(AppVInfo info) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if ((info != null)) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(TRANSACTION_onVersionFound, data, reply, 0);
                    reply.readException();
                    if ((0 != reply.readInt())) {
                        info.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onNoVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_onNoVersion, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
