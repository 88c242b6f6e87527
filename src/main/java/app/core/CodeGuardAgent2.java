/*
 * Defines the Binder contract for a remote agent service: nineteen calls, each bound to a fixed
 * transaction code from 1 to 19. Stub is the service side: onTransact unpacks each incoming
 * Parcel, calls the matching abstract method and writes the reply. Proxy2 is the client side: each
 * method packs its arguments into a Parcel in a fixed order, sends it with the shared code and
 * unpacks the reply. Both sides must agree on the descriptor string, the codes, and the order and
 * types of every argument and result, or calls fail or read the wrong values.
 */
package app.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service interface (private)
 * Must match exactly with remote service!
 */
public interface CodeGuardAgent2 extends IInterface
{
	/**
	 * Transaction code 1; the reply holds one int after the exception header.
	 */
	public int getVersion()
	  throws RemoteException;

	/**
	 * Code 2; the int is written before the string, and the Stub reads them back in that order.
	 */
	public void setTag(int param1, String taggedStatement)
	  throws RemoteException;

	/**
	 * Code 3; sent as one int, then two strings, in declaration order.
	 */
	public void reportEvent(int param1, String param2, String param3)
	  throws RemoteException;

	/**
	 * Code 4; two strings, first param1 then param2.
	 */
	public void setProperty(String param1, String param2)
	  throws RemoteException;

	/**
	 * Code 5; a single string argument and no result.
	 */
	public void logMessage(String param1)
	  throws RemoteException;

	/**
	 * Code 6; each boolean travels as an int, 1 for true and 0 for false, and any nonzero int
	 * reads back as true.
	 */
	public String getReport(boolean param1, boolean param2)
	  throws RemoteException;

	/**
	 * Code 7; uses the same boolean encoding as getReport.
	 */
	public String getSummary(boolean param1, boolean param2)
	  throws RemoteException;

	/**
	 * Code 8; Proxy2 uses different parameter names, but the wire order is string, int, then the
	 * two booleans as ints.
	 */
	public String generateToken(String entity, int param2, boolean param3, boolean signature)
	  throws RemoteException;

	/**
	 * Code 9; a single string argument.
	 */
	public void removeTag(String tag)
	  throws RemoteException;
	
	/**
	 * Code 10; a single string argument.
	 */
	public void runCheck(String entity)
	  throws RemoteException;
	
	/**
	 * Code 11; no arguments and a string reply.
	 */
	public String getSnapshot()
	  throws RemoteException;
	
	/**
	 * Code 12; no arguments and no result.
	 */
	public void reset()
	  throws RemoteException;

	/**
	 * Codes 13, 14 and 15 are getCount, getLevel and getStatus; each reply is one int.
	 */
	public int getCount()
	  throws RemoteException;

	public int getLevel()
	  throws RemoteException;

	public int getStatus()
	  throws RemoteException;

	/**
	 * Code 16; the boolean result is sent back as an int.
	 */
	public boolean isActive()
	  throws RemoteException;

	// Add/Remove result listener
	public void registerCallback(CodeGuardAgent cb)
	  throws RemoteException;
	/**
	 * Code 18, with code 17 for registerCallback above; the callback crosses as its Binder and is
	 * rebuilt on the service side with CodeGuardAgent.Stub.asInterface.
	 */
	public void unregisterCallback(CodeGuardAgent cb)
	  throws RemoteException;

	/**
	 * Code 19; no arguments and no result.
	 */
	public void shutdown()
	  throws RemoteException;
	
	/**
	 * Concrete services extend this class and implement the interface methods; onTransact routes
	 * each incoming call to one of them.
	 */
	abstract class Stub extends Binder implements CodeGuardAgent2
	{
		public Stub()
		{
			// Registers this object under the descriptor, so queryLocalInterface in asInterface
			// can return it directly when the binder is this local object.
			attachInterface(this, "dorlato.codeguard.agent.D");
		}

		/**
		 * Returns null for a null binder and the local Stub when the binder carries it under the
		 * descriptor. Otherwise it returns a new Proxy2 that forwards every call through transact.
		 */
		public static CodeGuardAgent2 asInterface(IBinder paramIBinder)
		{
			if (paramIBinder == null)
				return null;
			IInterface localIInterface = paramIBinder.queryLocalInterface("dorlato.codeguard.agent.D");
			// The instanceof check stops a local object registered under the same descriptor, but
			// not implementing this interface, from being cast.
			if ((localIInterface != null) && ((localIInterface instanceof CodeGuardAgent2)))
				return (CodeGuardAgent2)localIInterface;
			return new Proxy2(paramIBinder);
		}

