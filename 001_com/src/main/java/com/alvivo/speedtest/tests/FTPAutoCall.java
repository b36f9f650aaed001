/*
 * Bridges a native FTP transfer library to Java: Create passes host, credentials, buffer, retry
 * and repeat settings to native code, and the on* methods receive the transfer's events. Most
 * events are forwarded to mListener when one is set; otherwise they fall back to fixed defaults.
 * onCreate stores the native handle that GetTotalBytes, NotifyTrafficEnd and Release pass back,
 * and onEnd sets it to zero. onTransferRepeat records the current repeat so onReady and onResponse
 * can report it.
 */
package com.alvivo.speedtest.tests;

public class FTPAutoCall {
	/**
	 * Volatile, so a listener set or cleared on one thread is seen by events handled on another;
	 * while it is null, each forwarding method does nothing or returns its default.
	 */
	public volatile IListener mListener = null;
	
	public native void Create(int type, int action, String Host, int port, String User, String Password,
			boolean IsFTPS, int NetworkTimeout, long TotalSendingBytes, int RepeatCount, int RepeatInterval,
			int RetryCount, int DataBufferSize, int FTPBufferSize, Object Owner, boolean PassiveMode, int FTPSecurityMode, boolean IsUDTEnabled);

	public native void Release(long FTPInfo);
	public native long GetTotalBytes(long FTPInfo);
	public native void NotifyTrafficEnd(long FTPInfo);
	static {
		// Runs once when the class initialises, before any native method can be called; if the
		// library is missing, this throws UnsatisfiedLinkError.
		System.loadLibrary("FTPAutoCall");
	}
	/**
	 * Native handle: zero before onCreate and after onEnd. The no-argument wrappers below pass it
	 * on unchanged, so a call made while it is zero hands zero to native code.
	 */
	private volatile long mFTPInfo = 0; 
	public FTPAutoCall() {}
	public void onCreate(long ftpInfo) {
		mFTPInfo = ftpInfo;
	}
	public void onSocketError(String msg, int err) {
		if (mListener!=null) {
			mListener.onSocketError(msg, err);
		}
	}
	public boolean onReady() {
		if (mListener!=null) {
			// Reports the repeat last stored by onTransferRepeat, which is 0 until the first one
			// arrives.
			return mListener.onReady(mCurrentRepeatCount);
		}
		// Without a listener, the transfer is reported as not ready.
		return false;
	}
	public boolean onCompleted() {
		if (mListener!=null) {
			return mListener.onCompleted();
		}
		// Without a listener, the transfer is treated as complete.
		return true;
	}
	public void onEnd() {
		if (mListener!=null) {
			mListener.onEnd();
		}
		// Cleared only after the listener's onEnd returns, so that handler can still use the
		// wrappers with a live handle.
		mFTPInfo = 0;
	}
	public void onPortNumber(int port) {
		if (mListener!=null) {
			mListener.onPortNumber(port);
		}
	}
	public byte [] onGetRemoteFileName(int repeat) {
		if (mListener!=null) {
			return mListener.onGetRemoteFileName(repeat);
		}
		// Without a listener, no remote file name is supplied.
		return null;
	}
	public void onBeginReceivingData() {
		if (mListener!=null) {
			mListener.onBeginReceivingData();
		}
	}
	public void onEndReceivingData(long NumberOfTarnsferredBytes) {
		if (mListener!=null) {
			mListener.onEndReceivingData(NumberOfTarnsferredBytes);
		}
	}
	public void onBeginSendingData() {
		if (mListener!=null) {
			mListener.onBeginSendingData();
		}
	}
	public void onEndSendingData(long NumberOfTarnsferredBytes) {
		if (mListener!=null) {
			mListener.onEndSendingData(NumberOfTarnsferredBytes);
		}
	}
	public void onPreReceiveFile(long FileSize) {
		if (mListener!=null) {
			mListener.onPreReceiveFile(FileSize);
		}
	}
	public void onPreSendFile(long FileSize) {
		if (mListener!=null) {
			mListener.onPreSendFile(FileSize);
		}
	}
	public void onPostReceiveFile() {
		if (mListener!=null) {
			mListener.onPostReceiveFile();
		}
	}
	public void onPostSendFile( ) {
		if (mListener!=null) {
			mListener.onPostSendFile();
		}
	}
	private int mCurrentRepeatCount = 0;
	public void onTransferRepeat(int Repeat) {
		// Stored but not forwarded; onReady and onResponse read it later.
		mCurrentRepeatCount = Repeat;
	}
	public void onSendCommand(byte [] Buffer) {
		if (mListener!=null) {
			mListener.onSendCommand(Buffer);
		}
	}
	public void onResponse(byte [] Buffer, int Size, int ReplyCode) {
		if (mListener!=null) {
			mListener.onResponse(mCurrentRepeatCount, Buffer, Size, ReplyCode);
		}
	}
	public static boolean IsNegativeReply(int ReplyCode)  {
		// True for 4xx and 5xx reply codes: 550 is negative, while 226 and 331 are not.
		return (ReplyCode>=400 && ReplyCode<=599);
	}
	
	public long GetTotalBytes() {
		return GetTotalBytes(mFTPInfo);
	}
	public void NotifyTrafficEnd( ) {
		NotifyTrafficEnd(mFTPInfo);
	}
	public void Release() {
		Release(mFTPInfo);
	}
	public interface IListener {
		boolean onReady(int Repeat);
		void onPortNumber(int port);
		byte [] onGetRemoteFileName(int repeat);
		void onBeginReceivingData();
		void onEndReceivingData(long NumberOfTarnsferredBytes);
		void onBeginSendingData();
		void onEndSendingData(long NumberOfTarnsferredBytes);
		void onPreReceiveFile(long FileSize);
		void onPreSendFile(long FileSize);
		void onPostReceiveFile();
		void onPostSendFile();
		boolean onCompleted();
	    void onSocketError(String msg, int err);
	    void onSendCommand(byte [] Buffer);
	    void onResponse(int Repeat, byte [] Buffer, int Size, int ReplyCode);
	    void onEnd();
	}
}
