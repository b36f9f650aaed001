/*
 * Polls an HTTP endpoint at /q on the target to follow this client's place in a server-side wait
 * queue, reporting to a Handler. It sends MSG_WAITQUEUE_WAIT with the q value in arg1,
 * MSG_WAITQUEUE_EMPTY with the session cookie in obj, or MSG_WAITQUEUE_NOT_RESPONSE.
 * check(Handler) makes a first request without a cookie to get one from Set-Cookie. From then on,
 * send is reposted through the handler once a second with that cookie, until the server answers q
 * of 0 or cancel clears isActive. The instance lock on send serializes requests, and the retry
 * counter cnt is shared by every failure path.
 */
package com.alvivo.speedtest.tests;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class WaitQueue {
    public static final int MSG_WAITQUEUE_CHECK = 9997;
    public static final int MSG_WAITQUEUE_NOT_RESPONSE = 9996;
    public static final int MSG_WAITQUEUE_WAIT = 9998;
    public static final int MSG_WAITQUEUE_EMPTY = 9999;

    private static final String TAG = "[DBG/WaitQueue]";
    private String mTarget;
    private int mPort;
    private Handler mHandler;
    private boolean isActive;
    private HttpURLConnection mHttpURLConnection;
    /**
     * Static, so shared across instances: true while the last answer gave a positive q, false once
     * the queue is empty or after cancel.
     */
    public static boolean bWaitQueue;
    private CookieManager mCookieManager;

    private int cnt = 0;

    public WaitQueue(String target, int port) {
    	Log.d("[Debug/WaitQueue]","target : " + target + " Port :" + port);
        Log.d("[DBG/WaitQueue]","create instance!!!!");
        WaitQueue.this.mTarget = target;
        WaitQueue.this.mPort = port;

        mCookieManager = new CookieManager();
        // Installs this manager as the process-wide default cookie handler, which affects every
        // HttpURLConnection in the process.
        CookieHandler.setDefault(mCookieManager);
    }

    /**
     * Must run before any other call, since it sets the handler and the active flag that the send
     * paths rely on. This request runs on a new thread; later polls run on the handler's thread
     * through postDelayed.
     */
    public synchronized void check(Handler h) {
        WaitQueue.this.mHandler = h;
        isActive = true;
        Log.d("[Debug/WaitQueue]","Enter Check");
        new Thread(new Runnable() {
            @Override
            public void run() {
                WaitQueue.this.send(null);
            }
        }).start();
    }

    /**
     * Does not set mHandler or isActive, so it relies on an earlier check(Handler).
     */
    public synchronized void check(final String cookie) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                WaitQueue.this.send(cookie);
            }
        }).start();
    }

    private synchronized void send(final String cookie) {
        String urlString = "http://" + (mTarget) + ":"  + mPort + "/q";

        Log.d("[Debug/WaitQueue]","urlString : " + urlString + " Cookie : " + cookie);

        Log.d("[Debug/WaitQueue]","mTarget : " + mTarget + " mPort : " + mPort);

        Log.d(TAG, "Send : " + urlString + " Cookie : " + cookie);
        try {
            URL url = new URL(urlString);
            mHttpURLConnection = (HttpURLConnection) url.openConnection();
            // Only the connect timeout is set; a connect that takes longer than 5 s ends in the
            // SocketTimeoutException branch.
            mHttpURLConnection.setConnectTimeout(5000);

            if( cookie != null) {
                mHttpURLConnection.setRequestProperty("Cookie", cookie);

                int responseCode = mHttpURLConnection.getResponseCode();
                // Error statuses of 400 and above retry every second with the same cookie while
                // active, up to 5 times, then report no response.
                if (responseCode < HttpURLConnection.HTTP_BAD_REQUEST) {
                    Log.d(TAG,"Connect success");
                } else {
                    if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
                        mHttpURLConnection.disconnect();
                        mHttpURLConnection = null;
                        if (!WaitQueue.this.isActive) {
                            return;
                        }
                        retryOrGiveUp(cookie);
                        return;
                    }
                }

                String headerName;

                String headerValue;
                String cookieValue;
                cookieValue = null;
                // The null key, which holds the status line, is skipped; here the name match
                // ignores case, unlike the scan in the first-request branch.
                for(Iterator<String> iterator = mHttpURLConnection.getHeaderFields().keySet().iterator(); iterator.hasNext(); ) {
                    headerName = iterator.next();
                    if(headerName != null) {
                        headerValue = mHttpURLConnection.getHeaderField(headerName);
                        if(headerName.equalsIgnoreCase("Set-Cookie")) {
                            // Keeps the text up to and including the first semicolon, so SID=abc;
                            // Path=/ becomes SID=abc;.
                            cookieValue = headerValue.substring(0, headerValue.indexOf(";") + 1);
                            Log.d(TAG, "Cookie : "+cookieValue);
                        }
                    }
                }

                InputStream inputstream = mHttpURLConnection.getInputStream();
                ByteArrayOutputStream buf = new ByteArrayOutputStream(512);
                byte[] buffer = new byte[512];

                int readcount = 0;
                while ((readcount = inputstream.read(buffer, 0, 512)) > 0) {
                    buf.write(buffer, 0, readcount);
                }

                String ret = new String(buf.toByteArray());
                org.json.JSONObject json = new org.json.JSONObject(ret);

                Log.e(TAG, "read:"+ ret);

                buf.close();
                inputstream.close();

                // The body must be a JSON object with an integer q; otherwise the JSONException
                // branch below only logs it and polling stops.
                final int q_number = json.getInt("q");

                // A newly issued cookie replaces the one sent, so the next poll carries the latest
                // value.
                if (cookieValue != null) {
                    headerValue = cookieValue;
                } else {
                    headerValue = cookie;
                }

                if (q_number == 0) {
                    Log.d(TAG, "Send wait queue empty");
                    // Sent without checking isActive; the cookie travels in obj for the receiver
                    // to reuse.
                    Message m = Message.obtain(WaitQueue.this.mHandler, MSG_WAITQUEUE_EMPTY, 0, 0, headerValue);
                    WaitQueue.this.mHandler.sendMessage(m);

                    mHttpURLConnection.disconnect();
                    this.mHttpURLConnection = null;
                    bWaitQueue = false;
                    Log.d(TAG, "disconnect");
                } else if (q_number > 0 && headerValue != null) {
                    this.mHttpURLConnection.disconnect();
                    this.mHttpURLConnection = null;
                    Log.d(TAG, "disconnect");


                    if (WaitQueue.this.isActive) {
                        Log.d(TAG, "Recheck wait queue");
                        Log.d("[Debug/WaitQueue]","Recheck wait queue");
                        Message m = Message.obtain(WaitQueue.this.mHandler, MSG_WAITQUEUE_WAIT, q_number, 0);
                        WaitQueue.this.mHandler.sendMessage(m);
                        bWaitQueue = true;
                        final String sendcookie = headerValue;
                        WaitQueue.this.mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                WaitQueue.this.send(sendcookie);
                            }
                        }, 1000);
                    }
                    return;
                }
                // Reached only for a negative q, or a positive q with no cookie; no message is
                // sent and no further poll is scheduled.
                Log.d(TAG, "q_number : " + q_number + " cookie : " + headerValue);
            } else {
                mHttpURLConnection.setConnectTimeout(5000);
                mHttpURLConnection.connect();

                // Index 0 holds the status line, so the scan starts at 1 and stops at the first
                // null key, and here the match is case-sensitive. If no Set-Cookie header appears,
                // the first request ends with no message and no further poll.
                for(int i = 1; (mHttpURLConnection.getHeaderFieldKey(i)) != null; ++i) {
                    if((mHttpURLConnection.getHeaderFieldKey(i)).equals("Set-Cookie")) {
                        String ss = mHttpURLConnection.getHeaderField(i);
                        final String sendcookie = ss.substring(0, ss.indexOf(";") + 1);
                        mHttpURLConnection.disconnect();
                        mHttpURLConnection = null;
                        Log.d(TAG, "disconnect");

                        if(WaitQueue.this.isActive) {
                            WaitQueue.this.mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    WaitQueue.this.send(sendcookie);
                                }
                            }, 1000);
                        }
                        // The connection is released above, so the header scan ends here.
                        break;
                    }
                }
            }
        }catch (MalformedURLException malformedurlexception) {
            Log.e(TAG, "1: " + malformedurlexception.getMessage());
        } catch (SocketTimeoutException exception) {
            // A timeout gives up at once, without retrying.
            Message m = Message.obtain(WaitQueue.this.mHandler, MSG_WAITQUEUE_NOT_RESPONSE, 0, 0);
            WaitQueue.this.mHandler.sendMessage(m);
        } catch (IOException ioexception) {
            Log.e(TAG, "2: " + ioexception.getMessage());
            // Other I/O failures retry with a null cookie, so the retry starts over from the
            // cookie-less first request; this path does not check isActive first.
            retryOrGiveUp(null);
        } catch (JSONException jsonexception) {
            Log.e(TAG, "3: " + jsonexception.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "4: " + e.getMessage());
            if (WaitQueue.this.isActive) {
                Message m = Message.obtain(WaitQueue.this.mHandler, MSG_WAITQUEUE_NOT_RESPONSE, 0, 0);
                WaitQueue.this.mHandler.sendMessage(m);
            }
        }
    }

    /**
     * Sends again with the given cookie a second later, up to 5 times; after that the counter
     * resets and no response is reported.
     */
    private void retryOrGiveUp(final String cookie) {
        // cnt is reset only when giving up, so failures add up across the session. The checks at 0
        // to 4 each post a retry that raises cnt, and the sixth failure finds 5 and reports no
        // response.
        if (cnt < 5) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The increment happens when the retry fires, not when it is scheduled.
                    cnt++;
                    if (mHttpURLConnection != null) {
                        mHttpURLConnection.disconnect();
                        mHttpURLConnection = null;
                    }
                    send(cookie);
                }
            }, 1000);
        } else {
            cnt = 0;
            Message m = Message.obtain(WaitQueue.this.mHandler, MSG_WAITQUEUE_NOT_RESPONSE, 0, 0);
            WaitQueue.this.mHandler.sendMessage(m);
        }
    }

    public void cancel() {
        // Callbacks already posted to the handler are not removed, so a scheduled send still runs
        // once. The waiting, error-status and first-request paths then check isActive before
        // scheduling another.
        isActive = false;
        bWaitQueue = false;
        if(mHttpURLConnection != null) {
            mHttpURLConnection.disconnect();
            mHttpURLConnection = null;
            // invoke disconnect to shutdown any open socket.
        }
    }
}
