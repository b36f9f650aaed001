/*
 * Defines the Binder IPC contract of the speed-test service as a Stub and Proxy pair. In the
 * service process, Stub receives each transaction, checks the interface token, unpacks the
 * arguments and calls the method the service implements. In a client process, asInterface wraps
 * the remote binder in Proxy, which packs the same arguments into a Parcel, makes a blocking
 * transact call and reads back the exception header and result. Both sides must agree on
 * DESCRIPTOR, the transaction codes and the order of every written value. A registered callback
 * crosses as a binder and is wrapped again on the receiving side.
 */
package lib.dm.autocall.xcalspeedtest;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * What a client app calls on the speed test: start a run on a server, bring the app to front or
 * back, ask its status, and register the callback that reports the run.
 */
public interface IXCALSpeedTestService extends IInterface {

    /**
     * server may be null, in which case it travels as a single zero int. The boolean is whatever
     * the service's implementation returns.
     */
    boolean TestStart(ServerInfo server, int testType) throws RemoteException;

    boolean TestStop() throws RemoteException;

    boolean AppToFront() throws RemoteException;

    boolean AppToBack() throws RemoteException;

    void reqAppStatus() throws RemoteException;

    /**
     * cb may be null; the Proxy then sends a null binder and the service receives null.
     */
    void registerCallback(IXCALSpeedTestServiceCallback cb) throws RemoteException;

    void unregisterCallback() throws RemoteException;

    /**
     * May return null, which Parcel.writeString and readString carry through.
     */
    String getServerInfo() throws RemoteException;

    /**
     * Receiving side of the service. Incoming Binder transactions are unpacked in onTransact and
     * forwarded to the methods the service implements.
     */
    abstract class Stub extends Binder implements IXCALSpeedTestService {
        /**
         * Proxy writes this first into every request, and Stub checks it with enforceInterface. It
         * is also the key asInterface uses to find a local object, so both processes need the same
         * string.
         */
        private static final String DESCRIPTOR = "lib.dm.autocall.xcalspeedtest.IXCALSpeedTestService";
        /** Transaction codes follow the declaration order; the client's copy must use the same. */
        static final int TRANSACTION_TestStart = 1;
        static final int TRANSACTION_TestStop = 2;
        static final int TRANSACTION_AppToFront = 3;
        static final int TRANSACTION_AppToBack = 4;
        static final int TRANSACTION_reqAppStatus = 5;
        static final int TRANSACTION_registerCallback = 6;
        static final int TRANSACTION_unregisterCallback = 7;
        /**
         * Codes run from 1, the value of IBinder.FIRST_CALL_TRANSACTION, up to 8 with no gaps. Any
         * other code reaches Binder.onTransact through the default branch.
         */
        static final int TRANSACTION_getServerInfo = 8;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface on it returns the
            // object itself and in-process callers skip the Parcel round trip.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null, a same-process Stub is returned as itself, and anything else
         * is wrapped in a Proxy, so every call becomes a transaction.
         */
        public static IXCALSpeedTestService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Non-null only when the binder lives in this process and was registered under the
            // same descriptor; a remote binder yields null here.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IXCALSpeedTestService) {
                return (IXCALSpeedTestService) iin;
            }
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        /** Arguments are read in exactly the order the Proxy writes them. */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // The system's descriptor query is answered before the switch, with the descriptor
            // string only.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_TestStart:
                    // enforceInterface consumes the token the Proxy wrote first and throws
                    // SecurityException when it differs, so later reads start at the first
                    // argument.
                    data.enforceInterface(DESCRIPTOR);
                    // A leading int flags whether a ServerInfo follows; zero means null.
                    ServerInfo _arg0 = data.readInt() != 0 ? ServerInfo.CREATOR.createFromParcel(data) : null;
                    // testType is read only after createFromParcel has consumed all seven
                    // ServerInfo fields, which matches the order the Proxy writes them.
                    boolean _result = this.TestStart(_arg0, data.readInt());
                    // The no-exception header goes before the result so the Proxy's readException
                    // finds it first.
                    reply.writeNoException();
                    // A boolean travels as 1 or 0, and the Proxy reads any nonzero value as true.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                case TRANSACTION_TestStop:
                    data.enforceInterface(DESCRIPTOR);
                    _result = this.TestStop();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                case TRANSACTION_AppToFront:
                    data.enforceInterface(DESCRIPTOR);
                    _result = this.AppToFront();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                case TRANSACTION_AppToBack:
                    data.enforceInterface(DESCRIPTOR);
                    _result = this.AppToBack();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                case TRANSACTION_reqAppStatus:
                    data.enforceInterface(DESCRIPTOR);
                    this.reqAppStatus();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerCallback:
                    data.enforceInterface(DESCRIPTOR);
                    // readStrongBinder gives null for a null callback, and asInterface maps that
                    // to null. A callback from the same process comes back as its own Stub object
                    // rather than a Proxy.
                    this.registerCallback(IXCALSpeedTestServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterCallback:
                    data.enforceInterface(DESCRIPTOR);
                    this.unregisterCallback();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getServerInfo:
                    data.enforceInterface(DESCRIPTOR);
                    String _info = this.getServerInfo();
                    reply.writeNoException();
                    // A null string survives the trip, because readString on the client returns
                    // null.
                    reply.writeString(_info);
                    return true;
                default:
                    // Unknown codes go to Binder, which handles its own system codes and returns
                    // false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side implementation that asInterface hands out for a binder in another process.
         * Every method takes two Parcels from the pool and recycles both in finally, also when
         * transact or readException throws.
         */
        private static class Proxy implements IXCALSpeedTestService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public boolean TestStart(ServerInfo server, int testType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The leading 1 or 0 tells the Stub whether ServerInfo fields follow.
                    if (server != null) {
                        _data.writeInt(1);
                        server.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(testType);
                    // Flags 0 makes the call synchronous: the thread blocks until the service has
                    // filled the reply.
                    this.mRemote.transact(TRANSACTION_TestStart, _data, _reply, 0);
                    // Rethrows an exception the service wrote into the reply before the result is
                    // read.
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    // The result was already read, so both parcels go back to the pool and must
                    // not be touched afterwards.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean TestStop() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_TestStop, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean AppToFront() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_AppToFront, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean AppToBack() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_AppToBack, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void reqAppStatus() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_reqAppStatus, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void registerCallback(IXCALSpeedTestServiceCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the callback's binder, or null; the service wraps it again with the
                    // callback's asInterface.
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_registerCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void unregisterCallback() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_unregisterCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getServerInfo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_getServerInfo, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
