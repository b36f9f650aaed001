/*
 * Opens a TCP connection to one host and port and starts a reader thread. It then sends a numbered
 * JSON message once a second for the requested count, and closes the connection when the count is
 * done. The reader thread passes received text to the callback's onMessage, while connect, send
 * and disconnect report through the other callbacks on the caller's thread. The public cnt field
 * holds the index of the latest message and is passed as the id to onConnectError and
 * onDisconnect.
 */
package com.alvivo.speedtest.tests;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.json.JSONObject;

public class TcpClient
{
    final   String TAG = "AUTOCALL";
    private String ip;
    private int    port;
    private int    timeout;

    private ClientCallback      listener = null;
    private Socket              socket;
    private BufferedReader      socketInput;
    private OutputStream        socketOutput;
    public int                  cnt;
    public boolean              isUseJson = true;

    public TcpClient(String sIP, int iPort, int iTimeout)
    {
        this.ip         = sIP;
        this.port       = iPort;
        this.timeout    = iTimeout;
    }

    public void setID(int id)
    {
        cnt = id;
    }

    /**
     * Blocks the caller for about one second per message. The parameter shadows the field, so the
     * loop updates the field through this.cnt, and the callbacks report that value as the id.
     */
    public void connect(int cnt)
    {
        try
        {
            socket = new Socket();
            InetSocketAddress sockaddr = new InetSocketAddress(ip, port);
            socket.connect(sockaddr, timeout);
            socketOutput = socket.getOutputStream();
            socketInput = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            // Started before onConnect and the first send so that an early reply is not missed.
            new ReceiveThread().start();

            if (listener != null)
                listener.onConnect(this);

            // One object is reused, and put overwrites both keys on each pass: a count of 3 sends
            // msg_id 0, 1 and 2 about a second apart, then disconnects with cnt at 2.
            JSONObject  obj = new JSONObject();
            for (int i = 0; i < cnt; i++)
            {
                this.cnt = i;

                obj.put("msg_id", i);
                obj.put("msg_time", System.nanoTime());

                send(obj.toString());

                Thread.sleep(1000);
            }

            disconnect();
        }
        catch (SocketTimeoutException e)
        {
            if (listener != null)
                listener.onConnectError(this, e.getMessage(), this.cnt);
        }
        catch (IOException e)
        {
            if (listener != null)
                listener.onConnectError(this, e.getMessage(), this.cnt);
        }
        catch (Exception e)
        {
            // Other failures, such as an interrupted sleep, are only logged: no callback runs and
            // disconnect is not called.
            Log.e("createSocketError", e.getMessage());
        }
    }

    /**
     * Reads up to 1024 chars at a time with no framing, so one chunk may hold part of a message or
     * several. The loop ends at end of stream, or when disconnect closes the socket and the read
     * throws.
     */
    private class ReceiveThread extends Thread implements Runnable
    {
        @Override
        public void run()
        {
            try
            {
                char[] buf = new char[1024];
                int charsRead;
                String str;

                while ((charsRead = socketInput.read(buf)) != -1)
                {
                    str = new String(buf, 0, charsRead);
                    Log.d(TAG, "receive msg : " + str + " charRead : " + charsRead);

                    if (listener != null)
                        listener.onMessage(str);
                }
            }
            catch (IOException ioE)
            {
                ioE.printStackTrace();
            }
        }
    }

    public void disconnect()
    {
        try
        {
            // On a second call the socket is already null; the resulting exception is caught below
            // and reported through onDisconnect with its message instead of Success.
            socket.close();
            socket = null;

            if (listener != null)
                listener.onDisconnect(this, "Success", this.cnt);
        }
        catch (Exception e)
        {
            if (listener != null)
                listener.onDisconnect(this, e.getMessage(), this.cnt);
        }
    }

    public void send(String message)
    {
        try
        {
            Log.d(TAG, "send string msg : " + message);
            // Reported before the write, so a fast echo cannot reach onMessage before onSend.
            if (listener != null) listener.onSend(message);

            // No delimiter is added, so back-to-back messages run together on the stream.
            socketOutput.write(message.getBytes());
            socketOutput.flush();
        }
        catch (IOException e)
        {
            Log.d(TAG, "send IOException : " + e.getMessage());
            if (listener != null) listener.onDisconnect(this, e.getMessage(), this.cnt);
        }
    }

    public void send(byte[] data)
    {
        try
        {
            Log.d(TAG, "send array msg " + data.length);
            socketOutput.write(data);
            socketOutput.flush();
        }
        catch (IOException e)
        {
            Log.d(TAG, "send IOException : " + e.getMessage());
            if (listener != null) listener.onDisconnect(this, e.getMessage(), this.cnt);
        }
    }

    public void setClientCallback(ClientCallback listener)
    {
        this.listener = listener;
    }

    public void removeClientCallback()
    {
        listener = null;
    }


    public interface ClientCallback
    {
        public void onConnect(TcpClient tcpClient);
        public void onDisconnect(TcpClient tcpClient, String message, int id);
        public void onConnectError(TcpClient tcpClient, String message, int id);

        public void onSend(String message);
        public void onMessage(String message);
    }
}
