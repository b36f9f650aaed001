/*
 * Writes a CSV log of one measurement session into the shared `storage` directory. `open` starts
 * the session. It writes a header to `temp.file2` and starts a timer that appends an RF row each
 * second, taken from the App's `rfCollector`. Callers append sparse event rows for ping,
 * throughput, VQML or YouTube. Each of these rows puts its values under the right header columns
 * by padding with empty cells. `addResult` writes a summary block to `temp.file1`, then merges
 * both temp files into `csvName`, summary first. `cancel` stops the session and discards the temp
 * files. The timer thread and callers share `fos`, and the `@Synchronized` writers keep their rows
 * from interleaving.
 */
package com.alvivo.speedtest.rf

import android.content.Context
import android.os.Build
import android.util.Log
import com.alvivo.speedtest.App
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel
import java.nio.file.Paths
import java.nio.file.StandardOpenOption
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

class RFLogWriter(val context : Context) {
    companion object {
        /**
         * Shared by every instance and null until `setStorage` runs; all file names below are
         * resolved against it.
         */
        private var storage: File? = null
        const val SEPARATOR: String = ","
        const val NEW_LINE: String = "\r\n"
        /**
         * One formatter instance stamps every row with millisecond precision.
         */
        val DATE_FORMAT: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
        /**
         * Header of the default layout. Each writer reaches its column by counting separators:
         * `Ping_RTT` is column 3, `DL Throughput` is 6 and `UL Throughput` is 7. `writeRF` fills
         * the columns from `MCC` on in the iteration order of `getRFData()`, so that order must
         * match this list.
         */
        val LOGGING_FIELDS  = arrayOf("Date", "Lat", "Lon", "Ping_RTT", "Ping_Jitter", "Ping_Loss",
                                            "DL Throughput", "UL Throughput", "MCC", "MNC", "TAC", "5GNR_State", "5GNR_SS-RSRP", "5GNR_SS-RSRQ", "5GNR_SS-SINR",
                                            "LTE_Band", "LTE_EARFCN", "LTE_Cell-ID", "LTE_PCI", "LTE_RSRP", "LTE_RSRQ", "LTE_RSSI", "LTE_SINR",
                                            "WCDMA_CID", "WCDMA_UARFCN", "WCDMA_PSC", "WCDMA_LAC", "WCDMA_RSCP",
                                            "WIFI_SSID", "WIFI_RSSI", "WIFI_Frequency", "WIFI_LinkSpeed")

        /**
         * VQML layout with eight columns between `Lon` and `MCC` instead of five.
         * `writeYouTubeEvent` fills columns 3–8, and `writeVqmlEvent` fills 9 (`VQML_Status`) and
         * 10 (`VQML_Result`).
         */
        val VQML_LOGGING_FIELDS  = arrayOf("Date", "Lat", "Lon", "Loaded Rate/Bytes", "Buffered Rate",  "Service Access Time",
                                            "Reproduction Start Delay", "Rebuffering Time/Count", "Video Quality",
                                            "VQML_Status", "VQML_Result", "MCC", "MNC", "TAC", "5GNR_State", "5GNR_SS-RSRP", "5GNR_SS-RSRQ", "5GNR_SS-SINR",
                                            "LTE_Band", "LTE_EARFCN", "LTE_Cell-ID", "LTE_PCI", "LTE_RSRP", "LTE_RSRQ", "LTE_RSSI", "LTE_SINR",
                                            "WCDMA_CID", "WCDMA_UARFCN", "WCDMA_PSC", "WCDMA_LAC", "WCDMA_RSCP",
                                            "WIFI_SSID", "WIFI_RSSI", "WIFI_Frequency", "WIFI_LinkSpeed")


        /**
         * Creates the directory and any missing parents before storing it; the result of `mkdirs`
         * is not checked.
         */
        @JvmStatic
        fun setStorage(s: File) {
            if (!s.exists()) {
                s.mkdirs()
            }
            storage = s
        }

        @JvmStatic
        fun getStorage(): File? {
            return storage
        }
    }

    /**
     * Stream to `temp.file2` that receives the header and every row. It is set by `open`, so any
     * write before `open` finds it uninitialized.
     */
    lateinit var fos: FileOutputStream
    /**
     * Name of the final merged CSV inside `storage`, which `addResult` uses as the merge target.
     */
    lateinit var csvName: String
    private var timer: Timer? = null
    private var isVqml = false

    /**
     * Removes the named file under `storage` if it is present, so the next write starts from
     * nothing.
     */
    private fun checkExist(file: String) {
        val path = File(storage, file)
        if (path.exists()) {
            path.delete()
        }
    }

