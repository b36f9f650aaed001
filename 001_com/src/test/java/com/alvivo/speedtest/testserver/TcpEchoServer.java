/*
 * Listens on a free loopback port through HttpTestServer.listen, so each connection is echoed on
 * its own thread until the client closes it. close() stops new connections from being accepted.
 */
package com.alvivo.speedtest.testserver;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/** The TCP ping peer on 127.0.0.1: writes back each piece it reads (the client's JSON messages), unchanged. */
public class TcpEchoServer implements Closeable {
    private final ServerSocket server;

    public TcpEchoServer() throws IOException {
        server = HttpTestServer.listen(0, "TcpEchoServer", TcpEchoServer::echo);
    }

    private static void echo(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            byte[] buffer = new byte[4096];
            // Bytes go back exactly as each read returns them, with no framing added; the loop
            // ends when read() returns -1 at the client's close.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } catch (IOException clientGone) {
        }
    }

    public int getPort() {
        return server.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
