/*
 * listen() runs an accept thread that hands each socket to a handler on its own thread;
 * TcpEchoServer reuses it. serve() reads the request line and headers, records the request, and
 * then takes one of three branches: the queue reply for /q, a paced download for GET, or a paced
 * read of an upload body. The socket closes after each request. uploadedBytes and requests are
 * shared by all connection threads, hence the atomic and concurrent types.
 */
package com.alvivo.speedtest.testserver;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

/**
 * The speed-test server's HTTP side on 127.0.0.1 (gaps/app-engine.md §4), one request per
 * connection: the wait queue at /q (a Set-Cookie first; with the cookie, {"q":0}: admitted),
 * download GET /&lt;bytes&gt; and upload POST / (chunked, with a length, or until close). Data
 * moves in 64 KiB blocks with a 2 ms pause after each, about 32 MB/s per connection, like a link.
 */
public class HttpTestServer implements Closeable {
    /**
     * The same size serves as the write size for downloads and as the unit of pacing for uploads.
     */
    private static final int BLOCK = 64 * 1024;
    private final ServerSocket server;
    /**
     * Each /q request without a cookie gets the next number, starting at 1.
     */
    private final AtomicInteger sessions = new AtomicInteger();
    /** Body bytes received by uploads. */
    public final AtomicLong uploadedBytes = new AtomicLong();
    /** Each request line, followed by " Cookie: ..." when one was sent. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public HttpTestServer(int port) throws IOException {
        server = listen(port, "HttpTestServer", this::serve);
    }

    /** A server socket on 127.0.0.1 that hands each connection to handler on a thread of its own. */
    static ServerSocket listen(int port, String name, Consumer<Socket> handler) throws IOException {
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            // Once the socket is closed, accept() throws and the loop condition ends the thread;
            // an accept error while the socket is open is ignored and the loop accepts again.
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> handler.accept(socket), name + " connection").start();
                } catch (IOException closed) {
                }
            }
        }, name);
        // As a daemon thread, the accept loop does not keep the JVM alive after the tests finish.
        accept.setDaemon(true);
        accept.start();
        return server;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            // A line such as "GET /1000 HTTP/1.1" splits into method, path and version; a
            // malformed line throws, and the connection is dropped by the catch below.
            String[] request = readLine(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            // Headers end at the first empty line. Names are lower-cased with Locale.ROOT so
            // lookups ignore case, and a repeated header replaces the earlier value. A line
            // without a colon throws and drops the connection.
            for (String line; !(line = readLine(in)).isEmpty(); ) {
                int colon = line.indexOf(':');
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
            String cookie = headers.get("cookie");
            // The request is recorded before it is handled, in a form such as "GET /1000000000
            // Cookie: session=1;".
            requests.add(request[0] + " " + request[1] + (cookie != null ? " Cookie: " + cookie : ""));
            // The path is checked before the method, so /q gets the queue reply whatever the
            // method.
            if (request[1].equals("/q")) {
                if (cookie == null) {
                    respond(out, "Set-Cookie: session=" + sessions.incrementAndGet() + "; Path=/\r\n", "{}");
                } else {
                    respond(out, "", "{\"q\":0}");
                }
            } else if (request[0].equals("GET")) {
                // The path gives the byte count: /1000000000 sends 1e9 bytes. A non-numeric path
                // throws and closes the connection.
                long size = Long.parseLong(request[1].substring(1));
                out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + size + "\r\nConnection: close\r\n\r\n")
                        .getBytes(StandardCharsets.US_ASCII));
                byte[] block = new byte[BLOCK];
                for (long sent = 0; sent < size; sent += BLOCK) {
                    // The last block is trimmed: 100000 bytes go out as 65536 and then 34464.
                    out.write(block, 0, (int) Math.min(BLOCK, size - sent));
                    Thread.sleep(2);
                }
            } else {
                if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
                    // Each chunk-size line is hex with any ";" extension ignored, so "1a" means 26
                    // bytes. The loop's update step consumes the CR LF after each chunk's data,
                    // and a zero size ends the loop.
                    for (long size; (size = Long.parseLong(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) {
                        discard(in, size);
                    }
                    // Reads any trailer lines up to the empty line that ends the chunked body.
                    while (!readLine(in).isEmpty()) {
                    }
                } else {
                    // Without a Content-Length the limit is Long.MAX_VALUE, so the body is read
                    // until the client closes and read() returns -1.
                    discard(in, headers.containsKey("content-length") ? Long.parseLong(headers.get("content-length")) : Long.MAX_VALUE);
                }
                // The empty 200 reply is sent only after the whole body has been read.
                respond(out, "", "");
            }
        } catch (IOException | RuntimeException | InterruptedException clientGone) {
        }
    }

    /**
     * Every byte read is added to uploadedBytes. unpaced carries the remainder between reads, so
     * the 2 ms pause comes once per 64 KiB however the reads split it: two 40000-byte reads reach
     * 80000, pause once, and carry 14464.
     */
    private void discard(InputStream in, long size) throws IOException, InterruptedException {
        byte[] block = new byte[BLOCK];
        long unpaced = 0;
        // The loop stops when the expected size is used up or when read() returns -1 at the end of
        // the stream.
        for (int n; size > 0 && (n = in.read(block, 0, (int) Math.min(BLOCK, size))) > 0; size -= n) {
            uploadedBytes.addAndGet(n);
            if ((unpaced += n) >= BLOCK) {
                unpaced -= BLOCK;
                Thread.sleep(2);
            }
        }
    }

    /**
     * Content-Length counts the UTF-8 bytes of the body, not its characters. A non-empty headers
     * string must end in its own CR LF, as the Set-Cookie one does.
     */
    private static void respond(OutputStream out, String headers, String body) throws IOException {
        byte[] data = body.getBytes(StandardCharsets.UTF_8);
        out.write(("HTTP/1.1 200 OK\r\n" + headers + "Content-Type: application/json\r\nContent-Length: " + data.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(data);
        out.flush();
    }

    /** A line without its CR LF; throws at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) throw new IOException("end of stream");
            // A CR is dropped anywhere in the line, not only before the LF.
            if (c != '\r') line.append((char) c);
        }
        return line.toString();
    }

    @Override
    public void close() throws IOException {
        // Closing the socket stops the accept loop; connection threads already running finish
        // their own requests.
        server.close();
    }
}
