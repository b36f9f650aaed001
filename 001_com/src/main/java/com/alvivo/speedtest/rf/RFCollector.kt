/*
 * Samples radio conditions (LTE, WCDMA and NR cell identity and signal values, Wi-Fi link details
 * and network-based location) into one shared RFData object and tells an OnUpdateListener after
 * each timer tick. init must run first: it fetches the system services, registers the location and
 * phone-state listeners and starts a one-second Timer that runs updateRF, then updateWifi while
 * networkType is -1, then onUpdate. Two paths write the same data fields: the timer polling
 * allCellInfo, and the phone-state callback parsing SignalStrength text. INULL marks a value that
 * is missing or was rejected. close undoes the registrations made by init.
 */
package com.alvivo.speedtest.rf

import android.Manifest
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Build
import android.telephony.CellInfo
import android.telephony.CellInfoLte
import android.telephony.CellInfoNr
import android.telephony.CellInfoWcdma
import android.telephony.CellSignalStrength
import android.telephony.CellSignalStrengthNr
import android.telephony.PhoneStateListener
import android.telephony.SignalStrength
import android.telephony.TelephonyManager
import android.util.Log
import androidx.core.content.ContextCompat
import java.util.Timer
import java.util.TimerTask

/**
 * The context is used only to fetch system services and check runtime permissions.
 */
class RFCollector(private val context: Context) {

  /**
   * Invoked from the Timer's background thread, so an implementation that touches UI must switch
   * threads itself.
   */
  var listener: OnUpdateListener? = null
  /**
   * One instance for the whole collector lifetime, overwritten field by field on every tick and
   * phone-state callback.
   */
  val data = RFData()

  fun setOnUpdateListener(listener: OnUpdateListener) {
    this.listener = listener
  }

  interface OnUpdateListener {
    fun onUpdate()
  }

  /**
   * The lateinit services are assigned in init, so close or any update called before init throws
   * UninitializedPropertyAccessException.
   */
  lateinit var wifiManager: WifiManager
  lateinit var telephonyManager: TelephonyManager
  lateinit var locationManager: LocationManager
  lateinit var locationListener: LocationListener

  /**
   * Codes returned by getNrStateInt; updateRF compares nrState against NR_STATE_CONNECTED.
   */
  val NR_STATE_RESTRICTED = 1
  val NR_STATE_NOT_RESTRICTED = 2
  val NR_STATE_CONNECTED = 3
  /**
   * Sentinel for a missing reading, produced by checkNullValue and the Int.MAX_VALUE mappings.
   */
  val INULL = -9999

  /**
   * Only switches the extra log output; no values depend on it.
   */
  var bDebugFlag: Boolean = false

  /**
   * Copies of the data Wi-Fi fields, refreshed together in updateWifi.
   */
  var wifiSsid = ""
  var wifiRssi = 0 // DB
  var wifiFreq = 0
  var wifiLinkSpeed = 0 // MB

  /**
   * Latest signal-strength text from the phone-state callback, kept between callbacks and passed
   * to GetLTE_Data.
   */
  var strSignal: String? = null

  /**
   * WCDMA values held on the collector itself rather than in data; written only in the WCDMA
   * branch of updateRF.
   */
  var mWcdmaCID = 0
  var mWcdmaSignalStrength = 0
  var mWcdmaBER = 0
  var mWcdmaMCC = 0
  var mWcdmaMNC = 0

  /**
   * -1 while Wi-Fi is connected, 20 when NR is connected, otherwise the TelephonyManager data
   * network type.
   */
  var networkType = 0

  /**
   * Set once a location passes the positivity check and never reset to false here.
   */
  var isGpsData = false
  var mLatitude = 0.0
  var mLongitude = 0.0

  /**
   * Result of getNrStateInt, refreshed by NRConnected.
   */
  var nrState: Short = 0
  /**
   * Value 0 is what getNrStateInt returns for "NONE", null or any unknown text.
   */
  var NR_STATE_NONE = 0
    private set
  /**
   * Stays null when init returns early for lack of fine-location permission, so close then cancels
   * nothing.
   */
  var timer: Timer? = null

