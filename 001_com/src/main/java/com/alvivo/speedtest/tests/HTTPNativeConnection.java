/*
 * Wraps a native HTTP connection: the request method, headers and timeout are kept in Java fields,
 * connect() hands only the URL to native code and keeps the returned handle, and the other queries
 * and stream calls pass that handle back. The inner OutputStream and InputStream own no handle;
 * they read the outer mHandler on each call. disconnect and close both release the handle and set
 * it to zero, and close also drops the listener. The on* methods forward socket, command and
 * response events to mListener, using fixed defaults when none is set.
 */
package com.alvivo.speedtest.tests;

import android.os.Build;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

public class HTTPNativeConnection {
	public class OutputStream {
		public int write(byte[] b, int off, int len) {
			return stream_write(mHandler, b, len);
		}
		public int write_dummy() {
			return stream_write_dummy(mHandler);
		}
	}
	public class InputStream {
		/**
		 * An 8 KiB direct buffer in native byte order, so native code can fill its memory
		 * directly; each InputStream gets its own.
		 */
		ByteBuffer	mBuffer	= ByteBuffer.allocateDirect(8*1024).order(ByteOrder.nativeOrder());
		InputStream() {}
		public int read(byte [] b) {
			// Asks native code for up to b.length bytes in mBuffer, then copies size bytes out
			// through a read-only view, which leaves mBuffer's own position at zero for the next
			// read.
			int size = stream_read(mHandler, mBuffer, b.length);
			ByteBuffer DupBuffer = mBuffer.asReadOnlyBuffer();
			DupBuffer.get(b, 0, size);
			return size;
		}
		public int read(ByteBuffer b, int len) {
			// Reads straight into the caller's buffer, which must have room for len bytes.
			return stream_read(mHandler, b, len);
		}
		public int read_dummy( ) {
			return stream_read_dummy(mHandler);
		}
		public int available() {
			return readAvailable(mHandler);
		}
	}
	protected static final String TAG = "AUTOCALL";
	private static final String CNAME = "HTTPCall";
	/**
	 * Default 60000; it is only stored here and never passed to Connect.
	 */
	public int		mConnectTimeOut = 60000;
	/**
	 * Native handle: 0 before connect and after disconnect or close. reset and getErrorCode check
	 * for 0; the other wrappers pass it on as it is.
	 */
	private long	mHandler;
	private String	mRequestMethod;
	public int		mCheckingCount	= 0;
	String			mURL;
	public interface IListener {
		boolean onReady();
	    void onSocketError(String msg, int err) throws IOException;
	    void onSocketErrorCode(int err) throws IOException;
	    void onSendCommand(byte [] Buffer);
	    void onResponse( byte [] Buffer, int Size, int RespyCode);
	    boolean onCompleted();
	    void onEnd();
	}

    static {
        int SDK_INT = Build.VERSION.SDK_INT;
        // On API levels below KitKat (19), two more libraries are loaded ahead of HTTPCon.
        if (SDK_INT < Build.VERSION_CODES.KITKAT) {
            System.loadLibrary("crystax");
            System.loadLibrary("gnustl_shared");
        }
    	System.loadLibrary("HTTPCon");
    }

    /**
     * Volatile, so a listener set or cleared on one thread is seen by events handled on another.
     */
    public volatile HTTPNativeConnection.IListener mListener = null;

    private native long getRxTotalBytes(long handle);
    private native long getTxTotalBytes(long handle);
    private native int getSendBufferSize(long handle);
    private native int getTxRemainBytes(long handle);
    private native void clearSendBuffer(long handle);
	private native long Connect(String URL);
	private native int readAvailable(long handle);
	private native void Close(long handle, int tp);
	private native void reset(long handle);
	private native int getErrorCode(long handle);
	private native int getResponse(long handle);
	private native long getContentLength(long handle);
    public native int stream_read(long handle, ByteBuffer buff, int lim);
    public native int stream_read_dummy(long handle);
    public native int stream_write(long handle, byte [] str, int len);
    public native int stream_write_dummy(long handle);
	/**
	 * Has no effect; caching is neither turned on nor off.
	 */
	public void setUseCaches(boolean v) {

	}
	static final String CHUNKED_TRANSFER_ENCODING		= "chunked";
	static final String IDENTITY_TRANSFER_ENCODING		= "identity";
	static final String TRANSFER_ENCODING				= "Transfer-Encoding";
	static final String CONNECTION						= "Connection";
	static final String CONNECTION_CLOSE				= "Close";
	static final String CONNECTION_KEEP_ALIVE			= "Keep-Alive";
	static final String CONNECTION_AUTH					= "Authorization";
	static final String CONTENT_LENGTH					= "Content-Length";
	static final String CONTENT_TYPE					= "Content-Type";
	/**
	 * Maps header names to values. put replaces an earlier value for the same name, and the map is
	 * only read back through getRequestProperty.
	 */
	private Map<String, String> mRequestProperty = new HashMap<String, String>();
	public String getRequestProperty(String name) {
		return mRequestProperty.get(name);
	}
	public HTTPNativeConnection(URL url) {
		mURL = url.toString();
		mRequestProperty.clear();
	}
	/**
	 * Has no effect; output needs no switch before getoutputStream.
	 */
	public void setDoOutput(boolean b) {}
	public void setRequestMethod(String Method) {
		mRequestMethod = Method;
	}
	public void setConnectTimeout(int TimeOut) {
		mConnectTimeOut = TimeOut;
	}
	public int getResponseCode() {
		return getResponse(mHandler);
	}
	public long getContentLength() {
		return getContentLength(mHandler);
	}
	public void setRequestProperty(String field, String newValue) {
		mRequestProperty.put(field, newValue);
	}
	public void setCheckingCount(int count) {
		mCheckingCount = count;
	}

