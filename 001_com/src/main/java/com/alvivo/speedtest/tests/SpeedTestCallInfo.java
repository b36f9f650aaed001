/*
 * Integer codes 0 to 4 that identify the speed test types, each named by its constant.
 */
package com.alvivo.speedtest.tests;

public class SpeedTestCallInfo {
	
	public static final int DL_SPEED 	  = 0;
	public static final int UL_SPEED 	  = 1;
	public static final int UDP_PING 	  = 2;
	public static final int ABM_DOWN 	  = 3;
	public static final int ABM_UP       = 4;
}
