package com.alvivo.speedtest.testserver;

import java.nio.file.spi.FileSystemProvider;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Surefire listener: lists the installed file-system providers once, outside Robolectric's sandbox, so that MINA
 * SSHD's {@code SftpFileSystemProvider} loads with one class loader before Robolectric's native runtime copies its
 * fonts through {@code FileSystems.newFileSystem} (which would otherwise load it from inside the sandbox and fail).
 */
public class FileSystemProviders extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        // The result is discarded. Only the loading matters, and it happens before the first test
        // starts.
        FileSystemProvider.installedProviders();
    }
}