		public IBinder asBinder()
		{
			return this;
		}

		public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
		  throws RemoteException
		{
			// The cases are out of numeric order; only the code values matter, and each must equal
			// the code Proxy2 sends for the same method.
			switch (paramInt1)
			{
				default:
					// Codes not listed here go to Binder's own handling, which returns false for
					// codes it does not know.
					return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
				// Answers the framework's descriptor query with the same string that
				// attachInterface used.
				case INTERFACE_TRANSACTION:
					paramParcel2.writeString("dorlato.codeguard.agent.D");
					return true;
				case 19:
					// enforceInterface reads the token Proxy2 wrote with writeInterfaceToken and
					// throws SecurityException if it names another interface, so every case calls
					// it before reading any argument.
					paramParcel1.enforceInterface("dorlato.codeguard.agent.D");
					this.shutdown();
					// writeNoException must come before any result, because Proxy2 calls
					// readException first and only then reads the value.
					paramParcel2.writeNoException();
					return true;
				case 13:
					paramParcel1.enforceInterface("dorlato.codeguard.agent.D");
					int result3 = getCount();
					paramParcel2.writeNoException();
					paramParcel2.writeInt(result3);
					return true;
				case 14:
					paramParcel1.enforceInterface("dorlato.codeguard.agent.D");
					int L2 = getLevel();
					paramParcel2.writeNoException();
					paramParcel2.writeInt(L2);
					return true;
				case 15:
					paramParcel1.enforceInterface("dorlato.codeguard.agent.D");
					int result2 = getStatus();
					paramParcel2.writeNoException();
					paramParcel2.writeInt(result2);
					return true;
				case 16:
					paramParcel1.enforceInterface("dorlato.codeguard.agent.D");
					boolean result1 = isActive();
					paramParcel2.writeNoException();
					// Proxy2.isActive turns this int back into a boolean, treating any nonzero
					// value as true.
					paramParcel2.writeInt(result1 ? 1 : 0);
					return true;
				case 17:
					paramParcel1.enforceInterface("dorlato.codeguard.agent.D");
					// Rebuilds the caller's callback from the Binder that Proxy2.registerCallback
					// wrote.
					registerCallback(CodeGuardAgent.Stub.asInterface(paramParcel1.readStrongBinder()));
					paramParcel2.writeNoException();
					return true;
				case 18:
					paramParcel1.enforceInterface("dorlato.codeguard.agent.D");
					unregisterCallback(CodeGuardAgent.Stub.asInterface(paramParcel1.readStrongBinder()));
					paramParcel2.writeNoException();
					return true;
				case 1:
					paramParcel1.enforceInterface("dorlato.codeguard.agent.D");
					int result9 = getVersion();
					paramParcel2.writeNoException();
					paramParcel2.writeInt(result9);
					return true;
				case 2:
					paramParcel1.enforceInterface("dorlato.codeguard.agent.D");
					// Arguments are read in the order Proxy2.setTag wrote them, int first and then
					// string. Java evaluates call arguments left to right, which keeps this order.
					setTag(paramParcel1.readInt(), paramParcel1.readString());
					paramParcel2.writeNoException();
					return true;
				case 3:
					paramParcel1.enforceInterface("dorlato.codeguard.agent.D");
					reportEvent(paramParcel1.readInt(), paramParcel1.readString(), paramParcel1.readString());
					paramParcel2.writeNoException();
					return true;
				case 4:
					paramParcel1.enforceInterface("dorlato.codeguard.agent.D");
					setProperty(paramParcel1.readString(), paramParcel1.readString());
					paramParcel2.writeNoException();
					return true;
				case 5:
					paramParcel1.enforceInterface("dorlato.codeguard.agent.D");
					logMessage(paramParcel1.readString());
					paramParcel2.writeNoException();
					return true;
				case 6:
					paramParcel1.enforceInterface("dorlato.codeguard.agent.D");
					// Each readInt() != 0 turns an int back into a boolean; the two reads run left
					// to right, matching param1 and then param2.
					String result8 = getReport(paramParcel1.readInt() != 0, paramParcel1.readInt() != 0);
					paramParcel2.writeNoException();
					paramParcel2.writeString(result8);
					return true;
				case 7:
					paramParcel1.enforceInterface("dorlato.codeguard.agent.D");
					String result7 = getSummary(paramParcel1.readInt() != 0, paramParcel1.readInt() != 0);
					paramParcel2.writeNoException();
					paramParcel2.writeString(result7);
					return true;
				case 8:
					paramParcel1.enforceInterface("dorlato.codeguard.agent.D");
					// Reads a string, an int, then two ints as booleans, the same order
					// Proxy2.generateToken writes them.
					String result6 = generateToken(paramParcel1.readString(), paramParcel1.readInt(), paramParcel1.readInt() != 0, paramParcel1.readInt() != 0);
					paramParcel2.writeNoException();
					paramParcel2.writeString(result6);
					return true;
				case 9:
					paramParcel1.enforceInterface("dorlato.codeguard.agent.D");
					removeTag(paramParcel1.readString());
					paramParcel2.writeNoException();
					return true;
				case 10:
					paramParcel1.enforceInterface("dorlato.codeguard.agent.D");
					runCheck(paramParcel1.readString());
					paramParcel2.writeNoException();
					return true;
				case 11:
					paramParcel1.enforceInterface("dorlato.codeguard.agent.D");
					String result4 = getSnapshot();
					paramParcel2.writeNoException();
					paramParcel2.writeString(result4);
					return true;
				case 12:
					paramParcel1.enforceInterface("dorlato.codeguard.agent.D");
					reset();
					paramParcel2.writeNoException();
					return true;
			}
		}

