/*
 * Defines a one-method Binder interface that sends a status message and an integer code to another
 * component, with the usual Stub and Proxy pair. A caller turns an IBinder into a CodeGuardAgent
 * through asInterface. A Stub in the same process comes back directly. Otherwise a Proxy writes
 * the call into a Parcel, and the receiving Stub's onTransact reads it back and calls
 * reportStatus.
 */
package app.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CodeGuardAgent extends IInterface {

	abstract class Stub extends Binder implements CodeGuardAgent {
		public Stub() {
			attachInterface(this, "dorlato.codeguard.agent.B");
		}

		public static CodeGuardAgent asInterface(IBinder iBinder) {
			if (iBinder == null) {
				return null;
			}
			IInterface queryLocalInterface = iBinder.queryLocalInterface("dorlato.codeguard.agent.B");
			// A local object that is not a CodeGuardAgent also gets a Proxy, so the cast below
			// only ever sees a CodeGuardAgent.
			if (queryLocalInterface == null || !(queryLocalInterface instanceof CodeGuardAgent)) {
				return new Proxy(iBinder);
			}
			return (CodeGuardAgent) queryLocalInterface;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case 1:
				// A Parcel whose interface token differs is rejected. The string and then the int
				// must be read in the same order Proxy.reportStatus writes them.
				data.enforceInterface("dorlato.codeguard.agent.B");
				reportStatus(data.readString(), data.readInt());
				return true;
			// This is Binder's INTERFACE_TRANSACTION code, the descriptor query, and it is
			// answered with the descriptor string.
			case 1598968902:
				reply.writeString("dorlato.codeguard.agent.B");
				return true;
			default:
				return super.onTransact(code, data, reply, flags);
			}
		}

		static class Proxy implements CodeGuardAgent {
			private IBinder remote;

			Proxy(IBinder iBinder) {
				this.remote = iBinder;
			}

			@Override
			public IBinder asBinder() {
				return this.remote;
			}

			@Override
			public void reportStatus(String message, int status) throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken("dorlato.codeguard.agent.B");
					data.writeString(message);
					data.writeInt(status);
					// Flag 1 is FLAG_ONEWAY, so transact returns without waiting and no reply
					// Parcel is used. The data Parcel is recycled in finally even if transact
					// throws.
					this.remote.transact(1, data, null, 1);
				} finally {
					data.recycle();
				}
			}
		}
	}
	void reportStatus(String message, int status) throws RemoteException;
}
