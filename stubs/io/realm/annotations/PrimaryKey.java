// Stands in for Realm Java's io.realm.annotations.PrimaryKey: Realm's native storage engine can't run
// on the JVM.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The field that identifies a stored object: insertOrUpdate replaces the object with the same value. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
