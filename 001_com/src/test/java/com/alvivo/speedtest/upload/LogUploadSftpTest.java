/*
 * Runs LogUploadSftp against a local SFTP test server rooted in a temporary folder, after writing
 * the host, port and known-hosts line into the shared preferences the uploader reads. One log is
 * uploaded with matching settings and must arrive byte for byte. Then a wrong password, and then a
 * missing known-hosts entry, must each leave the server without the file. The upload helper blocks
 * on a latch that the listener counts down, so every case also checks that the listener fires
 * whether or not the upload went through.
 */
package com.alvivo.speedtest.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvivo.speedtest.testserver.SftpTestServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The RF log goes to the SFTP server the settings name and know; the listener hears of success and failure alike. */
@RunWith(RobolectricTestRunner.class)
public class LogUploadSftpTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Waits at most 20 seconds for the listener, and fails if it never fires; this check covers
     * failed uploads as well as successful ones.
     */
    static void upload(File file) throws InterruptedException {
        CountDownLatch finished = new CountDownLatch(1);
        LogUploadSftp sftp = new LogUploadSftp();
        sftp.setListener(finished::countDown);
        sftp.upload(file.getAbsolutePath());
        assertTrue(finished.await(20, TimeUnit.SECONDS));
    }

    @Test
    public void uploadsTheLogAndReportsAFailedUploadToo() throws Exception {
        File root = folder.newFolder("sftp");
        // The test expects uploads under this directory of the served root, so it is created
        // before the server starts.
        File target = new File(root, "testdir");
        assertTrue(target.mkdir());
        File log = folder.newFile("Accuver_SpeedTest_20240101_120000.csv");
        byte[] rows = "Date,Lat,Lon\r\n2024-01-01 12:00:00.000,,\r\n".getBytes(StandardCharsets.UTF_8);
        Files.write(log.toPath(), rows);
        try (SftpTestServer server = new SftpTestServer(root, "ftpuser", "PASSWORD")) {
            SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(LogUploadSftp.PREF_SFTP, Context.MODE_PRIVATE);
            prefs.edit().putString(LogUploadSftp.PREF_HOST, "127.0.0.1").putInt(LogUploadSftp.PREF_PORT, server.getPort())
                    .putString(LogUploadSftp.PREF_KNOWN_HOSTS, server.getKnownHostsLine()).commit();

            upload(log);
            assertArrayEquals(rows, Files.readAllBytes(new File(target, log.getName()).toPath()));

            // Only the password changes here, so the known host still matches and the failure must
            // come from the login.
            prefs.edit().putString(LogUploadSftp.PREF_PASSWORD, "wrong").commit();
            File other = folder.newFile("Accuver_VQML_20240101_120000.csv");
            upload(other);
            assertFalse(new File(target, other.getName()).exists());

            // A server whose key isn't among the known hosts gets neither the password nor the log.
            prefs.edit().putString(LogUploadSftp.PREF_PASSWORD, "PASSWORD").remove(LogUploadSftp.PREF_KNOWN_HOSTS).commit();
            upload(other);
            assertFalse(new File(target, other.getName()).exists());
        }
    }
}