	public void setChunkedStreamingMode(int ChunkLength) {
		// Only 0 selects chunked mode; any other chunk length leaves the headers unchanged.
		if (ChunkLength==0) {
			mRequestProperty.put(TRANSFER_ENCODING, CHUNKED_TRANSFER_ENCODING);
		}
	}
	public void setContentLength(long ContentLength) {
		Log.d(TAG, "setContentLength : " + ContentLength);
		// The length is stored as decimal text (1048576 gives "1048576"), and Content-Type is
		// always set to multipart/form-data, replacing any type set earlier.
		mRequestProperty.put(CONTENT_LENGTH, "" + ContentLength);
		mRequestProperty.put(CONTENT_TYPE, "multipart/form-data");
	}
	// HTTP Basic authentication header
	public void setAuthorization(String user, String password) {
		// "user:password" in the platform default charset, Base64 without line breaks: user "a"
		// and password "b" give "Basic YTpi".
		String encoded = Base64.encodeToString((user + ":" + password).getBytes(), Base64.NO_WRAP);
		mRequestProperty.put(CONNECTION_AUTH, "Basic " + encoded);
	}
	public HTTPNativeConnection.OutputStream getoutputStream() {
		// Each call returns a new stream, but every stream reads mHandler at call time, so it
		// follows a later connect, disconnect or close.
		return new OutputStream();
	}
	public HTTPNativeConnection.InputStream getinputStream() {
		return new InputStream();
	}

    public long getRxTotalBytes() {
        return getRxTotalBytes(mHandler);
    }
    public long getTxTotalBytes() {
        return getTxTotalBytes(mHandler);
    }
    public int getTxRemainBytes() {
        return getTxRemainBytes(mHandler);
    }
    public int getSendBufferSize() {
        return getSendBufferSize(mHandler);
    }
    public void clearSendBuffer() {
        clearSendBuffer(mHandler);
    }

    public void connect() throws IOException {
		// Only the URL reaches native code; the method, headers and timeout stay in this object.
		mHandler = Connect(mURL);
	}
	public void reset() {
		if (mHandler!=0) {
			reset(mHandler);
		}
	}
	public int getErrorCode() {
		if (mHandler!=0) {
			return getErrorCode(mHandler);
		}
		// -1 means no handle is open.
		return -1;
	}
	public void disconnect() {
		// Passes 1 where close passes 0. Both set the handle to zero, but only close also drops
		// the listener.
		Close(mHandler, 1);
		mHandler = 0;
	}
	public void close() {
		Close(mHandler, 0);
	    mHandler = 0;
	    // With the listener gone, any later event falls back to the defaults below.
	    mListener = null;
	}
	public void onSocketError(String message, int errno) throws IOException {
		if (mListener != null) {
			// An IOException thrown by the listener propagates to whoever raised the event.
			mListener.onSocketError(message, errno);
		}
	}
	public void onSocketErrorCode(int errno) throws IOException {
		if (mListener != null) {
			mListener.onSocketErrorCode(errno);
		}
	}
	public boolean onReady() {
		if (mListener != null) {
			return mListener.onReady();
		}
		// Without a listener, onReady reports not ready, while onCompleted below reports complete.
		return false;
	}
    public boolean onCompleted() {
        if (mListener!=null) {
            return mListener.onCompleted();
        }
        return true;
    }
    public void onEnd() {
        if (mListener!=null) {
            mListener.onEnd();
        }
    }
    public void onSendCommand(byte [] Buffer) {
        if (mListener!=null) {
            mListener.onSendCommand(Buffer);
        }
    }
    public void onResponse(byte [] Buffer, int Size, int ReplyCode) {
        if (mListener!=null) {
            mListener.onResponse(Buffer, Size, ReplyCode);
        }
    }
}
