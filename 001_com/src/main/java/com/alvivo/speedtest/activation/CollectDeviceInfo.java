/*
 * Tracks the device's radio state for a speed test. A phone-state listener updates the cellular
 * signal and cell-identity fields whenever the platform reports a change. A background thread
 * wakes about every ten seconds to record the operator name, whether Wi-Fi is connected and, if it
 * is, the Wi-Fi link details. Callers get the shared object through create and getInstance and
 * read values through getters, which return INULL, FNULL or "-" while Wi-Fi is the active network.
 * Several getters re-read the network type of SIM slot 0 and use it to pick which stored field to
 * return, and getCellID refreshes the cell fields before choosing.
 */
package com.alvivo.speedtest.activation;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrengthLte;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.alvivo.speedtest.App;
import com.alvivo.speedtest.DualSIMManager;
import com.alvivo.speedtest.rf.AndroidReferenceInfo;
import com.alvivo.speedtest.util.DCSConvertorUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class CollectDeviceInfo {
	private final String TAG = CollectDeviceInfo.class.getSimpleName();

	/**
	 * Sentinel values the getters return when a reading is absent or does not apply, for example
	 * every radio getter while Wi-Fi is connected.
	 */
	public static final int INULL = -9999;
	public static final float FNULL = -9999;

	/**
	 * Coarse network categories returned by getNetworkType and matched by getCellID.
	 */
	public static final int NETTYPE_UNKNOWN = 0;
	public static final int NETTYPE_2G_CDMA = 1;
	public static final int NETTYPE_2G_EVDO = 2;
	public static final int NETTYPE_3G_GSM = 3;
	public static final int NETTYPE_3G_WCDMA = 4;
	public static final int NETTYPE_LTE = 5;
	public static final int NETTYPE_WIFI = 6;

	/**
	 * Set only by create; getInstance returns null until create has run, and a second create
	 * replaces it with a new object that starts its own thread and listener.
	 */
	private static CollectDeviceInfo instance;

	// Default
	public String bestTarget;
	public String bestAddress;
	public int mABMUpLinkHop;
	public int speedTestPort;
	public int latencyPort;
	public int throughputPort;

	// Location
	public double latitude;
	public double longitude;
	public float accuracy;

	// RF
	private int netType;
	/**
	 * Becomes NET_WIFI when a background pass sees Wi-Fi connected, otherwise the label from
	 * DCSConvertorUtil. It stays null until the first pass, about ten seconds after construction,
	 * so the Wi-Fi checks in the getters cannot match before then.
	 */
	private String net;
	private final String NET_WIFI = "WIFI";

	/**
	 * Radio fields written by the listener callbacks, getRFbyAllCellInfo and getCellID; they read
	 * 0 until the first write, since none is initialised.
	 */
	private int nDBM;
	private int nGSMRSSI;
	private int nGSMBER;
	private int nCDMARSSI;
	private int nCDMAECIO;
	private int nEVDORSSI;
	private int nEVDOECIO;
	private int nEVDOSNR;
	private int nLTERSSI;
	private int nLTE_EARFCN;
	private int nLTEPCI;
	private int nLTECELLID;
	private int nGSMLAC;
	private int nGSMPSC;
	private int nGSMCELLID;
	private int nGSMDBM;
	private int nWCDMALAC;
	private int nWCDMAPSC;

	// Wi-Fi
	public int nWifiFrequency;
	/**
	 * Written only on a pass that finds Wi-Fi connected; after a disconnect they keep the last
	 * values.
	 */
	public int nWifiLinkSpeed;
	public String nWifiSSID;
	public int nWIFIRSSI;
	/**
	 * CDMA identity fields, filled from CellIdentityCdma entries or from a CdmaCellLocation.
	 */
	private int nCDMANID;
	private int nCDMASID;
	private int nCDMABSID;

	// Operator
	public String operatorName;

	/**
	 * The polling thread runs while isActive is true; close clears the flag and interrupts the
	 * thread.
	 */
	private Thread mThread;
	private boolean isActive;

	private Context context;
	private TelephonyManager mTelephony;
	/**
	 * Taken from the App application object; the RSRP, RSRQ and SINR getters read from it for LTE
	 * and return a sentinel when it is null.
	 */
	private AndroidReferenceInfo androidReferenceInfo;
	/**
	 * Becomes true after any cell-location callback. While it is false, getCellID falls back to
	 * TelephonyManager.getCellLocation and the pre-29 branch of getRFbyAllCellInfo resets the LTE
	 * cell id.
	 */
	private boolean isUpdatedCellLocation = false;

	/**
	 * Registered in the constructor and again by getCellID. Its callbacks store readings directly
	 * into the outer fields, and the getters later pick from those fields.
	 */
	public PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
		// Reads a SignalStrength value by name. On API 19 and later it first calls the public
		// method api_name through reflection. If that fails, or on older releases, it reads the
		// private field param_name. It returns -1 when param_name is null or both lookups fail.
		private int getSignalStrengthValue(String api_name, String param_name, SignalStrength signalStrength) {
			if (Build.VERSION.SDK_INT >= 19) {
				try {
					// Reflection lets the lookup compile and run even where the method is absent
					// from the platform; a missing method only logs and falls through.
					Method lteWrapper = SignalStrength.class.getMethod(api_name);
					int value = (int) lteWrapper.invoke(signalStrength);
					return value;
				} catch (NoSuchMethodException e) {
					Log.e(TAG, "NoSuchMethodException:" + e.getMessage());
				} catch (IllegalAccessException e) {
					Log.e(TAG, "IllegalAccessException:" + e.getMessage());
				} catch (IllegalArgumentException e) {
					Log.e(TAG, "IllegalArgumentException:" + e.getMessage());
				} catch (InvocationTargetException e) {
					Log.e(TAG, "InvocationTargetException:" + e.getMessage());
				}
			}

			// Callers that pass null have no field to fall back on, so a failed method lookup ends
			// here with -1.
			if (param_name == null)
				return -1;

			// Fall back to reading the hidden field directly
			try {
				// getDeclaredField plus setAccessible reaches the non-public field; getInt reads
				// it as a primitive int.
				Field lte = SignalStrength.class.getDeclaredField(param_name);
				lte.setAccessible(true);
				int value = (int) lte.getInt(signalStrength);
				return value;
			} catch (IllegalAccessException e) {
				Log.e(TAG, "IllegalAccessException:" + e.getMessage());
			} catch (IllegalArgumentException e) {
				Log.e(TAG, "IllegalArgumentException:" + e.getMessage());
			} catch (NoSuchFieldException e) {
				Log.e(TAG, "NoSuchFieldException:" + e.getMessage());
			}

			return -1;
		}

		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			if (signalStrength == null)
				return;

			// getGsmSignalStrength reports an ASU value, with 99 meaning unknown, which becomes -1
			// here. Otherwise dBm = 2 * ASU - 113, so an ASU of 15 gives -83.
			nGSMRSSI = signalStrength.getGsmSignalStrength() == 99 ? -1 : signalStrength.getGsmSignalStrength() * 2 - 113;
			nCDMARSSI = signalStrength.getCdmaDbm();
			nCDMAECIO = signalStrength.getCdmaEcio();
			nEVDORSSI = signalStrength.getEvdoDbm();
			nEVDOECIO = signalStrength.getEvdoEcio();
			nEVDOSNR = signalStrength.getEvdoSnr();
			nGSMBER = signalStrength.getGsmBitErrorRate();

			getSignalStrengthValue("getLteSignalStrength", "mLteSignalStrength", signalStrength);
			getSignalStrengthValue("getLteRsrp", "mLteRsrp", signalStrength);
			getSignalStrengthValue("getLteRsrq", "mLteRsrq", signalStrength);
			getSignalStrengthValue("getLteRssnr", "mLteRssnr", signalStrength);

			// Both lookups pass no field name, so either one yields -1 whenever the method cannot
			// be reached.
			int nDbm = getSignalStrengthValue("getDbm", null, signalStrength);
			int nGsmDbm = getSignalStrengthValue("getGsmDbm", null, signalStrength);

			nDBM = nDbm;
			nGSMDBM = nGsmDbm;
		}

		@Override
		public void onCellLocationChanged(CellLocation location) {
			// A GSM location supplies the cell id for both the GSM and the LTE field, so an LTE
			// cell id can also come from this callback.
			if (location instanceof GsmCellLocation) {
				GsmCellLocation cellLocation;
				cellLocation = (GsmCellLocation) location;
				nLTECELLID = nGSMCELLID = cellLocation.getCid();
				nGSMLAC = cellLocation.getLac();
				nGSMPSC = cellLocation.getPsc();
			} else if (location instanceof CdmaCellLocation) {
				CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) location;
				nCDMABSID = cdmaCellLocation.getBaseStationId();
			} else {
				Log.e(TAG, "CellLocation other type!!");
			}

			// Set for every location type, including the unrecognised one logged above, which
			// stops getCellID from querying getCellLocation.
			isUpdatedCellLocation = true;
		}

		@Override
		public void onCellInfoChanged(List<CellInfo> cell) {
			// When the callback carries no list, the cell fields are pulled directly through
			// getAllCellInfo instead.
			if (cell == null) {
				getRFbyAllCellInfo();
				return;
			}

			if (Build.VERSION.SDK_INT >= 17) {
				// Only the first LTE entry in the list is used; the loop breaks after it.
				for (CellInfo cellInfo : cell) {
					if (cellInfo instanceof CellInfoLte) {
						CellInfoLte cellInfoLte = (CellInfoLte) cellInfo;
						nLTEPCI = cellInfoLte.getCellIdentity().getPci();
						break;
					}
				}
			}

			if (Build.VERSION.SDK_INT >= 24) {
				for (CellInfo cellInfo : cell) {
					if (cellInfo instanceof CellInfoLte) {
						CellInfoLte cellInfoLte = (CellInfoLte) cellInfo;
						try {
							// The EARFCN getter is looked up by reflection on API 24 and later.
							// Any failure stores 0 rather than leaving the previous value.
							Method getEArFCN = CellIdentityLte.class.getMethod("getEarfcn");
							int earfcn = (Integer) getEArFCN.invoke(cellInfoLte.getCellIdentity());
							nLTE_EARFCN = earfcn;
						} catch (Exception e) {
							nLTE_EARFCN = 0;
						}
						break;
					}
				}
			}

			// The first CDMA entry supplies all three CDMA ids together, so they always come from
			// the same cell.
			if (Build.VERSION.SDK_INT >= 17) {
				for (CellInfo cellInfo : cell) {
					if (cellInfo instanceof CellInfoCdma) {
						CellInfoCdma cdmaCellInfo = (CellInfoCdma) cellInfo;
						CellIdentityCdma cellIdentity = cdmaCellInfo.getCellIdentity();
						nCDMABSID = cellIdentity.getBasestationId();
						nCDMASID = cellIdentity.getSystemId();
						nCDMANID = cellIdentity.getNetworkId();
						break;
					}
				}
			}

			// The first WCDMA entry supplies the WCDMA LAC and PSC; the GSM LAC and PSC are
			// written only by the location callback and getCellID.
			if (Build.VERSION.SDK_INT >= 19) {
				for (CellInfo cellInfo : cell) {
					if (cellInfo instanceof CellInfoWcdma) {
						CellInfoWcdma cellInfoWcdma = (CellInfoWcdma) cellInfo;
						CellIdentityWcdma wcdmaIdentity = cellInfoWcdma.getCellIdentity();
						nWCDMALAC = wcdmaIdentity.getLac();
						nWCDMAPSC = wcdmaIdentity.getPsc();
						break;
					}
				}
			}
		}
	};

	/**
	 * The context's application object must be an App, or the cast throws. Only create calls this
	 * constructor.
	 */
	private CollectDeviceInfo(Context context) {
		this.context = context;
		App app = (App) this.context.getApplicationContext();
		androidReferenceInfo = app.androidReferenceInfo;

		isActive = true;

		mTelephony = (TelephonyManager) (this.context).getSystemService(Context.TELEPHONY_SERVICE);

		// Polling loop: it sleeps, then takes one snapshot of operator and connectivity state. An
		// interrupt during the sleep ends the loop.
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				long delta = 0;
				try {
					while (isActive) {
						// The recorded pass duration is capped below one second, and the sleep is
						// shortened by that duration. For example, a pass of 300 ms leads to a
						// 9700 ms sleep, so passes start about ten seconds apart.
						if (delta < 1000) {
							Thread.sleep(10000 - delta);
							long start = System.currentTimeMillis();

							// The connectivity service is fetched again on every pass rather than
							// kept in a field.
							ConnectivityManager connectivity = (ConnectivityManager) CollectDeviceInfo.this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
							operatorName = mTelephony.getNetworkOperatorName();

							// Only the Wi-Fi network's state is checked; any cellular connection
							// is described by netType instead.
							NetworkInfo info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
							NetworkInfo.State state = info.getState();

							// The network type always comes from SIM slot 0 through
							// DualSIMManager.
							netType = DualSIMManager.getNetworkType(0);

							if (state == NetworkInfo.State.CONNECTED) {
								net = NET_WIFI;

								WifiManager wifiManager = (WifiManager) CollectDeviceInfo.this.context.getSystemService(Context.WIFI_SERVICE);
								WifiInfo wifiInfo = wifiManager.getConnectionInfo();

								nWIFIRSSI = wifiInfo.getRssi();
								nWifiFrequency = wifiInfo.getFrequency();
								nWifiLinkSpeed = wifiInfo.getLinkSpeed();
								nWifiSSID = wifiInfo.getSSID();
							} else {
								// Without a Wi-Fi connection, net takes the textual form of the
								// slot-0 network type, which never equals NET_WIFI.
								net = DCSConvertorUtil.convertNetworkType(CollectDeviceInfo.this.context, netType);
							}
							// Measures this pass in milliseconds and caps it at 999, so the next
							// sleep is between 9001 and 10000 ms.
							delta = Math.min(System.currentTimeMillis() - start, 999);
						}
					}
				} catch (InterruptedException e) {
					// Restores the interrupt flag after the loop has been left; the thread then
					// ends.
					Thread.currentThread().interrupt();
				}
			}
		});
		mThread.start();

		// Seeds netType and operatorName at once, because the thread's first pass only happens
		// after its ten-second sleep.
		netType = DualSIMManager.getNetworkType(0);
		operatorName = mTelephony.getNetworkOperatorName();

		// From here on the platform delivers signal, cell-info and cell-location updates to
		// mPhoneStateListener.
		mTelephony.listen(mPhoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
				| PhoneStateListener.LISTEN_CELL_INFO
				| PhoneStateListener.LISTEN_CELL_LOCATION);
	}

	/**
	 * Must be called before getInstance. Each call builds a new instance with its own polling
	 * thread.
	 */
	public static final void create(Context context) {
		instance = new CollectDeviceInfo(context);
	}

	public static CollectDeviceInfo getInstance() {
		return instance;
	}

	/**
	 * Pulls the current cell list from TelephonyManager and fills the LTE, CDMA and WCDMA fields
	 * from the first matching entry of each type. It returns without changing anything when the
	 * list is null.
	 */
	public void getRFbyAllCellInfo() {
		ArrayList<CellInfo> cell = (ArrayList<CellInfo>) mTelephony.getAllCellInfo();

		if (cell == null) {
			Log.d(TAG, "getRFbyAllCellInfo cell == null");
			return;
		}

		if (Build.VERSION.SDK_INT >= 17) {
			for (CellInfo cellInfo : cell) {
				if (cellInfo instanceof CellInfoLte) {
					CellInfoLte cellInfoLte = (CellInfoLte) cellInfo;
					nLTEPCI = cellInfoLte.getCellIdentity().getPci();
					break;
				}
			}
		}

		if (Build.VERSION.SDK_INT >= 24) {
			for (CellInfo cellInfo : cell) {
				if (cellInfo instanceof CellInfoLte) {
					CellInfoLte cellInfoLte = (CellInfoLte) cellInfo;
					try {
						Method getEArFCN = CellIdentityLte.class.getMethod("getEarfcn");
						int earfcn = (Integer) getEArFCN.invoke(cellInfoLte.getCellIdentity());
						nLTE_EARFCN = earfcn;
					} catch (Exception e) {
						nLTE_EARFCN = 0;
					}
					break;
				}
			}
		}

		// On API 29 and later, LTE RSSI and cell id are read from the first LTE entry. Each one is
		// stored only if it differs from every listed placeholder value, and otherwise becomes
		// INULL.
		if (Build.VERSION.SDK_INT >= 29) {
			for (CellInfo cellInfo : cell) {
				if (cellInfo instanceof CellInfoLte) {
					CellInfoLte cellInfoLte = (CellInfoLte) cellInfo;
					CellSignalStrengthLte lte = cellInfoLte.getCellSignalStrength();
					CellIdentityLte identityLte = cellInfoLte.getCellIdentity();

					// CellInfo.UNAVAILABLE is Integer.MAX_VALUE, so both ends of the int range are
					// rejected here, along with the two other listed values.
					if (lte.getRssi() != CellInfo.UNAVAILABLE && lte.getRssi() != Integer.MIN_VALUE &&
							lte.getRssi() != 0xFFFF && lte.getRssi() != 0x01FF) {
						nLTERSSI = lte.getRssi();
					} else {
						nLTERSSI = INULL;
					}

					// The same filter is applied to the cell identity, so a placeholder id reaches
					// getCellID as INULL.
					if (identityLte.getCi() != CellInfo.UNAVAILABLE && identityLte.getCi() != Integer.MIN_VALUE &&
							identityLte.getCi() != 0xFFFF && identityLte.getCi() != 0x01FF) {
						nLTECELLID = identityLte.getCi();
					} else {
						nLTECELLID = INULL;
					}
					break;
				}
			}
		} else {
			// Below API 29 the LTE RSSI is reset to INULL on every call, and the cell id too
			// unless a location callback has set it.
			nLTERSSI = INULL;
			if (!isUpdatedCellLocation)
				nLTECELLID = INULL;
		}

		if (Build.VERSION.SDK_INT >= 17) {
			for (CellInfo cellInfo : cell) {
				if (cellInfo instanceof CellInfoCdma) {
					CellInfoCdma cdmaCellInfo = (CellInfoCdma) cellInfo;
					CellIdentityCdma cellIdentity = cdmaCellInfo.getCellIdentity();
					nCDMABSID = cellIdentity.getBasestationId();
					nCDMASID = cellIdentity.getSystemId();
					nCDMANID = cellIdentity.getNetworkId();
					break;
				}
			}
		}

		if (Build.VERSION.SDK_INT >= 19) {
			for (CellInfo cellInfo : cell) {
				if (cellInfo instanceof CellInfoWcdma) {
					CellInfoWcdma cellInfoWcdma = (CellInfoWcdma) cellInfo;
					CellIdentityWcdma wcdmaIdentity = cellInfoWcdma.getCellIdentity();
					nWCDMALAC = wcdmaIdentity.getLac();
					nWCDMAPSC = wcdmaIdentity.getPsc();
					break;
				}
			}
		}
	}

	/**
	 * Stops the polling thread; interrupting wakes it from its sleep so it exits without waiting
	 * out the full ten seconds.
	 */
	public void close() {
		isActive = false;
		if (mThread != null)
			mThread.interrupt();
	}

	/**
	 * Picks the RSSI field that matches the current slot-0 network type. CDMA and 1xRTT use the
	 * CDMA value, the EVDO types use EVDO, and the GSM and UMTS family, iDEN and eHRPD use the GSM
	 * value computed from ASU.
	 */
	public int getRSSI() {
		if (net != null && net.equals(NET_WIFI))
			return INULL;

		netType = DualSIMManager.getNetworkType(0);
		switch (netType) {
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT: {
				return nCDMARSSI;
			}
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B: {
				return nEVDORSSI;
			}
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE: {
				return nGSMRSSI;
			}
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_IDEN:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			{
				return nGSMRSSI;
			}
			// The LTE value is only set on API 29 and later; on older releases it is INULL
			// whenever getRFbyAllCellInfo has run.
			case TelephonyManager.NETWORK_TYPE_LTE: {
				if (nLTERSSI != INULL)
					return nLTERSSI;
				else
					return INULL;
			}

		}

		// Network types not listed above, and any non-Wi-Fi reading with an unknown type, return 0
		// rather than INULL.
		return 0;
	}

	/**
	 * RSRP, like RSRQ and SINR below, is served from androidReferenceInfo and only for LTE; other
	 * cellular types return 0.
	 */
	public int getRSRP() {
		if (net != null && net.equals(NET_WIFI))
			return INULL;

		netType = DualSIMManager.getNetworkType(0);
		switch (netType) {
			case TelephonyManager.NETWORK_TYPE_LTE: {
				if (androidReferenceInfo != null) {
					return androidReferenceInfo.getLteRsrp();
				} else
					return INULL;

			}
		}

		return 0;
	}

	public int getRSRQ() {
		if (net != null && net.equals(NET_WIFI))
			return INULL;

		netType = DualSIMManager.getNetworkType(0);
		switch (netType) {
			case TelephonyManager.NETWORK_TYPE_LTE: {
				if (androidReferenceInfo != null) {
					return androidReferenceInfo.lteRsrq1;
				} else
					return INULL;

			}
		}

		return 0;
	}

	/**
	 * Returns the last EARFCN stored by the LTE cell-info handling; that is 0 when the reflective
	 * lookup failed and also before any update.
	 */
	public int getEARFCN() {
		if (net != null && net.equals(NET_WIFI))
			return INULL;

		netType = DualSIMManager.getNetworkType(0);
		switch (netType) {
			case TelephonyManager.NETWORK_TYPE_LTE: {
				return nLTE_EARFCN;
			}
		}

		return 0;
	}

	/**
	 * Converts the stored EARFCN to a band label for LTE only, and returns "-" for Wi-Fi or any
	 * other type.
	 */
	public String getsBand() {
		if (net != null && net.equals(NET_WIFI))
			return "-";

		netType = DualSIMManager.getNetworkType(0);
		switch (netType) {
			case TelephonyManager.NETWORK_TYPE_LTE: {
				return EARFCNtoBandClass(nLTE_EARFCN);
			}
		}

		return "-";
	}

	public float getSINR() {
		if (net != null && net.equals(NET_WIFI))
			return FNULL;

		netType = DualSIMManager.getNetworkType(0);
		switch (netType) {
			case TelephonyManager.NETWORK_TYPE_LTE: {
				if (androidReferenceInfo != null) {
					return androidReferenceInfo.getLteSnr();
				} else
					return FNULL;

			}
		}

		return 0;
	}

	/**
	 * Returns the dBm value stored by the last signal callback, whatever the cellular type; it is
	 * -1 when getDbm was not reachable.
	 */
	public float getDBM() {
		if (net != null && net.equals(NET_WIFI))
			return FNULL;

		return nDBM;
	}

	public float getGSMBER() {
		if (net != null && net.equals(NET_WIFI))
			return FNULL;

		return nGSMBER;
	}

	public float getCDMAECIO() {
		if (net != null && net.equals(NET_WIFI))
			return FNULL;

		return nCDMAECIO;
	}

	public float getEVDOECIO() {
		if (net != null && net.equals(NET_WIFI))
			return FNULL;

		return nEVDOECIO;
	}

	public float getEVDOSNR() {
		if (net != null && net.equals(NET_WIFI))
			return FNULL;

		return nEVDOSNR;
	}

	/**
	 * This and the following getters return their stored field unchanged unless Wi-Fi is active,
	 * without checking the cellular type.
	 */
	public int getLTEPCI() {
		if (net != null && net.equals(NET_WIFI))
			return INULL;

		return nLTEPCI;
	}

	public int getGSMLAC() {
		if (net != null && net.equals(NET_WIFI))
			return INULL;

		return nGSMLAC;
	}

	public int getGSMPSC() {
		if (net != null && net.equals(NET_WIFI))
			return INULL;

		return nGSMPSC;
	}

	public int getWCDMALAC() {
		if (net != null && net.equals(NET_WIFI))
			return INULL;

		return nWCDMALAC;
	}

	public int getWCDMAPSC() {
		if (net != null && net.equals(NET_WIFI))
			return INULL;

		return nWCDMAPSC;
	}

	public int getCDMABSID() {
		if (net != null && net.equals(NET_WIFI))
			return INULL;

		return nCDMABSID;
	}

	public int getCDMASID() {
		if (net != null && net.equals(NET_WIFI))
			return INULL;

		return nCDMASID;
	}

	public int getCDMANID() {
		if (net != null && net.equals(NET_WIFI))
			return INULL;

		return nCDMANID;
	}


	/**
	 * Maps an EARFCN to the LTE band whose range contains it, using inclusive bounds checked in
	 * ascending order. For example, 1300 lies in 1200..1949 and gives "3 FDD", and 38000 lies in
	 * 37750..38249 and gives "38 TDD".
	 */
	public static String EARFCNtoBandClass(int earfcn) {
		if (earfcn >= 0 && earfcn <= 599)
			return "1 FDD";
		else if (earfcn >= 600 && earfcn <= 1199)
			return "2 FDD";
		else if (earfcn >= 1200 && earfcn <= 1949)
			return "3 FDD";
		else if (earfcn >= 1950 && earfcn <= 2399)
			return "4 FDD";
		else if (earfcn >= 2400 && earfcn <= 2649)
			return "5 FDD";
		else if (earfcn >= 2650 && earfcn <= 2749)
			return "6 FDD";
		else if (earfcn >= 2750 && earfcn <= 3449)
			return "7 FDD";
		else if (earfcn >= 3450 && earfcn <= 3799)
			return "8 FDD";
		else if (earfcn >= 3800 && earfcn <= 4149)
			return "9 FDD";
		else if (earfcn >= 4150 && earfcn <= 4749)
			return "10 FDD";
		else if (earfcn >= 4750 && earfcn <= 4999)
			return "11 FDD";
		else if (earfcn >= 5000 && earfcn <= 5179)
			return "12 FDD";
		else if (earfcn >= 5180 && earfcn <= 5279)
			return "13 FDD";
		else if (earfcn >= 5280 && earfcn <= 5379)
			return "14 FDD";
		else if (earfcn >= 5730 && earfcn <= 5849)
			return "17 FDD";
		else if (earfcn >= 5850 && earfcn <= 5999)
			return "18 FDD";
		else if (earfcn >= 6000 && earfcn <= 6149)
			return "19 FDD";
		else if (earfcn >= 6150 && earfcn <= 6449)
			return "20 FDD";
		else if (earfcn >= 6450 && earfcn <= 6599)
			return "21 FDD";
		else if (earfcn >= 6600 && earfcn <= 7399)
			return "22 FDD";
		else if (earfcn >= 7500 && earfcn <= 7699)
			return "23 FDD";
		else if (earfcn >= 7700 && earfcn <= 8039)
			return "24 FDD";
		else if (earfcn >= 8040 && earfcn <= 8689)
			return "25 FDD";
		else if (earfcn >= 8690 && earfcn <= 9039)
			return "26 FDD";
		else if (earfcn >= 9040 && earfcn <= 9209)
			return "27 FDD";
		else if (earfcn >= 9210 && earfcn <= 9659)
			return "28 FDD";
		else if (earfcn >= 9660 && earfcn <= 9769)
			return "29 FDD";
		else if (earfcn >= 9770 && earfcn <= 9869)
			return "30 FDD";
		else if (earfcn >= 9870 && earfcn <= 9919)
			return "31 FDD";
		else if (earfcn >= 36000 && earfcn <= 36199)
			return "33 TDD";
		else if (earfcn >= 36200 && earfcn <= 36349)
			return "34 TDD";
		else if (earfcn >= 36350 && earfcn <= 36949)
			return "35 TDD";
		else if (earfcn >= 36950 && earfcn <= 37549)
			return "36 TDD";
		else if (earfcn >= 37550 && earfcn <= 37749)
			return "37 TDD";
		else if (earfcn >= 37750 && earfcn <= 38249)
			return "38 TDD";
		else if (earfcn >= 38250 && earfcn <= 38649)
			return "39 TDD";
		else if (earfcn >= 38650 && earfcn <= 39649)
			return "40 TDD";
		else if (earfcn >= 39650 && earfcn <= 41589)
			return "41 TDD";
		else if (earfcn >= 41590 && earfcn <= 43589)
			return "42 TDD";
		else if (earfcn >= 43590 && earfcn <= 45589)
			return "43 TDD";
		else if (earfcn >= 45590 && earfcn <= 46589)
			return "44 TDD";
		else if (earfcn >= 46590 && earfcn <= 46789)
			return "45 TDD";
		else if (earfcn >= 46790 && earfcn <= 54539)
			return "46 TDD";
		else if (earfcn >= 54540 && earfcn <= 55239)
			return "47 TDD";
		else if (earfcn >= 55240 && earfcn <= 56739)
			return "48 TDD";
		else if (earfcn >= 56740 && earfcn <= 58239)
			return "49 TDD";
		else if (earfcn >= 58240 && earfcn <= 59089)
			return "50 TDD";
		else if (earfcn >= 59090 && earfcn <= 59139)
			return "51 TDD";
		else if (earfcn >= 59140 && earfcn <= 60139)
			return "52 TDD";
		else if (earfcn >= 65536 && earfcn <= 66435)
			return "65 FDD";
		else if (earfcn >= 66436 && earfcn <= 67335)
			return "66 FDD";
		else if (earfcn >= 67336 && earfcn <= 67535)
			return "67 FDD";
		else if (earfcn >= 67536 && earfcn <= 67835)
			return "68 FDD";
		else if (earfcn >= 67836 && earfcn <= 68335)
			return "69 FDD";
		else if (earfcn >= 68336 && earfcn <= 68585)
			return "70 FDD";
		else if (earfcn >= 68586 && earfcn <= 68935)
			return "71 FDD";
		else if (earfcn >= 68936 && earfcn <= 68985)
			return "72 FDD";
		else if (earfcn >= 68986 && earfcn <= 69035)
			return "73 FDD";
		else if (earfcn >= 69036 && earfcn <= 69465)
			return "74 FDD";
		else if (earfcn >= 69466 && earfcn <= 70315)
			return "75 FDD";
		else if (earfcn >= 70316 && earfcn <= 70365)
			return "76 FDD";
		else if (earfcn >= 70366 && earfcn <= 70545)
			return "85 FDD";
		else if (earfcn >= 255144 && earfcn <= 256143)
			return "252 FDD";
		else if (earfcn >= 260894 && earfcn <= 262143)
			return "255 FDD";
		// Values between the listed ranges, negative values and anything above the last range fall
		// through to "-"; INULL is one such value.
		return "-";
	}

	/**
	 * Refreshes netType from slot 0 and collapses it into one of the NETTYPE codes. Wi-Fi, judged
	 * from the last background pass, takes priority over every cellular type.
	 */
	public int getNetworkType(){
		if (net != null && net.equals(NET_WIFI))
			return NETTYPE_WIFI;

		netType = DualSIMManager.getNetworkType(0);
		switch (netType) {
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				return NETTYPE_2G_CDMA;

			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
				return NETTYPE_2G_EVDO;

			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
				return NETTYPE_3G_GSM;

			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_IDEN:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				return NETTYPE_3G_WCDMA;

			case TelephonyManager.NETWORK_TYPE_LTE:
				return NETTYPE_LTE;

			default:
				return NETTYPE_UNKNOWN;
		}
	}

	/**
	 * Refreshes the cell fields before answering. It re-reads all cell info, registers the
	 * listener again and, if no location callback has arrived yet, reads getCellLocation directly.
	 * It then returns the id that matches the current network category.
	 */
	public int getCellID() {
		if (net != null && net.equals(NET_WIFI))
			return INULL;

		getRFbyAllCellInfo();
		// Calling listen again with the same listener updates its registration rather than adding
		// a second listener.
		mTelephony.listen(mPhoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
				| PhoneStateListener.LISTEN_CELL_INFO
				| PhoneStateListener.LISTEN_CELL_LOCATION);

		// Fallback for when onCellLocationChanged has not fired yet, which leaves the GSM and CDMA
		// ids otherwise unset.
		if (!isUpdatedCellLocation) {
			Log.e(TAG, "don't receive onLocationChanged");
			CellLocation cellLocation = mTelephony.getCellLocation();
			if (cellLocation != null) {
				if (cellLocation instanceof GsmCellLocation) {
					int cellID = ((GsmCellLocation) cellLocation).getCid();
					nGSMCELLID = cellID;
					// An LTE cell id already stored by getRFbyAllCellInfo wins; the GSM cell id
					// fills it only when it is INULL.
					if(nLTECELLID == INULL)
						nLTECELLID = cellID;
					Log.d(TAG, "lteCelID:" + nLTECELLID);
				} else if (cellLocation instanceof CdmaCellLocation) {
					CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
					nCDMABSID = cdmaCellLocation.getBaseStationId();
					nCDMASID = cdmaCellLocation.getSystemId();
					nCDMANID = cdmaCellLocation.getNetworkId();
				} else {
					Log.e(TAG, "CellLocation other type!!");
				}
			}
		}

		// CDMA and EVDO report the base-station id, GSM and WCDMA the GSM cell id, and LTE the LTE
		// cell id; a stored INULL passes through unchanged.
		switch (getNetworkType()) {
			case NETTYPE_2G_CDMA:
			case NETTYPE_2G_EVDO: {
				if (nCDMABSID != INULL) {
					return nCDMABSID;
				} else
					return INULL;
			}
			case NETTYPE_3G_GSM:
			case NETTYPE_3G_WCDMA: {
				if (nGSMCELLID != INULL) {
					return nGSMCELLID;
				} else
					return INULL;
			}

			case NETTYPE_LTE: {
				if (nLTECELLID != INULL) {
					return nLTECELLID;
				} else {
					return INULL;
				}
			}
		}

		// Reached for NETTYPE_UNKNOWN; Wi-Fi already returned INULL above.
		return 0;
	}
}
