// Stands in for Realm Java's io.realm.RealmQuery: Realm's native storage engine can't run on the JVM.
package io.realm;

/** A query over every stored object of one class. */
public class RealmQuery<E extends RealmModel> {
    private final Realm realm;
    private final Class<E> clazz;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmResults<E> findAll() {
        return realm.findAll(clazz);
    }
}
