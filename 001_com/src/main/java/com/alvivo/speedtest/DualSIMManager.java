/*
 * Wraps Android's telephony and subscription services in one process-wide instance that answers
 * per-SIM questions by SIM index. createInstance builds it once: the active subscriptions are read
 * into arrays indexed by SIM slot, and each subscription gets its own TelephonyManager.
 * getInstance and the static getters then read those arrays. The static methods lock on the shared
 * instance, so createInstance must run first. The voice, data and SMS SIM indexes and the IMEI
 * values are worked out on first request and cached. Other getters read the stored
 * SubscriptionInfo or call a TelephonyManager, and most return a default value when the call
 * throws.
 */
package com.alvivo.speedtest;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telecom.TelecomManager;
import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.util.List;

public class DualSIMManager {

    private static final boolean IsLog = false;
    /**
     * Matches the two entries of mImei and mImsi, so only SIM indexes 0 and 1 can hold an IMEI or
     * IMSI.
     */
    public static final int MAX_SIM_COUNT = 2;
    private Context mContext = null;
    private TelecomManager mTelecomManager = null;
    private TelephonyManager mTelephonyManager = null;
    /**
     * Per-slot managers; with a single subscription, entry 0 is the shared manager passed to the
     * constructor rather than a per-subscription copy.
     */
    private TelephonyManager[] mSimTelephonyManager = null;
    private SubscriptionManager mSubscriptionManager = null;
    /**
     * Snapshot taken once in the constructor; later SIM insertions or removals are not reflected
     * here.
     */
    private SubscriptionInfo[] mSubscriptionInfo = null;
    /**
     * Stays 0 when READ_PHONE_STATE is not granted, in which case both arrays also stay null.
     */
    private int mSimCount = 0;
    /**
     * -1 means not yet resolved; getVoiceSimIndex, getDataSimIndex and getSmsSimIndex fill these
     * on first use and never reset them.
     */
    private int mVoiceSimIndex = -1;
    private int mDataSimIndex = -1;
    private int mSmsSimIndex = -1;

    private static DualSIMManager mInstance = null;

    private String[] mImei = {"", ""};
    private String[] mImsi = {"", ""};

