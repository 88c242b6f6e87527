/*
 * Declares a one-method Binder callback that reports an integer status across processes. Stub is
 * the receiving side: it checks the interface token for code 1 and then calls onStatusChanged.
 * Proxy is the sending side: it writes the same token and the status, then makes a one-way
 * transact. Both sides must use the identical descriptor string, or enforceInterface rejects the
 * call.
 */
package app.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface V3RemoteCallback extends IInterface {
    void onStatusChanged(int status) throws RemoteException;

    public abstract static class Stub extends Binder implements V3RemoteCallback {
        public Stub() {
            this.attachInterface(this, "com.telsarix.v3mobileplus.interfaces.IV3MobileRemoteCallBack");
        }

        public static V3RemoteCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface local = binder.queryLocalInterface("com.telsarix.v3mobileplus.interfaces.IV3MobileRemoteCallBack");
                // A binder from the same process is used directly; any other binder is wrapped in
                // a Proxy.
                return (V3RemoteCallback)(local != null && local instanceof V3RemoteCallback ? (V3RemoteCallback)local : new Proxy(binder));
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case 1:
                    data.enforceInterface("com.telsarix.v3mobileplus.interfaces.IV3MobileRemoteCallBack");
                    this.onStatusChanged(data.readInt());
                    return true;
                // This is IBinder.INTERFACE_TRANSACTION, which answers with the descriptor string.
                case 1598968902:
                    reply.writeString("com.telsarix.v3mobileplus.interfaces.IV3MobileRemoteCallBack");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static class Proxy implements V3RemoteCallback {
            private IBinder binder;

            Proxy(IBinder binder) {
                this.binder = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.binder;
            }

            @Override
            public void onStatusChanged(int status) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.telsarix.v3mobileplus.interfaces.IV3MobileRemoteCallBack");
                    data.writeInt(status);
                    // Flag 1 is FLAG_ONEWAY, so no reply parcel is passed and the caller does not
                    // wait for the receiver.
                    this.binder.transact(1, data, (Parcel)null, 1);
                } finally {
                    data.recycle();
                }

            }
        }
    }
}
