package com.alvivo.speedtest.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The TCP ping client sends its JSON messages to a peer on this machine and reports the echo. */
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
    public void sendsJsonMessagesAndReportsTheEcho() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            Thread echo = new Thread(() -> {
                try (Socket s = server.accept()) {
                    InputStream in = s.getInputStream();
                    OutputStream out = s.getOutputStream();
                    byte[] buf = new byte[1024];
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                } catch (Exception ignored) { }
            });
            echo.start();
            Events events = new Events();
            TcpClient client = new TcpClient("127.0.0.1", server.getLocalPort(), 2000);
            client.setClientCallback(events);
            client.connect(2);
            echo.join(5000);

            assertEquals("connect", events.seen.get(0));
            assertTrue(events.seen.get(1).startsWith("send {\"msg_id\":0,"));
            assertTrue(events.seen.stream().anyMatch(e -> e.startsWith("message {\"msg_id\":1,")));
            assertEquals("disconnect Success 1", events.seen.get(events.seen.size() - 1));
        }
    }

    @Test
    public void aRefusedConnectionIsReportedAsAnError() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        Events events = new Events();
        TcpClient client = new TcpClient("127.0.0.1", port, 2000);
        client.setClientCallback(events);
        client.connect(1);
        assertEquals(List.of("error"), events.seen);
    }
}