  /**
   * Order matters: services are fetched before isWifiNetwork reads wifiManager, and the phone
   * listener and timer start only after the fine-location check passes.
   */
  fun init() {
    locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    locationListener = object : LocationListener {
      override fun onLocationChanged(location: Location) {
        mLatitude = location.latitude
        mLongitude = location.longitude
        // Both coordinates must exceed 1, so a fix at 37.5, 127.0 sets the flag while 0.5, 0.5 or
        // any negative latitude or longitude leaves it unchanged.
        if (mLatitude > 1 && mLongitude > 1) {
          isGpsData = true
        }
      }
    }

    // Network-provider updates are requested only when both coarse and fine location are granted.
    if (ContextCompat.checkSelfPermission(
        context,
        Manifest.permission.ACCESS_COARSE_LOCATION
      ) == PackageManager.PERMISSION_GRANTED &&
      ContextCompat.checkSelfPermission(
        context,
        Manifest.permission.ACCESS_FINE_LOCATION
      ) == PackageManager.PERMISSION_GRANTED
    ) {
      // Zero interval and zero distance ask for every update the provider produces.
      locationManager.requestLocationUpdates(
        LocationManager.NETWORK_PROVIDER,
        0L, 0f, locationListener
      )
      System.err.println("[DBG/GPS] fin requestLocationUpdates")
    } else {
      System.err.println("[DBG/GPS] Doesn't hava Permission")
    }

    // Wifi Manager
    wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager

    //
    // Network 정보
    //
    telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

    // Initial value before the first tick; updateRF recomputes it with the NR check added.
    networkType = if(isWifiNetwork()) -1 else telephonyManager.dataNetworkType

    // Without fine location the method returns here, so there is no phone listener, no timer and
    // no onUpdate call.
    if (ContextCompat.checkSelfPermission(
        context,
        Manifest.permission.ACCESS_FINE_LOCATION
      ) != PackageManager.PERMISSION_GRANTED
    ) {
      return
    }

    if (bDebugFlag) {
      System.err.println("[Demo] telephonyManager.getNetworkType() $networkType")
      System.err.println("[Demo] telephonyManager.getPhoneType() " + telephonyManager.phoneType)
      System.err.println("[Demo] telephonyManager.toString() " + telephonyManager)
      Log.d("[DBG/Demo]", " getDataNetworkType " + telephonyManager.dataNetworkType)
      Log.d("[DBG/Demo]", " getVoiceNetworkType " + telephonyManager.voiceNetworkType)
    }

    // Of these events only signal-strength changes are handled by the listener object below.
    telephonyManager.listen(
      mPhoneStateListener,
      PhoneStateListener.LISTEN_SIGNAL_STRENGTHS or PhoneStateListener.LISTEN_DATA_CONNECTION_STATE
        or PhoneStateListener.LISTEN_CELL_INFO or PhoneStateListener.LISTEN_DATA_ACTIVITY
        or PhoneStateListener.LISTEN_CALL_STATE or PhoneStateListener.LISTEN_CELL_LOCATION
    )

    // First run immediately (delay 0), then every 1000 ms on the Timer's own thread until close
    // cancels it.
    timer = Timer()
    timer?.schedule(object: TimerTask() {
        override fun run() {
          updateRF()
          // networkType was just refreshed inside updateRF, so Wi-Fi values are read only while
          // Wi-Fi is the active link.
          if(networkType == -1) {
            updateWifi()
          }
          listener?.onUpdate()
        }
    }, 0, 1000L)

  }

