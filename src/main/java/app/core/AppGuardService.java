/*
 * Defines a Binder IPC contract for querying and changing per-app internet and SMS lists, counts,
 * lifecycle flags and a version string across process boundaries. A caller gets an AppGuardService
 * from asInterface and calls its methods. In another process those calls go through
 * AppGuardServiceProxy, which writes the arguments into a Parcel and sends them with a numeric
 * transaction code. On the receiving side AppGuardServiceStub.onTransact reads the code and
 * arguments back and calls the concrete implementation. The stub and proxy must agree on each
 * code, on the descriptor string and on the order in which values are written and read.
 */
package app.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import dorlato.appguard.AppGuardApp;

import java.util.List;

/**
 * The order of methods here does not set their transaction codes; the codes are fixed by the case
 * labels in onTransact and the literals passed to transact in the proxy, so methods can be
 * reordered here without breaking the wire format.
 */
public interface AppGuardService extends IInterface {
    void loadInstalledApps() throws RemoteException;
    void saveSettings() throws RemoteException;
    boolean isNewProcess() throws RemoteException;
    void initialize(String pkg) throws RemoteException;
    void whitelistPackage(String pkg) throws RemoteException;
    void blacklistPackage(String pkg) throws RemoteException;
    /**
     * Like every list-returning method, the result crosses processes as a typed list of
     * AppGuardApp values rebuilt through AppGuardApp.CREATOR, so the caller receives new objects
     * rather than the service's instances.
     */
    List<AppGuardApp> getActiveInternetApps() throws RemoteException;
    List<AppGuardApp> getActiveSmsApps() throws RemoteException;
    List<AppGuardApp> getInternetApps() throws RemoteException;
    List<AppGuardApp> getSmsApps() throws RemoteException;
    List<AppGuardApp> getBlacklistedInternetApps() throws RemoteException;
    List<AppGuardApp> getBlacklistedSmsApps() throws RemoteException;
    List<AppGuardApp> getWhitelistedInternetApps() throws RemoteException;
    List<AppGuardApp> getWhitelistedSmsApps() throws RemoteException;
    boolean isFirstPop() throws RemoteException;
    void refreshRunningProcesses() throws RemoteException;
    void unusedAction() throws RemoteException;
    String getVersion() throws RemoteException;
    boolean isBackground() throws RemoteException;
    boolean isForeground() throws RemoteException;
    int getAppCount() throws RemoteException;
    int countAppsWithPermissions() throws RemoteException;
    int countActiveRiskyApps() throws RemoteException;
    int countBlacklistedApps() throws RemoteException;
    void unusedAction2() throws RemoteException;
    /**
     * The setters setDestroy, setFirstPop, setNewProcess and setBackground send their boolean as
     * an int, 1 for true and 0 for false.
     */
    void setFirstPop(boolean v) throws RemoteException;
    void setNewProcess(boolean v) throws RemoteException;
    void setBackground(boolean v) throws RemoteException;
    String getAppSignature(String pkg) throws RemoteException;
    int countWhitelistedApps() throws RemoteException;
    void unusedAction3() throws RemoteException;
    void setDestroy(boolean v) throws RemoteException;
    boolean isDestroy() throws RemoteException;

