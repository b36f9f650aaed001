// Stands in for Realm Java's io.realm.RealmResults: Realm's native storage engine can't run on the JVM.
package io.realm;

import java.util.AbstractList;
import java.util.List;
import org.json.JSONObject;

/** The objects a query found, each with the stored row it was read from. */
public class RealmResults<E extends RealmModel> extends AbstractList<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<E> objects;
    private final List<JSONObject> rows;

    RealmResults(Realm realm, Class<E> clazz, List<E> objects, List<JSONObject> rows) {
        this.realm = realm;
        this.clazz = clazz;
        this.objects = objects;
        this.rows = rows;
    }

    @Override
    public E get(int index) {
        return objects.get(index);
    }

    @Override
    public int size() {
        return objects.size();
    }

    /** Deletes these objects from the Realm, inside a transaction; false when there were none. */
    public boolean deleteAllFromRealm() {
        boolean deleted = realm.delete(clazz, rows);
        objects.clear();
        rows.clear();
        return deleted;
    }
}
