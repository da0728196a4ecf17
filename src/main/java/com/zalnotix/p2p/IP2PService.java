package com.zalnotix.p2p;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface of P2PService. The Proxy and Stub agree on the transaction codes: 1
 * executeTask, 2 executeShare, 3 cancel, 4 cancelAll, 5 recycle, 6 setHasTasksListener, 7
 * getTasksFileId, 8 getVersion, 9 isInit, 10 checkParams, 11 setIsDeleteFailFile, 12 setDebug, 13
 * setUDPPostfixHost, 14 setUDPTracker. A task or params travels behind a presence int (0 = null).
 */
public interface IP2PService extends IInterface {
    boolean executeTask(P2PTask task, IP2PListener listener) throws RemoteException;

    void executeShare(P2PTask task) throws RemoteException;

    boolean cancel(P2PTask task) throws RemoteException;

    void cancelAll() throws RemoteException;

    void recycle() throws RemoteException;

    void setHasTasksListener(IHasTasksListener listener) throws RemoteException;

    List<String> getTasksFileId() throws RemoteException;

    int getVersion() throws RemoteException;

    boolean isInit() throws RemoteException;

    boolean checkParams(P2PParams params) throws RemoteException;

    void setIsDeleteFailFile(boolean isDeleteFailFile) throws RemoteException;

    void setDebug(boolean isDebug) throws RemoteException;

    void setUDPPostfixHost(String postfixHost) throws RemoteException;

    void setUDPTracker(boolean isUseUdp) throws RemoteException;

    public static abstract class Stub extends Binder implements IP2PService {
        private static final String DESCRIPTOR = "com.zalnotix.p2p.IP2PService";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IP2PService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin != null && iin instanceof IP2PService ? (IP2PService) iin : new IP2PService.Stub.Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        private static P2PTask readTask(Parcel data) {
            // Pairs with Proxy.obtain(Parcelable): 1 followed by the task fields, or 0 for a null
            // task.
            return data.readInt() != 0 ? P2PTask.CREATOR.createFromParcel(data) : null;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Handled before the token check, since a descriptor query carries no token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Unknown codes go to Binder's own handling without a token check.
            if (code < 1 || code > 14) {
                return super.onTransact(code, data, reply, flags);
            }
            // One check covers all fourteen codes; it must come before any argument read, as the
            // token is first in the parcel.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
            case 1: {
                // The task is read before the listener binder, the order in which the Proxy writes
                // them.
                P2PTask task = readTask(data);
                // A null binder from the Proxy becomes a null listener.
                boolean result = this.executeTask(task, IP2PListener.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                // Booleans travel as 1 or 0; the Proxy takes any non-zero value as true.
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case 2:
                // Void calls break out to the shared writeNoException below; calls with a result
                // return early after writing it.
                this.executeShare(readTask(data));
                break;
            case 3: {
                boolean result = this.cancel(readTask(data));
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case 4:
                this.cancelAll();
                break;
            case 5:
                this.recycle();
                break;
            case 6:
                this.setHasTasksListener(IHasTasksListener.Stub.asInterface(data.readStrongBinder()));
                break;
            case 7: {
                List<String> result = this.getTasksFileId();
                reply.writeNoException();
                // Pairs with createStringArrayList on the Proxy; a null list comes back as null,
                // not empty.
                reply.writeStringList(result);
                return true;
            }
            case 8: {
                int result = this.getVersion();
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case 9: {
                boolean result = this.isInit();
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case 10: {
                // Same presence int as a task: 0 gives null params.
                P2PParams params = data.readInt() != 0 ? P2PParams.CREATOR.createFromParcel(data) : null;
                boolean result = this.checkParams(params);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case 11:
                this.setIsDeleteFailFile(data.readInt() != 0);
                break;
            case 12:
                this.setDebug(data.readInt() != 0);
                break;
            case 13:
                this.setUDPPostfixHost(data.readString());
                break;
            case 14:
                this.setUDPTracker(data.readInt() != 0);
                break;
            }
            // Gives void calls the reply header that the Proxy's readException expects.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IP2PService {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            private Parcel obtain() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /**
             * A null value is sent as a single 0; otherwise 1 followed by the value's fields,
             * written with flags 0.
             */
            private Parcel obtain(Parcelable value) {
                Parcel data = obtain();
                if (value != null) {
                    data.writeInt(1);
                    value.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                return data;
            }

            /**
             * Sends data (recycled here) and returns the reply after its exception check; the
             * caller reads the result and recycles the reply.
             */
            private Parcel send(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    // Flags 0: waits until the service method returns.
                    this.remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    // Freed here only on failure, since on success the caller still has to read
                    // it.
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            private boolean sendForBoolean(int code, Parcel data) throws RemoteException {
                Parcel reply = send(code, data);
                // Reads the 1 or 0 that the Stub wrote after writeNoException.
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }

            @Override
            public boolean executeTask(P2PTask task, IP2PListener listener) throws RemoteException {
                Parcel data = obtain(task);
                // A null listener is sent as a null binder.
                data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                return sendForBoolean(1, data);
            }

            @Override
            public void executeShare(P2PTask task) throws RemoteException {
                // Void calls still read the reply, so a service exception is rethrown here before
                // the reply is freed.
                send(2, obtain(task)).recycle();
            }

            @Override
            public boolean cancel(P2PTask task) throws RemoteException {
                return sendForBoolean(3, obtain(task));
            }

            @Override
            public void cancelAll() throws RemoteException {
                send(4, obtain()).recycle();
            }

            @Override
            public void recycle() throws RemoteException {
                send(5, obtain()).recycle();
            }

            @Override
            public void setHasTasksListener(IHasTasksListener listener) throws RemoteException {
                Parcel data = obtain();
                data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                send(6, data).recycle();
            }

            @Override
            public List<String> getTasksFileId() throws RemoteException {
                Parcel reply = send(7, obtain());
                List<String> result = reply.createStringArrayList();
                reply.recycle();
                return result;
            }

            @Override
            public int getVersion() throws RemoteException {
                Parcel reply = send(8, obtain());
                // Read after the exception header, in the order the Stub writes it.
                int result = reply.readInt();
                reply.recycle();
                return result;
            }

            @Override
            public boolean isInit() throws RemoteException {
                return sendForBoolean(9, obtain());
            }

            @Override
            public boolean checkParams(P2PParams params) throws RemoteException {
                // params goes behind the same presence int as a task.
                return sendForBoolean(10, obtain(params));
            }

            @Override
            public void setIsDeleteFailFile(boolean isDeleteFailFile) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(isDeleteFailFile ? 1 : 0);
                send(11, data).recycle();
            }

            @Override
            public void setDebug(boolean isDebug) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(isDebug ? 1 : 0);
                send(12, data).recycle();
            }

            @Override
            public void setUDPPostfixHost(String postfixHost) throws RemoteException {
                Parcel data = obtain();
                data.writeString(postfixHost);
                send(13, data).recycle();
            }

            @Override
            public void setUDPTracker(boolean isUseUdp) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(isUseUdp ? 1 : 0);
                send(14, data).recycle();
            }
        }
    }
}