		/**
		 * Client-side forwarder that holds the remote Binder and turns each interface call into
		 * one blocking transact with the matching code.
		 */
		static class Proxy2 implements CodeGuardAgent2
		{
			/**
			 * The service's Binder; every call goes through it, and asBinder hands it back so the
			 * caller can pass it on.
			 */
			private IBinder remote;

			Proxy2(IBinder paramIBinder)
			{
				remote = paramIBinder;
			}

			public IBinder asBinder()
			{
				return remote;
			}

			public int getVersion()
			  throws RemoteException
			{
				// localParcel1 carries the request and localParcel2 receives the reply. Both come
				// from the Parcel pool and go back to it in finally.
				Parcel localParcel1 = Parcel.obtain();
				Parcel localParcel2 = Parcel.obtain();
				try
				{
					// The token must come first in the Parcel, since Stub.enforceInterface reads
					// it before any argument.
					localParcel1.writeInterfaceToken("dorlato.codeguard.agent.D");
					// Flags 0 make this a two-way call: transact blocks until the service has
					// written its reply.
					remote.transact(1, localParcel1, localParcel2, 0);
					// Rethrows any exception the service wrote into the reply; on a normal reply
					// it only consumes the no-exception header.
					localParcel2.readException();
					int i = localParcel2.readInt();
					return i;
				}
				finally
				{
					// Recycling in finally returns both Parcels to the pool even when transact or
					// readException throws; neither may be used afterwards.
					localParcel2.recycle();
					localParcel1.recycle();
				}
			}

			public void setTag(int param1, String taggedStatement)
			  throws RemoteException
			{
				Parcel localParcel1 = Parcel.obtain();
				Parcel localParcel2 = Parcel.obtain();
				try
				{
					localParcel1.writeInterfaceToken("dorlato.codeguard.agent.D");
					localParcel1.writeInt(param1);
					// The string follows the int, matching the two reads in Stub case 2.
					localParcel1.writeString(taggedStatement);
					remote.transact(2, localParcel1, localParcel2, 0);
					localParcel2.readException();
					return;
				}
				finally
				{
					localParcel2.recycle();
					localParcel1.recycle();
				}
			}

			public void reportEvent(int param1, String param2, String param3)
			  throws RemoteException
			{
				Parcel localParcel1 = Parcel.obtain();
				Parcel localParcel2 = Parcel.obtain();
				try
				{
					localParcel1.writeInterfaceToken("dorlato.codeguard.agent.D");
					localParcel1.writeInt(param1);
					localParcel1.writeString(param2);
					localParcel1.writeString(param3);
					remote.transact(3, localParcel1, localParcel2, 0);
					localParcel2.readException();
					return;
				}
				finally
				{
					localParcel2.recycle();
					localParcel1.recycle();
				}
			}

			public void setProperty(String param1, String param2)
			  throws RemoteException
			{
				Parcel localParcel1 = Parcel.obtain();
				Parcel localParcel2 = Parcel.obtain();
				try
				{
					localParcel1.writeInterfaceToken("dorlato.codeguard.agent.D");
					localParcel1.writeString(param1);
					localParcel1.writeString(param2);
					remote.transact(4, localParcel1, localParcel2, 0);
					localParcel2.readException();
					return;
				}
				finally
				{
					localParcel2.recycle();
					localParcel1.recycle();
				}
			}

