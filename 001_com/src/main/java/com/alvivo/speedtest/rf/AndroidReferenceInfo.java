/*
 * Holds one snapshot of a phone's radio and network state, filled from Android telephony data and
 * read back through public fields and a few getters. updateRF(TelephonyManager) takes the first
 * usable entry of getAllCellInfo as the serving cell, copies it into flat fields, and stores the
 * remaining entries in per-technology neighbor lists. updateRF(SignalStrength),
 * updateRF(CellLocation) and the two updateAdditionalRF methods fill overlapping fields from other
 * sources, so whichever call runs last sets a shared field. Most readings pass through
 * checkNullValue, which turns sentinel values into INULL (-9999). Static helpers map LTE EARFCN
 * and UMTS UARFCN values to band numbers.
 */
package com.alvivo.speedtest.rf;

import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fields are public. Most update methods write them while holding the instance monitor, but
 * readers reach the fields directly without taking that lock.
 */
public class AndroidReferenceInfo {
	private float mMemoryUsage;
	private float mCPUResource;
	private float mBatteryLevel;
	private long mTotalRxBytes;
	private long mTotalTxBytes;
	private long mMobileRxBytes;
	private long mMobileTxBytes;
	private long mTotalRxPackets;
	private long mTotalTxPackets;
	private long mMobileRxPackets;
	private long mMobileTxPackets;
	/**
	 * The byte fields below hold platform int codes narrowed by a cast, so only the low eight bits
	 * survive; a code of 300 would be stored as 44.
	 */
	private byte mNetworkType;
	/**
	 * Set by updateNetworkDetailState: 0 to 12 for the known state names, -1 for any other name.
	 */
	private byte mNetworkDetailState;
	private byte mDataConnectionActivity;
	private byte mCallState;
	private byte mDataConnectionState;
	private byte mServiceState;
	private byte mServiceStatus;
	private byte mWirelessType;
	private byte mSIMState;
	/**
	 * The "2" LTE readings come from the serving cell chosen by updateRF(TelephonyManager). The
	 * getLte* getters use them when the matching "1" reading is missing.
	 */
	public int lteRssi2 = INULL;
	public int lteRsrp2 = INULL;
	public int lteRsrq2 = INULL;
	public int lteSnr2 = INULL;

	public boolean mServiceTest = false;
	public byte mType1;
	public byte mIndex1;
	public byte mType2;
	public byte mIndex2;
	public int mGsmLAC;
	public int mGsmCID; // Cell ID
	public int m3GMCC;
	public int m3GMNC;
	public int m3GPSC;
	public int mGsmASULevel;
	public int mGsmSignalStrength;
	public int mGsmBER;
	public int mGSMSignalLevel;
	public int mGsmARFCN;
	public int mGsmBSIC;
	/**
	 * Defaults to 0. updateRF(TelephonyManager) only stores a serving LTE cell whose CI is neither
	 * INULL nor 0, and updateAdditionalRF treats 0 as "no cell".
	 */
	public int mLteCI; // Cell ID
	public int mLtePCI;
	public int mLteMCC;
	public int mLteMNC;
	public int mLteTimingAdvance;
	public int mLteEARFCN;
	public int mLteBand;
	public int mLteSignalStrength;
	public int mLteASULevel;
	public int mLteSignalLevel;
	public int mLteCQI; // Channel Quality Indicator
	public  int mCdmaLevel;
	public  int mCdmaASULevel;
	public  int mCdmaSignalStrength;
	public int mCdmaBaseStationID;
	public int mCdmaBaseStationLongitude;
	public int mCdmaBaseStationLatitude;
	public int mCdmaEcIo;
	public int mCdmaRSSI;

	public int mCdmaNetworkID;
	public int mCdmaSystemID;

	public int mCDMABASEID;
	public int mCDMANID;
	public int mCDMASID;
	public int mCDMARSSI;
	public int mCDMAECIO;
	public int mEVDORSSI;
	public int mEVDOECIO;
	public int mEvdoEcIo;
	public int mEvdoRSSI;
	public int mEvdoSignalLevel;
	public int mEvdoSNR;
	public  int mEvdoLevel;
	public int mGSMLAC;
	public int mGSMPSC;
	public int mGSMCELLID;
	public int mGSMCELLID2;
	public int mGSMRSSI;
	public int mGSMBER;
	public int mWcdmaUARFCN;
	public int mWcdmaBand;
	public int mWcdmaPSC;
	public int mUmtsPSC;
	public int mWcdmaLAC;
	public int mWcdmaCID; // Cell ID
	public int mWcdmaSignalStrength;
	public int mWcdmaBER;
	public int mWcdmaMCC;
	public int mWcdmaMNC;
	public short mVersion = 0;
	public short mVersion_one = 1;
	public short mVersion_two = 2;
	public byte mSurveyType1;
	public byte mSurveyType2;
	public byte mSurveyCount;
	public int mDbm;
	public  int mGsmDbm; // GSM Signal Strength
	public boolean mDebugMode;
	public boolean mCEMModeSTF;
	public boolean mCEMModeBGM;
	public  boolean mCEMModeSTB;
	public byte mLogDataType;

	public byte[] mAMI_LTE_TXPOWER = new byte[11];
	public byte[] mAMI_LTE_EMMSTATE = new byte[21];
	public byte[] mAMI_LTE_RRCSTATE = new byte[21];
	public byte[] mAMI_WCDMA_CELLID = new byte[21];
	public byte[] mAMI_WCDMA_GMMREJ = new byte[21];
	public byte[] mAMI_LTE_CELLID = new byte[21];
	public byte[] mAMI_WCDMA_RRCS = new byte[11];
	public byte[] mAMI_WCDMA_MSOP = new byte[11];
	public byte[] mAMI_LTE_EMMSUBSTATE = new byte[11];
	public byte[] mAMI_LTE_EMMCAUSE = new byte[11];
	public byte[] mAMI_SERVICE_STATUS = new byte[21];
	public byte[] mAMI_WCDMA_MMREJ = new byte[21];
	public byte[] mAMI_WCDMA_DLUARFCN = new byte[21];
	public byte[] mAMI_WCDMA_TXAGC = new byte[21];
	public byte[] mAMI_LTE_EARFCN = new byte[21];
	public byte[] mAMI_LTE_BANDWIDTH = new byte[21];
	public byte[] mAMI_LTE_ESMCAUSE = new byte[21];

	public int mAMI_WCDMA_DRX;
	public int mAMI_WCDMA_RSSI;
	public int mAMI_WCDMA_PSC;
	public int mAMI_WCDMA_RSCP;
	public int mAMI_WCDMA_ECIO;
	public int mAMI_WCDMA_RXAGC;
	public int mAMI_WCDMA_NSETCNT;
	public int mAMI_WCDMA_NSETPSC1;
	public int mAMI_LTE_PCI;
	public int mAMI_LTE_RSRP;
	public int mAMI_LTE_RSRQ;
	public int mAMI_LTE_RSSI;
	public float mAMI_LTE_SINR;
	public int mAMI_LTE_NSETCNT;
	public int mAMI_LTE_BAND;
	public short mGsmCellInfoCount;
	public short mNeighborCellCount;
	public short mWcdmaCellInfoCount;
	public short mLteCellInfoCount;
	public short mCdmaCellInfoCount;
	public NeighborCellInfo[] mNeighborCellInfo = null;
	/**
	 * These statics are shared by every instance. updateAdditionalRF writes them, and
	 * updateRF(TelephonyManager) writes mLteTAC, so the most recent update from any instance wins.
	 */
	public static int mLTEPCI;
	public static int mLTECELLID = AndroidReferenceInfo.INULL;
	public static int lteRsrp1 = AndroidReferenceInfo.INULL;
	public static int mLTEEARFCN = AndroidReferenceInfo.INULL;
	public static int mLteTAC;

	class NeighborCellInfo{
		public int NetworkType;
		public int CID;
		public int LAC;
		public int PSC;
		public int RSSI;
	}
	/**
	 * Length-prefixed buffers written by the CellLocation branch of updateAdditionalRF. Byte 0 is
	 * set to 3 and bytes 1 to 3 hold the code's digit bytes. Both stay all zero until an operator
	 * string longer than three characters arrives.
	 */
	public byte[] mGSMMCC = new byte[4];
	public byte[] mGSMMNC = new byte[4];

	/**
	 * The "1" LTE readings come from the SignalStrength branch of updateAdditionalRF and stay
	 * INULL until that branch runs.
	 */
	public int lteRssi1 = INULL;
	public int lteRsrq1 = INULL;
	public int lteSnr1 = INULL;
	/**
	 * Written from three places: the serving WCDMA branch and the neighbor WCDMA branch of
	 * updateRF(TelephonyManager) on API 30+, and the parsed SignalStrength text in
	 * updateAdditionalRF. The last writer wins.
	 */
	public int wcdmaEcNo = INULL;

