/*
 * Runs a foreground service that a remote client binds to through the IXCALSpeedTestService stub,
 * and turns its calls into actions on the TestControl singleton and the shared AppStatus. A client
 * registers its callback first, which marks the app connected and passes the callback on to
 * TestControl. TestStart then stores the chosen server in CollectDeviceInfo and SharedPreferences
 * before it starts the test. unregisterCallback marks the app disconnected and stops the service.
 * On creation the service moves to the foreground, registers NotificationReceiver for the stop
 * action, initialises the RF collector and copies two asset files into the app data directory.
 */
package com.alvivo.speedtest.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.AssetManager
import android.graphics.Color
import android.os.Build
import android.os.IBinder
import android.util.Log
import com.alvivo.speedtest.App
import com.alvivo.speedtest.R
import com.alvivo.speedtest.activation.ActivationMain
import com.alvivo.speedtest.activation.CollectDeviceInfo
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import lib.dm.autocall.xcalspeedtest.IXCALSpeedTestService
import lib.dm.autocall.xcalspeedtest.IXCALSpeedTestServiceCallback
import lib.dm.autocall.xcalspeedtest.ServerInfo
import lib.dm.autocall.xcalspeedtest.realm.RealmServerInfoList

class MainService : Service() {
    private val TAG = "MainService"
    private var callback: IXCALSpeedTestServiceCallback? = null
    private val receiver = NotificationReceiver()
    /**
     * Set to this instance in onCreate, so the binder methods can reach the service context and
     * call stopSelf.
     */
    lateinit var service: MainService

    companion object Type{
        /**
         * Process-wide test mode: reset to None in each onCreate and set by startTestSetting
         * according to the server name.
         */
        var testType: TestType = TestType.None
    }

    enum class TestType{
        None,   // TestStart() 호출 이전
        Automatic,
        Manual
    }

    val binder: IXCALSpeedTestService.Stub = object : IXCALSpeedTestService.Stub() {
        // The Int testType parameter shadows the companion's TestType field and goes straight to
        // TestControl. When server is null, the setup step is skipped but the test still starts
        // and true is returned.
        override fun TestStart(server: ServerInfo?, testType: Int): Boolean {
            Log.d(TAG, "TestStart : ${server?.name} type : $testType")
            server?.run {
                startTestSetting(this)
            }
            TestControl.instance.startTest(testType)

            return true
        }

        override fun TestStop(): Boolean {
            Log.d(TAG, App.Function())
            TestControl.instance.stopTest()
            return true
        }

        override fun AppToFront(): Boolean {
            Log.d(TAG, App.Function())
            return true
        }

        override fun AppToBack(): Boolean {
            Log.d(TAG, App.Function())
            return true
        }

        override fun reqAppStatus() {
            // Does nothing until registerCallback has stored a callback.
            callback?.onAckAppStatus(AppStatus.getInstance().status)
        }

        override fun registerCallback(cb: IXCALSpeedTestServiceCallback?) {
            Log.d(TAG, App.Function() + "Connect!!")
            callback = cb
            AppStatus.getInstance().isConnected = true

            // If TestControl already latched appReady, this hands the callback over and it
            // receives onAppReady right away.
            TestControl.instance.setCallBack(callback)
        }

        override fun unregisterCallback() {
            Log.d(TAG, App.Function() + "Disconnect!!")
            Log.d(TAG, App.Function())
            AppStatus.getInstance().isConnected = false
            TestControl.instance.setCallBack(null)
            callback = null
            // Unbinding ends the service, which runs onDestroy and unregisters the receiver.
            service.stopSelf()
        }

        override fun getServerInfo(): String {
            // Builds a colon-separated string from the FTP host and port that ActivationMain
            // resolves, followed by fixed user, password and directory fields.
            return "${ActivationMain.ftpHost(service)}:${ActivationMain.ftpPort(service)}:ftpuser:PASSWORD:/testdir/"
        }
    }

    override fun onCreate() {
        super.onCreate()
        Log.d(TAG, App.Function())

        service = this
        // Cleared on every service creation, so a mode from an earlier run does not leak into the
        // next TestStart.
        testType = TestType.None

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = "100"
            val channelName = "SpeedTest_Channel"
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // IMPORTANCE_NONE keeps the required foreground notification from alerting the user.
            val channelMessage = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_NONE)
            channelMessage.lightColor = Color.BLUE
            channelMessage.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            notificationManager.createNotificationChannel(channelMessage)