    /**
     * Deletes any earlier CSV with this name and truncates `temp.file2` (append is false). It then
     * writes the header for the chosen layout and schedules `writeRF` to run every 1000 ms,
     * starting after a 1000 ms delay.
     */
    fun open(csvName: String, isVqml: Boolean) {
        this.csvName = csvName
        this.isVqml = isVqml

        Log.d("[DBG/VQML]","open: csvName - " + csvName)
        Log.d("[DBG/VQML]","open: storage - " + storage)
        checkExist(csvName)
        val file = File(storage, "temp.file2")
        fos = FileOutputStream(file, false)
        Log.d("[DBG/VQML]","")
        if(isVqml)
            writeVqmlHeader()
        else
            writeHeader()
        // Stops a timer left by an earlier `open`, so only one timer writes RF rows at a time.
        timer?.cancel()
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                writeRF()
            }
        }, 1000, 1000)
    }

    /**
     * Closes the stream, then deletes both temp files without merging, so no CSV is produced for
     * this session.
     */
    fun cancel() {
        close()

        try {
            var file = File(storage, "temp.file1")
            file.delete()
        } catch (e : Exception) {

        }

        try {
            var file = File(storage, "temp.file2")
            file.delete()
        } catch (e : Exception) {

        }
    }

    fun close() {
        timer?.cancel()
        fos?.close()
    }

    private fun writeHeader() {
        val line = StringBuilder()
        for (field in LOGGING_FIELDS) {
            // Every field is followed by a separator, so the header ends with a trailing comma
            // before `NEW_LINE`.
            line.append("$field$SEPARATOR")
        }
        line.append(NEW_LINE)
        try {
            fos?.write(line.toString().toByteArray())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun writeVqmlHeader() {
        val line = StringBuilder()
        for (field in VQML_LOGGING_FIELDS) {
            line.append("$field$SEPARATOR")
        }
        line.append(NEW_LINE)
        try {
            fos?.write(line.toString().toByteArray())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Synchronized
    private fun writeRF() {
        val line = StringBuilder()
        val app: App = context.applicationContext as App
        val rfCollector = app.rfCollector

        // Date, then Lat and Lon, then empty columns up to MCC: five for Ping_RTT through UL
        // Throughput (three ping, DL, UL), eight in the VQML layout, so that RF values begin at MCC.
        line.append("${DATE_FORMAT.format(Date())}$SEPARATOR")
        line.append("${rfCollector.mLatitude},${rfCollector.mLongitude}$SEPARATOR")
        line.append("$SEPARATOR")   // ping
        line.append("$SEPARATOR")
        line.append("$SEPARATOR")
        line.append("$SEPARATOR")   // dl thp
        line.append("$SEPARATOR")
        if (isVqml) {
            line.append("$SEPARATOR")
            line.append("$SEPARATOR")
            line.append("$SEPARATOR")
        }


        for (item in rfCollector.getRFData()) {
            // An item whose value is `"-9999"` becomes an empty cell but still uses one separator,
            // so later columns stay aligned.
            if (item.value == "-9999") {
                line.append(SEPARATOR)
            }
            else {
                line.append("${item.value}$SEPARATOR")
            }
        }
        line.append(NEW_LINE)
        try {
            fos?.write(line.toString().toByteArray())
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    @Synchronized
    fun writePing(rtt: Double, jitter: Double, loss: Double) {
        val line = StringBuilder()
        line.append("${DATE_FORMAT.format(Date())}$SEPARATOR")
        line.append("$SEPARATOR")   // geo-location
        line.append("$SEPARATOR")
        // String.format uses Locale.US, so the decimal mark is always a period and each value
        // stays in one CSV column.
        line.append("${String.format(Locale.US, "%.2f", rtt)}$SEPARATOR")
        line.append("${String.format(Locale.US, "%.2f", jitter)}$SEPARATOR")
        line.append("${String.format(Locale.US, "%.2f", loss)}")
        line.append(NEW_LINE)
        try {
            fos?.write(line.toString().toByteArray())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Synchronized
    fun writeDLThp(thp: Double) {
        val line = StringBuilder()
        line.append("${DATE_FORMAT.format(Date())}$SEPARATOR")
        line.append("$SEPARATOR")   // geo-location
        line.append("$SEPARATOR")
        line.append("$SEPARATOR")   // ping
        line.append("$SEPARATOR")
        line.append("$SEPARATOR")
        line.append("${String.format(Locale.US, "%.2f", thp)}")    // 여기가 소수점임
        line.append(NEW_LINE)
        try {
            fos?.write(line.toString().toByteArray())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Synchronized
    fun writeULThp(thp: Double) {
        val line = StringBuilder()
        line.append("${DATE_FORMAT.format(Date())}$SEPARATOR")
        line.append("$SEPARATOR")   // geo-location
        line.append("$SEPARATOR")
        line.append("$SEPARATOR")   // ping
        line.append("$SEPARATOR")
        line.append("$SEPARATOR")
        line.append("$SEPARATOR")   // dl thp
        line.append("${String.format(Locale.US, "%.2f", thp)}")    // 여기가 소수점임
        line.append(NEW_LINE)
        try {
            fos?.write(line.toString().toByteArray())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Synchronized
    fun writeVqmlEvent(vqmlEvent: String, vqmlScore: String) {
        val line = StringBuilder()
        line.append("${DATE_FORMAT.format(Date())}$SEPARATOR")
        line.append("$SEPARATOR")   // geo-location
        line.append("$SEPARATOR")
        line.append("$SEPARATOR")
        line.append("$SEPARATOR")
        line.append("$SEPARATOR")
        line.append("$SEPARATOR")
        line.append("$SEPARATOR")
        line.append("$SEPARATOR")
        line.append("$vqmlEvent$SEPARATOR")
        line.append("$vqmlScore")
        line.append(NEW_LINE)
        try {
            fos?.write(line.toString().toByteArray())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Synchronized
    fun writeYouTubeEvent(loadRate: String, bufferRate: String, serviceAceess: String,
                                   reProduction: String, reBuffering: String, videoQual: String) {
        val line = StringBuilder()
        line.append("${DATE_FORMAT.format(Date())}$SEPARATOR")
        line.append("$SEPARATOR")   // geo-location
        line.append("$SEPARATOR")
        line.append("$loadRate$SEPARATOR")
        line.append("$bufferRate$SEPARATOR")
        line.append("$serviceAceess$SEPARATOR")
        line.append("$reProduction$SEPARATOR")
        line.append("$reBuffering$SEPARATOR")
        line.append("$videoQual")
        line.append(NEW_LINE)
        try {
            fos?.write(line.toString().toByteArray())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Synchronized
    fun addResult(result: String, serverName: String?, serverLocation: String?) {
        try {
            // Clears any leftover `temp.file1`, because the stream below appends; without this an
            // old summary would be repeated.
            checkExist("temp.file1")
            val file: File = File(storage, "temp.file1")
            val fos1: FileOutputStream = FileOutputStream(file, true)
            val line: StringBuilder = StringBuilder()

            // The server columns are added only when both server values are present; otherwise the
            // block has five columns.
            if (serverName != null && serverLocation != null) {
                line.append("App ID,App Version,Model,OS,Result,Server Location,Server name")
                line.append(NEW_LINE)
                line.append("ExampleVendor,${App.version},${Build.MODEL},${Build.VERSION.RELEASE},$result,${serverLocation},${serverName}")
            } else {
                line.append("App ID,App Version,Model,OS,Result")
                line.append(NEW_LINE)
                line.append("ExampleVendor,${App.version},${Build.MODEL},${Build.VERSION.RELEASE},$result")
            }
            line.append(NEW_LINE)
            fos1.write(line.toString().toByteArray())
            fos1.close()

            // List order sets merge order: the summary block comes first, then the header and rows
            // from `temp.file2`.
            val files: ArrayList<String> = ArrayList()
            files.add("${storage?.absolutePath}/temp.file1")
            files.add("${storage?.absolutePath}/temp.file2")


            Log.d("DBG/VQML","addResult: csvName - " + csvName)
            mergeFile("${storage?.absolutePath}/$csvName", files)


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Replaces `mergedName` with an empty file and appends each source in list order, deleting
     * each source once it is copied. Any exception ends the loop, so later sources are neither
     * copied nor deleted.
     */
    fun mergeFile(mergedName: String?, fileList: ArrayList<String>) {
        try {
            Log.d("[DBG/VQML]","Enter merge mergedName - " + mergedName)
            var mergedFile: File = File(mergedName)

            if(mergedFile.exists())
            {
                mergedFile.delete()
                Log.d("[DBG/VQML]", "del merge :" + mergedName)
            }

            try {
                mergedFile.createNewFile()
            }
            catch (e: Exception) {
                Log.d("[DBG/VQML]", "fail :" + mergedName)
            }

            for (fname: String in fileList)
            {
                Log.d("[DBG/VQML]","mergeFile: fname - " + fname)

                // API 26 and above open channels through NIO paths; older versions take channels
                // from streams. The `APPEND` open needs the target to exist, which `createNewFile`
                // above ensures.
                var src: FileChannel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) FileChannel.open(Paths.get(fname), StandardOpenOption.READ)
                else FileInputStream(File(fname)).channel
                var dest: FileChannel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) FileChannel.open(Paths.get(mergedName), StandardOpenOption.APPEND)
                else FileOutputStream(File(mergedName), true).channel
                var size = src.size()
                var position = 0L
                while (position < size) {
                    // `transferTo` may move fewer bytes than requested, so position advances by
                    // the returned count. Each request is at most 8192 bytes; for example, 20000
                    // bytes go as 8192, 8192 and 3616.
                    position += src.transferTo(position, if (size - position > 1024 * 8) 1024 * 8 else size - position, dest)
                }
                src.close()
                dest.close()
                File(fname).delete()
            }
        }
        catch (e: Exception) {
            Log.d("[DBG/VQML]","mergeFile: catch")
            e.printStackTrace()
        }
    }

}