    /**
     * Locks the new object while filling its fields. Without READ_PHONE_STATE only the three
     * services are set.
     */
    public DualSIMManager(Context context, TelephonyManager tm, TelecomManager tc) {
        synchronized (this) {
            mContext = context;
            mTelephonyManager = tm;
            mTelecomManager = tc;
            mSubscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            if (mContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                List<SubscriptionInfo> subscriptionInfoList = mSubscriptionManager.getActiveSubscriptionInfoList();
                if (subscriptionInfoList != null && subscriptionInfoList.size() > 0) {
                    mSimTelephonyManager = new TelephonyManager[subscriptionInfoList.size()];
                    mSubscriptionInfo = new SubscriptionInfo[subscriptionInfoList.size()];

                    // A lone subscription goes into entry 0 whatever its slot, so index 0 always
                    // addresses it.
                    if (subscriptionInfoList.size() == 1) {
                        mSimTelephonyManager[0] = mTelephonyManager;
                        mSubscriptionInfo[0] = subscriptionInfoList.get(0);
                        mSimCount = 1;
                    } else {
                        // Entries are stored by SIM slot index, one TelephonyManager per subscription
                        mSimCount = subscriptionInfoList.size();
                        for (int i = 0; i < mSimCount; i++) {
                            int subID = subscriptionInfoList.get(i).getSubscriptionId();
                            int simSlot = subscriptionInfoList.get(i).getSimSlotIndex();
                            mSimTelephonyManager[simSlot] =  mTelephonyManager.createForSubscriptionId(subID);
                            mSubscriptionInfo[simSlot] = subscriptionInfoList.get(i);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                mSubscriptionInfo[simSlot].getCardId();
                                mSubscriptionInfo[simSlot].getCarrierId();
                                if (mSubscriptionInfo[simSlot].getGroupUuid() != null) {
                                    mSubscriptionInfo[simSlot].getGroupUuid().toString();
                                }
                                String mcc = mSubscriptionInfo[simSlot].getMccString();
                                String mnc = mSubscriptionInfo[simSlot].getMncString();
                            } else {
                                String mcc = "" + mSubscriptionInfo[simSlot].getMcc();
                                String mnc = "" + mSubscriptionInfo[simSlot].getMnc();
                            }
                        }
                    }
                } else {
                    // No active subscription, or a null list: one SIM is assumed and served by the
                    // shared manager, while its SubscriptionInfo entry stays null.
                    mSimTelephonyManager = new TelephonyManager[1];
                    mSubscriptionInfo = new SubscriptionInfo[1];

                    mSimTelephonyManager[0] = mTelephonyManager;
                    mSimCount = 1;
                }
            }
        }
    }

    /**
     * Replaces any earlier instance; every static getter uses the latest one.
     */
    public static void createInstance(Context context, TelephonyManager tm, TelecomManager tc) {
        mInstance = new DualSIMManager(context, tm, tc);
    }

    /**
     * Returns null until createInstance has been called.
     */
    public static DualSIMManager getInstance() {
        return mInstance;
    }

    /**
     * Reports 1 when the arrays were never filled, otherwise the number of stored entries.
     */
    public static int getSubscriptionInfoSize() {
        int size = 1;
        synchronized (mInstance) {
            if (mInstance.mSubscriptionInfo != null) {
                size = mInstance.mSubscriptionInfo.length;
            }
        }
        return size;
    }

    /**
     * Reads the system-wide default from SubscriptionManager on every call. The lock only
     * serialises this with the other getters, yet it still needs a created instance.
     */
    public int getDefaultSubscriptionId() {
        int subId;
        synchronized (mInstance) {
            subId = SubscriptionManager.getDefaultSubscriptionId();
        }
        return subId;
    }

    public int getDefaultVoiceSubscriptionId() {
        int subId;
        synchronized (mInstance) {
            subId = SubscriptionManager.getDefaultVoiceSubscriptionId();
        }
        return subId;
    }

    public int getDefaultDataSubscriptionId() {
        int subId;
        synchronized (mInstance) {
            subId = SubscriptionManager.getDefaultDataSubscriptionId();
        }
        return subId;
    }

    public int getDefaultSmsSubscriptionId() {
        int subId;
        synchronized (mInstance) {
            subId = SubscriptionManager.getDefaultSmsSubscriptionId();
        }
        return subId;
    }

    /**
     * Finds once which stored entry carries the default voice subscription and caches that index.
     * Example: entries 0 and 1 hold ids 3 and 5 and the default voice id is 5, so 1 is returned.
     * With one SIM the answer is 0 without asking the system. When nothing matches, the field
     * stays -1, -1 is returned, and the search reruns on the next call.
     */
    public static int getVoiceSimIndex() {
        synchronized (mInstance) {
            if (mInstance.mVoiceSimIndex != -1) {
                return mInstance.mVoiceSimIndex;
            }

            if (mInstance.mSimCount > 1) {
                int subId = SubscriptionManager.getDefaultVoiceSubscriptionId();

                for (int i = 0; i < mInstance.mSubscriptionInfo.length; i++) {
                    if (subId == mInstance.mSubscriptionInfo[i].getSubscriptionId()) {
                        mInstance.mVoiceSimIndex = i;
                        break;
                    }
                }
            } else {
                mInstance.mVoiceSimIndex = 0;
            }
            return mInstance.mVoiceSimIndex;
        }
    }

    /**
     * Same lazy lookup as getVoiceSimIndex, for the default data subscription; once cached, the
     * index does not follow a later change of data SIM.
     */
    public static int getDataSimIndex() {
        synchronized (mInstance) {
            if (mInstance.mDataSimIndex != -1) {
                return mInstance.mDataSimIndex;
            }

            if (mInstance.mSimCount > 1) {
                int subId = SubscriptionManager.getDefaultDataSubscriptionId();

                for (int i = 0; i < mInstance.mSubscriptionInfo.length; i++) {
                    if (subId == mInstance.mSubscriptionInfo[i].getSubscriptionId()) {
                        mInstance.mDataSimIndex = i;
                        break;
                    }
                }
            } else {
                mInstance.mDataSimIndex = 0;
            }
            return mInstance.mDataSimIndex;
        }
    }

    /**
     * SMS counterpart of getVoiceSimIndex, with the same caching and the same -1 result when no
     * stored entry matches.
     */
    public static int getSmsSimIndex() {
        synchronized (mInstance) {
            if (mInstance.mSmsSimIndex != -1) {
                return mInstance.mSmsSimIndex;
            }

            if (mInstance.mSimCount > 1) {
                int subId = SubscriptionManager.getDefaultSmsSubscriptionId();

                for (int i = 0; i < mInstance.mSubscriptionInfo.length; i++) {
                    if (subId == mInstance.mSubscriptionInfo[i].getSubscriptionId()) {
                        mInstance.mSmsSimIndex = i;
                        break;
                    }
                }
            } else {
                mInstance.mSmsSimIndex = 0;
            }
            return mInstance.mSmsSimIndex;
        }
    }

    // Number of active SIM cards
    public static int getSimCount() {
        // Answers 1 before createInstance, so callers can size per-SIM loops without an instance;
        // after it, 0 means READ_PHONE_STATE was missing.
        if (mInstance == null) return 1;
        else return mInstance.mSimCount;
    }

    // Identifier for query the sim card info.
    public int getSubscriptionId(int simIndex) {
        // There is no catch here, so a bad index or a null entry raises an exception to the
        // caller.
        synchronized (mInstance) {
            return mSubscriptionInfo[simIndex].getSubscriptionId();
        }
    }

    // GET Country ISO
    public String getCountryIso(int simIndex) {
        synchronized (mInstance) {
            return mSubscriptionInfo[simIndex].getCountryIso();
        }
    }

    public String getDisplayName(int simIndex) {
        synchronized (mInstance) {
            return mSubscriptionInfo[simIndex].getDisplayName().toString();
        }
    }

    /**
     * True only for a non-blank string in which every character passes Character.isDigit; null or
     * blank gives false.
     */
    private static boolean isIMEIComposeDigit(String imei) {
        if (imei == null || imei.trim().length() == 0) {
            return false;
        }
        for (int i = 0; i < imei.length(); i++) {
            char ch = imei.charAt(i);
            if (!Character.isDigit(ch)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stores a caller-supplied IMEI that later getImei calls return unchanged. It takes no lock,
     * and the catch swallows an index other than 0 or 1 or a missing instance.
     */
    public static void setImei(int simIndex, String imei) {
        try {
            mInstance.mImei[simIndex] = imei;
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns the cached IMEI when it is non-empty; otherwise it reads the IMEI for that slot from
     * the shared manager. A value that is not all digits is cached as read, and so is an all-digit
     * value shorter than 14 characters. A longer all-digit value is cut to 14 digits and given a
     * recomputed check digit. A failed or null read caches null, so the next call queries again.
     */
    public static String getImei(int simIndex, String imsi) {
        synchronized (mInstance) {
            if (mInstance.mImei[simIndex] != null && mInstance.mImei[simIndex].length() > 0) {
                return mInstance.mImei[simIndex];
            }
            String imei = null;
            try {
                // Any exception, such as a SecurityException, leaves imei null.
                imei = mInstance.mTelephonyManager.getImei(simIndex);
            } catch (Exception e) {
            }

            if (imei != null) {
                if (!isIMEIComposeDigit(imei)) {
                    mInstance.mImei[simIndex] = imei;
                    return mInstance.mImei[simIndex];
                }
                if (imei.length() >= 14) {
                    // Recompute the Luhn check digit from the first 14 digits
                    imei = imei.substring(0, 14);
                    int sum = 0;
                    for (int i = 0; i < 14; i++) {
                        // Digits at even positions (0, 2, ...) are added as they are. Digits at
                        // odd positions are doubled and the two digits of the result summed, e.g.
                        // 7 gives 14, then 1 + 4 = 5.
                        if (i % 2 == 0) {
                            sum = sum + Integer.parseInt(String.valueOf(imei.charAt(i)));
                        } else {
                            int num = Integer.parseInt(String.valueOf(imei.charAt(i)));
                            num = num * 2;
                            if (num >= 10) {
                                int num1 = num % 10;
                                num = num / 10;
                                num = num + num1;
                            }
                            sum = sum + num;
                        }
                    }
                    // A sum of 52 gives 8. A sum ending in 0 gives 10 here, which becomes check
                    // digit 0; e.g. fourteen zeros sum to 0 and yield fifteen zeros.
                    int checkIMEI1 = 10 - (sum % 10);
                    int checkIMEI = 0;
                    if (checkIMEI1 <= 9) {
                        checkIMEI = checkIMEI1;
                    }
                    mInstance.mImei[simIndex] = imei + checkIMEI;
                } else {
                    mInstance.mImei[simIndex] = imei;
                }
                return mInstance.mImei[simIndex];
            }
            mInstance.mImei[simIndex] = null;
            return mInstance.mImei[simIndex];
        }
    }

    public static void setImsi(int simIndex, String imsi) {
        try {
            mInstance.mImsi[simIndex] = imsi;
        } catch (Exception ignored) {

        }
    }

    /**
     * Builds the MCC+MNC code from the stored subscription. Before Android Q the integer MNC is
     * zero-padded to two digits, e.g. MCC 123 and MNC 4 give 12304. Any exception, such as a bad
     * index, leaves an empty string.
     */
    public static String getOperator(int simIndex) {
        synchronized (mInstance) {
            String operator = "";
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    operator = mInstance.mSubscriptionInfo[simIndex].getMccString()
                            + mInstance.mSubscriptionInfo[simIndex].getMncString();
                } else {
                    operator = mInstance.mSubscriptionInfo[simIndex].getMcc()
                            + String.format("%02d", mInstance.mSubscriptionInfo[simIndex].getMnc());
                }
            } catch (Exception ignored) {

            }
            return operator;
        }
    }

    public static String getOperatorName(int simIndex) {
        synchronized (mInstance) {
            String operatorName = "";
            try {
                operatorName = mInstance.mSubscriptionInfo[simIndex].getCarrierName().toString();
            } catch (Exception ignored) {

            }
            return operatorName;
        }
    }

    /**
     * On Android Q and later the MCC string is parsed; a null or non-numeric string fails to parse
     * and yields 0, the same as a bad index.
     */
    public static int getMcc(int simIndex) {
        int mcc;
        synchronized (mInstance) {
            mcc = 0;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    mcc = Integer.parseInt(mInstance.mSubscriptionInfo[simIndex].getMccString());
                } else {
                    mcc = mInstance.mSubscriptionInfo[simIndex].getMcc();
                }
            } catch (Exception ignored) {

            }
        }
        return mcc;
    }

    /**
     * Works like getMcc for the MNC; parsing drops leading zeros, so an MNC string of 04 returns
     * 4.
     */
    public static int getMnc(int simIndex) {
        int mnc;
        synchronized (mInstance) {
            mnc = 0;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    mnc = Integer.parseInt(mInstance.mSubscriptionInfo[simIndex].getMncString());
                } else {
                    mnc = mInstance.mSubscriptionInfo[simIndex].getMnc();
                }
            } catch (Exception ignored) {

            }
        }
        return mnc;
    }

    public String getPhoneNumber(int simIndex) {
        synchronized (mInstance) {
            String phoneNumber = "";
            try {
                phoneNumber = mSubscriptionInfo[simIndex].getNumber();
            } catch (Exception e) {
            }
            return phoneNumber;
        }
    }

    /**
     * Returns the ICCID from the subscription snapshot, or an empty string when the read throws.
     */
    public String getSerialNumber(int simIndex) {
        synchronized (mInstance) {
            String serialNumber = "";
            try {
                serialNumber = mSubscriptionInfo[simIndex].getIccId();
            } catch (Exception e) {
            }
            return serialNumber;
        }
    }

    /**
     * Asks the shared manager for the state of the slot numbered simIndex. Below Android O, or on
     * failure, SIM_STATE_UNKNOWN is returned.
     */
    public static int getSimState(int simIndex) {
        int simState;
        synchronized (mInstance) {
            simState = TelephonyManager.SIM_STATE_UNKNOWN;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    simState = mInstance.mTelephonyManager.getSimState(simIndex);
                }
            } catch (Exception e) {
            }
        }
        return simState;
    }

    /**
     * Checks roaming through SubscriptionManager using the stored subscription id; the result is
     * false when the entry is missing or the call throws.
     */
    public static boolean isNetworkRoaming(int simIndex) {
        boolean isRoaming;
        synchronized (mInstance) {
            isRoaming = false;
            try {
                isRoaming = mInstance.mSubscriptionManager.isNetworkRoaming(mInstance.mSubscriptionInfo[simIndex].getSubscriptionId());
            } catch (Exception e) {
            }
        }
        return isRoaming;
    }

    // Calls the named TelephonyManager method by reflection, passing the subscription id when there is one
    private int getNetworkType(String getMethodName, int simIndex, boolean isDeclaredMethod) {
        int networkType = 0;
        try {
            Class<?> c = Class.forName(mTelephonyManager.getClass().getName());
            Method m;
            Class<?>[] parameter = new Class[1];
            parameter[0] = int.class;
            int subID = mSubscriptionInfo[simIndex].getSubscriptionId();
            if (subID != -1) {
                if (!isDeclaredMethod) {
                    m = c.getMethod(getMethodName, parameter);
                } else {
                    m = c.getDeclaredMethod(getMethodName, parameter);
                }
            } else {
                if (!isDeclaredMethod) {
                    m = c.getMethod(getMethodName);
                } else {
                    m = c.getDeclaredMethod(getMethodName);
                }
            }
            Object[] values = new Object[1];
            values[0] = subID;

            if (m == null) return networkType;

            Object obj;
            if (subID != -1) {
                obj = m.invoke(mTelephonyManager, values);
            } else {
                obj = m.invoke(mTelephonyManager);
            }

            if (obj == null) return networkType;

            String result = obj.toString();
            networkType = Integer.parseInt(result);
        } catch (Exception e) {
        }
        return networkType;
    }

    /**
     * Returns the per-slot manager. A missing instance, null arrays or a bad index all end in
     * null, because the lock sits inside the try.
     */
    public static TelephonyManager getTelephonyManager(int simIndex) {
        try {
            synchronized (mInstance) {
                return mInstance.mSimTelephonyManager[simIndex];
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Unlike getTelephonyManager, this has no lock or catch, so createInstance must have run.
     */
    public static TelecomManager getTelecomManager() {
        return mInstance.mTelecomManager;
    }

    public static CellInfo getCellInfo(int simIndex) {
        CellInfo cellInfo = null;
        synchronized (mInstance) {
            List<CellInfo> cellInfoList = null;
            try {
                // Uses the per-SIM manager so the list belongs to that subscription; a missing
                // manager or a permission error leaves the list null.
                cellInfoList = mInstance.mSimTelephonyManager[simIndex].getAllCellInfo();
            } catch (Exception e) {
            }
            // The registered (serving) cell from this SIM's own list is returned; with none
            // registered the result is null.
            if (cellInfoList != null) {
                for (CellInfo info : cellInfoList) {
                    if (info != null && info.isRegistered()) {
                        cellInfo = info;
                        break;
                    }
                }
            }
        }
        return cellInfo;
    }

    public static String getLine1Number(int simIndex) {
        synchronized (mInstance) {
            String line1Number = "";
            try {
                line1Number = mInstance.mSimTelephonyManager[simIndex].getLine1Number();
            } catch (Exception e) {
            }
            return line1Number;
        }
    }

    /**
     * Uses the per-SIM manager; any exception, including a null entry, yields
     * NETWORK_TYPE_UNKNOWN. The getters below follow the same pattern, each with its own default.
     */
    public static int getNetworkType(int simIndex) {
        int networkType;
        synchronized (mInstance) {
            networkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
            try {
                networkType = mInstance.mSimTelephonyManager[simIndex].getNetworkType();
            } catch (Exception e) {
            }
        }
        return networkType;
    }

    public static int getPhoneType(int simIndex) {
        int phoneType;
        synchronized (mInstance) {
            phoneType = TelephonyManager.PHONE_TYPE_NONE;
            try {
                phoneType = mInstance.mSimTelephonyManager[simIndex].getPhoneType();
            } catch (Exception e) {
            }
        }
        return phoneType;
    }

    public static CellLocation getCellLocation(int simIndex) {
        CellLocation cellLocation;
        synchronized (mInstance) {
            cellLocation = null;
            try {
                cellLocation = mInstance.mSimTelephonyManager[simIndex].getCellLocation();
            } catch (Exception e) {
            }
        }
        return cellLocation;
    }

    public static int getDataState(int simIndex) {
        int dataState;
        synchronized (mInstance) {
            dataState = TelephonyManager.DATA_DISCONNECTED;
            try {
                dataState = mInstance.mSimTelephonyManager[simIndex].getDataState();
            } catch (Exception e) {
            }
        }
        return dataState;
    }

    public static int getDataActivity(int simIndex) {
        int dataActivity;
        synchronized (mInstance) {
            dataActivity = TelephonyManager.DATA_ACTIVITY_NONE;
            try {
                dataActivity = mInstance.mSimTelephonyManager[simIndex].getDataActivity();
            } catch (Exception e) {
            }
        }
        return dataActivity;
    }

    public static int getCallState(int simIndex) {
        int callState;
        synchronized (mInstance) {
            callState = TelephonyManager.CALL_STATE_IDLE;
            try {
                callState = mInstance.mSimTelephonyManager[simIndex].getCallState();
            } catch (Exception e) {
            }
        }
        return callState;
    }

    /**
     * Calls getDataNetworkType by reflection on the shared manager with the stored subscription
     * id, instead of going through the per-SIM manager that getNetworkType(int) uses.
     */
    public static int getDataNetworkType(int simIndex) {
        synchronized (mInstance) {
            return mInstance.getNetworkType("getDataNetworkType", simIndex, false);
        }
    }

    /**
     * Voice counterpart of getDataNetworkType(int); it returns 0 whenever the reflective call
     * fails.
     */
    public static int getVoiceNetworkType(int simIndex) {
        synchronized (mInstance) {
            return mInstance.getNetworkType("getVoiceNetworkType", simIndex, false);
        }
    }
}
