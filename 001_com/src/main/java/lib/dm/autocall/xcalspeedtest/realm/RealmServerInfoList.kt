/*
 * Keeps ServerInfo entries in the file ServerInfo.Realm and logs writes and reads. Reads return
 * detached copies, and updateNoneSelectItem builds on that by clearing the selection flag on every
 * copy and writing all of them back in one transaction.
 */
package lib.dm.autocall.xcalspeedtest.realm

import android.util.Log
import com.alvivo.speedtest.App
import lib.dm.autocall.xcalspeedtest.ServerInfo

class RealmServerInfoList : RealmBase<ServerInfo>(ServerInfo::class.java, "ServerInfo.Realm") {
    private val TAG = RealmServerInfoList::class.java.simpleName
    override fun deleteAll() {
        super.deleteAll()
    }

    override fun insertOrUpdateData(data: ServerInfo) {
        Log.d(TAG, "${App.Function()}, data ${data.name}, isSelect ${data.seletecd}")
        super.insertOrUpdateData(data)
    }

    override fun readDataList(): ArrayList<ServerInfo> {
        val list: ArrayList<ServerInfo> = arrayListOf()
        // Copy each stored entry into a new ServerInfo instance
        super.readDataList().forEach {
            // A fresh unmanaged instance can be edited outside a transaction; only the seven
            // fields below are carried over.
            val serverInfo = ServerInfo()
            serverInfo.latitude = it.latitude
            serverInfo.longitude = it.longitude
            serverInfo.latencyPort = it.latencyPort
            serverInfo.speedTestPort = it.speedTestPort
            serverInfo.name = it.name
            serverInfo.address = it.address
            serverInfo.seletecd = it.seletecd
            Log.d(TAG, "${App.Function()}, name ${it.name}, address ${it.address}, seletecd ${it.seletecd}")
            list.add(serverInfo)
        }
        Log.d(TAG, "${App.Function()}, ${list.size}")
        return list
    }

    fun updateNoneSelectItem() {
        val list = readDataList()
        list.forEach {
            it.seletecd = 0
        }
        // Resolves to the list overload, which is not overridden here, so no per-item log line is
        // written.
        insertOrUpdateData(list)
    }
}
