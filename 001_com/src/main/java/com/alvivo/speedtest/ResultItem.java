/*
 * Holds one saved test result, either a speed test or a video (VQML) measurement, as public fields
 * with no behavior. ResultFragment reads type to pick the row layout, mNet for the icon and
 * Start_Date for the date label.
 */
package com.alvivo.speedtest;

import java.util.ArrayList;

public class ResultItem {
    /**
     * Must be epoch milliseconds as text, because the list row parses it with Long.parseLong.
     */
    public String Start_Date;
    public String End_Date;
    public String Gps_latitude;
    public String Gps_Longitude;
    public String Gps_Accuracy;
    public String Gps_Time;
    public int    mNo;
    /**
     * Compared exactly with WIFI, LTE, NR and WCDMA to choose the row icon; any other value gets a
     * generic icon.
     */
    public String mNet;
    public int    netType;
    public String netOperator;
    public String RSRP;
    public String RSRQ;
    public String SINR;
    public String RSSI;
    public String PCI;
    public String Cell_ID;
    public String Latency;
    public String Jitter;
    public String PacketLoss;
    //Speed Test Item
    public String Avg_DL_Throughput;
    public String Avg_UL_Throughput;
    public String Max_DL_Throughput;
    public String Max_UL_Throughput;
    public ArrayList<Double> dlThpList = new ArrayList<>();
    public ArrayList<Double> ulThpList = new ArrayList<>();
    public String location;
    public String testServer;
    //WCDMA network item
    public String RSCP;
    public String RXLEV;
    public String RXQUAL;
    //CDMA1x network item
    public String EVDO_RXPWR;
    public String CDMA_RXPWR;
    public String EVDO_ECIO;
    public String CDMA_ECIO;
    public String EVDO_SNR;
    //LogFile
    public String LogFile_TSV;
    public String LogFile_CSV;
    //VQML(Video)
    public String videoQuality;
    public String csvName;
    public ArrayList<Double> mosList = new ArrayList<>();
    public String rebuffering;
    public String bufferedBytesRate;
    public String loadedRateBytes;
    public String dlTotalBytes;
    public String ulTotalBytes;
    public String reproduction;
    public String result;
    public String serviceAccessTime;
	public String MeasuringPoint;

    public String model;

    /**
     * The list row treats only 0 as a speed test and draws every other value as a video result.
     */
    public int type;//0:speed test 1:vqml

    private static final String na = "N/A";
}
