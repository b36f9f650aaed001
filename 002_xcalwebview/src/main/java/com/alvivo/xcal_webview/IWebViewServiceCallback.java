/*
 * Defines the Binder contract through which page, player and text events are pushed from a sender
 * to a receiver in another process. The receiver subclasses Stub. The sender turns the receiver's
 * binder into an interface with asInterface, which gives a Proxy that writes each call's arguments
 * into a Parcel under a fixed transaction code. Stub.onTransact reads the arguments back in the
 * same order and calls the receiver's implementation. Only shouldOverrideUrlLoading sends a value
 * back. Both sides must agree on DESCRIPTOR, every code and every argument order, and an optional
 * process-wide default implementation handles calls the receiver does not recognise.
 */
package com.alvivo.xcal_webview;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Events the XCAL WebView service reports back to the app that bound it: the web view's page
 * events, the player events the page sends through window.Android, and the recognised text.
 */
public interface IWebViewServiceCallback extends IInterface {

    /**
     * Carries a process id to the receiver. Despite the get prefix it returns nothing, like every
     * method here except shouldOverrideUrlLoading.
     */
    void getWebViewPID(int pid) throws RemoteException;

    void onReceivedError(int errorCode, String description, String failingUrl) throws RemoteException;

    void onReceivedSslError() throws RemoteException;

    void onPageStarted(String url) throws RemoteException;

    void onPageFinished(String url) throws RemoteException;

    void onScaled(String ratio) throws RemoteException;

    /**
     * The three doubles travel in this order and are read back in the same order, so reordering
     * these parameters without changing both the Proxy and onTransact would silently swap values.
     */
    void onReconizedText(double realResizeX, double realResizeY, double availableWidth) throws RemoteException;

    void onLoadResource(String url) throws RemoteException;

    /**
     * The only call with a result; the boolean crosses back as an int in the reply parcel, after
     * the exception header.
     */
    boolean shouldOverrideUrlLoading(String url) throws RemoteException;

    void onPlayerReady() throws RemoteException;

    void onPlayEnd() throws RemoteException;

    void onPlaying() throws RemoteException;

    void onPaused() throws RemoteException;

    void onBuffering() throws RemoteException;

    void onCued() throws RemoteException;

    /**
     * The error code is passed through as a plain int; nothing in this interface gives it a range
     * or meaning.
     */
    void onPlayError(int errorCode) throws RemoteException;

    void onPlayerQualityChange(String quality) throws RemoteException;

    void showVideoInfo(String title) throws RemoteException;

    /**
     * Despite the get prefix, the time arrives as a String pushed by the sender, and nothing is
     * returned.
     */
    void getCurrentTime(String time) throws RemoteException;

    /**
     * A float pushed by the sender and read with readFloat on the other side; nothing is returned.
     */
    void getVideoLoadedFraction(float loadTime) throws RemoteException;

    void onPermissionDenied() throws RemoteException;

    /** Receiving side, in the client app: unpacks each transaction and calls the method. */
    abstract class Stub extends Binder implements IWebViewServiceCallback {
        /**
         * Interface token written before every call's arguments and checked by enforceInterface on
         * receipt. It must be identical in sender and receiver builds, or each call fails with a
         * SecurityException.
         */
        private static final String DESCRIPTOR = "com.alvivo.xcal_webview.IWebViewServiceCallback";
        /**
         * Codes start at 1, the value of IBinder.FIRST_CALL_TRANSACTION, and are matched by number
         * alone. Renumbering or reordering them breaks any peer built with the other numbering,
         * because an unrecognised code reaches super.onTransact and returns false.
         */
        static final int TRANSACTION_getWebViewPID = 1;
        static final int TRANSACTION_onReceivedError = 2;
        static final int TRANSACTION_onReceivedSslError = 3;
        static final int TRANSACTION_onPageStarted = 4;
        static final int TRANSACTION_onPageFinished = 5;
        static final int TRANSACTION_onScaled = 6;
        static final int TRANSACTION_onReconizedText = 7;
        static final int TRANSACTION_onLoadResource = 8;
        static final int TRANSACTION_shouldOverrideUrlLoading = 9;
        static final int TRANSACTION_onPlayerReady = 10;
        static final int TRANSACTION_onPlayEnd = 11;
        static final int TRANSACTION_onPlaying = 12;
        static final int TRANSACTION_onPaused = 13;
        static final int TRANSACTION_onBuffering = 14;
        static final int TRANSACTION_onCued = 15;
        static final int TRANSACTION_onPlayError = 16;
        static final int TRANSACTION_onPlayerQualityChange = 17;
        static final int TRANSACTION_showVideoInfo = 18;
        static final int TRANSACTION_getCurrentTime = 19;
        static final int TRANSACTION_getVideoLoadedFraction = 20;
        static final int TRANSACTION_onPermissionDenied = 21;

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface find it later, so
            // in-process callers of asInterface get the object itself and skip parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A same-process Stub is returned as itself; any other binder is wrapped in a Proxy, so
         * every call becomes a transaction.
         */
        public static IWebViewServiceCallback asInterface(IBinder obj) {
            // A null binder gives a null interface rather than a Proxy wrapped around nothing.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof test rejects a local object registered under the same descriptor but
            // of another type; that case falls through to a Proxy.
            if (iin != null && iin instanceof IWebViewServiceCallback) {
                return (IWebViewServiceCallback) iin;
            }
            // A new Proxy is made on each call, so two asInterface calls on the same remote binder
            // give two distinct Proxy objects that share only the static sDefaultImpl.
            return new Proxy(obj);
        }