	public byte[] mIpFrameSize = new byte[5];
	public byte[] mType1MSG1 = new byte[101];
	public byte[] mType1MSG2 = new byte[101];
	public byte[] mType1MSG3 = new byte[101];
	public byte[] mType1MSG4 = new byte[101];
	public byte[] mType2MSG1 = new byte[101];
	public byte[] mType2MSG2 = new byte[101];
	public byte[] mType2MSG3 = new byte[101];
	public byte[] mType2MSG4 = new byte[101];
	/**
	 * 101 bytes: a one-byte length followed by at most 100 payload bytes, as filled by
	 * updateSurveyResult.
	 */
	public byte[] mResult1 = new byte[101];
	public byte[] mResult2 = new byte[101];
	public APP_INFO[] mAppInfo = null;
	public APP_INFO[] mAppInfo_Tmp = null;
	public APP_INFO[] mPreAppInfo = null;
	public APP_INFO[] mCurAppInfo = null;
	
	class APP_INFO {
		byte[] AppName = new byte[33];
		long Useage;
		long RxBytes;
		long TxBytes;
		float Memory;
		float Battery;
		byte Type;
		String AppNameStr = null;
	};

	private double mGPSLatitude;
	private double mGPSLongitude;
	private double mNetworkLatitude;
	private double mNetworkLongitude;
	private double mAltitude;
	private float mSpeed;
	private float mEstimatedAccuracy;
	private byte mAccuracy;
	private byte mBearingAccuracy;
	private long mGPSTimestamp;
	public byte mGPSStatus;
	private int mNumOfSatellites;
	private boolean mNetworkRoaming;

	private byte mSMSStatus;
	private byte mSMSResult;

	public static final int MOBILE = 0;
	public static final int GPS = 1;
	public static final int NETWORK = 2;
	public static final int APP_INFO = 3;
	public static final int STATUS = 5;
	public static final int WIFI = 6;
	public static final int USER_INFO = 7;
	public static final int COMPLAINT_INFO = 8;
	public static final int RF = 255;
	public static final int ADDITIONAL_RF = 160;
	public static final int ANDROID_MODEM_INFO = 161;
	public static final int SURVEY_INFO = 162;
	public static final int LTE_NEIGHBOR_CELL_INFO = 163;
	public static final int GSM_NEIGHBOR_CELL_INFO = 164;
	public static final int CDMA_NEIGHBOR_CELL_INFO = 165;
	public static final int WCDMA_NEIGHBOR_CELL_INFO = 166;
	/**
	 * Shared "no value" sentinel. checkNullValue returns it, and the getters and band helpers use
	 * the same -9999 literal.
	 */
	public static final int INULL = -9999;
	public static final float FNULL = -9999f;
	public static final String DASH = "-";
	/**
	 * Each updateRF(TelephonyManager) call replaces these with fresh empty lists before any early
	 * return. After the first call they are therefore empty rather than null when no cell data
	 * arrives; only the neighbor scan adds to them.
	 */
	public List<LTECellInfo> mLteCellInfoList = null;
	public List<GSMCellInfo> mGsmCellInfoList = null;
	public List<CDMACellInfo> mCdmaCellInfoList = null;
	public List<WCDMACellInfo> mWcdmaCellInfoList = null;
	/**
	 * One neighbor LTE cell, built per list entry by the neighbor scan. Every int passes through
	 * checkNullValue, so absent values read INULL.
	 */
	public class LTECellInfo {
		public int mLteMCC;
		public int mLteMNC;
		public int mLteCI;
		public int mLteEARFCN;
		public int mLtePCI;
		public int mLteTAC;
		public int mLteSignalStrength;
		public int mLteRSRP;
		public int mLteRSRQ;
		public int mLteRSSNR;
		public int mLteCQI;
		public int mLteTA;
	}
	/**
	 * One neighbor GSM cell built by the neighbor scan. Fields hold INULL when the platform
	 * reports a sentinel.
	 */
	public class GSMCellInfo {
		public  int m3GMCC;
		public  int m3GMNC;
		public int mGsmLAC;
		public int mGsmCID;
		public int m3GPSC;
		public int mGsmSignalStrength;
		public int mGsmBER;
		public int mGsmARFCN;
		public int mGsmBSIC;
	}
	/**
	 * One neighbor CDMA cell with both CDMA and EVDO signal values taken from the same signal
	 * object.
	 */
	public class CDMACellInfo {
		public int mCdmaNetworkID;
		public int mCdmaSystemID;
		public int mCdmaBaseStationID;
		public int mCdmaBaseStationLongitude;
		public int mCdmaBaseStationLatitude;
		public int mCdmaDBM;
		public int mCdmaEcIo;
		public int mEvdoDBM;
		public int mEvdoEcIo;
		public  int mEvdoSNR;
	}
	/**
	 * One neighbor WCDMA cell. mWcdmaBER holds the signal level, or on API 30+ the Ec/No reading,
	 * as written by the neighbor scan.
	 */
	public class WCDMACellInfo {
		public  int mWcdmaMCC;
		public  int mWcdmaMNC;
		public int mWcdmaLAC;
		public int mWcdmaCID;
		public int mWcdmaPSC;
		public int mWcdmaSignalStrength;
		public int mWcdmaBER;
		public int mWcdmaECNO;
	}

	public void updateBattery(int battery) {
		synchronized (this) {
			mBatteryLevel = battery;
		}
	}

	/**
	 * Network type is narrowed to a byte, and the SIM state is read for slot index 0 only.
	 */
	public void updateNetwork(TelephonyManager tm) {
		synchronized (this) {
			mNetworkType = (byte) tm.getNetworkType();
			mSIMState = (byte) tm.getSimState(0);
		}
	}

	public void updateNetworkType(int networktype) {
		synchronized (this) {
			mNetworkType = (byte) networktype;
		}
	}
	
	public void updateWirelessType(byte wrirelessType){
		synchronized (this) {
			this.mWirelessType = wrirelessType
			;
		}
	}

	/**
	 * Maps a state name to a code by exact, case-sensitive string match. Only the final store runs
	 * under the lock. A null name throws NullPointerException at the first equals call.
	 */
	public void updateNetworkDetailState(String name) {
		byte state = 0;
		if (name.equals("AUTHENTICATING")) {
			state = 0;
		} else if (name.equals("BLOCKED")) {
			state = 1;
		} else if (name.equals("CAPTIVE_PORTAL_CHECK")) {
			state = 2;
		} else if (name.equals("CONNECTED")) {
			state = 3;
		} else if (name.equals("CONNECTING")) {
			state = 4;
		} else if (name.equals("DISCONNECTED")) {
			state = 5;
		} else if (name.equals("DISCONNECTING")) {
			state = 6;
		} else if (name.equals("FAILED")) {
			state = 7;
		} else if (name.equals("IDLE")) {
			state = 8;
		} else if (name.equals("OBTAINING_IPADDR")) {
			state = 9;
		} else if (name.equals("SCANNING")) {
			state = 10;
		} else if (name.equals("SUSPENDED")) {
			state = 11;
		} else if (name.equals("VERIFYING_POOR_LINK")) {
			state = 12;
		} else {
			// The cast keeps only the low eight bits, 0xFF, so unknown names are stored as -1.
			state = (byte) 65535;
		}

		synchronized (this) {
			mNetworkDetailState = state;
		}
	}

	/**
	 * Each of these setters stores an int code narrowed to a byte under the instance lock.
	 */
	public void updateDataConnectionActivity(int activity) {
		synchronized (this) {
			mDataConnectionActivity = (byte) activity;
		}
	}

	public void updateCallState(int state) {
		synchronized (this) {
			mCallState = (byte) state;
		}
	}

	public void updateDataConnectionState(int state) {
		synchronized (this) {
			mDataConnectionState = (byte) state;
		}
	}

	public void updateServiceState(int state) {
		synchronized (this) {
			mServiceState = (byte) state;
		}
	}


