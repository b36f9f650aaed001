/*
 * Connects TcpClient to a port that was just released, so the connection is refused, and checks
 * that the only callback is onConnectError.
 */
package com.alvivo.speedtest.tests;

import static org.junit.Assert.assertEquals;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The TCP ping client reports a connection it cannot make (its echo path runs in LatencyCallTest). */
@RunWith(RobolectricTestRunner.class)
public class TcpClientTest {

    static class Events implements TcpClient.ClientCallback {
        final List<String> seen = new CopyOnWriteArrayList<>();
        public void onConnect(TcpClient c) { seen.add("connect"); }
        public void onDisconnect(TcpClient c, String m, int id) { seen.add("disconnect " + m + " " + id); }
        public void onConnectError(TcpClient c, String m, int id) { seen.add("error"); }
        public void onSend(String m) { seen.add("send " + m); }
        public void onMessage(String m) { seen.add("message " + m); }
    }

    @Test
    public void aRefusedConnectionIsReportedAsAnError() throws Exception {
        int port;
        // The socket closes at the end of the try, leaving a port on which nothing listens.
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        Events events = new Events();
        TcpClient client = new TcpClient("127.0.0.1", port, 2000);
        client.setClientCallback(events);
        client.connect(1);
        // The exact list also proves that no connect, disconnect, send or message callback fired.
        assertEquals(List.of("error"), events.seen);
    }
}
