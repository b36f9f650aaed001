/*
 * Holds the single link between the test UI and the remote client's callback. Commands from the
 * binder go to the registered uiListener, and progress events from the test go back through send*
 * methods to the callback. Each send* method does nothing while no callback is registered. The one
 * exception is app readiness: sendAppReady latches appReady when no client is connected yet, and
 * setCallBack delivers onAppReady once a callback arrives.
 */
package com.alvivo.speedtest.service

import android.os.RemoteException
import lib.dm.autocall.xcalspeedtest.IXCALSpeedTestServiceCallback
import lib.dm.autocall.xcalspeedtest.TestConfig

class TestControl {
    companion object {
        /**
         * JvmField exposes the singleton as a plain static field to Java callers, so MainService
         * and the UI share one instance.
         */
        @JvmField
        val instance = TestControl()
    }

    interface OnTestControlUI {
        fun onStartTest(type: Int)
        fun onStopTest()
    }

    private var callback: IXCALSpeedTestServiceCallback? = null
    /**
     * Set only when readiness is reported before any callback exists. Nothing in this class resets
     * it, so every later non-null setCallBack also sends onAppReady.
     */
    var appReady = false

    var uiListener: OnTestControlUI? = null

    @Throws(RemoteException::class)
    fun setCallBack(callback: IXCALSpeedTestServiceCallback?) {
        this.callback = callback
        if (appReady && callback != null) {
            this.callback?.onAppReady()
        }
    }

    fun startTest(type: Int) {
        uiListener?.let { it.onStartTest(type) }
        // Status 1 marks a test in progress, and sendTestEnd sets it back to 0. reqAppStatus
        // reports these values to the client.
        AppStatus.getInstance().setStatus(1)
    }

    fun stopTest() {
        uiListener?.let { it.onStopTest() }
    }

    /**
     * Either delivers onAppReady now or defers it to the next setCallBack. This way readiness
     * reaches the client whichever of the two calls comes first.
     */
    fun sendAppReady() {
        if (callback == null)
            appReady = true
        else
            callback?.let { it.onAppReady() }
    }

    fun sendTestStarted() {
        callback?.let { it.onTestStarted() }
    }

    /**
     * Clients receive onTestReady right after onTestConfig, so config delivery alone moves the
     * test to the ready state.
     */
    fun sendTestConfig(testConfig: TestConfig) {
        callback?.let { it.onTestConfig(testConfig) }
        // config 전달 후 바로 테스트 준비 완료를 알림
        sendTestReady()
    }

    @Throws(RemoteException::class)
    fun sendTestReady() {
        callback?.let { it.onTestReady() }
    }

    fun sendDownloadStart() {
        callback?.let { it.onDownloadStart() }
    }

    fun sendUploadStart() {
        callback?.let { it.onUploadStart() }
    }

    fun sendDLThroughput(thp: Double, avg: Double) {
        callback?.let { it.onDownloadThp(thp, avg) }
    }

    fun sendULThroughput(thp: Double, avg: Double) {
        callback?.let { it.onUploadThp(thp, avg) }
    }

    fun sendDLResult(avg: Double, isSuccess: Boolean) {
        callback?.let { it.onDLResult(avg, isSuccess) }
    }

    fun sendULResult(avg: Double, isSuccess: Boolean) {
        callback?.let { it.onULResult(avg, isSuccess) }
    }

    fun sendPingStart() {
        callback?.let { it.onPingStart() }
    }

    fun sendPingRtt(rtt: Double, rttAvg: Double, jitter: Double, loss: Double) {
        callback?.let { it.onPingRtt(rtt, rttAvg, jitter, loss) }
    }

    fun sendPingResult(rttMin: Double, rttAvg: Double, jitter: Double, loss: Double, isSuccess: Boolean) {
        callback?.let { it.onPingResult(rttMin, rttAvg, jitter, loss, isSuccess) }
    }

    fun sendTestEnd() {
        // Status is reset to 0 even with no callback registered, so AppStatus leaves the running
        // state when the test ends.
        callback?.let { it.onTestEnd() }
        AppStatus.getInstance().setStatus(0)
    }

    fun sendLogUploadStart() {
        callback?.let { it.onLogUploadStart() }
    }

    fun sendLogUploadFinish() {
        callback?.let { it.onLogUploadFinish() }
    }
}
