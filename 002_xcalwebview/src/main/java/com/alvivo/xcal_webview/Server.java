/*
 * Serves files from external storage over HTTP on a loopback socket, so a web view can fetch them
 * by URL. The one Server, built in the static initializer, accepts connections on a daemon thread
 * and answers each one on a new thread. answer() reads only the request line, resolves its path
 * under the canonical storage root, and replies 404, or 200 followed by the file's bytes.
 */
package com.alvivo.xcal_webview;

import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.nio.file.Files;

/*------------------------------------------------------------------------------
 *                           Local Server
 *------------------------------------------------------------------------------
 * Description: hands the web view the videos kept on the device's storage.
 * GET LOCAL_SERVER + path answers the file <external storage>/path. It starts
 * on a free loopback port when LOCAL_SERVER is first read.
 *------------------------------------------------------------------------------
*/

public class Server extends Thread {

	private static final String TAG = "XMWebView";
	private final ServerSocket mServerSocket;
	/**
	 * If binding fails, the IllegalStateException escapes class initialization as an
	 * ExceptionInInitializerError, and the class stays unusable.
	 */
	public static final String LOCAL_SERVER = "http://127.0.0.1:" + new Server().mServerSocket.getLocalPort() + "/";

	private Server() {
		try {
			mServerSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		// Daemon, so this thread never keeps the process alive; setDaemon has to come before
		// start().
		setDaemon(true);
		start();
	}

	@Override
	public void run() {
		while (true) {
			try {
				Socket socket = mServerSocket.accept();
				new Thread(() -> answer(socket)).start();
			} catch (IOException e) {
				Log.e(TAG, "Local server stopped", e);
				return;
			}
		}
	}

	private static void answer(Socket socket) {
		try (Socket client = socket) {
			// From "GET /clip.mp4 HTTP/1.1" the path is "/clip.mp4". Headers are never read, and a
			// connection closed without a line gives null, which throws and is logged below.
			String request = new BufferedReader(new InputStreamReader(client.getInputStream())).readLine();
			String path = Uri.decode(request.split(" ")[1]);
			File root = Environment.getExternalStorageDirectory().getCanonicalFile();
			File file = new File(root, path).getCanonicalFile();
			OutputStream out = client.getOutputStream();
			// Canonical paths undo "..", and the added separator stops a sibling such as /sdx from
			// passing for a child of /sd.
			if (!file.isFile() || !file.getPath().startsWith(root.getPath() + File.separator)) {
				out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
				return;
			}
			String type = URLConnection.guessContentTypeFromName(file.getName());
			out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + (type == null ? "application/octet-stream" : type)
					+ "\r\nContent-Length: " + file.length() + "\r\nConnection: close\r\n\r\n").getBytes());
			Files.copy(file.toPath(), out);
		} catch (IOException | RuntimeException e) {
			Log.e(TAG, "Local server request failed", e);
		}
	}
}
