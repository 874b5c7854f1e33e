/*
 * Defines the cross-process contract of the progress service and its Binder plumbing. Stub is the
 * service side: onTransact checks the interface token, reads the arguments from the Parcel in a
 * fixed order and calls the matching method. Proxy is the client side; it writes the same token
 * and arguments under the same transaction codes, then blocks until the reply arrives. asInterface
 * chooses between them, returning the local object within one process and a Proxy otherwise. Codes
 * and argument order must stay identical on both sides, or calls land on the wrong method or read
 * garbled arguments.
 */
package com.obdavex.data.gl.server;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGLProgressService extends IInterface {
    /**
     * Registers itself under the descriptor string so that queryLocalInterface in the same process
     * finds this object.
     */
    abstract class Stub extends Binder implements IGLProgressService {
        public Stub() {
            this.attachInterface(this, "com.obdavex.data.gl.server.IGLProgressService");
        }

        /**
         * Returns null for a null binder, the Stub itself when caller and service share a process,
         * and a Proxy wrapping the binder otherwise.
         */
        public static IGLProgressService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.obdavex.data.gl.server.IGLProgressService");
            if (((iin != null) && (iin instanceof IGLProgressService))) {
                return ((IGLProgressService) iin);
            }
            return new IGLProgressService.Stub.Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Transaction codes are 1 register, 2 unregister, 3 updatePaint, 4 startSave and 5
         * clearPaint; unknown codes go to Binder's default handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = "com.obdavex.data.gl.server.IGLProgressService";
            switch (code) {
                // Answers the framework's descriptor query without an interface token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
                case 1: {
                    data.enforceInterface(descriptor);
                    IBinder _arg0 = data.readStrongBinder();
                    // A null binder becomes a null callback, which the service's register and
                    // unregister both ignore.
                    IGLProgressServiceCallback cb = IGLProgressServiceCallback.Stub.asInterface(_arg0);
                    this.register(cb);
                    // The Proxy's call reads this header with readException, so every handled code
                    // must write it after the method returns.
                    reply.writeNoException();
                    return true;
                }
                case 2: {
                    data.enforceInterface(descriptor);
                    IBinder _arg0 = data.readStrongBinder();
                    IGLProgressServiceCallback cb = IGLProgressServiceCallback.Stub.asInterface(_arg0);
                    this.unregister(cb);
                    reply.writeNoException();
                    return true;
                }
                case 4: {
                    data.enforceInterface(descriptor);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    this.startSave(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case 5: {
                    data.enforceInterface(descriptor);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    this.clearPaint(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Arguments are read as paintId, colorUid, positionEntityId, pointMaskColor,
                // drawColor, matching the order in which the Proxy writes them.
                case 3: {
                    data.enforceInterface(descriptor);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    int _arg3 = data.readInt();
                    int _arg4 = data.readInt();
                    this.updatePaint(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side: writes each call in the order onTransact reads it and waits for the reply.
         */
        private static class Proxy implements IGLProgressService {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                // Returns the remote binder rather than this object, so asInterface on it in the
                // caller's process wraps it in another Proxy.
                return this.remote;
            }

            public void register(IGLProgressServiceCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                _data.writeInterfaceToken("com.obdavex.data.gl.server.IGLProgressService");
                // A null callback is sent as a null binder rather than failing locally.
                _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                call(1, _data);
            }

            public void unregister(IGLProgressServiceCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                _data.writeInterfaceToken("com.obdavex.data.gl.server.IGLProgressService");
                _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                call(2, _data);
            }

            public void updatePaint(int paintId, String colorUid,
                                    int positionEntityId, int pointMaskColor, int drawColor) throws RemoteException {
                Parcel _data = Parcel.obtain();
                _data.writeInterfaceToken("com.obdavex.data.gl.server.IGLProgressService");
                _data.writeInt(paintId);
                _data.writeString(colorUid);
                _data.writeInt(positionEntityId);
                _data.writeInt(pointMaskColor);
                _data.writeInt(drawColor);
                call(3, _data);
            }

            public void startSave(int paintId, String colorUid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                _data.writeInterfaceToken("com.obdavex.data.gl.server.IGLProgressService");
                _data.writeInt(paintId);
                _data.writeString(colorUid);
                call(4, _data);
            }

            public void clearPaint(int paintId, String colorUid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                _data.writeInterfaceToken("com.obdavex.data.gl.server.IGLProgressService");
                _data.writeInt(paintId);
                _data.writeString(colorUid);
                call(5, _data);
            }

            /**
             * Flag 0 makes the transaction synchronous, and readException rethrows any exception
             * the service wrote into the reply. Both parcels are recycled in finally, so callers
             * must not touch _data after passing it here.
             */
            private void call(int code, Parcel _data) throws RemoteException {
                Parcel _reply = Parcel.obtain();
                try {
                    remote.transact(code, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
    void register(IGLProgressServiceCallback cb) throws RemoteException;
    void unregister(IGLProgressServiceCallback cb) throws RemoteException;
    /**
     * Returns once the request is queued; the result of the save arrives later through
     * onProgressSaved.
     */
    void startSave(int paintId,String colorUid)  throws RemoteException;
    void clearPaint(int paintId,String colorUid)  throws RemoteException;
    /**
     * positionEntityId selects the region, pointMaskColor the mask pixels to match and drawColor
     * the colour written, as ProgressSaveManager uses them.
     */
    void updatePaint(int paintId,String colorUid,
                     int positionEntityId,int pointMaskColor,int drawColor)  throws RemoteException;

    /**
     * No-op implementation with no binder; every call returns without doing anything.
     */
    class Default implements IGLProgressService {

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void register(IGLProgressServiceCallback cb) throws RemoteException {

        }

        @Override
        public void unregister(IGLProgressServiceCallback cb) throws RemoteException {

        }

        @Override
        public void startSave(int paintId, String colorUid) throws RemoteException {

        }

        @Override
        public void clearPaint(int paintId, String colorUid) throws RemoteException {

        }

        @Override
        public void updatePaint(int paintId, String colorUid,
                                int positionEntityId, int pointMaskColor, int drawColor) throws RemoteException {

        }
    }
}