            val notification = Notification.Builder(applicationContext, channelId)
                .setOngoing(true)
                .setSmallIcon(R.drawable.speed_white)
                .setContentTitle("XCAL Speed Test")
                .setContentText("Running XCAL Speed Test")
                .build()
            // startForeground must run soon after the service starts, or Android ends it. Id 101
            // is reused in the pre-O branch, where a blank Notification is used because channels
            // do not exist there.
            startForeground(101, notification)
        } else
            startForeground(
                101,
                Notification()
            )

        val filter = IntentFilter()
        filter.addAction("com.alvivo.xcal.ACTION_STOP_XCAL_SPEED_TEST")
        // The stop broadcast comes from the XCAL app, so from API 33 the receiver is registered as exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
        else
            registerReceiver(receiver, filter)


        (applicationContext as App).rfCollector.init()

        // Each call overwrites the destination file, so the two assets are recopied on every
        // service creation.
        AssetCopyFile(this,"vqml_mobile_001.ptl", applicationInfo.dataDir + "/vqml_mobile_001.ptl")
        AssetCopyFile(this,"vqml_mobile_002.ptl", applicationInfo.dataDir + "/vqml_mobile_002.ptl")
    }

    private fun startTestSetting(target: ServerInfo){
        Log.d(TAG, App.Function() + ", name " + target.name + ", address " + target.address
                + ", latencyPort " + target.latencyPort + ", speedTestPort " + target.speedTestPort)

        // Only the exact names "Automatically" and "Manual" are handled. Any other name leaves
        // testType and the stored best server unchanged.
        if(target.name == "Automatically"){     // 서버 리스트 리포지토리에서 사용자가 선택한 서버로 등록한 경우만 사용
            testType = TestType.Automatic
            val serverList = RealmServerInfoList().readDataList()

            // Only entries with seletecd == 1 count. If several are selected, the first one in
            // list order wins.
            serverList.filter { it.seletecd == 1 }
                .apply {
                    if(isEmpty()) {  // 서버 리스트 리포지토리에 사용자가 선택한 서버가 없는 경우
                        Log.d(TAG, App.Function() + ", select data is none")

                        val device = CollectDeviceInfo.getInstance()
                        // Blanking these makes the test run without a stored best server. Nothing
                        // is written to preferences in this branch.
                        device.bestTarget = ""
                        device.bestAddress = ""

                    }else{ // 서버 리스트 리포지토리에 사용자가 선택한 서버가 있는 경우, 그 중 첫번째 서버 선정
                        val selectItem = this[0]
                        Log.d(TAG, App.Function() + ", select data is " + selectItem.name)

                        insertDataInTestStart(selectItem)
                    }
                }
        }else if(target.name == "Manual"){
            testType = TestType.Manual
            insertDataInTestStart(target)
        }
    }

    private fun insertDataInTestStart(target: ServerInfo){
        val device = CollectDeviceInfo.getInstance()
        device.bestTarget  = target.name
        device.bestAddress = target.address
        val latency = target.latencyPort
        // A port overrides the current CollectDeviceInfo value only when it is a positive number.
        // For example, "0" or "" keeps the earlier latencyPort, while "8080" sets 8080.
        if(latency != null && latency.isNotEmpty() && latency.toInt() > 0)                  //Test_Start를 통해 전달 받은 포트값이 있다면 그것으로 수행
            device.latencyPort = latency.toInt()
        val speedTest = target.speedTestPort
        if(speedTest != null && speedTest.isNotEmpty() && speedTest.toInt() > 0)
            device.speedTestPort = speedTest.toInt()

        //=================== Best Server Data Save ====================//
        val pref = getSharedPreferences("ClosestServer", Context.MODE_PRIVATE)
        val editor = pref.edit()
        editor.putString("bestTarget", device.bestTarget)
        editor.putString("bestAddress", device.bestAddress)
        editor.putInt("bestLatencyPort", device.latencyPort)
        editor.putInt("bestSpeedTestPort", device.speedTestPort)
        editor.putInt("bestThroughputPort", device.throughputPort)
        // apply() writes to disk asynchronously, but the in-memory preferences are updated at
        // once, so later reads of "ClosestServer" see the new values.
        editor.apply()
    }

    /**
     * Synchronized on the service instance, so concurrent copies do not interleave. Any exception
     * is only printed, and the caller is never told that the copy failed.
     */
    @Synchronized
    fun AssetCopyFile(context: Context, assetFile: String?, localFile: String?) {
        val assetManager: AssetManager = context.getResources().getAssets()
        var inputStream: InputStream?
        var newFileOS: OutputStream?;

        val buf = ByteArray(4096)

        var read: Int
        try {
            val destFile = File(localFile)
            inputStream = assetManager.open(assetFile!!)
            newFileOS = FileOutputStream(destFile)
            while (true) {
                // read returns -1 at end of stream, which takes the else branch. That branch
                // closes both streams and ends the loop.
                read = inputStream.read(buf)
                if (read.toInt() > 0) {
                    newFileOS.write(buf, 0, read)
                } else {
                    inputStream.close()
                    newFileOS.close()
                    break
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Every start request sends this broadcast, including repeated starts of an already
        // running service.
        sendBroadcast(Intent("com.alvivo.xcal.ACTION_XCAL_SPEED_TEST_STARTED"))

        // If the process is killed, the service is not recreated until a client starts or binds it
        // again.
        return Service.START_NOT_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()

        receiver?.run { unregisterReceiver(this) }

        // Passing true also removes the foreground notification.
        stopForeground(true)
    }



}