	/**
	 * Reads all cell info once and splits it into a serving cell and neighbors. The serving pass
	 * walks the list in order and stops at the first GSM, CDMA, LTE or (API 18+) WCDMA entry with
	 * a usable cell ID, copying its values into the flat m* fields. The neighbor pass then drops
	 * the list's first entry and appends every remaining entry to the matching per-technology
	 * list.
	 */
	public void updateRF(TelephonyManager tm) {
		synchronized (this) {

			// The lists are replaced before the fetch, so a failed fetch leaves empty lists rather
			// than the previous scan's results.
			mLteCellInfoList = new ArrayList<LTECellInfo>();
			mGsmCellInfoList = new ArrayList<GSMCellInfo>();
			mCdmaCellInfoList = new ArrayList<CDMACellInfo>();
			mWcdmaCellInfoList = new ArrayList<WCDMACellInfo>();
			ArrayList<CellInfo> cellInfoList = null;
			// A NoSuchMethodError or SecurityException ends the call at once, with only the lists
			// reset.
			try {
				cellInfoList = (ArrayList<CellInfo>) tm.getAllCellInfo();

			} catch (NoSuchMethodError e) {
				return;
			} catch (SecurityException e) {

				return;
			}

			if (cellInfoList == null) {
				return;
			}

			// Below API 17 the method ends here, with the four lists reset but empty.
			if (Build.VERSION.SDK_INT >= 17) {
				// Main Serv
				for (CellInfo ciclone : (ArrayList<CellInfo>) cellInfoList
						.clone()) {
					if (ciclone instanceof CellInfoGsm) {

						CellSignalStrengthGsm cellSignalStrengthGsm = ((CellInfoGsm) ciclone)
								.getCellSignalStrength();

						CellIdentityGsm cellIdentityGsm = ((CellInfoGsm) ciclone)
								.getCellIdentity();

						// The signal's toString text is split on '=' and spaces into alternating
						// name and value tokens, and the bit error rate is read as token 4. This
						// depends on the platform's text layout, and a non-numeric token throws
						// NumberFormatException out of the method.
						String[] str = cellSignalStrengthGsm
								.toString()
								.replace("=", " ")
								.split(" ");

						// A GSM entry with an unusable CID is skipped, so a later entry can become
						// the serving cell.
						if (checkNullValue(cellIdentityGsm
								.getCid()) == INULL) {
							continue;
						}

						{
							// Only the chosen technology's fields are written. Fields of the other
							// technologies keep values from earlier calls.
							mGsmCID = checkNullValue(cellIdentityGsm
									.getCid());
							mGsmLAC = checkNullValue(cellIdentityGsm
									.getLac());
							m3GMCC = checkNullValue(cellIdentityGsm
									.getMcc());
							m3GMNC = checkNullValue(cellIdentityGsm
									.getMnc());
							m3GPSC = checkNullValue(cellIdentityGsm
									.getPsc());
							mGsmASULevel = checkNullValue(cellSignalStrengthGsm
									.getAsuLevel());
							mGsmSignalStrength = checkNullValue(cellSignalStrengthGsm
									.getDbm());
							mGSMSignalLevel = checkNullValue(cellSignalStrengthGsm
									.getLevel());

							mGsmBER = checkNullValue(Integer
									.parseInt(str[4]));

							// getArfcn and getBsic are looked up by reflection on API 24+. Any
							// failure is swallowed and leaves the previous value in place.
							if (Build.VERSION.SDK_INT >= 24) {
								try {

									java.lang.reflect.Method getArfcnMethod = CellIdentityGsm.class
											.getMethod("getArfcn");
									mGsmARFCN = checkNullValue((Integer) getArfcnMethod
											.invoke(cellIdentityGsm));
								} catch (Exception e) {
								}

								try {

									java.lang.reflect.Method getBsicMethod = CellIdentityGsm.class
											.getMethod("getBsic");
									mGsmBSIC = checkNullValue((Integer) getBsicMethod
											.invoke(cellIdentityGsm));
								} catch (Exception e) {
								}

							}
						}
					} else if (ciclone instanceof CellInfoCdma) {
						// A CDMA entry qualifies only with a usable base station ID. Its identity
						// and signal values are then copied as a group.
						CellSignalStrengthCdma cellSignalStrengthGsm = ((CellInfoCdma) ciclone)
								.getCellSignalStrength();

						CellIdentityCdma cellIdentityGsm = ((CellInfoCdma) ciclone)
								.getCellIdentity();

						if (checkNullValue(cellIdentityGsm.getBasestationId()) == INULL) {
							continue;
						}

						{
							mCdmaBaseStationID = checkNullValue(cellIdentityGsm
									.getBasestationId());
							mCdmaBaseStationLongitude = checkNullValue(cellIdentityGsm
									.getLongitude());
							mCdmaBaseStationLatitude = checkNullValue(cellIdentityGsm
									.getLatitude());
							mCdmaNetworkID = checkNullValue(cellIdentityGsm
									.getNetworkId());
							mCdmaSystemID = checkNullValue(cellIdentityGsm
									.getSystemId());

							mCdmaASULevel = checkNullValue(cellSignalStrengthGsm
									.getAsuLevel());
							mCdmaRSSI = checkNullValue(cellSignalStrengthGsm
									.getCdmaDbm());
							mCdmaEcIo = checkNullValue(cellSignalStrengthGsm
									.getCdmaEcio());
							mCdmaLevel = checkNullValue(cellSignalStrengthGsm
									.getCdmaLevel());

							mCdmaSignalStrength = checkNullValue(cellSignalStrengthGsm
									.getDbm());

							{
								// EVDO values come from the same CDMA signal object;
								// mEvdoSignalLevel takes its overall level.
								mEvdoRSSI = checkNullValue(cellSignalStrengthGsm
										.getEvdoDbm());
								mEvdoEcIo = checkNullValue(cellSignalStrengthGsm
										.getEvdoEcio());
								mEvdoLevel = checkNullValue(cellSignalStrengthGsm
										.getEvdoLevel());
								mEvdoSNR = checkNullValue(cellSignalStrengthGsm
										.getEvdoSnr());
								mEvdoSignalLevel = checkNullValue(cellSignalStrengthGsm
										.getLevel());
							}
						}
					} else if (ciclone instanceof CellInfoLte) {

						CellSignalStrengthLte cellSignalStrengthLte = ((CellInfoLte) ciclone)
								.getCellSignalStrength();

						CellIdentityLte cellIdentityLte = ((CellInfoLte) ciclone)
								.getCellIdentity();

						// Tokens 2, 4, 6, 8 and 10 of the split text are read as RSSI, RSRP, RSRQ,
						// SNR and CQI. For example, text of the form "CellSignalStrengthLte: ss=20
						// rsrp=-95" splits into ["CellSignalStrengthLte:", "ss", "20", "rsrp",
						// "-95"], putting 20 at index 2 and -95 at index 4.
						String[] str = cellSignalStrengthLte
								.toString()
								.replace("=", " ")
								.split(" ");

						// LTE entries whose CI is INULL or 0 are skipped.
						if (checkNullValue(cellIdentityLte.getCi()) == INULL) {

							continue;
						}
						if(checkNullValue(cellIdentityLte
								.getCi()) == 0){
							continue;
						}

						{
							mLteCI = checkNullValue(cellIdentityLte.getCi());

							mLteMCC = checkNullValue(cellIdentityLte.getMcc());
							mLteMNC = checkNullValue(cellIdentityLte.getMnc());
							mLtePCI = checkNullValue(cellIdentityLte.getPci());
							mLteTAC = checkNullValue(cellIdentityLte.getTac());
							mLteASULevel = checkNullValue(cellSignalStrengthLte
									.getAsuLevel());

							mLteSignalStrength = checkNullValue(cellSignalStrengthLte
									.getDbm());
							mLteSignalLevel = checkNullValue(cellSignalStrengthLte
									.getLevel());
							mLteTimingAdvance = checkNullValue(cellSignalStrengthLte
									.getTimingAdvance());

							// The parsed values are provisional: on API 26+ and 29+, the typed
							// getters below overwrite them.
							lteRssi2 = checkNullValue(Integer
									.parseInt(str[2]));
							lteRsrp2 = checkNullValue(Integer
									.parseInt(str[4]));
							lteRsrq2 = checkNullValue(Integer
									.parseInt(str[6]));
							lteSnr2 = checkNullValue(Integer
									.parseInt(str[8]));
							mLteCQI = checkNullValue(Integer
									.parseInt(str[10]));

							// The EARFCN is fetched by reflection and converted with
							// EARFCNtoBandClassInt, so EARFCN 1300 gives band 3. Any exception,
							// including a null result that fails to unbox, leaves both fields
							// unchanged.
							if (Build.VERSION.SDK_INT >= 24) {

								try {

									java.lang.reflect.Method getearfcnMethod = CellIdentityLte.class
											.getMethod("getEarfcn");
									mLteEARFCN = checkNullValue((Integer) getearfcnMethod
											.invoke(cellIdentityLte));

									int v = EARFCNtoBandClassInt(mLteEARFCN);
									mLteBand = v;
								} catch (Exception e) {
								}

							}

							// On API 29+ the RSSI getter replaces the parsed token. The value is
							// stored as returned, without checkNullValue.
							if (Build.VERSION.SDK_INT >= 29) {

								lteRssi2 = cellSignalStrengthLte.getRssi();
							}

							// Stored raw, so an unavailable reading keeps Integer.MAX_VALUE rather
							// than INULL; the MAX_VALUE test in the getters covers that case.
							if (Build.VERSION.SDK_INT >= 26) {
								lteRsrp2 = cellSignalStrengthLte.getRsrp();
								lteRsrq2 = cellSignalStrengthLte.getRsrq();
								lteSnr2 = cellSignalStrengthLte.getRssnr();
								mLteCQI = cellSignalStrengthLte.getCqi();
							}
						}

					} else if (Build.VERSION.SDK_INT >= 18 && ciclone instanceof CellInfoWcdma) { // 4.3
						CellSignalStrengthWcdma cellSignalStrengthGsm = ((CellInfoWcdma) ciclone)
								.getCellSignalStrength();

						CellIdentityWcdma cellIdentityGsm = ((CellInfoWcdma) ciclone)
								.getCellIdentity();

						if (checkNullValue(cellIdentityGsm.getCid()) == INULL) {
							continue;
						}
						{
							mWcdmaCID = checkNullValue(cellIdentityGsm.getCid());
							mWcdmaPSC = checkNullValue(cellIdentityGsm.getPsc());
							mWcdmaLAC = checkNullValue(cellIdentityGsm.getLac());
							mWcdmaMCC = checkNullValue(cellIdentityGsm.getMcc());
							mWcdmaMNC = checkNullValue(cellIdentityGsm.getMnc());
							mWcdmaSignalStrength = checkNullValue(cellSignalStrengthGsm
									.getDbm());

							// mWcdmaBER is filled from the signal level here.
							mWcdmaBER = checkNullValue(cellSignalStrengthGsm
									.getLevel());

							if (Build.VERSION.SDK_INT >= 24) {

								try {

									java.lang.reflect.Method getuarfcnMethod = CellIdentityWcdma.class
											.getMethod("getUarfcn");
									mWcdmaUARFCN = checkNullValue((Integer) getuarfcnMethod
											.invoke(cellIdentityGsm));

									// Example: UARFCN 10700 lies in 10562 to 10838 and gives band
									// 1.
									int v = UARFCNtoBandClassInt(mWcdmaUARFCN);

									mWcdmaBand = v;

								} catch (Exception e) {
								}

							}

							// Integer.MAX_VALUE from getEcNo is stored as -9999; any other value
							// is kept as is.
							if (Build.VERSION.SDK_INT >= 30) {
								int ecNo = cellSignalStrengthGsm.getEcNo();
								if (ecNo == Integer.MAX_VALUE) {
									wcdmaEcNo = -9999;
								} else {
									wcdmaEcNo = ecNo;
								}
							}
						}
					} else {
						// Entries of any other type are skipped. The break below is reached only
						// after one of the four branches has stored a serving cell.
						continue;
					}

					// Only the first usable cell is taken as the serving cell
					break;
				}

				// Neighbor Info
				if (cellInfoList != null && cellInfoList.size() > 0) {
					// The neighbor pass removes the list's first entry by position. Every other
					// entry, including any skipped above, is then treated as a neighbor.
					cellInfoList.remove(0);
				}

				// An entry matches at most one of the type tests, so it lands in one list at most.
				// Each entry is added before its ID check, and the continue after that check only
				// skips the remaining type tests.
				for (CellInfo ciclone : cellInfoList) {
					if (ciclone instanceof CellInfoGsm) {

						CellSignalStrengthGsm cellSignalStrengthGsm = ((CellInfoGsm) ciclone)
								.getCellSignalStrength();

						CellIdentityGsm cellIdentityGsm = ((CellInfoGsm) ciclone)
								.getCellIdentity();

						// Same token layout as the serving GSM branch: the bit error rate is token
						// 4.
						String[] str = cellSignalStrengthGsm.toString()
								.replace("=", " ").split(" ");

						GSMCellInfo gsmCellInfo = new GSMCellInfo();
						gsmCellInfo.m3GMCC = checkNullValue(cellIdentityGsm
								.getMcc());
						gsmCellInfo.m3GMNC = checkNullValue(cellIdentityGsm
								.getMnc());
						gsmCellInfo.mGsmLAC = checkNullValue(cellIdentityGsm
								.getLac());
						;
						gsmCellInfo.mGsmCID = checkNullValue(cellIdentityGsm
								.getCid());
						gsmCellInfo.m3GPSC = checkNullValue(cellIdentityGsm
								.getPsc());
						gsmCellInfo.mGsmSignalStrength = checkNullValue(cellSignalStrengthGsm
								.getDbm());
						gsmCellInfo.mGsmBER = checkNullValue(Integer
								.parseInt(str[4]));
						gsmCellInfo.mGsmARFCN = checkNullValue(cellIdentityGsm
								.getArfcn());
						gsmCellInfo.mGsmBSIC = checkNullValue(cellIdentityGsm
								.getBsic());
						mGsmCellInfoList.add(gsmCellInfo);
						if (checkNullValue(cellIdentityGsm.getCid()) == INULL) {

							continue;
						}
					}
					if (ciclone instanceof CellInfoCdma) {
						CellSignalStrengthCdma cellSignalStrengthGsm = ((CellInfoCdma) ciclone)
								.getCellSignalStrength();

						CellIdentityCdma cellIdentityGsm = ((CellInfoCdma) ciclone)
								.getCellIdentity();

						CDMACellInfo cdmaCellInfo = new CDMACellInfo();
						cdmaCellInfo.mCdmaNetworkID = checkNullValue(cellIdentityGsm
								.getNetworkId());
						cdmaCellInfo.mCdmaSystemID = checkNullValue(cellIdentityGsm
								.getSystemId());
						cdmaCellInfo.mCdmaBaseStationID = checkNullValue(cellIdentityGsm
								.getBasestationId());

						cdmaCellInfo.mCdmaBaseStationLongitude = checkNullValue(cellIdentityGsm
								.getLongitude());

						cdmaCellInfo.mCdmaBaseStationLatitude = checkNullValue(cellIdentityGsm
								.getLatitude());

						cdmaCellInfo.mCdmaDBM = checkNullValue(cellSignalStrengthGsm
								.getCdmaDbm());
						cdmaCellInfo.mCdmaEcIo = checkNullValue(cellSignalStrengthGsm
								.getCdmaEcio());

						cdmaCellInfo.mEvdoDBM = checkNullValue(cellSignalStrengthGsm
								.getEvdoDbm());
						cdmaCellInfo.mEvdoEcIo = checkNullValue(cellSignalStrengthGsm
								.getEvdoEcio());

						cdmaCellInfo.mEvdoSNR = checkNullValue(cellSignalStrengthGsm
								.getEvdoSnr());

						mCdmaCellInfoList.add(cdmaCellInfo);
						if (checkNullValue(cellIdentityGsm.getBasestationId()) == INULL) {

							continue;
						}
					}

					if (ciclone instanceof CellInfoLte) {
						CellSignalStrengthLte cellSignalStrengthLte = ((CellInfoLte) ciclone)
								.getCellSignalStrength();

						CellIdentityLte cellIdentityLte = ((CellInfoLte) ciclone)
								.getCellIdentity();

						// Tokens 4, 6, 8, 10 and 12 give RSRP, RSRQ, SNR, CQI and timing advance.
						// Unlike the serving branch, no typed getters override these values.
						String[] str = cellSignalStrengthLte.toString()
								.replace("=", " ").split(" ");

						LTECellInfo lteCellInfo = new LTECellInfo();
						lteCellInfo.mLteMCC = checkNullValue(cellIdentityLte
								.getMcc());
						;
						lteCellInfo.mLteMNC = checkNullValue(cellIdentityLte
								.getMnc());
						lteCellInfo.mLteCI = checkNullValue(cellIdentityLte.getCi());
						lteCellInfo.mLtePCI = checkNullValue(cellIdentityLte
								.getPci());
						lteCellInfo.mLteTAC = checkNullValue(cellIdentityLte
								.getTac());
						lteCellInfo.mLteSignalStrength = checkNullValue(cellSignalStrengthLte
								.getDbm());

						lteCellInfo.mLteRSRP = checkNullValue(Integer
								.parseInt(str[4]));
						lteCellInfo.mLteRSRQ = checkNullValue(Integer
								.parseInt(str[6]));
						lteCellInfo.mLteRSSNR = checkNullValue(Integer
								.parseInt(str[8]));
						lteCellInfo.mLteCQI = checkNullValue(Integer
								.parseInt(str[10]));
						lteCellInfo.mLteTA = checkNullValue(Integer
								.parseInt(str[12]));
						lteCellInfo.mLteEARFCN = checkNullValue(cellIdentityLte
								.getEarfcn());
						mLteCellInfoList.add(lteCellInfo);
						if (checkNullValue(cellIdentityLte.getCi()) == INULL) {

							continue;
						}
					}

					// WCDMA neighbors are collected only on API 18+.
					if (Build.VERSION.SDK_INT >= 18) { // 4.3

						if (ciclone instanceof CellInfoWcdma) {

							CellSignalStrengthWcdma cellSignalStrengthGsm = ((CellInfoWcdma) ciclone)
									.getCellSignalStrength();

							CellIdentityWcdma cellIdentityGsm = ((CellInfoWcdma) ciclone)
									.getCellIdentity();

							WCDMACellInfo wcdmaCellInfo = new WCDMACellInfo();
							wcdmaCellInfo.mWcdmaMCC = checkNullValue(cellIdentityGsm
									.getMcc());
							;
							wcdmaCellInfo.mWcdmaMNC = checkNullValue(cellIdentityGsm
									.getMnc());
							wcdmaCellInfo.mWcdmaLAC = checkNullValue(cellIdentityGsm
									.getLac());
							;
							wcdmaCellInfo.mWcdmaCID = checkNullValue(cellIdentityGsm
									.getCid());
							wcdmaCellInfo.mWcdmaPSC = checkNullValue(cellIdentityGsm
									.getPsc());

							wcdmaCellInfo.mWcdmaSignalStrength = checkNullValue(cellSignalStrengthGsm
									.getDbm());

							wcdmaCellInfo.mWcdmaBER = checkNullValue(cellSignalStrengthGsm
									.getLevel());

							// On API 30+ the neighbor's mWcdmaBER is replaced by its Ec/No. The
							// shared wcdmaEcNo is also overwritten, so after the scan it holds the
							// last WCDMA neighbor's value.
							if (Build.VERSION.SDK_INT >= 30) {
								int ecNo = cellSignalStrengthGsm.getEcNo();
								if (ecNo == Integer.MAX_VALUE) {
									wcdmaEcNo = -9999;
									wcdmaCellInfo.mWcdmaBER = checkNullValue(wcdmaEcNo);
								} else {
									wcdmaEcNo = ecNo;
									wcdmaCellInfo.mWcdmaBER = checkNullValue(ecNo);
								}
							}

							mWcdmaCellInfoList.add(wcdmaCellInfo);

						}
					}

				}
			}
		}
	}

