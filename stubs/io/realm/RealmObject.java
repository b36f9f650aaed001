// Stands in for Realm Java's io.realm.RealmObject: Realm's native storage engine can't run on the JVM.
package io.realm;

/** Base class of the stored models; a subclass keeps a no-arg constructor so a Realm can create it. */
public abstract class RealmObject implements RealmModel {
}