  /**
   * Each call reads a lateinit service, so close must follow init.
   */
  fun close() {
    timer?.cancel()
    locationManager.removeUpdates(locationListener)
    telephonyManager?.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE)
  }

  /**
   * Walks allCellInfo and fills data from the first usable LTE or WCDMA entry, then stops. NR
   * entries only update the ss values and the walk continues past them. Afterwards nrState and
   * networkType are refreshed, even when the list is null.
   */
  private fun updateRF() {

    // LTE RF
    val cellInfoList: MutableList<CellInfo>? = telephonyManager.allCellInfo
    if (cellInfoList != null) {
      for (info in cellInfoList) {
        if (info is CellInfoLte) {

          // Get LTE Cell Identity
          val identityLte = info.cellIdentity

          // LTE Cell ID : 생존 확인
          data.cellID = identityLte.ci

          // A cell ID of 0 or Int.MAX_VALUE skips this entry, but data.cellID keeps that value
          // because it was assigned before the check.
          if (data.cellID == 0 || data.cellID == Int.MAX_VALUE) {
            continue
          }

          data.pci = identityLte.pci
          data.earFCN = identityLte.earfcn
          data.tac = identityLte.tac
          data.mcc = identityLte.mcc
          data.mnc = identityLte.mnc
          data.voiceNetwork = readNetworkType(telephonyManager.voiceNetworkType)
          data.dataNetwork = readNetworkType(telephonyManager.dataNetworkType)
          // For example EARFCN 1300 gives band 3 via getBand.
          data.band = getBand(data.earFCN)

          val cssLte = info.cellSignalStrength
          val strSignal = cssLte.toString()
          // Replacing "=" with spaces turns key=value pairs into separate tokens. For text shaped
          // like "CellSignalStrengthLte: rssi=-70 rsrp=-95 rsrq=-10 rssnr=5", token 4 is -95,
          // token 6 is -10 and token 8 is 5. Nothing catches a non-numeric token or a shorter
          // list, so either throws out of updateRF.
          val rsrpArray = strSignal.replace("=", " ").split(" ").toTypedArray()

          // A field is written only while it holds INULL, so a value set earlier by GetLTE_Data or
          // a previous tick is kept.
          if (data.lteRSRP == INULL) { // Get RSRP
            data.lteRSRP = checkNullValue(rsrpArray[4].toInt())
          }

          if (data.lteRSRQ == INULL) { // Get RSRQ
            data.lteRSRQ= checkNullValue(rsrpArray[6].toInt())
          }

          if (data.lteSNR == INULL) { // Get RSSNR
            data.lteSNR = checkNullValue(rsrpArray[8].toInt())
          }

          // On API 26 and above the typed getters fill whatever the text parse left as INULL.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (data.lteRSRP == INULL) { // Get RSRP
              data.lteRSRP = checkNullValue(cssLte.rsrp)
            }
            if (data.lteRSRQ == INULL) { // Get RSRQ
              data.lteRSRQ = checkNullValue(cssLte.rsrq)
            }
            if (data.lteSNR == INULL) { // Get RSSNR
              data.lteSNR = checkNullValue(cssLte.rssnr)
            }
          }
        } else if (info is CellInfoWcdma) {
          val ci = info

          val css_wcdma = ci.cellSignalStrength
          val identityWcdma = ci.cellIdentity

          // An entry whose cid maps to INULL is skipped, and the loop moves on to the next cell.
          if (checkNullValue(identityWcdma.cid) == INULL) {
            continue
          }

          mWcdmaCID = checkNullValue(identityWcdma.cid)
          data.mWcdmaPSC = checkNullValue(identityWcdma.psc)
          data.mWcdmaLAC = checkNullValue(identityWcdma.lac)
          data.mWcdmaRSCP = css_wcdma.dbm

          mWcdmaMCC = checkNullValue(identityWcdma.mcc)
          mWcdmaMNC = checkNullValue(identityWcdma.mnc)
          mWcdmaSignalStrength = checkNullValue(css_wcdma.dbm)
          mWcdmaBER = checkNullValue(css_wcdma.level)

          data.voiceNetwork = readNetworkType(telephonyManager.voiceNetworkType)
          data.dataNetwork = readNetworkType(telephonyManager.dataNetworkType)
          data.mWcdmaBand = UARFCNtoBandClassInt(identityWcdma.cid)

          data.mWcdmaUARFCN = checkNullValue(identityWcdma.uarfcn)

          val mThread = Thread(Runnable {
            for (q in 1..5) {
              Thread.sleep(1000)
            }
          })
          mThread.start()

          // The reflective getUarfcn result replaces the UARFCN and band set above. Any failure,
          // including a result that is not an Int, is swallowed and leaves the earlier values in
          // place.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
              val clazz = identityWcdma.javaClass
              val method = clazz.getMethod("getUarfcn")
              val invode = method.invoke(identityWcdma)
              data.mWcdmaUARFCN = checkNullValue(invode as Int)
              data.mWcdmaBand = UARFCNtoBandClassInt(data.mWcdmaUARFCN)
            } catch (e: java.lang.Exception) {
            }
          }
        } else {
          // NR entries are handled only on API 29 and above. Int.MAX_VALUE becomes INULL, e.g.
          // ssRsrp -100 is stored as is.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
            && info is CellInfoNr) {
            val cssNr = (info as CellInfoNr).cellSignalStrength as? CellSignalStrengthNr
            cssNr?.let {
              var ssRsrp = it.ssRsrp
              var ssRsrq = it.ssRsrq
              var ssSinr = it.ssSinr

              data.ssRsrp = if(ssRsrp == Int.MAX_VALUE) { INULL } else { ssRsrp }
              data.ssRsrq = if(ssRsrq == Int.MAX_VALUE) { INULL } else { ssRsrq }
              data.ssSinr = if(ssSinr == Int.MAX_VALUE) { INULL } else { ssSinr }

            }
          }
          // Every entry that is not LTE or WCDMA falls through to here, so NR cells never end the
          // walk.
          continue
        }
        // Reached only after an LTE or WCDMA entry passed its ID check, so later cells are
        // ignored.
        break
      }
    }

    if (bDebugFlag) {
      Log.d("[DBG/Demo]", "pci : " + data.pci)
      Log.d("[DBG/Demo]", "earFCN : " + data.earFCN)
      Log.d("[DBG/Demo]", "tac : " + data.tac)
      Log.d("[DBG/Demo]", "mnc : " + data.mnc)
      Log.d("[DBG/Demo]", "mcc : " + data.mcc)
      Log.d("[DBG/Demo]", "band : " + data.band)
      Log.d("[DBG/Demo]", "cellId : " + data.cellID)
      Log.d("[DBG/Demo]", "ssSinr : " + data.ssSinr)
      Log.d("[DBG/Demo]", "ssRsrq : " + data.ssRsrq)
      Log.d("[DBG/Demo]", "ssRsrp : " + data.ssRsrp)
    }

    // nrState must be refreshed before the networkType decision below reads it.
    NRConnected(telephonyManager)
    // Wi-Fi wins over everything and gives -1; otherwise nrState 3 gives 20, which readNetworkType
    // reports as "NR".
    networkType = if(isWifiNetwork()) -1
      else
        if (nrState.toInt() == NR_STATE_CONNECTED) 20 else telephonyManager.dataNetworkType
  }

  /**
   * Copies the current WifiInfo into data and into the mirror fields; WifiInfo reports RSSI in
   * dBm, frequency in MHz and link speed in Mbps.
   */
  private fun updateWifi() {
    val wifiInfo = wifiManager.connectionInfo
    data.wifiSsid = wifiInfo.ssid
    data.wifiRssi = wifiInfo.rssi
    data.wifiFreq = wifiInfo.frequency
    data.wifiLinkSpeed = wifiInfo.linkSpeed

    wifiSsid = data.wifiSsid
    wifiRssi = data.wifiRssi
    wifiFreq = data.wifiFreq
    wifiLinkSpeed = data.wifiLinkSpeed

  }

  /**
   * Tries a public getter with the given name first, then reads the named declared field through
   * reflection. Returns INULL when both fail.
   */
  private fun getSignalStrengthValue(method_name: String, field_name: String, signalStrength: SignalStrength): Int {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      try {
        val method = SignalStrength::class.java.getMethod(method_name)
        val `val` = method.invoke(signalStrength) as Int
        return `val`
      } catch (e: java.lang.Exception) {
      }
    }

    try {
      val f = SignalStrength::class.java.getDeclaredField(field_name)
      f.isAccessible = true
      val `val` = f.getInt(signalStrength)
      return `val`
    } catch (e: java.lang.Exception) {
    }
    return INULL
  }

  /**
   * Parses each signal-strength change into data; runs alongside the timer, and both write the
   * same LTE and NR fields.
   */
  var mPhoneStateListener: PhoneStateListener = object : PhoneStateListener() {
    override fun onSignalStrengthsChanged(signalStrength: SignalStrength) {
      super.onSignalStrengthsChanged(signalStrength)

      // On API 29 and above the whole list text is stored once per element. An empty list leaves
      // strSignal at its previous value, so GetLTE_Data may parse older text.
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
         signalStrength.cellSignalStrengths.forEach { _ ->
           if(bDebugFlag) {
             System.out.println("[Demo]getCellSignalStrengths" + signalStrength.cellSignalStrengths)
             System.out.println("[Demo]getCellSignalStrengths" + signalStrength)
           }
           strSignal = signalStrength.cellSignalStrengths.toString()
         }
      } else {
        strSignal = signalStrength.toString()
      }

      // strSignal may still be null here. On Q and later it is only assigned when the strength list
      // has at least one element.
      strSignal?.let { GetLTE_Data(it) }

      // NR values read here from the typed list overwrite those GetLTE_Data just took from token
      // positions.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        val cssArray = signalStrength.getCellSignalStrengths() as ArrayList<CellSignalStrength>?
        if (cssArray != null && !cssArray.isEmpty()) {
          for (i in 0 until cssArray.size) {
            if (cssArray.get(i) is CellSignalStrengthNr) {
              val ssRsrp = (cssArray.get(i) as CellSignalStrengthNr).ssRsrp
              val ssRsrq = (cssArray.get(i) as CellSignalStrengthNr).ssRsrq
              val ssSinr = (cssArray.get(i) as CellSignalStrengthNr).ssSinr

              data.ssRsrp = if(ssRsrp == Int.MAX_VALUE) { INULL } else { ssRsrp }
              data.ssRsrq = if(ssRsrq == Int.MAX_VALUE) { INULL } else { ssRsrq }
              data.ssSinr = if(ssSinr == Int.MAX_VALUE) { INULL } else { ssSinr }
            }
          }
        }

        // The fallback is read only while lteSNR is still INULL. The raw value is scaled by 0.1
        // and truncated toward zero, so 55 becomes 5 and -55 becomes -5.
        if (data.lteSNR == INULL) { // Get RSSNR
          val mRsrp = getSignalStrengthValue(
            "getLteRssnr",
            "mLteRssnr", signalStrength
          )

          data.lteSNR =
            if (mRsrp != INULL && mRsrp != Int.MAX_VALUE && mRsrp != Int.MIN_VALUE) {
              (getSignalStrengthValue(
                "getLteRssnr",
                "mLteRssnr", signalStrength
              ) * 0.1).toInt()
            } else {
              INULL
            }

        }
      }


    }
  }

  /**
   * Reads LTE and NR values from fixed token positions of the space-separated signal text and
   * returns data.lteRSRP. On API 29 and above, tokens 1 to 4 are key=value pairs: for
   * "[CellSignalStrengthLte: rssi=-70 rsrp=-95 rsrq=-10 rssnr=5 ...]" token 2 is "rsrp=-95",
   * giving -95. Earlier versions use bare numbers at tokens 8 to 11.
   */
  fun GetLTE_Data(signalStrength: String): Int {

    // Refreshes nrState on every callback, independent of the timer.
    NRConnected(telephonyManager)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      val args = signalStrength.split(" ".toRegex()).toTypedArray()
      for (i in args.indices) {
        if (bDebugFlag) Log.d("[DBG/Demo]", "GetSignal Data[$i] : " + args[i])
      }
      try {
        if (args.size > 5) {
          val strRssi = args[1].split("=".toRegex()).toTypedArray()
          try {
            // Each field has its own try, so one bad token leaves only that field at its previous
            // value and parsing continues.
            data.lteRSSI = strRssi[1].toInt()
          } catch (e: java.lang.Exception) {
          }

          val strRsrp = args[2].split("=".toRegex()).toTypedArray()
          try {
            data.lteRSRP = strRsrp[1].toInt()
          } catch (e: java.lang.Exception) {
          }

          val strRsrq = args[3].split("=".toRegex()).toTypedArray()
          try {
            data.lteRSRQ = strRsrq[1].toInt()
          } catch (e: java.lang.Exception) {
          }

          val strSnr = args[4].split("=".toRegex()).toTypedArray()
          try {
            data.lteSNR = strSnr[1].toInt()
          } catch (e: java.lang.Exception) {
          }

          // Lists with 21 to 26 tokens lack index 23 or 26; the per-field catch absorbs the index
          // error.
          if (args.size > 20) {
            try {
              data.ssRsrp = args[20].toInt()
            } catch (e: Exception) {
            }

            try {
              data.ssRsrq = args[23].toInt()
            } catch (e: Exception) {
            }

            try {
              data.ssSinr = args[26].toInt()
            } catch (e: Exception) {
            }
          }

          if (bDebugFlag) {
            Log.d("[DBG/Demo] Result",
              "RSSI : ${data.lteRSSI} RSRP :" + data.lteRSRP + " SNR :" + data.lteSNR
                + " RSRQ : ${data.lteRSRQ}"
                + " ssRsrp : ${data.ssRsrp}"
                + " ssRsrq :" + data.ssRsrq
                + " ssSinr : ${data.ssSinr}"
                + " CellID : ${data.cellID}"
            )
          }
        }
      } catch (e: NumberFormatException) {
        // The per-field catches already absorb number errors, so this outer handler is reached
        // only by errors outside them.
        e.printStackTrace()
      }
    } else {
      // Before API 29 at least 14 tokens are required before any field is touched.
      val args = signalStrength.split(" ".toRegex()).toTypedArray()
      try {
        if (args.size > 13) {
          try {
            data.lteRSSI = args[8].toInt()
          } catch (e: java.lang.Exception) {
          }

          try {
            data.lteRSRP = args[9].toInt()
          } catch (e: java.lang.Exception) {
          }

          try {
            data.lteRSRQ = args[10].toInt()
          } catch (e: java.lang.Exception) {
          }

          try {
            data.lteSNR = args[11].toInt()
          } catch (e: java.lang.Exception) {
          }
        }
      } catch (e: NumberFormatException) {
        e.printStackTrace()
      }
    }
    // Returns the field, not a fresh parse, so a failed parse returns the previous RSRP or INULL.
    return data.lteRSRP
  }

  /**
   * Battery percentage. API 21 and above reads the capacity property directly. Older versions
   * scale the sticky battery broadcast, e.g. level 45 with scale 50 gives 45*100/50 = 90, with
   * integer truncation.
   */
  private fun getBatteryLevel(): Int {
    var batteryLevel = -1
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
      val bm = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
      batteryLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
    } else {
      // The !! throws if no sticky battery broadcast is available.
      val intent: Intent = ContextWrapper(context.applicationContext).registerReceiver(
        null, IntentFilter(
          Intent.ACTION_BATTERY_CHANGED
        )
      )!!
      batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100 / intent.getIntExtra(
        BatteryManager.EXTRA_SCALE, -1
      )
    }
    return batteryLevel
  }

  /**
   * Reflectively reads the service state and reports true when a getNrStatus or getNrState method
   * returns 3, the same value as NR_STATE_CONNECTED. Returns false on any reflection error or when
   * neither method exists.
   */
  fun isNRConnected(telephonyManager: TelephonyManager): Boolean {
    try {
      val serviceState =
        telephonyManager.javaClass.getDeclaredMethod("getServiceState").invoke(telephonyManager)

      val getStateMethods = Class.forName(serviceState.javaClass.name).declaredMethods
      for (stateMethod in getStateMethods) {
        if (stateMethod.name == "getNrStatus" || stateMethod.name == "getNrState") {
          stateMethod.isAccessible = true
          val state = stateMethod.invoke(serviceState) as Int
          return state == 3
        }
      }
    } catch (e: java.lang.Exception) {
      e.printStackTrace()
    }
    return false
  }

  /**
   * Fetches the service state through reflection and scans the text of each network registration
   * entry. For an entry like "NetworkRegistrationInfo{ domain=PS ... nrState=CONNECTED ...}" the
   * text between the braces is split on spaces, and "nrState=" is taken only after a "domain=PS"
   * token in the same entry, giving "CONNECTED" and nrState 3.
   */
  fun NRConnected(telephonyManager: TelephonyManager) {
    try {
      val serviceState =
      Class.forName(telephonyManager.javaClass.name).getDeclaredMethod("getServiceState")
        .invoke(telephonyManager)

      val getStateMethods = Class.forName(serviceState.javaClass.name).declaredMethods

      for (stateMethod in getStateMethods) {
        if (stateMethod.name == "getNetworkRegistrationInfoList") {

          stateMethod.isAccessible = true
          val state = stateMethod.invoke(serviceState) as ArrayList<Any?>
          for (i in 0 until state.size) {
            // A missing brace makes substring throw; the outer catch then returns with nrState
            // unchanged.
            val strInfo = state[i].toString()
              .substring(state[i].toString().indexOf("{") + 1, state[i].toString().lastIndexOf("}"))
            val arrInfo = strInfo.split(" ".toRegex()).toTypedArray()
            var strDomain = ""
            for (j in arrInfo.indices) {
              if (arrInfo[j].contains("domain=")) {
                strDomain = arrInfo[j]
              } else if (arrInfo[j].contains("nrState=") && strDomain == "domain=PS") {
                // Later PS entries overwrite earlier ones. When no entry matches, the value from
                // an earlier call remains.
                data.strNrState = arrInfo[j].replace("nrState=", "")
                break
              }
            }
          }
        }
      }
      // Computed from data.strNrState even when no entry matched, so a stale or null string yields
      // the old state or NONE.
      nrState = getNrStateInt(data.strNrState).toShort()
    } catch (e: java.lang.Exception) {
      return
    }
  }

  /**
   * Maps each listed value to INULL. Zero is included, so a genuine reading of 0 is also reported
   * as missing.
   */
  private fun checkNullValue(value: Int): Int {
    if (value == Int.MIN_VALUE || value == 0 || value == 511 || value == 65535 || value == Int.MAX_VALUE) {
      return INULL
    }
    return value
  }

  /**
   * For example "CONNECTED" returns 3; null, "NONE" or any other text returns NR_STATE_NONE.
   */
  fun getNrStateInt(state: String?): Int {
    when (state) {
      "NOT_RESTRICTED" -> return NR_STATE_NOT_RESTRICTED
      "RESTRICTED" -> return NR_STATE_RESTRICTED
      "CONNECTED" -> return NR_STATE_CONNECTED
      "NONE" -> return NR_STATE_NONE
    }
    return NR_STATE_NONE
  }

  /**
   * Ranges are tested in order with an inclusive lower and exclusive upper bound, and the first
   * match wins. For example 10700 gives band 1. Where ranges overlap the earlier branch decides,
   * so 9560 gives 33, not 35 or 37. Values outside every range give INULL.
   */
  fun UARFCNtoBandClassInt(uarfcn: Int): Int {
    var band = INULL

    if (10562 <= uarfcn && uarfcn < 10839) {
      band = 1
    } else if (9662 <= uarfcn && uarfcn < 9939) {
      band = 2
    } else if (1162 <= uarfcn && uarfcn < 1514) {
      band = 3
    } else if (1537 <= uarfcn && uarfcn < 1739) {
      band = 4
    } else if (4357 <= uarfcn && uarfcn < 4459) {
      band = 5
    } else if (4387 <= uarfcn && uarfcn < 4414) {
      band = 6
    } else if (2237 <= uarfcn && uarfcn < 2564) {
      band = 7
    } else if (2937 <= uarfcn && uarfcn < 3089) {
      band = 8
    } else if (9237 <= uarfcn && uarfcn < 9388) {
      band = 9
    } else if (3112 <= uarfcn && uarfcn < 3389) {
      band = 10
    } else if (3712 <= uarfcn && uarfcn < 3788) {
      band = 11
    } else if (3842 <= uarfcn && uarfcn < 3904) {
      band = 12
    } else if (4014 <= uarfcn && uarfcn < 4044) {
      band = 13
    } else if (4117 <= uarfcn && uarfcn < 4144) {
      band = 14
    } else if (712 <= uarfcn && uarfcn < 764) {
      band = 19
    } else if (4512 <= uarfcn && uarfcn < 4639) {
      band = 20
    } else if (862 <= uarfcn && uarfcn < 913) {
      band = 21
    } else if (4662 <= uarfcn && uarfcn < 5039) {
      band = 22
    } else if (5112 <= uarfcn && uarfcn < 5414) {
      band = 25
    } else if (5762 <= uarfcn && uarfcn < 5914) {
      band = 26
    } else if (6617 <= uarfcn && uarfcn < 6814) {
      band = 32
    } else if (9500 <= uarfcn && uarfcn < 9601) {
      band = 33
    } else if (10050 <= uarfcn && uarfcn < 10126) {
      band = 34
    } else if (9250 <= uarfcn && uarfcn < 9551) {
      band = 35
    } else if (9650 <= uarfcn && uarfcn < 9951) {
      band = 36
    } else if (9550 <= uarfcn && uarfcn < 9651) {
      band = 37
    } else if (12850 <= uarfcn && uarfcn < 13101) {
      band = 38
    } else if (9400 <= uarfcn && uarfcn < 9601) {
      band = 39
    } else if (11500 <= uarfcn && uarfcn < 12001) {
      band = 40
    }

    return band
  }

  /**
   * Key layout and formatting come from RFData.toMap.
   */
  fun getRFData(): HashMap<Int, String> {
    return data.toMap()
  }

  /**
   * True only when Wi-Fi is enabled and the connection has a networkId other than -1.
   */
  private fun isWifiNetwork(): Boolean {
    if (wifiManager.isWifiEnabled) {
      val wifiInfo: WifiInfo = wifiManager.connectionInfo

      if (wifiInfo.networkId == -1) {
        return false
      }
      return true
    }
    return false
  }

  /**
   * Maps an EARFCN to its band with half-open ranges, e.g. 1300 gives 3 and 66500 gives 66. Values
   * in gaps between ranges, such as 5400, give INULL.
   */
  fun getBand(earFCN: Int): Int {
    var band = INULL
    if (0 <= earFCN && earFCN < 600) {
      band = 1
    } else if (600 <= earFCN && earFCN < 1200) {
      band = 2
    } else if (1200 <= earFCN && earFCN < 1950) {
      band = 3
    } else if (1950 <= earFCN && earFCN < 2400) {
      band = 4
    } else if (2400 <= earFCN && earFCN < 2650) {
      band = 5
    } else if (2650 <= earFCN && earFCN < 2750) {
      band = 6
    } else if (2750 <= earFCN && earFCN < 3450) {
      band = 7
    } else if (3450 <= earFCN && earFCN < 3800) {
      band = 8
    } else if (3800 <= earFCN && earFCN < 4150) {
      band = 9
    } else if (4150 <= earFCN && earFCN < 4750) {
      band = 10
    } else if (4750 <= earFCN && earFCN < 5000) {
      band = 11
    } else if (5000 <= earFCN && earFCN < 5180) {
      band = 12
    } else if (5180 <= earFCN && earFCN < 5280) {
      band = 13
    } else if (5280 <= earFCN && earFCN < 5380) {
      band = 14
    } else if (5730 <= earFCN && earFCN < 5850) {
      band = 17
    } else if (5850 <= earFCN && earFCN < 6000) {
      band = 18
    } else if (6000 <= earFCN && earFCN < 6150) {
      band = 19
    } else if (6150 <= earFCN && earFCN < 6450) {
      band = 20
    } else if (6450 <= earFCN && earFCN < 6600) {
      band = 21
    } else if (6600 <= earFCN && earFCN < 7400) {
      band = 22
    } else if (7500 <= earFCN && earFCN < 7700) {
      band = 23
    } else if (7700 <= earFCN && earFCN < 8040) {
      band = 24
    } else if (8040 <= earFCN && earFCN < 8690) {
      band = 25
    } else if (8690 <= earFCN && earFCN < 9040) {
      band = 26
    } else if (9040 <= earFCN && earFCN < 9210) {
      band = 27
    } else if (9210 <= earFCN && earFCN < 9660) {
      band = 28
    } else if (9660 <= earFCN && earFCN < 9770) {
      band = 29
    } else if (9770 <= earFCN && earFCN < 9870) {
      band = 30
    } else if (9870 <= earFCN && earFCN < 9920) {
      band = 31
    } else if (36000 <= earFCN && earFCN < 36200) {
      band = 33
    } else if (36200 <= earFCN && earFCN < 36350) {
      band = 34
    } else if (36350 <= earFCN && earFCN < 36950) {
      band = 35
    } else if (36950 <= earFCN && earFCN < 37550) {
      band = 36
    } else if (37550 <= earFCN && earFCN < 37750) {
      band = 37
    } else if (37750 <= earFCN && earFCN < 38250) {
      band = 38
    } else if (38250 <= earFCN && earFCN < 38650) {
      band = 39
    } else if (38650 <= earFCN && earFCN < 39650) {
      band = 40
    } else if (39650 <= earFCN && earFCN < 41590) {
      band = 41
    } else if (41590 <= earFCN && earFCN < 43590) {
      band = 42
    } else if (43590 <= earFCN && earFCN < 45590) {
      band = 43
    } else if (45590 <= earFCN && earFCN < 46590) {
      band = 44
    } else if (46590 <= earFCN && earFCN < 46790) {
      band = 45
    } else if (46790 <= earFCN && earFCN < 54540) {
      band = 46
    } else if (54540 <= earFCN && earFCN < 55240) {
      band = 47
    } else if (55240 <= earFCN && earFCN < 56740) {
      band = 48
    } else if (56740 <= earFCN && earFCN < 58240) {
      band = 49
    } else if (58240 <= earFCN && earFCN < 59090) {
      band = 50
    } else if (59090 <= earFCN && earFCN < 59140) {
      band = 51
    } else if (59140 <= earFCN && earFCN < 60140) {
      band = 52
    } else if (65536 <= earFCN && earFCN < 66436) {
      band = 65
    } else if (66436 <= earFCN && earFCN < 67336) {
      band = 66
    } else if (67336 <= earFCN && earFCN < 67536) {
      band = 67
    } else if (67536 <= earFCN && earFCN < 67836) {
      band = 68
    } else if (67836 <= earFCN && earFCN < 68336) {
      band = 69
    } else if (68336 <= earFCN && earFCN < 68586) {
      band = 70
    } else if (68586 <= earFCN && earFCN < 68936) {
      band = 71
    } else if (68936 <= earFCN && earFCN < 68986) {
      band = 72
    } else if (68986 <= earFCN && earFCN < 69036) {
      band = 73
    } else if (69036 <= earFCN && earFCN < 69466) {
      band = 74
    } else if (69466 <= earFCN && earFCN < 70316) {
      band = 75
    } else if (70316 <= earFCN && earFCN < 70366) {
      band = 76
    } else if (70366 <= earFCN && earFCN < 70546) {
      band = 85
    } else if (255144 <= earFCN && earFCN < 256144) {
      band = 252
    } else if (260894 <= earFCN && earFCN < 262144) {
      band = 255
    }
    return band
  }

  /**
   * Turns a TelephonyManager network type code into a display name; any code not listed returns
   * "Unknown". This is how updateRF's networkType value 20 is reported as "NR".
   */
  fun readNetworkType(networkType: Int): String {

    var network = "Unknown"
    when (networkType) {
      TelephonyManager.NETWORK_TYPE_1xRTT -> network = "1xRTT"
      TelephonyManager.NETWORK_TYPE_CDMA -> network = "CDMA"
      TelephonyManager.NETWORK_TYPE_EDGE -> network = "EDGE"
      TelephonyManager.NETWORK_TYPE_EHRPD -> network = "EHRPD"
      TelephonyManager.NETWORK_TYPE_EVDO_0 -> network = "EVDO_0"
      TelephonyManager.NETWORK_TYPE_EVDO_A -> network = "EVDO_A"
      TelephonyManager.NETWORK_TYPE_EVDO_B -> network = "EVDO_B"
      TelephonyManager.NETWORK_TYPE_GPRS -> network = "GPRS"
      TelephonyManager.NETWORK_TYPE_HSDPA -> network = "HSDPA"
      TelephonyManager.NETWORK_TYPE_HSPA -> network = "HSPA"
      TelephonyManager.NETWORK_TYPE_HSPAP -> network = "HSPAP"
      TelephonyManager.NETWORK_TYPE_HSUPA -> network = "HSUPA"
      TelephonyManager.NETWORK_TYPE_IDEN -> network = "IDEN"
      TelephonyManager.NETWORK_TYPE_LTE -> network = "LTE"
      TelephonyManager.NETWORK_TYPE_UMTS -> network = "UMTS"
      TelephonyManager.NETWORK_TYPE_GSM -> network = "GSM"
      TelephonyManager.NETWORK_TYPE_TD_SCDMA -> network = "TD_SCDMA"
      TelephonyManager.NETWORK_TYPE_IWLAN -> network = "IWLAN"
      19 // hidden LTE_CA network type
        -> network = "LTE_CA"
      20 // TelephonyManager.NETWORK_TYPE_NR
        -> network = "NR"
    }
    return network

  }

}
