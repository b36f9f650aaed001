/*
 * Defines a callback channel over Android Binder through which a speed-test service reports
 * seventeen events to another component. The events cover app and test readiness, the test
 * configuration, download and upload progress and results, ping round trips and results, test end,
 * log upload, and status acknowledgement. A caller holding a remote IBinder gets a Proxy from
 * Stub.asInterface. Each proxy method writes an interface token and its arguments into a Parcel,
 * sends them under a fixed transaction code and waits for the reply. In the receiving process,
 * Stub.onTransact checks the token, reads the arguments back in the same order and invokes the
 * matching method on the concrete subclass. If the remote side does not handle a code and a
 * fallback was registered once through Stub.setDefaultImpl, the proxy calls that local object
 * instead; Default supplies empty bodies.
 */
package lib.dm.autocall.xcalspeedtest;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IXCALSpeedTestServiceCallback extends IInterface {

    /**
     * Travels as transaction 17 with one int; the value is passed through unchanged, and neither
     * side checks its range.
     */
    void onAckAppStatus(int status) throws RemoteException;

    void onAppReady() throws RemoteException;

    /**
     * Carried as a double followed by an int, 1 when serv_abort is true and 0 when false; the
     * receiver turns any nonzero int into true.
     */
    void onDLResult(double mutiDownloadThp, boolean serv_abort) throws RemoteException;

    void onDownloadStart() throws RemoteException;

    /**
     * Sent as two doubles, data length first and time second; the receiver reads them in that same
     * order, so swapping the writes would silently swap the values.
     */
    void onDownloadThp(double downloadDataLen, double downloadTime) throws RemoteException;

    void onLogUploadFinish() throws RemoteException;

    void onLogUploadStart() throws RemoteException;

    /**
     * Encoded as four doubles in declared order, followed by an int flag for loss; both sides must
     * keep this layout in step.
     */
    void onPingResult(
            double min, double avg, double max, double mdev, boolean loss) throws RemoteException;

    /**
     * All four values are doubles written and read in declared order, with no flag or marker
     * between them.
     */
    void onPingRtt(
            double ping_times, double ping_ret, double ping_rtt1, double ping_rtt2)
            throws RemoteException;

    void onPingStart() throws RemoteException;

    /**
     * The only event with an object argument. A null config travels as a 0 marker, and the
     * receiver's copy of the config is written back in the reply and read into the caller's
     * object.
     */
    void onTestConfig(TestConfig config) throws RemoteException;

    void onTestEnd() throws RemoteException;

    void onTestReady() throws RemoteException;

    void onTestStarted() throws RemoteException;

    void onULResult(double mutiUploadThp, boolean serv_abort) throws RemoteException;

    void onUploadStart() throws RemoteException;

    void onUploadThp(double uploadDataLen, double uploadTime) throws RemoteException;

    /**
     * Receiving side of the channel: a concrete callback extends Stub and implements the event
     * methods, and incoming calls reach onTransact, which decodes each one and invokes the
     * matching method on this object.
     */
    abstract class Stub extends Binder implements IXCALSpeedTestServiceCallback {
        private static final String DESCRIPTOR =
                "lib.dm.autocall.xcalspeedtest.IXCALSpeedTestServiceCallback";
        /**
         * These codes match the case labels in onTransact and the literal codes that Proxy passes
         * to transact; if one side changes a number without the other, a call runs the wrong
         * method or is not handled.
         */
        static final int TRANSACTION_onAckAppStatus = 17;
        static final int TRANSACTION_onAppReady = 1;
        static final int TRANSACTION_onDLResult = 9;
        static final int TRANSACTION_onDownloadStart = 5;
        static final int TRANSACTION_onDownloadThp = 7;
        static final int TRANSACTION_onLogUploadFinish = 16;
        static final int TRANSACTION_onLogUploadStart = 15;
        static final int TRANSACTION_onPingResult = 13;
        static final int TRANSACTION_onPingRtt = 12;
        static final int TRANSACTION_onPingStart = 11;
        static final int TRANSACTION_onTestConfig = 3;
        static final int TRANSACTION_onTestEnd = 14;
        static final int TRANSACTION_onTestReady = 4;
        static final int TRANSACTION_onTestStarted = 2;
        static final int TRANSACTION_onULResult = 10;
        static final int TRANSACTION_onUploadStart = 6;
        static final int TRANSACTION_onUploadThp = 8;

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface in asInterface
            // find it when the binder lives in the same process, so local calls skip parceling.
            this.attachInterface(this, "lib.dm.autocall.xcalspeedtest.IXCALSpeedTestServiceCallback");
        }

        /**
         * Returns null for a null binder. If the binder is a local object implementing this
         * interface, it is returned directly; otherwise a new Proxy is created on every call to
         * wrap the remote binder.
         */
        public static IXCALSpeedTestServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin =
                        obj.queryLocalInterface(
                                "lib.dm.autocall.xcalspeedtest.IXCALSpeedTestServiceCallback");
                return (IXCALSpeedTestServiceCallback)
                        (iin != null && iin instanceof IXCALSpeedTestServiceCallback
                                ? (IXCALSpeedTestServiceCallback) iin
                                : new Proxy(obj));
            }
        }

        public static IXCALSpeedTestServiceCallback getDefaultImpl() {
            // Returns the fallback shared by all Proxy instances, or null if none has been
            // registered.
            return Proxy.sDefaultImpl;
        }

        /**
         * Accepts only the first non-null implementation and then returns true; a null argument,
         * or any call after one has been stored, returns false and leaves the stored fallback
         * unchanged.
         */
        public static boolean setDefaultImpl(IXCALSpeedTestServiceCallback impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        /**
         * The stub is itself the Binder, so it returns itself for a caller to pass to another
         * process.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Decodes one incoming call. Each event case first calls enforceInterface, which throws if
         * the token written by the sender's writeInterfaceToken differs. It then reads the
         * arguments in the sender's write order, calls the event method, and writes a no-exception
         * header so that the sender's readException returns normally. Returning true marks the
         * code as handled.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // For this one code, the reply is simply the descriptor string and no interface token
            // is checked, which lets a caller ask which interface the binder implements.
            if (code != 1598968902) {
                // Both flags start false, so the boolean decoding in cases 9, 10 and 13 only has
                // to set true on a nonzero int; because every case returns, a value set in one
                // case never reaches another.
                boolean _arg1 = false;
                boolean _arg2 = false;
                switch (code) {
                    case 1:
                        data.enforceInterface(
                                "lib.dm.autocall.xcalspeedtest.IXCALSpeedTestServiceCallback");
                        this.onAppReady();
                        reply.writeNoException();
                        return true;
                    case 2:
                        data.enforceInterface(
                                "lib.dm.autocall.xcalspeedtest.IXCALSpeedTestServiceCallback");
                        this.onTestStarted();
                        reply.writeNoException();
                        return true;
                    case 3:
                        data.enforceInterface(
                                "lib.dm.autocall.xcalspeedtest.IXCALSpeedTestServiceCallback");
                        TestConfig _arg0;
                        // A leading 0 means the sender passed null; any other value means a
                        // TestConfig follows, and its CREATOR rebuilds the object from the data.
                        if (data.readInt() != 0) {
                            _arg0 = TestConfig.CREATOR.createFromParcel(data);
                        } else {
                            _arg0 = null;
                        }

                        this.onTestConfig(_arg0);
                        reply.writeNoException();
                        // After the call, the config, possibly changed by onTestConfig, goes back
                        // behind a 1 marker, written with flag 1; a null config yields a 0 marker,
                        // so the proxy skips reading it back.
                        if (_arg0 != null) {
                            reply.writeInt(1);
                            _arg0.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case 4:
                        data.enforceInterface(
                                "lib.dm.autocall.xcalspeedtest.IXCALSpeedTestServiceCallback");
                        this.onTestReady();
                        reply.writeNoException();
                        return true;
                    case 5:
                        data.enforceInterface(
                                "lib.dm.autocall.xcalspeedtest.IXCALSpeedTestServiceCallback");
                        this.onDownloadStart();
                        reply.writeNoException();
                        return true;
                    case 6:
                        data.enforceInterface(
                                "lib.dm.autocall.xcalspeedtest.IXCALSpeedTestServiceCallback");
                        this.onUploadStart();
                        reply.writeNoException();
                        return true;
                    case 7:
                        data.enforceInterface(
                                "lib.dm.autocall.xcalspeedtest.IXCALSpeedTestServiceCallback");
                        // Java evaluates arguments left to right, so the first double read becomes
                        // downloadDataLen, matching the proxy's write order.
                        this.onDownloadThp(data.readDouble(), data.readDouble());
                        reply.writeNoException();
                        return true;
                    case 8:
                        data.enforceInterface(
                                "lib.dm.autocall.xcalspeedtest.IXCALSpeedTestServiceCallback");
                        this.onUploadThp(data.readDouble(), data.readDouble());
                        reply.writeNoException();
                        return true;
                    case 9:
                        data.enforceInterface(
                                "lib.dm.autocall.xcalspeedtest.IXCALSpeedTestServiceCallback");
                        // Worked case: a proxy sends 12.5 and then 1 for a true serv_abort. Here
                        // 12.5 goes into _arg3, the nonzero int sets _arg1 to true, and
                        // onDLResult(12.5, true) runs.
                        double _arg3 = data.readDouble();
                        if (data.readInt() != 0) {
                            _arg1 = true;
                        }

                        this.onDLResult(_arg3, _arg1);
                        reply.writeNoException();
                        return true;
                    case 10:
                        data.enforceInterface(
                                "lib.dm.autocall.xcalspeedtest.IXCALSpeedTestServiceCallback");
                        double _arg4 = data.readDouble();
                        // Same encoding as case 9, written as a direct assignment: any nonzero int
                        // gives true.
                        _arg2 = data.readInt() != 0;
                        this.onULResult(_arg4, _arg2);
                        reply.writeNoException();
                        return true;
                    case 11:
                        data.enforceInterface(
                                "lib.dm.autocall.xcalspeedtest.IXCALSpeedTestServiceCallback");
                        this.onPingStart();
                        reply.writeNoException();
                        return true;
                    case 12:
                        data.enforceInterface(
                                "lib.dm.autocall.xcalspeedtest.IXCALSpeedTestServiceCallback");
                        // The four doubles are read into separate locals in the order ping_times,
                        // ping_ret, ping_rtt1, ping_rtt2, the same order the proxy writes them.
                        double _arg5 = data.readDouble();
                        double _arg6 = data.readDouble();
                        double _arg7 = data.readDouble();
                        double _arg8 = data.readDouble();
                        this.onPingRtt(_arg5, _arg6, _arg7, _arg8);
                        reply.writeNoException();
                        return true;
                    case 13:
                        data.enforceInterface(
                                "lib.dm.autocall.xcalspeedtest.IXCALSpeedTestServiceCallback");
                        double _arg9 = data.readDouble();
                        double _arg10 = data.readDouble();
                        double _arg11 = data.readDouble();
                        double _arg12 = data.readDouble();
                        // The loss flag is read only after all four doubles; reading it earlier
                        // would take bytes of a double as the flag.
                        if (data.readInt() != 0) {
                            _arg2 = true;
                        }

                        this.onPingResult(_arg9, _arg10, _arg11, _arg12, _arg2);
                        reply.writeNoException();
                        return true;
                    case 14:
                        data.enforceInterface(
                                "lib.dm.autocall.xcalspeedtest.IXCALSpeedTestServiceCallback");
                        this.onTestEnd();
                        reply.writeNoException();
                        return true;
                    case 15:
                        data.enforceInterface(
                                "lib.dm.autocall.xcalspeedtest.IXCALSpeedTestServiceCallback");
                        this.onLogUploadStart();
                        reply.writeNoException();
                        return true;
                    case 16:
                        data.enforceInterface(
                                "lib.dm.autocall.xcalspeedtest.IXCALSpeedTestServiceCallback");
                        this.onLogUploadFinish();
                        reply.writeNoException();
                        return true;
                    case 17:
                        data.enforceInterface(
                                "lib.dm.autocall.xcalspeedtest.IXCALSpeedTestServiceCallback");
                        // The status int is read straight into the call, with no validation.
                        this.onAckAppStatus(data.readInt());
                        reply.writeNoException();
                        return true;
                    default:
                        // Codes outside 1 to 17 go to Binder's own handling; a false result there
                        // makes the sender's transact return false, which is what triggers the
                        // proxy's fallback.
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                reply.writeString("lib.dm.autocall.xcalspeedtest.IXCALSpeedTestServiceCallback");
                return true;
            }
        }

        /**
         * Sending side, wrapping a binder from another process. Every method obtains two pooled
         * parcels, writes the token and its arguments, and transacts with flags 0 so it blocks
         * until the reply arrives. It then either reads the reply or hands the call to the
         * registered fallback.
         */
        private static class Proxy implements IXCALSpeedTestServiceCallback {
            /**
             * Static, so one fallback serves every proxy in the process; it is set only through
             * Stub.setDefaultImpl and is never cleared by the code here.
             */
            public static IXCALSpeedTestServiceCallback sDefaultImpl;
            /**
             * Remote binder that all transactions go to; it is fixed at construction.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                // Returns the wrapped remote binder, not the proxy, so passing this object on
                // across processes hands over the original binder.
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                // Returns the same string the stub checks in enforceInterface.
                return "lib.dm.autocall.xcalspeedtest.IXCALSpeedTestServiceCallback";
            }

            /**
             * Transaction 1 carries only the interface token.
             */
            public void onAppReady() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(
                            "lib.dm.autocall.xcalspeedtest.IXCALSpeedTestServiceCallback");
                    // transact returns false when the remote side did not handle the code.
                    boolean _status = this.mRemote.transact(1, _data, _reply, 0);
                    // If the call was handled, or no fallback exists, readException rethrows any
                    // exception the remote side recorded in the reply; otherwise the reply holds
                    // nothing useful and the fallback runs instead.
                    if (_status || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    // The fallback runs in this process on the caller's thread, with the same
                    // arguments.
                    Stub.getDefaultImpl().onAppReady();
                    return;
                } finally {
                    // Both parcels go back to the pool on every path, including thrown exceptions,
                    // so neither may be used after the method returns.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onTestStarted() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(
                            "lib.dm.autocall.xcalspeedtest.IXCALSpeedTestServiceCallback");
                    boolean _status = this.mRemote.transact(2, _data, _reply, 0);
                    if (_status || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().onTestStarted();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onTestConfig(TestConfig _arg0) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(
                            "lib.dm.autocall.xcalspeedtest.IXCALSpeedTestServiceCallback");
                    // The 1 or 0 marker must precede the config, because the stub reads it first
                    // to decide whether a TestConfig follows.
                    if (_arg0 != null) {
                        _data.writeInt(1);
                        // Flag 0 is used for the outgoing argument; the stub writes the returned
                        // copy with flag 1.
                        _arg0.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = this.mRemote.transact(3, _data, _reply, 0);
                    // The condition is inverted from the other methods, but the outcome is the
                    // same: the fallback runs only when the remote did not handle the call and one
                    // is registered, and the reply is then not read.
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onTestConfig(_arg0);
                        return;
                    }

                    // After any remote exception is rethrown, the reply holds a marker followed,
                    // when nonzero, by the config data that is read back into the caller's object.
                    _reply.readException();
                    // The remote side may have modified the config; read it back
                    if (_reply.readInt() != 0) {
                        _arg0.readFromParcel(_reply);
                    }
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onTestReady() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(
                            "lib.dm.autocall.xcalspeedtest.IXCALSpeedTestServiceCallback");
                    boolean _status = this.mRemote.transact(4, _data, _reply, 0);
                    // Same handled-or-fallback decision as in onAppReady, for transaction 4.
                    if (_status || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().onTestReady();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onDownloadStart() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(
                            "lib.dm.autocall.xcalspeedtest.IXCALSpeedTestServiceCallback");
                    // Transaction 5 sends only the token; the reply is checked for a remote
                    // exception.
                    boolean _status = this.mRemote.transact(5, _data, _reply, 0);
                    if (_status || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().onDownloadStart();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onUploadStart() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(
                            "lib.dm.autocall.xcalspeedtest.IXCALSpeedTestServiceCallback");
                    // Transaction 6 follows the same pattern with no arguments.
                    boolean _status = this.mRemote.transact(6, _data, _reply, 0);
                    if (_status || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().onUploadStart();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onDownloadThp(double downloadDataLen, double downloadTime)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(
                            "lib.dm.autocall.xcalspeedtest.IXCALSpeedTestServiceCallback");
                    // Data length is written before time, matching the stub's left-to-right reads
                    // in case 7.
                    _data.writeDouble(downloadDataLen);
                    _data.writeDouble(downloadTime);
                    boolean _status = this.mRemote.transact(7, _data, _reply, 0);
                    if (_status || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().onDownloadThp(downloadDataLen, downloadTime);
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onUploadThp(double uploadDataLen, double uploadTime)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(
                            "lib.dm.autocall.xcalspeedtest.IXCALSpeedTestServiceCallback");
                    // Same two-double layout as onDownloadThp, under transaction 8.
                    _data.writeDouble(uploadDataLen);
                    _data.writeDouble(uploadTime);
                    boolean _status = this.mRemote.transact(8, _data, _reply, 0);
                    if (_status || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().onUploadThp(uploadDataLen, uploadTime);
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onDLResult(double mutiDownloadThp, boolean serv_abort)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(
                            "lib.dm.autocall.xcalspeedtest.IXCALSpeedTestServiceCallback");
                    _data.writeDouble(mutiDownloadThp);
                    // Booleans cross as ints: 1 for true, 0 for false; the stub accepts any
                    // nonzero value as true.
                    _data.writeInt(serv_abort ? 1 : 0);
                    boolean _status = this.mRemote.transact(9, _data, _reply, 0);
                    if (_status || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().onDLResult(mutiDownloadThp, serv_abort);
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onULResult(double mutiUploadThp, boolean serv_abort)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(
                            "lib.dm.autocall.xcalspeedtest.IXCALSpeedTestServiceCallback");
                    // The double comes first and the int flag second, matching case 10 in the
                    // stub.
                    _data.writeDouble(mutiUploadThp);
                    _data.writeInt(serv_abort ? 1 : 0);
                    boolean _status = this.mRemote.transact(10, _data, _reply, 0);
                    if (_status || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().onULResult(mutiUploadThp, serv_abort);
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onPingStart() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(
                            "lib.dm.autocall.xcalspeedtest.IXCALSpeedTestServiceCallback");
                    // Transaction 11 has no arguments beyond the token.
                    boolean _status = this.mRemote.transact(11, _data, _reply, 0);
                    if (_status || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().onPingStart();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onPingRtt(
                    double ping_times, double ping_ret, double ping_rtt1, double ping_rtt2)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(
                            "lib.dm.autocall.xcalspeedtest.IXCALSpeedTestServiceCallback");
                    // The write order here defines the order the stub reads the four doubles in
                    // case 12; reordering either side swaps values silently.
                    _data.writeDouble(ping_times);
                    _data.writeDouble(ping_ret);
                    _data.writeDouble(ping_rtt1);
                    _data.writeDouble(ping_rtt2);
                    boolean _status = this.mRemote.transact(12, _data, _reply, 0);
                    if (_status || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl()
                            .onPingRtt(ping_times, ping_ret, ping_rtt1, ping_rtt2);
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onPingResult(
                    double min, double avg, double max, double mdev, boolean loss)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(
                            "lib.dm.autocall.xcalspeedtest.IXCALSpeedTestServiceCallback");
                    _data.writeDouble(min);
                    _data.writeDouble(avg);
                    _data.writeDouble(max);
                    _data.writeDouble(mdev);
                    // The loss flag is written last, after the four statistics, as case 13
                    // expects.
                    _data.writeInt(loss ? 1 : 0);
                    boolean _status = this.mRemote.transact(13, _data, _reply, 0);
                    if (_status || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().onPingResult(min, avg, max, mdev, loss);
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onTestEnd() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(
                            "lib.dm.autocall.xcalspeedtest.IXCALSpeedTestServiceCallback");
                    // Transaction 14 follows the same no-argument pattern.
                    boolean _status = this.mRemote.transact(14, _data, _reply, 0);
                    if (_status || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().onTestEnd();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onLogUploadStart() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(
                            "lib.dm.autocall.xcalspeedtest.IXCALSpeedTestServiceCallback");
                    // Transaction 15 follows the same no-argument pattern.
                    boolean _status = this.mRemote.transact(15, _data, _reply, 0);
                    if (_status || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().onLogUploadStart();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onLogUploadFinish() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(
                            "lib.dm.autocall.xcalspeedtest.IXCALSpeedTestServiceCallback");
                    // Transaction 16 follows the same no-argument pattern.
                    boolean _status = this.mRemote.transact(16, _data, _reply, 0);
                    if (_status || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().onLogUploadFinish();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onAckAppStatus(int status) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(
                            "lib.dm.autocall.xcalspeedtest.IXCALSpeedTestServiceCallback");
                    // The status int is written unchanged and read back unchanged by case 17.
                    _data.writeInt(status);
                    boolean _status = this.mRemote.transact(17, _data, _reply, 0);
                    if (_status || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    Stub.getDefaultImpl().onAckAppStatus(status);
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Implementation in which every event method does nothing. Because it has no binder, it can
     * only be called in-process, for example as the fallback registered with Stub.setDefaultImpl,
     * which proxies call directly.
     */
    class Default implements IXCALSpeedTestServiceCallback {
        public Default() {
        }

        public void onAppReady() throws RemoteException {
        }

        public void onTestStarted() throws RemoteException {
        }

        public void onTestConfig(TestConfig config) throws RemoteException {
        }

        public void onTestReady() throws RemoteException {
        }

        public void onDownloadStart() throws RemoteException {
        }

        public void onUploadStart() throws RemoteException {
        }

        public void onDownloadThp(double downloadDataLen, double downloadTime)
                throws RemoteException {
        }

        public void onUploadThp(double uploadDataLen, double uploadTime)
                throws RemoteException {
        }

        public void onDLResult(double mutiDownloadThp, boolean serv_abort) throws RemoteException {
        }

        public void onULResult(double mutiUploadThp, boolean serv_abort) throws RemoteException {
        }

        public void onPingStart() throws RemoteException {
        }

        public void onPingRtt(
                double ping_times, double ping_ret, double ping_rtt1, double ping_rtt2)
                throws RemoteException {
        }

        public void onPingResult(double min, double avg, double max, double mdev, boolean loss)
                throws RemoteException {
        }

        public void onTestEnd() throws RemoteException {
        }

        public void onLogUploadStart() throws RemoteException {
        }

        public void onLogUploadFinish() throws RemoteException {
        }

        public void onAckAppStatus(int status) throws RemoteException {
        }

        public IBinder asBinder() {
            // There is no binder behind this object, so it cannot be sent to another process
            // through asBinder.
            return null;
        }
    }
}
