/*
 * Base for the individual tests: it holds the target and port, a run status, a listener for call
 * and traffic events, and the result. The result is kept either as delimited output fields or as a
 * JSON object. Subclasses override the phase hooks they need and read the chosen server and its
 * ports from the CollectDeviceInfo singleton on each call, so they always see its current values.
 */
package com.alvivo.speedtest.tests;

import com.alvivo.speedtest.activation.CollectDeviceInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Abstract class of tests.
 * 
 */
public abstract class TestXM {
	private static final String TAG = "TestXM";
	public OnTestEventListener mOnTestEventListener;

	protected String mTarget;
	protected String mTargetName;
	protected int    mPort;

	public static final String TARGET = "target";
    public static final String TYPE = "type";
    public static final String SUCCESS = "success";
	public static final String METRIC = "metric";
    public static final String DTIME   = "datetime";

    public static final String JSON_TYPE = "type";
    public static final String JSON_TARGET = "target";
    public static final String JSON_TARGET_IPADDRESS = "target_ipaddress";
    public static final String JSON_DATETIME = "datetime";
    public static final String JSON_TIMESTAMP = "timestamp";
    public static final String JSON_SUCCESS = "success";

    protected String[]      mOutputFields = null;
    protected long[]        results = null;
    private JSONObject      mJson_output = null;

    /**
     * Whole seconds since the epoch; integer division truncates, so 1999 ms gives 1.
     */
    public static long unixTimeStamp() {
        return System.currentTimeMillis() / 1000L;
    }

	private static SimpleDateFormat sIso8601DateFormat;
    private static final String ISO_8601_FORMAT_STRING = "yyyy-MM-dd'T'HH:mm:ssZ";

    /**
     * Synchronized because the shared SimpleDateFormat is not thread-safe; it is built once, on
     * first use. The Z pattern writes the zone offset without a colon, as in +0900.
     */
    public static synchronized String sGetDateAsIso8601String(Date date) {
        if (sIso8601DateFormat == null)
        {
            sIso8601DateFormat = new SimpleDateFormat(ISO_8601_FORMAT_STRING, Locale.US);
        }
        return sIso8601DateFormat.format(date);
    }

	public enum STATUS{
    	WAITING,
    	RUNNING,
    	DONE,
    }
	
	/**
	 * Null until start runs; start and finish write it under the instance lock.
	 */
	STATUS status;
	
	 public static interface OnTestEventListener {
		
		 public       void 	onCallEnd();

		 public 	  void 	onReleaseStart();
		 public 	  void 	onReleaseEnd();

		 public 	  void  onSetupEnd();

		 public 	  void 	onTrafficSetupEnd();
		 public  	  void 	onTrafficSetupFail();
		 public 	  void 	onTrafficEnd();
		 public 	  void 	onTrafficFail();

		 public 	  void 	onIdleEnd();
		 void onPing(double rtt_min, double rtt_avg, double rtt_max, double rtt_mdev);

         byte getSpeedTestCallState();

         void onSendChartData(int idx, double data);

         public void onEventMessage(String msg);
    }

	public void setOnTestEventListener(OnTestEventListener listener){
		mOnTestEventListener = listener;
	}

	/**
	 * The call phases AutoSpeedTestCall drives; a test overrides those it takes part in.
	 */
	public void SetupStart(){}

	public void TrafficSetupStart(){}

	public void TrafficStart(){}

	public void TrafficEnd(){}

	protected String getServer(){
		 return CollectDeviceInfo.getInstance().bestAddress;
	}

	protected int getABMUplinkHop(){
		return CollectDeviceInfo.getInstance().mABMUpLinkHop;
	}

	protected String getServerName(){
	    return CollectDeviceInfo.getInstance().bestTarget;
    }

	protected int getLatencyPort(){
		return CollectDeviceInfo.getInstance().latencyPort;
	}

	protected int getSpeedTestPort(){
		return CollectDeviceInfo.getInstance().speedTestPort;
	}

	protected int getThroughputPort(){
		return CollectDeviceInfo.getInstance().throughputPort;
	}

	protected void setOutput(String[] outputFields){
		mOutputFields = outputFields;
	}

	protected void setJSONOutput(Map<String, Object> map){
	    // Each call replaces the previous JSON result; getJSONResult returns null until the first
	    // call.
	    mJson_output = new JSONObject(map);
    }

    public JSONObject getJSONResult() {
	    return mJson_output;
    }

	public String getOutputString(){
		if(mOutputFields==null)return "";
		// With fields {a, b, c} this gives a;b;c.
		return getOutputString(";");
	}
	
	public String getOutputString(String splitter){
		if(mOutputFields==null)return "";
		
		StringBuilder sb = new StringBuilder();
		
		// Every field but the last gets a trailing splitter and the last is appended bare, so no
		// separator ends the string. This needs at least one field, since an empty array would
		// reach index -1.
		for(int i=0;i<mOutputFields.length-1;i++){
			sb.append(mOutputFields[i] +splitter);
		}
		
		sb.append(mOutputFields[mOutputFields.length-1]);
		
		return sb.toString();
	}

	public synchronized void start(){
		status = STATUS.RUNNING;
	}
	
	synchronized protected void finish(){
		status = STATUS.DONE;
	}
}
