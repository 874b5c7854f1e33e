/*
 * Defines the one-way callback the progress service uses to tell clients that a save finished.
 * Stub runs in the client and dispatches transaction code 1 to onProgressSaved. Proxy runs in the
 * service and sends that call with FLAG_ONEWAY, so the service's broadcast loop never waits on a
 * client. When transact reports failure and a default implementation is set, the Proxy calls that
 * implementation instead.
 */
package com.obdavex.data.gl.server;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGLProgressServiceCallback extends IInterface {
    /**
     * Delivered with the paint id and colour uid of the save request that finished, including
     * saves that found nothing to write.
     */
    void onProgressSaved(int paintId, String colorUid) throws RemoteException;

    abstract class Stub extends Binder implements IGLProgressServiceCallback {
        public Stub() {
            this.attachInterface(this, "com.obdavex.data.gl.server.IGLProgressServiceCallback");
        }

        public static IGLProgressServiceCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.obdavex.data.gl.server.IGLProgressServiceCallback");
            if (((iin != null) && (iin instanceof IGLProgressServiceCallback))) {
                return ((IGLProgressServiceCallback) iin);
            }
            return new IGLProgressServiceCallback.Stub.Proxy(obj);
        }

        /**
         * Returns the fallback that Proxy uses when transact returns false; it is null unless
         * Proxy.defaultImpl has been assigned.
         */
        public static IGLProgressServiceCallback getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = "com.obdavex.data.gl.server.IGLProgressServiceCallback";
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case 1: {
                    data.enforceInterface(descriptor);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    this.onProgressSaved(_arg0, _arg1);
                    // No reply is written because the call arrives one-way and the sender passes
                    // no reply parcel.
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IGLProgressServiceCallback {
            /**
             * Static fallback shared by all proxies, read only through getDefaultImpl.
             */
            public static IGLProgressServiceCallback defaultImpl;
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void onProgressSaved(int paintId, String colorUid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.obdavex.data.gl.server.IGLProgressServiceCallback");
                    _data.writeInt(paintId);
                    _data.writeString(colorUid);
                    // FLAG_ONEWAY returns as soon as the data is queued, so client exceptions
                    // never reach the service and no reply parcel is needed.
                    boolean _status = remote.transact(1, _data, null, IBinder.FLAG_ONEWAY);
                    if ((!_status && (IGLProgressServiceCallback.Stub.getDefaultImpl() != null))) {
                        IGLProgressServiceCallback.Stub.getDefaultImpl().onProgressSaved(paintId, colorUid);
                    }
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    /**
     * No-op callback with no binder.
     */
    class Default implements IGLProgressServiceCallback {

        @Override
        public void onProgressSaved(int paintId, String colorUid) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