	/**
	 * Stores a survey result as a type, an index and a length-prefixed byte string in mResult1.
	 * The bytes come from the default charset. With 101 slots the payload fits only up to 100
	 * bytes, and a longer string makes arraycopy throw. Bytes past the new length keep their
	 * earlier contents.
	 */
	public void updateSurveyResult(int type, int index, String str) {
		synchronized (this) {
			mType1 = (byte) type;
			mIndex1 = (byte) index;
			mResult1[0] = (byte) str.getBytes().length;
			System.arraycopy(str.getBytes(), 0, mResult1, 1, str.getBytes().length);
		}
	}

	/**
	 * Copies CDMA, EVDO and GSM readings straight from SignalStrength. updateRF(TelephonyManager)
	 * also writes several of these fields, so the later of the two calls decides them. Below API
	 * 16 nothing changes.
	 */
	public void updateRF(SignalStrength ss) {
		synchronized (this) {

			if (Build.VERSION.SDK_INT >= 16) {

				mCdmaRSSI = checkNullValue(ss.getCdmaDbm());
				mCdmaEcIo = checkNullValue(ss.getCdmaEcio());
				mEvdoRSSI = checkNullValue(ss.getEvdoDbm());
				mEvdoEcIo = checkNullValue(ss.getEvdoEcio());
				mEvdoSNR = checkNullValue(ss.getEvdoSnr());
				mGsmBER = checkNullValue(ss.getGsmBitErrorRate());
				mGsmSignalStrength = checkNullValue(ss
						.getGsmSignalStrength());

			}
		}
	}

