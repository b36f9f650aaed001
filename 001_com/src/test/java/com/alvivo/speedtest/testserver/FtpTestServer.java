/*
 * Builds an Apache FtpServer with one listener on loopback, a passive data configuration also on
 * loopback, and one user made from the constructor arguments, then starts it. The listening port
 * becomes known only after start, and close() stops the server.
 */
package com.alvivo.speedtest.testserver;

import java.io.Closeable;
import java.io.File;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;

/**
 * An FTP server (Apache MINA FtpServer) on 127.0.0.1 with one user whose home is {@code root}, e.g.
 * a root holding testdir/testServer.json for the server list. Passive data connections stay on
 * 127.0.0.1.
 */
public class FtpTestServer implements Closeable {
    private final FtpServer server;
    private final int port;

    public FtpTestServer(File root, String user, String password) throws FtpException {
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        // Port 0 lets the system choose a free port. Tests must read the actual port from
        // getPort().
        listener.setPort(0);
        DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
        // Passive data connections use loopback as well, so clients connect back to 127.0.0.1.
        data.setPassiveAddress("127.0.0.1");
        listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
        factory.addListener("default", listener.createListener());
        BaseUser account = new BaseUser();
        account.setName(user);
        account.setPassword(password);
        account.setHomeDirectory(root.getAbsolutePath());
        factory.getUserManager().save(account);
        server = factory.createServer();
        server.start();
        // The port is read from the listener after start, once the bound port has been assigned.
        port = ((Listener) factory.getListener("default")).getPort();
    }

    public int getPort() {
        return port;
    }

    @Override
    public void close() {
        server.stop();
    }
}