			public void logMessage(String param1)
			  throws RemoteException
			{
				Parcel localParcel1 = Parcel.obtain();
				Parcel localParcel2 = Parcel.obtain();
				try
				{
					localParcel1.writeInterfaceToken("dorlato.codeguard.agent.D");
					localParcel1.writeString(param1);
					remote.transact(5, localParcel1, localParcel2, 0);
					localParcel2.readException();
					return;
				}
				finally
				{
					localParcel2.recycle();
					localParcel1.recycle();
				}
			}

			public String getReport(boolean param1, boolean param2)
			  throws RemoteException
			{
				Parcel localParcel1 = Parcel.obtain();
				Parcel localParcel2 = Parcel.obtain();
				try
				{
					localParcel1.writeInterfaceToken("dorlato.codeguard.agent.D");
					// true is sent as 1 and false as 0; the Stub reads both back in this order.
					localParcel1.writeInt(param1 ? 1 : 0);
					localParcel1.writeInt(param2 ? 1 : 0);
					remote.transact(6, localParcel1, localParcel2, 0);
					localParcel2.readException();
					String str = localParcel2.readString();
					return str;
				}
				finally
				{
					localParcel2.recycle();
					localParcel1.recycle();
				}
			}

			public String getSummary(boolean param1, boolean param2)
			  throws RemoteException
			{
				Parcel localParcel1 = Parcel.obtain();
				Parcel localParcel2 = Parcel.obtain();
				try
				{
					localParcel1.writeInterfaceToken("dorlato.codeguard.agent.D");
					localParcel1.writeInt(param1 ? 1 : 0);
					localParcel1.writeInt(param2 ? 1 : 0);
					remote.transact(7, localParcel1, localParcel2, 0);
					localParcel2.readException();
					String str = localParcel2.readString();
					return str;
				}
				finally
				{
					localParcel2.recycle();
					localParcel1.recycle();
				}
			}

			public String generateToken(String tag, int level, boolean param3, boolean param4)
			  throws RemoteException
			{
				Parcel localParcel1 = Parcel.obtain();
				Parcel localParcel2 = Parcel.obtain();
				try
				{
					localParcel1.writeInterfaceToken("dorlato.codeguard.agent.D");
					// Written in the order Stub case 8 reads them: string, int, then the two
					// booleans.
					localParcel1.writeString(tag);
					localParcel1.writeInt(level);
					localParcel1.writeInt(param3 ? 1 : 0);
					localParcel1.writeInt(param4 ? 1 : 0);
					remote.transact(8, localParcel1, localParcel2, 0);
					localParcel2.readException();
					String str = localParcel2.readString();
					return str;
				}
				finally
				{
					localParcel2.recycle();
					localParcel1.recycle();
				}
			}

			public void removeTag(String tag)
			  throws RemoteException
			{
				Parcel localParcel1 = Parcel.obtain();
				Parcel localParcel2 = Parcel.obtain();
				try
				{
					localParcel1.writeInterfaceToken("dorlato.codeguard.agent.D");
					localParcel1.writeString(tag);
					remote.transact(9, localParcel1, localParcel2, 0);
					localParcel2.readException();
					return;
				}
				finally
				{
					localParcel2.recycle();
					localParcel1.recycle();
				}
			}

			public void runCheck(String param1)
			  throws RemoteException
			{
				Parcel localParcel1 = Parcel.obtain();
				Parcel localParcel2 = Parcel.obtain();
				try
				{
					localParcel1.writeInterfaceToken("dorlato.codeguard.agent.D");
					localParcel1.writeString(param1);
					remote.transact(10, localParcel1, localParcel2, 0);
					localParcel2.readException();
					return;
				}
				finally
				{
					localParcel2.recycle();
					localParcel1.recycle();
				}
			}
			
			public String getSnapshot()
			  throws RemoteException
			{
				Parcel localParcel1 = Parcel.obtain();
				Parcel localParcel2 = Parcel.obtain();
				try
				{
					localParcel1.writeInterfaceToken("dorlato.codeguard.agent.D");
					remote.transact(11, localParcel1, localParcel2, 0);
					localParcel2.readException();
					String str = localParcel2.readString();
					return str;
				}
				finally
				{
					localParcel2.recycle();
					localParcel1.recycle();
				}
			}
			