	/**
	 * Takes base station data for CDMA, or CID, LAC and PSC for GSM. Any other location type, or
	 * null, fails both instanceof tests and leaves the fields unchanged.
	 */
	public void updateRF(CellLocation cl) {
		synchronized (this) {

			if (Build.VERSION.SDK_INT >= 16) {

				if (cl instanceof CdmaCellLocation) {
					CdmaCellLocation ccl = (CdmaCellLocation) cl;

					mCdmaBaseStationID = checkNullValue(ccl.getBaseStationId());
					mCdmaBaseStationLongitude = checkNullValue(ccl.getBaseStationLongitude());
					mCdmaBaseStationLatitude = checkNullValue(ccl.getBaseStationLatitude());
					mCdmaNetworkID = checkNullValue(ccl.getNetworkId());
					mCdmaSystemID = checkNullValue(ccl.getSystemId());
				} else if (cl instanceof GsmCellLocation) {
					GsmCellLocation gcl = (GsmCellLocation) cl;

					mGsmCID = checkNullValue(gcl.getCid());
					mGsmLAC = checkNullValue(gcl.getLac());
					mUmtsPSC = checkNullValue(gcl.getPsc());
				}
			}
		}
	}

	/**
	 * Publishes the serving PCI and CI into the shared statics, then looks for an LTE EARFCN. This
	 * method runs without the instance lock. With a null manager only the static copies happen.
	 */
	public void updateAdditionalRF(TelephonyManager tm) {
		if((mLtePCI != INULL) && (mLteCI != 0)) {
			mLTEPCI = mLtePCI;
		}

		// The CI is copied only when it is neither INULL nor the default 0.
		if((mLteCI != INULL) && (mLteCI != 0)) {
			mLTECELLID = mLteCI;
		}

		if(tm == null)  {
			return;
		}

		List<CellInfo> cellInfoList = null;

		// Only SecurityException is caught here, and it ends the call.
		try {
			cellInfoList = (List<CellInfo>) tm.getAllCellInfo();
		} catch(SecurityException e) {
			return;
		}

		if(cellInfoList == null) {
			return;
		}

		Iterator<CellInfo> iter = cellInfoList.iterator();

		// Stops at the first LTE entry whose EARFCN is read by reflection. If reflection fails for
		// an entry, mLTEEARFCN becomes INULL and the scan moves on. Below API 24 the loop only
		// walks the list.
		while ( iter.hasNext() ) {
			CellInfo iterCellInfo = (CellInfo)iter.next();
			if(iterCellInfo instanceof CellInfoLte) {
				CellIdentityLte cellIdentityLte = ((CellInfoLte) iterCellInfo).getCellIdentity();

				if (Build.VERSION.SDK_INT >= 24) {

					try {

						java.lang.reflect.Method getearfcnMethod = CellIdentityLte.class.getMethod("getEarfcn");
						mLTEEARFCN = checkNullValue((Integer) getearfcnMethod.invoke(cellIdentityLte));
						break;

					} catch (Exception e) {

						// checkNullValue(Integer.MAX_VALUE) yields INULL.
						mLTEEARFCN = checkNullValue(Integer.MAX_VALUE);
					}
				}
			}
		}
	}