    /**
     * Receiving side of the contract. A concrete subclass implements the interface methods, and
     * the Binder framework calls onTransact with the code and parcels sent by a proxy in another
     * process.
     */
    abstract class AppGuardServiceStub extends Binder implements AppGuardService {
        public AppGuardServiceStub() {
            // Registering this object under the descriptor lets queryLocalInterface in asInterface
            // return it directly to callers in the same process.
            attachInterface(this, "dorlato.appguard.IAppGuardService");
        }
        /**
         * Returns null for a null binder, the local implementation when the binder lives in this
         * process, and otherwise a new proxy that marshals every call.
         */
        public static AppGuardService asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface iface = binder.queryLocalInterface("dorlato.appguard.IAppGuardService");
            // The instanceof check keeps a local object registered under the same descriptor but
            // of another type from being cast; such a binder falls through to the proxy path
            // instead.
            if (iface != null && iface instanceof AppGuardService) return (AppGuardService) iface;
            return new AppGuardServiceProxy(binder);
        }
        /**
         * A stub is its own binder, so handing asBinder() to another process exposes this object's
         * onTransact.
         */
        @Override public IBinder asBinder() { return this; }
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // enforceInterface checks the token the proxy wrote first, so a parcel built for
                // another interface is rejected before any argument is read.
                case 1: data.enforceInterface("dorlato.appguard.IAppGuardService"); loadInstalledApps(); reply.writeNoException(); return true;
                // The string is read right after the token because the proxy's initialize writes
                // it in exactly that position; adding a second argument would need the same order
                // on both sides.
                case 2: data.enforceInterface("dorlato.appguard.IAppGuardService"); initialize(data.readString()); reply.writeNoException(); return true;
                case 3: data.enforceInterface("dorlato.appguard.IAppGuardService"); saveSettings(); reply.writeNoException(); return true;
                case 4: data.enforceInterface("dorlato.appguard.IAppGuardService"); unusedAction(); reply.writeNoException(); return true;
                case 5: data.enforceInterface("dorlato.appguard.IAppGuardService"); unusedAction2(); reply.writeNoException(); return true;
                case 6: data.enforceInterface("dorlato.appguard.IAppGuardService"); unusedAction3(); reply.writeNoException(); return true;
                case 7: data.enforceInterface("dorlato.appguard.IAppGuardService"); refreshRunningProcesses(); reply.writeNoException(); return true;
                // The no-exception header must come before the result, because the proxy calls
                // readException before readInt. For example, getAppCount returning 7 writes the
                // header and then 7, and the proxy's readInt yields 7.
                case 8: data.enforceInterface("dorlato.appguard.IAppGuardService"); int r8 = getAppCount(); reply.writeNoException(); reply.writeInt(r8); return true;
                case 9: data.enforceInterface("dorlato.appguard.IAppGuardService"); int r9 = countActiveRiskyApps(); reply.writeNoException(); reply.writeInt(r9); return true;
                case 10: data.enforceInterface("dorlato.appguard.IAppGuardService"); int r10 = countWhitelistedApps(); reply.writeNoException(); reply.writeInt(r10); return true;
                case 11: data.enforceInterface("dorlato.appguard.IAppGuardService"); int r11 = countBlacklistedApps(); reply.writeNoException(); reply.writeInt(r11); return true;
                case 12: data.enforceInterface("dorlato.appguard.IAppGuardService"); int r12 = countAppsWithPermissions(); reply.writeNoException(); reply.writeInt(r12); return true;
                // writeTypedList writes a length followed by each element's parcelable form; a
                // null list is written as length -1 and comes back as null from
                // createTypedArrayList in the proxy.
                case 13: data.enforceInterface("dorlato.appguard.IAppGuardService"); List<AppGuardApp> r13 = getInternetApps(); reply.writeNoException(); reply.writeTypedList(r13); return true;
                case 14: data.enforceInterface("dorlato.appguard.IAppGuardService"); List<AppGuardApp> r14 = getWhitelistedInternetApps(); reply.writeNoException(); reply.writeTypedList(r14); return true;
                case 15: data.enforceInterface("dorlato.appguard.IAppGuardService"); List<AppGuardApp> r15 = getActiveInternetApps(); reply.writeNoException(); reply.writeTypedList(r15); return true;
                case 16: data.enforceInterface("dorlato.appguard.IAppGuardService"); List<AppGuardApp> r16 = getActiveSmsApps(); reply.writeNoException(); reply.writeTypedList(r16); return true;
                case 17: data.enforceInterface("dorlato.appguard.IAppGuardService"); List<AppGuardApp> r17 = getBlacklistedSmsApps(); reply.writeNoException(); reply.writeTypedList(r17); return true;
                case 18: data.enforceInterface("dorlato.appguard.IAppGuardService"); List<AppGuardApp> r18 = getBlacklistedInternetApps(); reply.writeNoException(); reply.writeTypedList(r18); return true;
                case 19: data.enforceInterface("dorlato.appguard.IAppGuardService"); List<AppGuardApp> r19 = getWhitelistedSmsApps(); reply.writeNoException(); reply.writeTypedList(r19); return true;
                case 20: data.enforceInterface("dorlato.appguard.IAppGuardService"); List<AppGuardApp> r20 = getSmsApps(); reply.writeNoException(); reply.writeTypedList(r20); return true;
                case 21: data.enforceInterface("dorlato.appguard.IAppGuardService"); whitelistPackage(data.readString()); reply.writeNoException(); return true;
                case 22: data.enforceInterface("dorlato.appguard.IAppGuardService"); blacklistPackage(data.readString()); reply.writeNoException(); return true;
                // The package string is read, passed to getAppSignature, and its string result is
                // written after the header for the proxy's readString.
                case 23: data.enforceInterface("dorlato.appguard.IAppGuardService"); String r23 = getAppSignature(data.readString()); reply.writeNoException(); reply.writeString(r23); return true;
                // Any non-zero int is treated as true, so only 0 maps to false. For example,
                // setDestroy(true) in the proxy writes 1, which arrives here as 1 != 0, true.
                case 24: data.enforceInterface("dorlato.appguard.IAppGuardService"); setDestroy(data.readInt() != 0); reply.writeNoException(); return true;
                case 25: data.enforceInterface("dorlato.appguard.IAppGuardService"); setFirstPop(data.readInt() != 0); reply.writeNoException(); return true;
                case 26: data.enforceInterface("dorlato.appguard.IAppGuardService"); setNewProcess(data.readInt() != 0); reply.writeNoException(); return true;
                // Booleans go back as 1 or 0 because Parcel is read here through plain int calls;
                // the proxy turns them back with readInt() != 0.
                case 27: data.enforceInterface("dorlato.appguard.IAppGuardService"); boolean r27 = isNewProcess(); reply.writeNoException(); reply.writeInt(r27?1:0); return true;
                case 28: data.enforceInterface("dorlato.appguard.IAppGuardService"); boolean r28 = isFirstPop(); reply.writeNoException(); reply.writeInt(r28?1:0); return true;
                case 29: data.enforceInterface("dorlato.appguard.IAppGuardService"); boolean r29 = isForeground(); reply.writeNoException(); reply.writeInt(r29?1:0); return true;
                case 30: data.enforceInterface("dorlato.appguard.IAppGuardService"); boolean r30 = isBackground(); reply.writeNoException(); reply.writeInt(r30?1:0); return true;
                // setBackground uses code 31, after isBackground at 30 rather than next to the
                // other setters at 24 to 26, so the code must be copied from here, not inferred
                // from its neighbours.
                case 31: data.enforceInterface("dorlato.appguard.IAppGuardService"); setBackground(data.readInt() != 0); reply.writeNoException(); return true;
                case 32: data.enforceInterface("dorlato.appguard.IAppGuardService"); boolean r32 = isDestroy(); reply.writeNoException(); reply.writeInt(r32?1:0); return true;
                case 33: data.enforceInterface("dorlato.appguard.IAppGuardService"); String r33 = getVersion(); reply.writeNoException(); reply.writeString(r33); return true;
                // Answers the framework's descriptor query with the same string used for the
                // token, without enforcing a token, since this transaction carries none.
                case IBinder.INTERFACE_TRANSACTION: reply.writeString("dorlato.appguard.IAppGuardService"); return true;
                // Codes not listed above go to Binder's own handling, which covers other framework
                // transactions and reports unknown codes as not handled.
                default: return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Sending side used when the service lives in another process. Each method builds a
         * request parcel, sends it with the matching code and decodes the reply.
         */
        static class AppGuardServiceProxy implements AppGuardService {
            /**
             * The binder of the remote stub. All calls go through its transact, and it is also
             * what asBinder returns so the proxy can be passed on again.
             */
            private IBinder remote;
            AppGuardServiceProxy(IBinder binder) { this.remote = binder; }
            @Override public IBinder asBinder() { return remote; }
            @Override public void loadInstalledApps() throws RemoteException {
                // Two pooled parcels are taken per call, _d for the request and _r for the reply.
                // The finally block gives both back to the pool even when transact or
                // readException throws.
                Parcel _d = Parcel.obtain(); Parcel _r = Parcel.obtain();
                // Flags 0 makes the call synchronous, so transact waits until the stub's
                // onTransact has finished. readException then rethrows any exception the service
                // wrote into the reply instead of the no-exception header.
                try { _d.writeInterfaceToken("dorlato.appguard.IAppGuardService"); remote.transact(1, _d, _r, 0); _r.readException(); } finally { _r.recycle(); _d.recycle(); }
            }
            @Override public void initialize(String pkg) throws RemoteException {
                Parcel _d = Parcel.obtain(); Parcel _r = Parcel.obtain();
                // The token must be written before the package string, matching case 2, which
                // enforces the token and only then reads the string.
                try { _d.writeInterfaceToken("dorlato.appguard.IAppGuardService"); _d.writeString(pkg); remote.transact(2, _d, _r, 0); _r.readException(); } finally { _r.recycle(); _d.recycle(); }
            }
            @Override public void saveSettings() throws RemoteException {
                Parcel _d = Parcel.obtain(); Parcel _r = Parcel.obtain();
                try { _d.writeInterfaceToken("dorlato.appguard.IAppGuardService"); remote.transact(3, _d, _r, 0); _r.readException(); } finally { _r.recycle(); _d.recycle(); }
            }
            @Override public void unusedAction() throws RemoteException {
                Parcel _d = Parcel.obtain(); Parcel _r = Parcel.obtain();
                try { _d.writeInterfaceToken("dorlato.appguard.IAppGuardService"); remote.transact(4, _d, _r, 0); _r.readException(); } finally { _r.recycle(); _d.recycle(); }
            }
            @Override public void unusedAction2() throws RemoteException {
                Parcel _d = Parcel.obtain(); Parcel _r = Parcel.obtain();
                try { _d.writeInterfaceToken("dorlato.appguard.IAppGuardService"); remote.transact(5, _d, _r, 0); _r.readException(); } finally { _r.recycle(); _d.recycle(); }
            }
            @Override public void unusedAction3() throws RemoteException {
                Parcel _d = Parcel.obtain(); Parcel _r = Parcel.obtain();
                try { _d.writeInterfaceToken("dorlato.appguard.IAppGuardService"); remote.transact(6, _d, _r, 0); _r.readException(); } finally { _r.recycle(); _d.recycle(); }
            }
            @Override public void refreshRunningProcesses() throws RemoteException {
                Parcel _d = Parcel.obtain(); Parcel _r = Parcel.obtain();
                try { _d.writeInterfaceToken("dorlato.appguard.IAppGuardService"); remote.transact(7, _d, _r, 0); _r.readException(); } finally { _r.recycle(); _d.recycle(); }
            }
            @Override public int getAppCount() throws RemoteException {
                Parcel _d = Parcel.obtain(); Parcel _r = Parcel.obtain();
                // The int is read only after readException has consumed the header, matching the
                // stub's write order of header then value.
                try { _d.writeInterfaceToken("dorlato.appguard.IAppGuardService"); remote.transact(8, _d, _r, 0); _r.readException(); return _r.readInt(); } finally { _r.recycle(); _d.recycle(); }
            }
            @Override public int countActiveRiskyApps() throws RemoteException {
                Parcel _d = Parcel.obtain(); Parcel _r = Parcel.obtain();
                try { _d.writeInterfaceToken("dorlato.appguard.IAppGuardService"); remote.transact(9, _d, _r, 0); _r.readException(); return _r.readInt(); } finally { _r.recycle(); _d.recycle(); }
            }
            @Override public int countWhitelistedApps() throws RemoteException {
                Parcel _d = Parcel.obtain(); Parcel _r = Parcel.obtain();
                try { _d.writeInterfaceToken("dorlato.appguard.IAppGuardService"); remote.transact(10, _d, _r, 0); _r.readException(); return _r.readInt(); } finally { _r.recycle(); _d.recycle(); }
            }
            @Override public int countBlacklistedApps() throws RemoteException {
                Parcel _d = Parcel.obtain(); Parcel _r = Parcel.obtain();
                try { _d.writeInterfaceToken("dorlato.appguard.IAppGuardService"); remote.transact(11, _d, _r, 0); _r.readException(); return _r.readInt(); } finally { _r.recycle(); _d.recycle(); }
            }
            @Override public int countAppsWithPermissions() throws RemoteException {
                Parcel _d = Parcel.obtain(); Parcel _r = Parcel.obtain();
                try { _d.writeInterfaceToken("dorlato.appguard.IAppGuardService"); remote.transact(12, _d, _r, 0); _r.readException(); return _r.readInt(); } finally { _r.recycle(); _d.recycle(); }
            }
            @Override public List<AppGuardApp> getInternetApps() throws RemoteException {
                Parcel _d = Parcel.obtain(); Parcel _r = Parcel.obtain();
                // createTypedArrayList reads the length written by writeTypedList and builds each
                // element with AppGuardApp.CREATOR. A length of -1 gives null, so callers should
                // allow for a null list.
                try { _d.writeInterfaceToken("dorlato.appguard.IAppGuardService"); remote.transact(13, _d, _r, 0); _r.readException(); return _r.createTypedArrayList(AppGuardApp.CREATOR); } finally { _r.recycle(); _d.recycle(); }
            }
            @Override public List<AppGuardApp> getWhitelistedInternetApps() throws RemoteException {
                Parcel _d = Parcel.obtain(); Parcel _r = Parcel.obtain();
                try { _d.writeInterfaceToken("dorlato.appguard.IAppGuardService"); remote.transact(14, _d, _r, 0); _r.readException(); return _r.createTypedArrayList(AppGuardApp.CREATOR); } finally { _r.recycle(); _d.recycle(); }
            }
            @Override public List<AppGuardApp> getActiveInternetApps() throws RemoteException {
                Parcel _d = Parcel.obtain(); Parcel _r = Parcel.obtain();
                // Uses code 15, which the stub maps to getActiveInternetApps; the list codes from
                // 13 to 20 follow the stub's case order, not the declaration order of the
                // interface.
                try { _d.writeInterfaceToken("dorlato.appguard.IAppGuardService"); remote.transact(15, _d, _r, 0); _r.readException(); return _r.createTypedArrayList(AppGuardApp.CREATOR); } finally { _r.recycle(); _d.recycle(); }
            }
            @Override public List<AppGuardApp> getActiveSmsApps() throws RemoteException {
                Parcel _d = Parcel.obtain(); Parcel _r = Parcel.obtain();
                try { _d.writeInterfaceToken("dorlato.appguard.IAppGuardService"); remote.transact(16, _d, _r, 0); _r.readException(); return _r.createTypedArrayList(AppGuardApp.CREATOR); } finally { _r.recycle(); _d.recycle(); }
            }
            @Override public List<AppGuardApp> getBlacklistedSmsApps() throws RemoteException {
                Parcel _d = Parcel.obtain(); Parcel _r = Parcel.obtain();
                try { _d.writeInterfaceToken("dorlato.appguard.IAppGuardService"); remote.transact(17, _d, _r, 0); _r.readException(); return _r.createTypedArrayList(AppGuardApp.CREATOR); } finally { _r.recycle(); _d.recycle(); }
            }
            @Override public List<AppGuardApp> getBlacklistedInternetApps() throws RemoteException {
                Parcel _d = Parcel.obtain(); Parcel _r = Parcel.obtain();
                try { _d.writeInterfaceToken("dorlato.appguard.IAppGuardService"); remote.transact(18, _d, _r, 0); _r.readException(); return _r.createTypedArrayList(AppGuardApp.CREATOR); } finally { _r.recycle(); _d.recycle(); }
            }
            @Override public List<AppGuardApp> getWhitelistedSmsApps() throws RemoteException {
                Parcel _d = Parcel.obtain(); Parcel _r = Parcel.obtain();
                try { _d.writeInterfaceToken("dorlato.appguard.IAppGuardService"); remote.transact(19, _d, _r, 0); _r.readException(); return _r.createTypedArrayList(AppGuardApp.CREATOR); } finally { _r.recycle(); _d.recycle(); }
            }
            @Override public List<AppGuardApp> getSmsApps() throws RemoteException {
                Parcel _d = Parcel.obtain(); Parcel _r = Parcel.obtain();
                try { _d.writeInterfaceToken("dorlato.appguard.IAppGuardService"); remote.transact(20, _d, _r, 0); _r.readException(); return _r.createTypedArrayList(AppGuardApp.CREATOR); } finally { _r.recycle(); _d.recycle(); }
            }
            @Override public void whitelistPackage(String pkg) throws RemoteException {
                Parcel _d = Parcel.obtain(); Parcel _r = Parcel.obtain();
                // Sends the package under code 21; blacklistPackage below uses 22 with the same
                // layout, so only the code tells the stub which list to change.
                try { _d.writeInterfaceToken("dorlato.appguard.IAppGuardService"); _d.writeString(pkg); remote.transact(21, _d, _r, 0); _r.readException(); } finally { _r.recycle(); _d.recycle(); }
            }
            @Override public void blacklistPackage(String pkg) throws RemoteException {
                Parcel _d = Parcel.obtain(); Parcel _r = Parcel.obtain();
                try { _d.writeInterfaceToken("dorlato.appguard.IAppGuardService"); _d.writeString(pkg); remote.transact(22, _d, _r, 0); _r.readException(); } finally { _r.recycle(); _d.recycle(); }
            }
            @Override public String getAppSignature(String pkg) throws RemoteException {
                Parcel _d = Parcel.obtain(); Parcel _r = Parcel.obtain();
                // A null pkg is written as a null string and arrives as null in the service's
                // getAppSignature. A null label comes back the same way.
                try { _d.writeInterfaceToken("dorlato.appguard.IAppGuardService"); _d.writeString(pkg); remote.transact(23, _d, _r, 0); _r.readException(); return _r.readString(); } finally { _r.recycle(); _d.recycle(); }
            }
            @Override public void setDestroy(boolean v) throws RemoteException {
                Parcel _d = Parcel.obtain(); Parcel _r = Parcel.obtain();
                // The boolean is sent as 1 or 0, and case 24 reads it back with != 0. For example,
                // false writes 0 and arrives as false.
                try { _d.writeInterfaceToken("dorlato.appguard.IAppGuardService"); _d.writeInt(v?1:0); remote.transact(24, _d, _r, 0); _r.readException(); } finally { _r.recycle(); _d.recycle(); }
            }
            @Override public void setFirstPop(boolean v) throws RemoteException {
                Parcel _d = Parcel.obtain(); Parcel _r = Parcel.obtain();
                // For example, setFirstPop(true) writes the token and then 1 and sends code 25.
                // The stub enforces the token, reads 1, calls setFirstPop(true) and writes the
                // header, and readException here returns normally.
                try { _d.writeInterfaceToken("dorlato.appguard.IAppGuardService"); _d.writeInt(v?1:0); remote.transact(25, _d, _r, 0); _r.readException(); } finally { _r.recycle(); _d.recycle(); }
            }
            @Override public void setNewProcess(boolean v) throws RemoteException {
                Parcel _d = Parcel.obtain(); Parcel _r = Parcel.obtain();
                try { _d.writeInterfaceToken("dorlato.appguard.IAppGuardService"); _d.writeInt(v?1:0); remote.transact(26, _d, _r, 0); _r.readException(); } finally { _r.recycle(); _d.recycle(); }
            }
            @Override public boolean isNewProcess() throws RemoteException {
                Parcel _d = Parcel.obtain(); Parcel _r = Parcel.obtain();
                // The reply holds 1 or 0 after the header, so comparing with 0 rebuilds the
                // boolean the stub encoded in case 27.
                try { _d.writeInterfaceToken("dorlato.appguard.IAppGuardService"); remote.transact(27, _d, _r, 0); _r.readException(); return _r.readInt()!=0; } finally { _r.recycle(); _d.recycle(); }
            }
            @Override public boolean isFirstPop() throws RemoteException {
                Parcel _d = Parcel.obtain(); Parcel _r = Parcel.obtain();
                try { _d.writeInterfaceToken("dorlato.appguard.IAppGuardService"); remote.transact(28, _d, _r, 0); _r.readException(); return _r.readInt()!=0; } finally { _r.recycle(); _d.recycle(); }
            }
            @Override public boolean isForeground() throws RemoteException {
                Parcel _d = Parcel.obtain(); Parcel _r = Parcel.obtain();
                try { _d.writeInterfaceToken("dorlato.appguard.IAppGuardService"); remote.transact(29, _d, _r, 0); _r.readException(); return _r.readInt()!=0; } finally { _r.recycle(); _d.recycle(); }
            }
            @Override public boolean isBackground() throws RemoteException {
                Parcel _d = Parcel.obtain(); Parcel _r = Parcel.obtain();
                try { _d.writeInterfaceToken("dorlato.appguard.IAppGuardService"); remote.transact(30, _d, _r, 0); _r.readException(); return _r.readInt()!=0; } finally { _r.recycle(); _d.recycle(); }
            }
            @Override public void setBackground(boolean v) throws RemoteException {
                Parcel _d = Parcel.obtain(); Parcel _r = Parcel.obtain();
                // Code 31 must match the stub's setBackground case; reusing 30 would call
                // isBackground instead, and the sent int would be ignored.
                try { _d.writeInterfaceToken("dorlato.appguard.IAppGuardService"); _d.writeInt(v?1:0); remote.transact(31, _d, _r, 0); _r.readException(); } finally { _r.recycle(); _d.recycle(); }
            }
            @Override public boolean isDestroy() throws RemoteException {
                Parcel _d = Parcel.obtain(); Parcel _r = Parcel.obtain();
                // Code 32 maps to isDestroy in the stub, which replies with 1 or 0 after the
                // header.
                try { _d.writeInterfaceToken("dorlato.appguard.IAppGuardService"); remote.transact(32, _d, _r, 0); _r.readException(); return _r.readInt()!=0; } finally { _r.recycle(); _d.recycle(); }
            }
            @Override public String getVersion() throws RemoteException {
                Parcel _d = Parcel.obtain(); Parcel _r = Parcel.obtain();
                // Code 33 returns the service's version string; the reply holds the header
                // followed by the string, read here with readString.
                try { _d.writeInterfaceToken("dorlato.appguard.IAppGuardService"); remote.transact(33, _d, _r, 0); _r.readException(); return _r.readString(); } finally { _r.recycle(); _d.recycle(); }
            }
        }
    }
}