			public void reset()
			  throws RemoteException
			{
				Parcel localParcel1 = Parcel.obtain();
				Parcel localParcel2 = Parcel.obtain();
				try
				{
					localParcel1.writeInterfaceToken("dorlato.codeguard.agent.D");
					remote.transact(12, localParcel1, localParcel2, 0);
					localParcel2.readException();
					return;
				}
				finally
				{
					localParcel2.recycle();
					localParcel1.recycle();
				}
			}

			public int getCount()
			  throws RemoteException
			{
				Parcel localParcel1 = Parcel.obtain();
				Parcel localParcel2 = Parcel.obtain();
				try
				{
					localParcel1.writeInterfaceToken("dorlato.codeguard.agent.D");
					remote.transact(13, localParcel1, localParcel2, 0);
					localParcel2.readException();
					int i = localParcel2.readInt();
					return i;
				}
				finally
				{
					localParcel2.recycle();
					localParcel1.recycle();
				}
			}

			public int getLevel()
			  throws RemoteException
			{
				Parcel localParcel1 = Parcel.obtain();
				Parcel localParcel2 = Parcel.obtain();
				try
				{
					localParcel1.writeInterfaceToken("dorlato.codeguard.agent.D");
					remote.transact(14, localParcel1, localParcel2, 0);
					localParcel2.readException();
					int i = localParcel2.readInt();
					return i;
				}
				finally
				{
					localParcel2.recycle();
					localParcel1.recycle();
				}
			}

			public int getStatus()
			  throws RemoteException
			{
				Parcel localParcel1 = Parcel.obtain();
				Parcel localParcel2 = Parcel.obtain();
				try
				{
					localParcel1.writeInterfaceToken("dorlato.codeguard.agent.D");
					remote.transact(15, localParcel1, localParcel2, 0);
					localParcel2.readException();
					int i = localParcel2.readInt();
					return i;
				}
				finally
				{
					localParcel2.recycle();
					localParcel1.recycle();
				}
			}

			public boolean isActive()
			  throws RemoteException
			{
				Parcel localParcel1 = Parcel.obtain();
				Parcel localParcel2 = Parcel.obtain();
				try
				{
					localParcel1.writeInterfaceToken("dorlato.codeguard.agent.D");
					remote.transact(16, localParcel1, localParcel2, 0);
					localParcel2.readException();
					// Any nonzero int counts as true, matching the 1 or 0 that Stub case 16
					// writes.
					boolean bool = localParcel2.readInt() != 0;
					return bool;
				}
				finally
				{
					localParcel2.recycle();
					localParcel1.recycle();
				}
			}

			public void registerCallback(CodeGuardAgent cb)
			  throws RemoteException
			{
				Parcel localParcel1 = Parcel.obtain();
				Parcel localParcel2 = Parcel.obtain();
				try
				{
					localParcel1.writeInterfaceToken("dorlato.codeguard.agent.D");
					// A null callback is sent as a null Binder, so cb.asBinder() is never called
					// on null.
					localParcel1.writeStrongBinder(cb != null ? cb.asBinder() : null);
					remote.transact(17, localParcel1, localParcel2, 0);
					localParcel2.readException();
					return;
				}
				finally
				{
					localParcel2.recycle();
					localParcel1.recycle();
				}
			}

			public void unregisterCallback(CodeGuardAgent cb)
			  throws RemoteException
			{
				Parcel localParcel1 = Parcel.obtain();
				Parcel localParcel2 = Parcel.obtain();
				try
				{
					localParcel1.writeInterfaceToken("dorlato.codeguard.agent.D");
					localParcel1.writeStrongBinder(cb != null ? cb.asBinder() : null);
					remote.transact(18, localParcel1, localParcel2, 0);
					localParcel2.readException();
					return;
				}
				finally
				{
					localParcel2.recycle();
					localParcel1.recycle();
				}
			}

			public void shutdown()
			  throws RemoteException
			{
				Parcel localParcel1 = Parcel.obtain();
				Parcel localParcel2 = Parcel.obtain();
				try
				{
					localParcel1.writeInterfaceToken("dorlato.codeguard.agent.D");
					// The call waits for the reply, so it returns only after the service's
					// shutdown has returned or thrown.
					remote.transact(19, localParcel1, localParcel2, 0);
					localParcel2.readException();
					return;
				}
				finally
				{
					localParcel2.recycle();
					localParcel1.recycle();
				}
			}
		}
	}
}
