/*
 * Fetches a JSON server list over FTP into the app's files directory and parses it into
 * testServer. execute deletes any local copy, logs in, enters passive mode, moves to the remote
 * directory and downloads the file in ASCII mode. It then reads the file back and parses it as a
 * JSONArray, all on the calling thread. The outcome goes once to the optional listener from the
 * finally block, so set the listener before calling execute.
 */
package com.alvivo.speedtest.activation;

import android.content.Context;
import android.util.Log;

import com.alvivo.speedtest.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.commons.net.ftp.FTPClient;
import org.json.JSONArray;
import org.json.JSONException;

public class DownloadServerList {
    private static final String TAG = "DownloadServerList";
    /**
     * Stays null until a run parses the file; a later failed run leaves the earlier value in
     * place.
     */
    public JSONArray testServer = null;

    private String mServer, mID, mPass;
    private int mPort;
    private String mServerPath, mLocalPath;

    private String jsonName;

    /**
     * The same jsonName is used as the remote file name and the local file name; null falls back
     * to the default name.
     */
    public DownloadServerList(Context cxt, String server, int port, String id, String pass, String serverPath, String jsonName){
        mServer = server;
        mPort = port;
        mID = id;
        mPass = pass;
        mServerPath = serverPath;
        mLocalPath = cxt.getFilesDir().getPath();

        this.jsonName = jsonName;
        if(jsonName == null)
            this.jsonName = "testServer.json";
    }

    private ExecuteStatusListener executeStatusListener = null;
    public void setExecuteStatusListener(ExecuteStatusListener executeStatusListener) {
        this.executeStatusListener = executeStatusListener;
    }

    public void execute(){
        Log.d(TAG, App.Function() + ", ...");
        // Reported once to the listener in the finally block; stays false on any failure
        boolean isSuccess = false;

        try {
            File json = new File(mLocalPath + "/" + jsonName);
            // Deleting first makes the exists check normally false, so each call downloads a fresh
            // copy; the else branch runs only if the delete did not remove the file.
            json.delete();
            if(!json.exists()) {
                FTPClient ftp = new FTPClient();
                // A connect that takes longer than 5000 ms throws SocketTimeoutException, which is
                // caught below and reported as failure.
                ftp.setConnectTimeout(5000);

                Log.d(TAG, App.Function() + ", mServer:" + mServer + ", mPort:" + mPort);
                ftp.connect(mServer, mPort);
                // Returning here still runs the finally block, so the listener receives false.
                if(!ftp.login(mID, mPass)){
                    Log.d(TAG, "Login fail : " + ftp.getReplyString());
                    isSuccess = false;
                    return;
                }
                Log.d(TAG, "Login success");

                ftp.enterLocalPassiveMode();
                Log.d(TAG, "mServerPath : " + mServerPath);
                Log.d(TAG, "cwd res : " + ftp.cwd(mServerPath));
                Log.d(TAG, "setFile : " + ftp.setFileType(FTPClient.ASCII_FILE_TYPE));
                Log.d(TAG, "createFile : " + json.createNewFile());
                FileOutputStream fos = new FileOutputStream(json);

                Log.d(TAG, "Downloading " + jsonName);
                // Only the retrieve result is logged; if the transfer fails, the empty file makes
                // the JSON parse below throw.
                Log.d(TAG, "retrieve " + ftp.retrieveFile(jsonName, fos));
                fos.flush();
                fos.close();

                ftp.logout();
                ftp.disconnect();

                Log.d(TAG, "Downloading complete.");
            } else {
                Log.d(TAG, "testServer.json exist.");
            }

            Log.d(TAG, "Read server list(file size : " + json.length() + ")");
            FileInputStream fis = new FileInputStream(json);
            // The whole file is read into one buffer sized by available() and decoded with the
            // platform default charset.
            byte[] buf = new byte[fis.available()];
            fis.read(buf);
            String tempStr = new String(buf);
            testServer = new JSONArray(tempStr);
            Log.d(TAG, "Server list info : " + tempStr);
            fis.close();
            Log.d(TAG, "Read done.");

            isSuccess = true;
        } catch (SocketTimeoutException e){
            Log.e(TAG, App.Function() + ", " + Log.getStackTraceString(e));
            isSuccess = false;
        } catch (SocketException se){
            Log.e(TAG, App.Function() + ", " + Log.getStackTraceString(se));
            isSuccess = false;
        } catch (IOException ioe){
            Log.e(TAG, App.Function() + ", " + Log.getStackTraceString(ioe));
            isSuccess = false;
        } catch (JSONException je){
            Log.e(TAG, App.Function() + ", " + Log.getStackTraceString(je));
            isSuccess = false;
        } finally {
            if(executeStatusListener != null) {
                executeStatusListener.onIsSuccess(isSuccess);
            }
        }

    }

    /**
     * Checks only whether a list has been parsed, not the outcome the listener received from the
     * last execute.
     */
    public boolean isSuccess(){
        return testServer != null;
    }

    public interface ExecuteStatusListener {
        /**
         * Receives one call for each execute, including the early return after a failed login.
         */
        void onIsSuccess(Boolean isSuccess);
    }
}
