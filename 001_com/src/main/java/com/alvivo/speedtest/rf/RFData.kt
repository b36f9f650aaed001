package com.alvivo.speedtest.rf

/*
    Keys used by toMap():
    ⦁  [Key Name:00] MCC
    ⦁  [Key Name:01] MNC
    ⦁  [Key Name:02] TAC
    ⦁  [Key Name:03] NR State
    ⦁  [Key Name:04] SS-RSRP
    ⦁  [Key Name:05] SS-RSRQ
    ⦁  [Key Name:06] SS-SINR
    ⦁  [Key Name:07] BAND
    ⦁  [Key Name:08] EARFCN
    ⦁  [Key Name:09] CellID
    ⦁  [Key Name:10] PCI
    ⦁  [Key Name:11] LTE RSRP
    ⦁  [Key Name:12] LTE RSRQ
    ⦁  [Key Name:13] LTE RSSI
    ⦁  [Key Name:14] LTE SNR
    ⦁
    ⦁  [MODEM_WCDMA]_____________________________
    ⦁  [Key Name:15] WCDMA Band
    ⦁  [Key Name:16] WCDMA UARFCN
    ⦁  [Key Name:17] WCDMA PSC
    ⦁  [Key Name:18] WCDMA LAC
    ⦁  [Key Name:19] WCDMA RSCP
    ⦁
    ⦁  [MODEM_WIFI]_______________________________
    ⦁  [Key Name:20] WIFI SSID
    ⦁  [Key Name:21] WIFI RSSI
    ⦁  [Key Name:22] WIFI Freq
    ⦁  [Key Name:23] WIFI LinkSpeed
 */

class RFData {
    var mcc:Int     = INULL
    var mnc:Int     = INULL
    var tac:Int     = INULL
    var voiceNetwork:String = "unknown"
    var dataNetwork:String  = "unknown"

    var strNrState : String = ""
    var ssRsrp:Int  = INULL;
    var ssRsrq:Int  = INULL;
    var ssSinr:Int  = INULL;
    var band:Int    = INULL;
    var earFCN:Int  = INULL;
    var cellID:Int  = INULL;
    var pci:Int     = INULL;
    var lteRSRP:Int = INULL;
    var lteRSRQ:Int = INULL;
    var lteRSSI:Int = INULL;
    var lteSNR:Int  = INULL;
    var mWcdmaBand:Int      = INULL;
    var mWcdmaUARFCN:Int    = INULL;
    var mWcdmaPSC:Int       = INULL;
    var mWcdmaLAC:Int       = INULL;
    var mWcdmaRSCP:Int      = INULL;

    var wifiSsid:String = "";
    var wifiRssi:Int        = INULL;
    var wifiFreq:Int        = INULL;
    var wifiLinkSpeed:Int   = INULL;

    companion object {
        /**
         * Sentinel for a field that was never measured; toMap() emits it as the text "-9999"
         * rather than dropping the key, so readers of the map must compare against this value.
         */
        const val INULL = -9999;
    }

    /**
     * Builds a new map on every call with keys 0 to 23 always present, matching the key list
     * above; voiceNetwork and dataNetwork are not included.
     */
    fun toMap(): HashMap<Int, String> {
        val map = HashMap<Int, String>()

        map[0] = mcc.toString();
        map[1] = mnc.toString();
        map[2] = tac.toString();
        // Strings pass through as they are, so an unset NR state or SSID appears as an empty
        // string, not as the INULL text.
        map[3] = strNrState
        map[4] = ssRsrp.toString();
        map[5] = ssRsrq.toString();
        map[6] = ssSinr.toString();
        map[7] = band.toString();
        map[8] = earFCN.toString();
        map[9] = cellID.toString();
        map[10] = pci.toString();
        map[11] = lteRSRP.toString();
        map[12] = lteRSRQ.toString();
        map[13] = lteRSSI.toString();
        map[14] = lteSNR.toString();

        map[15] = mWcdmaBand.toString();
        map[16] = mWcdmaUARFCN.toString();
        map[17] = mWcdmaPSC.toString();
        map[18] = mWcdmaLAC.toString();
        map[19] = mWcdmaRSCP.toString();

        map[20] = wifiSsid;
        map[21] = wifiRssi.toString();
        map[22] = wifiFreq.toString();
        map[23] = wifiLinkSpeed.toString();
        return map
    }
}