        /**
         * Returns the fallback shared by every Proxy in the process, or null when none has been
         * set.
         */
        public static IWebViewServiceCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(IWebViewServiceCallback impl) {
            // Only the first non-null implementation is kept. For example, setDefaultImpl(a)
            // returns true, then setDefaultImpl(b) returns false and a stays; passing null is
            // refused.
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public IBinder asBinder() {
            // The Stub is its own binder, so handing this object to another process sends the
            // Binder itself, which the other side then wraps in a Proxy.
            return this;
        }

        /** Arguments are read in exactly the order the Proxy writes them. */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // INTERFACE_TRANSACTION is answered with the descriptor and no token check, because a
            // peer uses it to ask which interface this binder implements.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_getWebViewPID:
                    // Each case checks the token, reads the arguments, and calls the subclass
                    // method. It then writes the no-exception header that the Proxy's
                    // readException expects. A method that throws never reaches writeNoException.
                    data.enforceInterface(DESCRIPTOR);
                    this.getWebViewPID(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onReceivedError:
                    data.enforceInterface(DESCRIPTOR);
                    this.onReceivedError(data.readInt(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onReceivedSslError:
                    data.enforceInterface(DESCRIPTOR);
                    this.onReceivedSslError();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onPageStarted:
                    data.enforceInterface(DESCRIPTOR);
                    this.onPageStarted(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onPageFinished:
                    data.enforceInterface(DESCRIPTOR);
                    this.onPageFinished(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onScaled:
                    data.enforceInterface(DESCRIPTOR);
                    this.onScaled(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onReconizedText:
                    data.enforceInterface(DESCRIPTOR);
                    this.onReconizedText(data.readDouble(), data.readDouble(), data.readDouble());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onLoadResource:
                    data.enforceInterface(DESCRIPTOR);
                    this.onLoadResource(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_shouldOverrideUrlLoading:
                    data.enforceInterface(DESCRIPTOR);
                    // The result is held until after writeNoException, because the header must
                    // come first in the reply, ahead of the value.
                    boolean _result = this.shouldOverrideUrlLoading(data.readString());
                    reply.writeNoException();
                    // Booleans are sent as ints: true becomes 1 and false becomes 0, and the Proxy
                    // turns any non-zero int back into true.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                case TRANSACTION_onPlayerReady:
                    data.enforceInterface(DESCRIPTOR);
                    this.onPlayerReady();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onPlayEnd:
                    data.enforceInterface(DESCRIPTOR);
                    this.onPlayEnd();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onPlaying:
                    data.enforceInterface(DESCRIPTOR);
                    this.onPlaying();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onPaused:
                    data.enforceInterface(DESCRIPTOR);
                    this.onPaused();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onBuffering:
                    data.enforceInterface(DESCRIPTOR);
                    this.onBuffering();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onCued:
                    data.enforceInterface(DESCRIPTOR);
                    this.onCued();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onPlayError:
                    data.enforceInterface(DESCRIPTOR);
                    this.onPlayError(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onPlayerQualityChange:
                    data.enforceInterface(DESCRIPTOR);
                    this.onPlayerQualityChange(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_showVideoInfo:
                    data.enforceInterface(DESCRIPTOR);
                    this.showVideoInfo(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getCurrentTime:
                    data.enforceInterface(DESCRIPTOR);
                    this.getCurrentTime(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getVideoLoadedFraction:
                    data.enforceInterface(DESCRIPTOR);
                    this.getVideoLoadedFraction(data.readFloat());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onPermissionDenied:
                    data.enforceInterface(DESCRIPTOR);
                    this.onPermissionDenied();
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes go to Binder.onTransact, which handles the platform's own
                    // codes and returns false for the rest. That false is what lets a Proxy fall
                    // back to the default implementation.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /** Sending side: packs each call into a parcel and transacts it, blocking until it returns. */
        private static class Proxy implements IWebViewServiceCallback {
            /**
             * Static, so one fallback serves every Proxy in the process; it is consulted only when
             * transact returns false.
             */
            public static IWebViewServiceCallback sDefaultImpl;
            /**
             * The receiver's binder. Every method transacts on it, and asBinder hands it out
             * unchanged.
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

            public void getWebViewPID(int pid) throws RemoteException {
                // Both parcels come from the platform pool and must be recycled exactly once. The
                // finally block does this even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token goes first because the receiver's enforceInterface reads it before
                    // any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(pid);
                    // Flag 0 makes this a two-way call, so the reply parcel is filled before
                    // transact returns. A dead receiver makes transact throw a RemoteException
                    // rather than return false.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getWebViewPID, _data, _reply, 0);
                    // transact returns false when the receiver did not recognise the code. Only
                    // then, and only if a default implementation is set, is the call replayed
                    // locally, and the reply is never read. Otherwise the code goes on to
                    // readException.
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().getWebViewPID(pid);
                        return;
                    }
                    // Consumes the header written by writeNoException. If the receiver's method
                    // threw and the exception was parceled into the reply, it is rethrown here, in
                    // the sender.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onReceivedError(int errorCode, String description, String failingUrl) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(errorCode);
                    _data.writeString(description);
                    _data.writeString(failingUrl);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onReceivedError, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onReceivedError(errorCode, description, failingUrl);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onReceivedSslError() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onReceivedSslError, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onReceivedSslError();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onPageStarted(String url) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(url);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onPageStarted, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onPageStarted(url);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onPageFinished(String url) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(url);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onPageFinished, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onPageFinished(url);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onScaled(String ratio) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(ratio);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onScaled, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onScaled(ratio);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The three doubles are written in declaration order, matching the three readDouble
             * calls in the onTransact case for this code.
             */
            public void onReconizedText(double realResizeX, double realResizeY, double availableWidth) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeDouble(realResizeX);
                    _data.writeDouble(realResizeY);
                    _data.writeDouble(availableWidth);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onReconizedText, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onReconizedText(realResizeX, realResizeY, availableWidth);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onLoadResource(String url) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(url);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onLoadResource, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onLoadResource(url);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean shouldOverrideUrlLoading(String url) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(url);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_shouldOverrideUrlLoading, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        // The default implementation's answer is returned directly, so the reply
                        // parcel is never read on this path.
                        return Stub.getDefaultImpl().shouldOverrideUrlLoading(url);
                    }
                    _reply.readException();
                    // Reads the 1 or 0 written by onTransact after the header; for example, a
                    // reply holding 1 returns true.
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onPlayerReady() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onPlayerReady, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onPlayerReady();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onPlayEnd() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onPlayEnd, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onPlayEnd();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onPlaying() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onPlaying, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onPlaying();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onPaused() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onPaused, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onPaused();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onBuffering() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onBuffering, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onBuffering();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onCued() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onCued, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onCued();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onPlayError(int errorCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(errorCode);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onPlayError, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onPlayError(errorCode);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onPlayerQualityChange(String quality) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(quality);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onPlayerQualityChange, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onPlayerQualityChange(quality);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void showVideoInfo(String title) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(title);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_showVideoInfo, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().showVideoInfo(title);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void getCurrentTime(String time) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(time);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getCurrentTime, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().getCurrentTime(time);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void getVideoLoadedFraction(float loadTime) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Parcel stores the float's raw bytes with no type tag, so the receiver must
                    // read it with readFloat, as onTransact does.
                    _data.writeFloat(loadTime);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getVideoLoadedFraction, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().getVideoLoadedFraction(loadTime);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onPermissionDenied() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // No arguments follow the token; the receiver's case reads nothing after
                    // enforceInterface.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onPermissionDenied, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onPermissionDenied();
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

    /** No-op implementation of every method; asBinder returns null, so it stays in this process. */
    class Default implements IWebViewServiceCallback {

        /**
         * Every void method in Default discards its arguments, so a Default installed through
         * setDefaultImpl turns each unrecognised call into a no-op.
         */
        public void getWebViewPID(int pid) throws RemoteException {
        }

        public void onReceivedError(int errorCode, String description, String failingUrl) throws RemoteException {
        }

        public void onReceivedSslError() throws RemoteException {
        }

        public void onPageStarted(String url) throws RemoteException {
        }

        public void onPageFinished(String url) throws RemoteException {
        }

        public void onScaled(String ratio) throws RemoteException {
        }

        public void onReconizedText(double realResizeX, double realResizeY, double availableWidth) throws RemoteException {
        }

        public void onLoadResource(String url) throws RemoteException {
        }

        public boolean shouldOverrideUrlLoading(String url) throws RemoteException {
            // A sender falling back to Default gets false for every URL.
            return false;
        }

        public void onPlayerReady() throws RemoteException {
        }

        public void onPlayEnd() throws RemoteException {
        }

        public void onPlaying() throws RemoteException {
        }

        public void onPaused() throws RemoteException {
        }

        public void onBuffering() throws RemoteException {
        }

        public void onCued() throws RemoteException {
        }

        public void onPlayError(int errorCode) throws RemoteException {
        }

        public void onPlayerQualityChange(String quality) throws RemoteException {
        }

        public void showVideoInfo(String title) throws RemoteException {
        }

        public void getCurrentTime(String time) throws RemoteException {
        }

        public void getVideoLoadedFraction(float loadTime) throws RemoteException {
        }

        public void onPermissionDenied() throws RemoteException {
        }

        public IBinder asBinder() {
            // With no binder, an instance can be used only through direct calls or as the fallback
            // given to setDefaultImpl.
            return null;
        }
    }
}