	/**
	 * Dispatches on the runtime type of ss. A CellLocation only acts as a trigger: the location is
	 * re-read from tm, so tm must be non-null on that path. A SignalStrength updates the
	 * upper-case GSM/CDMA/EVDO fields and the "1" LTE readings. A null ss, or any other type, does
	 * nothing.
	 */
	public void updateAdditionalRF(TelephonyManager tm, Object ss) {

		synchronized (this) {

			if (ss == null) {
				return;
			}

			if (ss instanceof CellLocation) {

				CellLocation location1 = tm.getCellLocation();

				if (location1 instanceof CdmaCellLocation) {
					CdmaCellLocation ccl = (CdmaCellLocation) location1;

					mCDMABASEID = checkNullValue(ccl.getBaseStationId());
					mCDMANID = checkNullValue(ccl.getNetworkId());
					mCDMASID = checkNullValue(ccl.getSystemId());
				} else if (location1 instanceof GsmCellLocation) {
					GsmCellLocation gcl = (GsmCellLocation) location1;

					// Operator "310260" gives MCC "310" and MNC "260", while "26201" gives MNC
					// "01", padded to "001". Only three MNC bytes are ever copied.
					String tmp = tm.getNetworkOperator();
					if (tmp != null && tmp.length() > 3) {
						mGSMMCC[0] = 3;
						System.arraycopy(tmp.substring(0, 3).getBytes(), 0, mGSMMCC, 1, 3);
						mGSMMNC[0] = 3;
						// Left-pad the MNC with zeros to three digits
						String mnc = tmp.substring(3);
						while (mnc.length() < 3) {
							mnc = "0" + mnc;
						}
						System.arraycopy(mnc.getBytes(), 0, mGSMMNC, 1, 3);
					}

					mGSMLAC = checkNullValue(gcl.getLac());
					mGSMPSC = checkNullValue(gcl.getPsc());

					mGSMCELLID = checkNullValue(gcl.getCid());

					// A usable CID is also shared as mLTECELLID, overwriting the LTE value copied
					// by updateAdditionalRF(tm).
					int vl = checkNullValue(gcl.getCid());
					if (vl != INULL) {
						mLTECELLID = vl;
					}

					// mGSMCELLID2 keeps the low 16 bits of the CID, so 0x1A2B3C becomes 0x2B3C
					// (11068). INULL and -1 pass through unchanged.
					if (mGSMCELLID == -9999) {
						mGSMCELLID2 = -9999;
					} else if (gcl.getCid() == -1) {
						mGSMCELLID2 = -1;
					} else {
						mGSMCELLID2 = gcl.getCid() & 0x0000FFFF;
					}
				}

			} else if (ss instanceof SignalStrength) {

				// WCDMA Ec/No parsed from the SignalStrength text
				if(mWcdmaSignalStrength >= -110 && mWcdmaSignalStrength < -20) {
					// Parsing runs only when mWcdmaSignalStrength, set by
					// updateRF(TelephonyManager), lies from -110 up to but excluding -20. For text
					// containing "ecno=-12", group() returns "ecno=-12" and stripping the prefix
					// leaves -12. A missing or non-numeric value keeps -9999, and wcdmaEcNo is
					// then left as it was.
					int ecno = -9999;
					Pattern p = Pattern.compile("ecno=([^ ]*)");
					Matcher m = p.matcher(((SignalStrength)ss).toString());

					if (m.find()) {
						try {
							ecno = Integer.parseInt(m.group().replace("ecno=", ""));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
					if(ecno != INULL) {
						wcdmaEcNo = ecno;
					}
				}

				// getDbm and getGsmDbm are called by reflection. If either lookup or call fails,
				// both fields become INULL, even when the first call succeeded.
				try {
					java.lang.reflect.Method getdbm = SignalStrength.class.getMethod("getDbm");
					java.lang.reflect.Method getgsmdbm = SignalStrength.class.getMethod("getGsmDbm");
					int dbm = (Integer) getdbm.invoke((SignalStrength) ss);
					int gsmdbm = (Integer) getgsmdbm.invoke((SignalStrength) ss);

					mDbm = checkNullValue(dbm);
					mGsmDbm = checkNullValue(gsmdbm);
				} catch (Exception e) {
					mDbm = checkNullValue(Integer.MAX_VALUE);
					mGsmDbm = checkNullValue(Integer.MAX_VALUE);
				}

				// On every SignalStrength update, mLTECELLID is overwritten with the GSM CID
				// stored by an earlier CellLocation call, unless that CID is INULL.
				if(mGSMCELLID != INULL){
					mLTECELLID = mGSMCELLID;
				}

				// An ASU value of 99 becomes -1. Any other value maps to dBm as 2 × ASU − 113, so
				// ASU 20 gives -73.
				mGSMRSSI = ((SignalStrength) ss).getGsmSignalStrength() == 99 ? -1
						: ((SignalStrength) ss).getGsmSignalStrength() * 2 - 113;
				mGSMBER = ((SignalStrength) ss).getGsmBitErrorRate();

				// CDMA and EVDO values are stored as returned, without checkNullValue.
				mCDMARSSI = ((SignalStrength) ss).getCdmaDbm();
				mCDMAECIO = ((SignalStrength) ss).getCdmaEcio();

				mEVDORSSI = ((SignalStrength) ss).getEvdoDbm();
				mEVDOECIO = ((SignalStrength) ss).getEvdoEcio();

				// Each LTE reading tries the public getter first and falls back to the private
				// field of the given name.
				int lteRSSI = getSignalStrengthValue(
						"getLteSignalStrength",
						"mLteSignalStrength", (SignalStrength) ss);
				int lteRSRP = getSignalStrengthValue("getLteRsrp",
						"mLteRsrp", (SignalStrength) ss);
				int lteRSRQ = getSignalStrengthValue("getLteRsrq",
						"mLteRsrq", (SignalStrength) ss);
				int lteRSSNR = getSignalStrengthValue("getLteRssnr",
						"mLteRssnr", (SignalStrength) ss);

				// LTE RSSI arrives in ASU. INULL and the two int extremes mean absent, and 99
				// becomes -1. Otherwise the value is 2 × ASU − 113, so 31 gives -51.
				if(lteRSSI == INULL || lteRSSI == Integer.MAX_VALUE || lteRSSI == Integer.MIN_VALUE){
					lteRSSI = INULL;
				}else if(lteRSSI == 99){
					lteRSSI = -1;
				}
				else{
					lteRSSI = lteRSSI*2-113;
				}

				// RSRP is kept as read, apart from the int extremes. INULL from a failed lookup
				// already passes through unchanged.
				if(lteRSRP == Integer.MAX_VALUE || lteRSRP == Integer.MIN_VALUE){
					lteRSRP = INULL;
				}

				// RSRQ is forced negative: both 10 and -10 become -10, and INULL stays -9999.
				if(lteRSRQ == Integer.MAX_VALUE || lteRSRQ == Integer.MIN_VALUE){
					lteRSRQ = INULL;
				}
				else{
					lteRSRQ = (int) (Math.abs(lteRSRQ) * -1);
				}

				if(lteRSSNR == INULL || lteRSSNR == Integer.MAX_VALUE || lteRSSNR == Integer.MIN_VALUE) {
					lteRSSNR = INULL;
				}
				else{
					// SNR is read again and scaled by 0.1, truncating toward zero: 125 gives 12
					// and -35 gives -3.
					lteRSSNR = (int) (getSignalStrengthValue("getLteRssnr", "mLteRssnr", (SignalStrength) ss) * 0.1);
				}

				// The results become the "1" readings, which the getLte* methods prefer over the
				// "2" readings.
				lteRssi1 = lteRSSI;
				lteRsrp1 = lteRSRP;
				lteRsrq1 = lteRSRQ;
				lteSnr1 = lteRSSNR;
			}
		}
	}

	/**
	 * Reads an int from SignalStrength by name. On API 19+ it calls the public method str1 and
	 * returns its result. If that fails, or on older levels, it reads the declared field str2 with
	 * access forced open. Returns INULL when both fail, and does not apply checkNullValue.
	 */
	private int getSignalStrengthValue(String str1, String str2,
									   SignalStrength signalStrength) {
		int value = INULL;

		if (Build.VERSION.SDK_INT >= 19) {
			try {
				java.lang.reflect.Method getLteDbm = SignalStrength.class.getMethod(str1);
				Integer integerValue = (Integer) getLteDbm.invoke(signalStrength);
				value = (int) integerValue;
				return value;
			} catch (Exception e) {
			}
		}

		try {
			Field field = SignalStrength.class.getDeclaredField(str2);
			field.setAccessible(true);
			value = field.getInt(signalStrength);
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * Prefers lteRssi1 and falls back to lteRssi2 when the first is -9999, 0 or Integer.MAX_VALUE;
	 * the fallback value is returned unchecked. For example, lteRssi1 of -9999 with lteRssi2 of
	 * -70 returns -70.
	 */
	public int getLteRssi(){
		int value = lteRssi1;

		// An unavailable or zero "1" reading falls back to the "2" reading.
		if(value == -9999 || value == 0 || value == Integer.MAX_VALUE){
			value = lteRssi2;
		}

		return value;
	}

	/**
	 * Same fallback rule as getLteRssi: a missing, zero or MAX_VALUE lteRsrp1 yields lteRsrp2.
	 */
	public int getLteRsrp(){
		int value = lteRsrp1;

		if(value == -9999 || value == 0 || value == Integer.MAX_VALUE){
			value = lteRsrp2;
		}

		return value;
	}

	/**
	 * Same fallback rule as getLteRssi, applied to RSRQ.
	 */
	public int getLteRsrq(){
		int value = lteRsrq1;

		if(value == -9999 || value == 0 || value == Integer.MAX_VALUE){
			value = lteRsrq2;
		}

		return value;
	}

	/**
	 * Same fallback as getLteRssi, and a remaining Integer.MAX_VALUE is then mapped to -9999. This
	 * matters because lteSnr2 may hold the raw getRssnr value from API 26+.
	 */
	public int getLteSnr(){
		int value = lteSnr1;

		if(value == -9999 || value == 0 || value == Integer.MAX_VALUE){
			value = lteSnr2;
		}

		if(value == Integer.MAX_VALUE){
			value = -9999;
		}

		return value;
	}





	/**
	 * Maps an LTE EARFCN to a band label such as "3 FDD" by testing inclusive ranges in order.
	 * Values in the gaps between ranges (for example 5500), negatives and anything above 262143
	 * give "-". The ranges match EARFCNtoBandClassInt one for one.
	 */
	public static String EARFCNtoBandClass(int value) {
		String BandClass = "-";
		if (value >= 0 && value <= 599 )
		{
			BandClass =  "1 FDD";
		}
		else if (value >= 600 && value <= 1199 )
		{
			BandClass =  "2 FDD";
		}
		else if (value >= 1200 && value <= 1949 )
		{
			BandClass =  "3 FDD";
		}
		else if (value >= 1950 && value <= 2399 )
		{
			BandClass =  "4 FDD";
		}
		else if (value >= 2400 && value <= 2649 )
		{
			BandClass =  "5 FDD";
		}
		else if (value >= 2650 && value <= 2749 )
		{
			BandClass =  "6 FDD";
		}
		else if (value >= 2750 && value <= 3449 )
		{
			BandClass =  "7 FDD";
		}
		else if (value >= 3450 && value <= 3799 )
		{
			BandClass =  "8 FDD";
		}
		else if (value >= 3800 && value <= 4149 )
		{
			BandClass =  "9 FDD";
		}
		else if (value >= 4150 && value <= 4749 )
		{
			BandClass =  "10 FDD";
		}
		else if (value >= 4750 && value <= 4999 )
		{
			BandClass =  "11 FDD";
		}
		else if (value >= 5000 && value <= 5179 )
		{
			BandClass =  "12 FDD";
		}
		else if (value >= 5180 && value <= 5279 )
		{
			BandClass =  "13 FDD";
		}
		else if (value >= 5280 && value <= 5379 )
		{
			BandClass =  "14 FDD";
		}
		else if (value >= 5730 && value <= 5849 )
		{
			BandClass =  "17 FDD";
		}
		else if (value >= 5850 && value <= 5999 )
		{
			BandClass =  "18 FDD";
		}
		else if (value >= 6000 && value <= 6149 )
		{
			BandClass =  "19 FDD";
		}
		else if (value >= 6150 && value <= 6449 )
		{
			BandClass =  "20 FDD";
		}
		else if (value >= 6450 && value <= 6599 )
		{
			BandClass =  "21 FDD";
		}
		else if (value >= 6600 && value <= 7399 )
		{
			BandClass =  "22 FDD";
		}
		else if (value >= 7500 && value <= 7699 )
		{
			BandClass =  "23 FDD";
		}
		else if (value >= 7700 && value <= 8039 )
		{
			BandClass =  "24 FDD";
		}
		else if (value >= 8040 && value <= 8689 )
		{
			BandClass =  "25 FDD";
		}
		else if (value >= 8690 && value <= 9039 )
		{
			BandClass =  "26 FDD";
		}
		else if (value >= 9040 && value <= 9209 )
		{
			BandClass =  "27 FDD";
		}
		else if (value >= 9210 && value <= 9659 )
		{
			BandClass =  "28 FDD";
		}
		else if (value >= 9660 && value <= 9769 )
		{
			BandClass =  "29 FDD";
		}
		else if (value >= 9770 && value <= 9869 )
		{
			BandClass =  "30 FDD";
		}
		else if (value >= 9870 && value <= 9919 )
		{
			BandClass =  "31 FDD";
		}
		else if (value >= 36000 && value <= 36199 )
		{
			BandClass =  "33 TDD";
		}
		else if (value >= 36200 && value <= 36349 )
		{
			BandClass =  "34 TDD";
		}
		else if (value >= 36350 && value <= 36949 )
		{
			BandClass =  "35 TDD";
		}
		else if (value >= 36950 && value <= 37549 )
		{
			BandClass =  "36 TDD";
		}
		else if (value >= 37550 && value <= 37749 )
		{
			BandClass =  "37 TDD";
		}
		else if (value >= 37750 && value <= 38249 )
		{
			BandClass =  "38 TDD";
		}
		else if (value >= 38250 && value <= 38649 )
		{
			BandClass =  "39 TDD";
		}
		else if (value >= 38650 && value <= 39649 )
		{
			BandClass =  "40 TDD";
		}
		else if (value >= 39650 && value <= 41589 )
		{
			BandClass =  "41 TDD";
		}
		else if (value >= 41590 && value <= 43589 )
		{
			BandClass =  "42 TDD";
		}
		else if (value >= 43590 && value <= 45589 )
		{
			BandClass =  "43 TDD";
		}
		else if (value >= 45590 && value <= 46589 )
		{
			BandClass =  "44 TDD";
		}
		else if (value >= 46590 && value <= 46789 )
		{
			BandClass =  "45 TDD";
		}
		else if (value >= 46790 && value <= 54539 )
		{
			BandClass =  "46 TDD";
		}
		else if (value >= 54540 && value <= 55239 )
		{
			BandClass =  "47 TDD";
		}
		else if (value >= 55240 && value <= 56739 )
		{
			BandClass =  "48 TDD";
		}
		else if (value >= 56740 && value <= 58239 )
		{
			BandClass =  "49 TDD";
		}
		else if (value >= 58240 && value <= 59089 )
		{
			BandClass =  "50 TDD";
		}
		else if (value >= 59090 && value <= 59139 )
		{
			BandClass =  "51 TDD";
		}
		else if (value >= 59140 && value <= 60139 )
		{
			BandClass =  "52 TDD";
		}
		else if (value >= 65536 && value <= 66435 )
		{
			BandClass =  "65 FDD";
		}
		else if (value >= 66436 && value <= 67335 )
		{
			BandClass =  "66 FDD";
		}
		else if (value >= 67336 && value <= 67535 )
		{
			BandClass =  "67 FDD";
		}
		else if (value >= 67536 && value <= 67835 )
		{
			BandClass =  "68 FDD";
		}
		else if (value >= 67836 && value <= 68335 )
		{
			BandClass =  "69 FDD";
		}
		else if (value >= 68336 && value <= 68585 )
		{
			BandClass =  "70 FDD";
		}
		else if (value >= 68586 && value <= 68935 )
		{
			BandClass =  "71 FDD";
		}
		else if (value >= 68936 && value <= 68985 )
		{
			BandClass =  "72 FDD";
		}
		else if (value >= 68986 && value <= 69035 )
		{
			BandClass =  "73 FDD";
		}
		else if (value >= 69036 && value <= 69465 )
		{
			BandClass =  "74 FDD";
		}
		else if (value >= 69466 && value <= 70315 )
		{
			BandClass =  "75 FDD";
		}
		else if (value >= 70316 && value <= 70365 )
		{
			BandClass =  "76 FDD";
		}
		else if (value >= 70366 && value <= 70545 )
		{
			BandClass =  "85 FDD";
		}
		else if (value >= 255144 && value <= 256143 )
		{
			BandClass =  "252 FDD";
		}
		else if (value >= 260894 && value <= 262143 )
		{
			BandClass =  "255 FDD";
		}
		else
		{
			BandClass =  DASH;
		}
		return BandClass;
	}


	/**
	 * Numeric twin of EARFCNtoBandClass, using the same ranges and returning the band number, or
	 * -9999 when no range matches. 1300 becomes 3, and 38000 becomes 38.
	 */
	public static int EARFCNtoBandClassInt(int value) {
		int BandClass = -9999;
		if (value >= 0 && value <= 599 )
		{
			BandClass =  1;
		}
		else if (value >= 600 && value <= 1199 )
		{
			BandClass =  2;
		}
		else if (value >= 1200 && value <= 1949 )
		{
			BandClass =  3;
		}
		else if (value >= 1950 && value <= 2399 )
		{
			BandClass =  4;
		}
		else if (value >= 2400 && value <= 2649 )
		{
			BandClass =  5;
		}
		else if (value >= 2650 && value <= 2749 )
		{
			BandClass =  6;
		}
		else if (value >= 2750 && value <= 3449 )
		{
			BandClass =  7;
		}
		else if (value >= 3450 && value <= 3799 )
		{
			BandClass =  8;
		}
		else if (value >= 3800 && value <= 4149 )
		{
			BandClass =  9;
		}
		else if (value >= 4150 && value <= 4749 )
		{
			BandClass =  10;
		}
		else if (value >= 4750 && value <= 4999 )
		{
			BandClass =  11;
		}
		else if (value >= 5000 && value <= 5179 )
		{
			BandClass =  12;
		}
		else if (value >= 5180 && value <= 5279 )
		{
			BandClass =  13;
		}
		else if (value >= 5280 && value <= 5379 )
		{
			BandClass =  14;
		}
		else if (value >= 5730 && value <= 5849 )
		{
			BandClass =  17;
		}
		else if (value >= 5850 && value <= 5999 )
		{
			BandClass =  18;
		}
		else if (value >= 6000 && value <= 6149 )
		{
			BandClass =  19;
		}
		else if (value >= 6150 && value <= 6449 )
		{
			BandClass =  20;
		}
		else if (value >= 6450 && value <= 6599 )
		{
			BandClass =  21;
		}
		else if (value >= 6600 && value <= 7399 )
		{
			BandClass =  22;
		}
		else if (value >= 7500 && value <= 7699 )
		{
			BandClass =  23;
		}
		else if (value >= 7700 && value <= 8039 )
		{
			BandClass =  24;
		}
		else if (value >= 8040 && value <= 8689 )
		{
			BandClass =  25;
		}
		else if (value >= 8690 && value <= 9039 )
		{
			BandClass =  26;
		}
		else if (value >= 9040 && value <= 9209 )
		{
			BandClass =  27;
		}
		else if (value >= 9210 && value <= 9659 )
		{
			BandClass =  28;
		}
		else if (value >= 9660 && value <= 9769 )
		{
			BandClass =  29;
		}
		else if (value >= 9770 && value <= 9869 )
		{
			BandClass =  30;
		}
		else if (value >= 9870 && value <= 9919 )
		{
			BandClass =  31;
		}
		else if (value >= 36000 && value <= 36199 )
		{
			BandClass =  33;
		}
		else if (value >= 36200 && value <= 36349 )
		{
			BandClass =  34;
		}
		else if (value >= 36350 && value <= 36949 )
		{
			BandClass =  35;
		}
		else if (value >= 36950 && value <= 37549 )
		{
			BandClass =  36;
		}
		else if (value >= 37550 && value <= 37749 )
		{
			BandClass =  37;
		}
		else if (value >= 37750 && value <= 38249 )
		{
			BandClass =  38;
		}
		else if (value >= 38250 && value <= 38649 )
		{
			BandClass =  39;
		}
		else if (value >= 38650 && value <= 39649 )
		{
			BandClass =  40;
		}
		else if (value >= 39650 && value <= 41589 )
		{
			BandClass =  41;
		}
		else if (value >= 41590 && value <= 43589 )
		{
			BandClass =  42;
		}
		else if (value >= 43590 && value <= 45589 )
		{
			BandClass =  43;
		}
		else if (value >= 45590 && value <= 46589 )
		{
			BandClass =  44;
		}
		else if (value >= 46590 && value <= 46789 )
		{
			BandClass =  45;
		}
		else if (value >= 46790 && value <= 54539 )
		{
			BandClass =  46;
		}
		else if (value >= 54540 && value <= 55239 )
		{
			BandClass =  47;
		}
		else if (value >= 55240 && value <= 56739 )
		{
			BandClass =  48;
		}
		else if (value >= 56740 && value <= 58239 )
		{
			BandClass =  49;
		}
		else if (value >= 58240 && value <= 59089 )
		{
			BandClass =  50;
		}
		else if (value >= 59090 && value <= 59139 )
		{
			BandClass =  51;
		}
		else if (value >= 59140 && value <= 60139 )
		{
			BandClass =  52;
		}
		else if (value >= 65536 && value <= 66435 )
		{
			BandClass =  65;
		}
		else if (value >= 66436 && value <= 67335 )
		{
			BandClass =  66;
		}
		else if (value >= 67336 && value <= 67535 )
		{
			BandClass =  67;
		}
		else if (value >= 67536 && value <= 67835 )
		{
			BandClass =  68;
		}
		else if (value >= 67836 && value <= 68335 )
		{
			BandClass =  69;
		}
		else if (value >= 68336 && value <= 68585 )
		{
			BandClass =  70;
		}
		else if (value >= 68586 && value <= 68935 )
		{
			BandClass =  71;
		}
		else if (value >= 68936 && value <= 68985 )
		{
			BandClass =  72;
		}
		else if (value >= 68986 && value <= 69035 )
		{
			BandClass =  73;
		}
		else if (value >= 69036 && value <= 69465 )
		{
			BandClass =  74;
		}
		else if (value >= 69466 && value <= 70315 )
		{
			BandClass =  75;
		}
		else if (value >= 70316 && value <= 70365 )
		{
			BandClass =  76;
		}
		else if (value >= 70366 && value <= 70545 )
		{
			BandClass =  85;
		}
		else if (value >= 255144 && value <= 256143 )
		{
			BandClass =  252;
		}
		else if (value >= 260894 && value <= 262143 )
		{
			BandClass =  255;
		}
		else
		{
			BandClass =  -9999;
		}
		return BandClass;
	}

	/**
	 * Maps a UMTS UARFCN to a band number, returning -9999 when no range matches. Several ranges
	 * overlap and the first listed match wins: 4400 lies in both the band 5 and band 6 ranges and
	 * returns 5, and 9500 lies in the 33, 35 and 39 ranges and returns 33.
	 */
	public static int UARFCNtoBandClassInt(int value) {


		int BandClass = -9999;
		if (value >= 10562 && value <= 10838 )
		{
			BandClass =  1;
		}
		else if (value >= 9662 && value <= 9938 )
		{
			BandClass =  2;
		}
		else if (value >= 1162 && value <= 1513 )
		{
			BandClass =  3;
		}
		else if (value >= 1537 && value <= 1738 )
		{
			BandClass =  4;
		}
		else if (value >= 4357 && value <= 4458 )
		{
			BandClass =  5;
		}
		else if (value >= 4387 && value <= 4413 )
		{
			BandClass =  6;
		}
		else if (value >= 2237 && value <= 2563 )
		{
			BandClass =  7;
		}
		else if (value >= 2937 && value <= 3088 )
		{
			BandClass =  8;
		}
		else if (value >= 9237 && value <= 9387 )
		{
			BandClass =  9;
		}
		else if (value >= 3112 && value <= 3388 )
		{
			BandClass =  10;
		}
		else if (value >= 3712 && value <= 3787 )
		{
			BandClass =  11;
		}
		else if (value >= 3842 && value <= 3903 )
		{
			BandClass =  12;
		}
		else if (value >= 4014 && value <= 4043 )
		{
			BandClass =  13;
		}
		else if (value >= 4117 && value <= 4143 )
		{
			BandClass =  14;
		}
		else if (value >= 712 && value <= 763 )
		{
			BandClass =  19;
		}
		else if (value >= 4512 && value <= 4638 )
		{
			BandClass =  20;
		}
		else if (value >= 862 && value <= 912 )
		{
			BandClass =  21;
		}
		else if (value >= 4662 && value <= 5038 )
		{
			BandClass =  22;
		}
		else if (value >= 5112 && value <= 5413 )
		{
			BandClass =  25;
		}
		else if (value >= 5762 && value <= 5913 )
		{
			BandClass =  26;
		}
		else if (value >= 6617 && value <= 6813 )
		{
			BandClass =  32;
		}
		else if (value >= 9500 && value <= 9600 )
		{
			BandClass =  33;
		}
		else if (value >= 10050 && value <= 10125 )
		{
			BandClass =  34;
		}
		else if (value >= 9250 && value <= 9550 )
		{
			BandClass =  35;
		}
		else if (value >= 9650 && value <= 9950 )
		{
			BandClass =  36;
		}
		else if (value >= 9550 && value <= 9650 )
		{
			BandClass =  37;
		}
		else if (value >= 12850 && value <= 13100 )
		{
			BandClass =  38;
		}
		else if (value >= 9400 && value <= 9600 )
		{
			BandClass =  39;
		}
		else if (value >= 11500 && value <= 12000 )
		{
			BandClass =  40;
		}
		else
		{
			BandClass =  -9999;
		}
		return BandClass;
	}


	/**
	 * Normalises a raw reading: Integer.MAX_VALUE, Integer.MIN_VALUE, 65535, 511 and 0 all become
	 * INULL, and anything else passes through. A genuine reading of 0 therefore cannot be told
	 * apart from a missing one; -95 stays -95, while 0 becomes -9999.
	 */
	private int checkNullValue(int value) {
		if (value == Integer.MAX_VALUE || value == Integer.MIN_VALUE
				|| value == 65535 || value == 511 || value == 0) {
			return INULL;
		}
		return value;
	}

}
