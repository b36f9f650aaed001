/*
 * Wraps Realm storage for one model class. The constructor installs a process-wide default
 * configuration for the named file, and every later call opens the default instance to delete,
 * upsert or read all rows of that class.
 */
package lib.dm.autocall.xcalspeedtest.realm

import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmModel
import io.realm.RealmObject
import io.realm.RealmResults

abstract class RealmBase<TYPE : RealmObject>(
    private val classType: Class<TYPE>, fileName: String
) {
    init {
        // Schema changes wipe the stored file instead of migrating it, and UI-thread reads and
        // writes are permitted.
        val configuration = RealmConfiguration.Builder()
            .allowWritesOnUiThread(true)
            .name(fileName)
            .allowQueriesOnUiThread(true)
            .allowWritesOnUiThread(true)
            .deleteRealmIfMigrationNeeded()
            .build()
        // Constructing any subclass replaces this global default, so all subclasses use whichever
        // file was configured last.
        Realm.setDefaultConfiguration(configuration)
    }

    open fun deleteAll() {
        Realm.getDefaultInstance().executeTransaction {
            it.where(classType).findAll().deleteAllFromRealm()
        }
    }

    open fun insertOrUpdateData(data: TYPE) {
        Realm.getDefaultInstance().executeTransaction {
            it.insertOrUpdate(data)
        }
    }

    open fun insertOrUpdateData(data: List<TYPE>) {
        Realm.getDefaultInstance().executeTransaction {
            it.insertOrUpdate(data)
        }
    }

    open fun readDataList(): ArrayList<TYPE> {
        // findAll returns managed objects, and the list holds those same objects, so they stay
        // tied to this Realm instance.
        val results = Realm.getDefaultInstance().where(classType).findAll()
        val list: ArrayList<TYPE> = ArrayList<TYPE>()

        for (entity in results) {
            list.add(entity)
        }
        return list
    }
}
