/*
 * Carries calls from a client app to MainService over Binder in the usual Android IPC shape. The
 * client gets an IWebViewService from Stub.asInterface, and its Proxy writes the descriptor token
 * and the arguments into a parcel under a fixed transaction code. In the service, Stub.onTransact
 * checks the token, reads the arguments in the same order and calls the service's own
 * implementation. Codes, argument order and types must match on both ends, and registerCallback
 * hands over an IWebViewServiceCallback binder that the service calls back through.
 */
package com.alvivo.xcal_webview;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Commands another app sends to the XCAL WebView service (MainService) it has bound. */
public interface IWebViewService extends IInterface {

    /**
     * The callback crosses as a binder, so the service holds a proxy to the client's object, not a
     * copy; null arrives as null.
     */
    void registerCallback(IWebViewServiceCallback Callback) throws RemoteException;

    void unregisterCallback() throws RemoteException;

    void loadURL(String url) throws RemoteException;

    void loadVideoURL(String url) throws RemoteException;

    void webClear() throws RemoteException;

    void stopLoading() throws RemoteException;

    /**
     * The only call that returns a value, a long read back from the reply.
     */
    long getRxBytes() throws RemoteException;

    void setInitialScale(int scale) throws RemoteException;

    void setVqmlScore(float Score) throws RemoteException;

    void recognizeText(String content) throws RemoteException;

    /** Receiving side, in MainService: unpacks each transaction and calls the method. */
    abstract class Stub extends Binder implements IWebViewService {
        /**
         * Written first into every request by Proxy and checked by enforceInterface; it is also
         * the key attachInterface and queryLocalInterface match on, so client and service must use
         * the same string or every call fails.
         */
        private static final String DESCRIPTOR = "com.alvivo.xcal_webview.IWebViewService";
        /**
         * Codes start at 1, which is IBinder.FIRST_CALL_TRANSACTION, with one per method in
         * declaration order; both sides must share this numbering, so a method added between
         * others renumbers the rest unless the old codes are kept.
         */
        static final int TRANSACTION_registerCallback = 1;
        static final int TRANSACTION_unregisterCallback = 2;
        static final int TRANSACTION_loadURL = 3;
        static final int TRANSACTION_loadVideoURL = 4;
        static final int TRANSACTION_webClear = 5;
        static final int TRANSACTION_stopLoading = 6;
        static final int TRANSACTION_getRxBytes = 7;
        static final int TRANSACTION_setInitialScale = 8;
        static final int TRANSACTION_setVqmlScore = 9;
        static final int TRANSACTION_recognizeText = 10;

        public Stub() {
            // Registers this object under DESCRIPTOR so a caller in the same process gets it back
            // from asInterface.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A same-process Stub is returned as itself; any other binder is wrapped in a Proxy, so
         * every call becomes a transaction.
         */
        public static IWebViewService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface answers only in the process that holds the Stub; there calls go
            // straight to the object, with no parcels and no switch of thread.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IWebViewService) {
                return (IWebViewService) iin;
            }
            // A new Proxy on every call; proxies are not cached or shared.
            return new Proxy(obj);
        }

        public static IWebViewService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(IWebViewService impl) {
            // Only the first non-null implementation sticks, and later calls return false. Proxy
            // uses it in place of the remote whenever transact returns false.
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * The Stub is itself the binder handed to clients.
         */
        public IBinder asBinder() {
            return this;
        }

        /** Arguments are read in exactly the order the Proxy writes them. */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // The binder's built-in descriptor query carries no interface token, so it is answered
            // before any enforceInterface.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_registerCallback:
                    // Reads the token Proxy wrote first and throws if it is not DESCRIPTOR; it
                    // must come before any argument is read, as it does in every case.
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder reads back as null, and asInterface then passes null to the
                    // implementation.
                    this.registerCallback(IWebViewServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    // Marks the reply as free of exceptions; Proxy's readException reads this mark
                    // before any result, so the mark must come first.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterCallback:
                    data.enforceInterface(DESCRIPTOR);
                    this.unregisterCallback();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_loadURL:
                    data.enforceInterface(DESCRIPTOR);
                    this.loadURL(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_loadVideoURL:
                    data.enforceInterface(DESCRIPTOR);
                    this.loadVideoURL(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_webClear:
                    data.enforceInterface(DESCRIPTOR);
                    this.webClear();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_stopLoading:
                    data.enforceInterface(DESCRIPTOR);
                    this.stopLoading();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getRxBytes:
                    data.enforceInterface(DESCRIPTOR);
                    // The result follows the mark, matching readException and then readLong in
                    // Proxy.getRxBytes.
                    long _result = this.getRxBytes();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                case TRANSACTION_setInitialScale:
                    data.enforceInterface(DESCRIPTOR);
                    this.setInitialScale(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setVqmlScore:
                    data.enforceInterface(DESCRIPTOR);
                    this.setVqmlScore(data.readFloat());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_recognizeText:
                    data.enforceInterface(DESCRIPTOR);
                    this.recognizeText(data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes go to Binder, which returns false for any it does not handle
                    // itself.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /** Sending side: packs each call into a parcel and transacts it, blocking until it returns. */
        private static class Proxy implements IWebViewService {
            /**
             * Static, so one fallback serves every proxy in the process; it is set only through
             * Stub.setDefaultImpl.
             */
            public static IWebViewService sDefaultImpl;
            /**
             * The other process's binder; every call is a transaction on it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void registerCallback(IWebViewServiceCallback Callback) throws RemoteException {
                // Both parcels come from Parcel's pool and go back to it in finally, on return and
                // on exception alike.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder.
                    _data.writeStrongBinder(Callback != null ? Callback.asBinder() : null);
                    // Flags 0 makes a two-way call: the caller's thread waits until the service's
                    // onTransact returns.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    // false means the remote had no case for this code; the registered default, if
                    // any, then takes the call and the reply is not read.
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().registerCallback(Callback);
                        return;
                    }
                    // Throws again any exception the service side recorded in the reply; otherwise
                    // it just consumes the mark.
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
                    // Only the token is sent; no arguments follow.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().unregisterCallback();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void loadURL(String url) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeString carries null through, and readString on the service side returns
                    // it as null.
                    _data.writeString(url);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_loadURL, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().loadURL(url);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void loadVideoURL(String url) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(url);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_loadVideoURL, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().loadVideoURL(url);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void webClear() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_webClear, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().webClear();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void stopLoading() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_stopLoading, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().stopLoading();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public long getRxBytes() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getRxBytes, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        // The default implementation supplies the value when the remote does not
                        // handle the code.
                        return Stub.getDefaultImpl().getRxBytes();
                    }
                    _reply.readException();
                    // Read after the mark, in the order onTransact wrote them.
                    return _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void setInitialScale(int scale) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(scale);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setInitialScale, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setInitialScale(scale);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void setVqmlScore(float Score) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written as a float and read with readFloat; the types on both sides must
                    // agree or the value is misread.
                    _data.writeFloat(Score);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setVqmlScore, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setVqmlScore(Score);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void recognizeText(String content) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(content);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_recognizeText, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().recognizeText(content);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
