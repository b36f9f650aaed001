/*
 * Starts an Apache MINA SSHD server in the constructor on a free loopback port, with a generated
 * host key, one accepted user and password, the SFTP subsystem and a virtual file system rooted at
 * the given folder; close stops it. getKnownHostsLine formats the host key as a known_hosts entry,
 * so a client with strict host-key checking accepts this server.
 */
package com.alvivo.speedtest.testserver;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Collections;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

/** An SFTP server (Apache MINA SSHD) on 127.0.0.1 with one password user whose "/" is {@code root}. */
public class SftpTestServer implements Closeable {
    private final SshServer server = SshServer.setUpDefaultServer();

    public SftpTestServer(File root, String user, String password) throws IOException {
        server.setHost("127.0.0.1");
        // Port 0 lets the system choose; getPort reads the bound port after start.
        server.setPort(0);
        server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        server.setPasswordAuthenticator((name, secret, session) -> user.equals(name) && password.equals(secret));
        server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        server.setFileSystemFactory(new VirtualFileSystemFactory(root.toPath()));
        server.start();
    }

    public int getPort() {
        return server.getPort();
    }

    /** The known_hosts line that names this server and its host key. */
    public String getKnownHostsLine() throws IOException, GeneralSecurityException {
        // The bracketed host:port form is how known_hosts names a host on a non-default port; the
        // first key pair from the provider supplies the public key.
        return "[127.0.0.1]:" + getPort() + " " + PublicKeyEntry.toString(server.getKeyPairProvider().loadKeys(null).iterator().next().getPublic());
    }

    @Override
    public void close() throws IOException {
        server.stop();
    }
}
