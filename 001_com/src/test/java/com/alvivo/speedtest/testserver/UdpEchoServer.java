package com.alvivo.speedtest.testserver;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The UDP ping peer on 127.0.0.1: echoes each datagram, marking a 16-byte ping with the
 * server-to-client magic 0x6000 in bytes 12-15. Datagrams whose id (bytes 0-3) is in
 * {@link #unanswered} get no reply.
 */
public class UdpEchoServer implements Closeable {
    private final DatagramSocket socket;
    public final Set<Integer> unanswered = ConcurrentHashMap.newKeySet();

    public UdpEchoServer() throws IOException {
        socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        Thread echo = new Thread(() -> {
            // Datagrams longer than 1500 bytes are cut to fit this buffer.
            byte[] data = new byte[1500];
            while (!socket.isClosed()) {
                try {
                    // A new packet each turn restores the full 1500-byte length, which receive
                    // shrinks to the last datagram's size.
                    DatagramPacket packet = new DatagramPacket(data, data.length);
                    socket.receive(packet);
                    // The id is the first 4 bytes in big-endian order. A listed id gets no reply
                    // at all.
                    if (unanswered.contains(ByteBuffer.wrap(data).getInt())) continue;
                    // Only 16-byte datagrams are marked. Any other length is echoed unchanged to
                    // the address it came from.
                    if (packet.getLength() == 16) ByteBuffer.wrap(data).putInt(12, 0x6000);
                    socket.send(packet);
                } catch (IOException closed) {
                }
            }
        }, "UdpEchoServer");
        echo.setDaemon(true);
        echo.start();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    @Override
    public void close() {
        socket.close();
    }
}
