/*
 * Defines a four-method remote interface for Android Binder IPC. Stub is the service-side base
 * that unmarshals calls in onTransact, and Proxy2 is the client side that marshals them. Every
 * request starts with the interface token, followed by the arguments in a fixed order. Every reply
 * holds an exception marker followed by the result. Proxy2 and onTransact must agree on the
 * transaction codes 1 to 4 and on the order of reads and writes. asInterface decides whether a
 * caller uses a local object directly or goes through Proxy2.
 */
package app.core;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface V3MobileCommand extends IInterface
{
    public abstract static class Stub extends Binder implements V3MobileCommand
    {
          public Stub() {
              // Registers this object under the descriptor, so that queryLocalInterface in the
              // same process returns it.
              attachInterface(this, "com.telsarix.v3mobileplus.interfaces.IV3MobilePlusCommand");
          }
          
          public static V3MobileCommand asInterface(IBinder obj) {
              if (obj == null) {
                  return null;
              }
              // This is non-null only when the binder's object lives in this process, which lets
              // calls skip parceling.
              IInterface iin = obj.queryLocalInterface("com.telsarix.v3mobileplus.interfaces.IV3MobilePlusCommand");
              if (iin != null && iin instanceof V3MobileCommand) {
                  return (V3MobileCommand)iin;
              }
              // The binder is remote, so each call becomes a Parcel transaction.
              return new V3MobileCommand.Stub.Proxy2(obj);
          }

          public IBinder asBinder() {
              return this;
          }
          
          @Override
          public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
              switch (code) {
              // Answers the Binder framework's query for this interface's descriptor.
              case INTERFACE_TRANSACTION:
              {
                  reply.writeString("com.telsarix.v3mobileplus.interfaces.IV3MobilePlusCommand");
                  return true;
              }
              case 1: {
                  // enforceInterface throws SecurityException when the parcel's token does not
                  // match this descriptor.
                  data.enforceInterface("com.telsarix.v3mobileplus.interfaces.IV3MobilePlusCommand");
                  // Reads in the order Proxy2.execute writes: string, int, string, string.
                  String _arg0 = data.readString();
                  int _arg1 = data.readInt();
                  String _arg2 = data.readString();
                  String _arg3 = data.readString();
                  String _result = this.execute(_arg0, _arg1, _arg2, _arg3);
                  // The exception marker must come before the result, because the client's
                  // readException reads it first.
                  reply.writeNoException();
                  reply.writeString(_result);
                  return true;
              }
              case 2: {
                  data.enforceInterface("com.telsarix.v3mobileplus.interfaces.IV3MobilePlusCommand");
                  // The received binder is turned into a callback object through
                  // V3RemoteCallback.Stub.asInterface.
                  V3RemoteCallback _arg0 = V3RemoteCallback.Stub.asInterface(data.readStrongBinder());
                  boolean _result = this.isEnabled(_arg0);
                  reply.writeNoException();
                  // Booleans travel as an int, 1 for true and 0 for false.
                  reply.writeInt(((_result) ? 1 : 0));
                  return true;
              }
              case 3: {
                  data.enforceInterface("com.telsarix.v3mobileplus.interfaces.IV3MobilePlusCommand");
                  V3RemoteCallback _arg0 = V3RemoteCallback.Stub.asInterface(data.readStrongBinder());
                  boolean _result = this.isActive(_arg0);
                  reply.writeNoException();
                  reply.writeInt(((_result) ? 1 : 0));
                  return true;
              }
              case 4: {
                  data.enforceInterface("com.telsarix.v3mobileplus.interfaces.IV3MobilePlusCommand");
                  Bundle _arg0;
                  // A leading int says whether a Bundle follows, and 0 means null.
                  if (0 != data.readInt()) {
                      _arg0 = Bundle.CREATOR.createFromParcel(data);
                  }
                  else {
                      _arg0 = null;
                  }
                  this.applyBundle(_arg0);
                  reply.writeNoException();
                  // The Bundle is sent back after applyBundle, so changes the service made reach
                  // the caller, which reads them in Proxy2.applyBundle.
                  if (_arg0 != null) {
                      reply.writeInt(1);
                      // 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which marks the write as a
                      // returned value.
                      _arg0.writeToParcel(reply, 1);
                  }
                  else {
                      reply.writeInt(0);
                  }
                  return true;
              }
              }
              // Unknown codes fall back to Binder's default handling.
              return super.onTransact(code, data, reply, flags);
          }  
        
        static class Proxy2 implements V3MobileCommand
        {
            private IBinder remote;
            
            Proxy2(IBinder remote) {
                this.remote = remote;
            }
            
            @Override
            public IBinder asBinder() {
                return this.remote;
            }
            
            @Override
            public String execute(String strServiceId, int iPort, String strIP, String strParam) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                // Parcels come from a pool and are returned in finally, even when the call throws.
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.telsarix.v3mobileplus.interfaces.IV3MobilePlusCommand");
                    _data.writeString(strServiceId);
                    _data.writeInt(iPort);
                    _data.writeString(strIP);
                    _data.writeString(strParam);

                    // Flags of 0 make this a two-way call that blocks until the reply arrives.
                    this.remote.transact(1, _data, _reply, 0);
                    // Rethrows an exception that the service reported, before any result is read.
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            @Override
            public boolean isEnabled(V3RemoteCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.telsarix.v3mobileplus.interfaces.IV3MobilePlusCommand");
                    // A null callback is sent as a null binder.
                    _data.writeStrongBinder((callback != null ? callback.asBinder() : null));

                    this.remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    return (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            @Override
            public boolean isActive(V3RemoteCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.telsarix.v3mobileplus.interfaces.IV3MobilePlusCommand");
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);

                    this.remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    return (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            @Override
            public void applyBundle(Bundle bundle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.telsarix.v3mobileplus.interfaces.IV3MobilePlusCommand");
                    if (bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }

                    this.remote.transact(4, _data, _reply, 0);
                    _reply.readException();
                    // Refills the caller's Bundle in place. Paired with Stub, the reply flag is 1
                    // only when a non-null Bundle was sent, so bundle is not null here.
                    if (0 != _reply.readInt()) {
                        bundle.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Code 1 sends a service id, a port, an IP and a parameter string, and returns the service's
     * string reply.
     */
    String execute(String s, int i, String s1, String s2) throws RemoteException;
    
    boolean isEnabled(V3RemoteCallback callback) throws RemoteException;
    
    boolean isActive(V3RemoteCallback callback) throws RemoteException;

    /**
     * Code 4 sends the Bundle and refills it from the reply.
     */
    void applyBundle(Bundle bundle) throws RemoteException; 
}
