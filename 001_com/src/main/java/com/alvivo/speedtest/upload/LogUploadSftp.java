package com.alvivo.speedtest.upload;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/**
 * Uploads a log file by SFTP on its own thread, then calls the listener whether the upload worked
 * or not. The target is a setting (SharedPreferences "LogUploadSftp"); its defaults are the server
 * info the service hands out (service/MainService.kt getServerInfo). The server's host key must be
 * among the known_hosts lines of the "knownHosts" setting, or the upload is refused.
 */
public class LogUploadSftp {
    private static final String TAG = "LogUploadSftp";
    public static final String PREF_SFTP = "LogUploadSftp";
    public static final String PREF_HOST = "host";
    public static final String PREF_PORT = "port";
    public static final String PREF_USER = "user";
    public static final String PREF_PASSWORD = "password";
    public static final String PREF_DIRECTORY = "directory";
    public static final String PREF_KNOWN_HOSTS = "knownHosts";
    private static final int TIMEOUT = 10000;

    public interface OnUploadListener {
        void onFinish();
    }

    private OnUploadListener mListener;

    public void setListener(OnUploadListener listener) {
        mListener = listener;
    }

    /**
     * Puts the file into the target directory under its own name.
     */
    public void upload(String path) {
        SharedPreferences prefs = ActivityThread.currentApplication().getSharedPreferences(PREF_SFTP, Context.MODE_PRIVATE);
        String host = prefs.getString(PREF_HOST, "203.0.113.10");
        int port = prefs.getInt(PREF_PORT, 15002);
        String user = prefs.getString(PREF_USER, "ftpuser");
        String password = prefs.getString(PREF_PASSWORD, "PASSWORD");
        String directory = prefs.getString(PREF_DIRECTORY, "/testdir/");
        String knownHosts = prefs.getString(PREF_KNOWN_HOSTS, "");

        new Thread(() -> {
            Session session = null;
            try {
                JSch jsch = new JSch();
                jsch.setKnownHosts(new ByteArrayInputStream(knownHosts.getBytes(StandardCharsets.UTF_8)));
                session = jsch.getSession(user, host, port);
                session.setPassword(password);
                session.setConfig("StrictHostKeyChecking", "yes");
                session.connect(TIMEOUT);
                ChannelSftp sftp = (ChannelSftp) session.openChannel("sftp");
                sftp.connect(TIMEOUT);
                sftp.put(path, directory);
                sftp.disconnect();
                Log.d(TAG, "Uploaded " + path + " to " + host + ":" + port + directory);
            } catch (JSchException | SftpException e) {
                Log.e(TAG, "Upload of " + path + " failed: " + e.getMessage());
            } finally {
                if (session != null) {
                    session.disconnect();
                }
            }
            if (mListener != null) {
                mListener.onFinish();
            }
        }, "LogUploadSftp").start();
    }
}
