// Stands in for Realm Java's io.realm.RealmModel: Realm's native storage engine can't run on the JVM.
package io.realm;

/** Marks a class whose objects a Realm stores. */
public interface RealmModel {
}
