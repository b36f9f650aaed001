/*
 * Holds one process-wide test state (idle, testing or error) and a public connection flag, shared
 * through the single instance created eagerly and returned by getInstance.
 */
package com.alvivo.speedtest.service;

public class AppStatus {
    public static final int IDLE = 0;
    public static final int TESTING = 1;
    public static final int ERROR = 2;

    private int status = IDLE;
    public boolean isConnected = false;
    private static AppStatus mInstance = new AppStatus();

    public void setStatus(int status){
        this.status = status;
    }

    public  int getStatus(){
        return this.status;
    }

    public static AppStatus getInstance(){
        return mInstance;
    }
}
