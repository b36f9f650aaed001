// Stands in for Realm Java's io.realm.RealmConfiguration: Realm's native storage engine can't run on
// the JVM.
package io.realm;

import java.io.File;

/** Which file a Realm keeps its objects in, and what it allows. */
public class RealmConfiguration {
    final File file;
    final boolean allowWritesOnUiThread;
    final boolean allowQueriesOnUiThread;
    final boolean deleteRealmIfMigrationNeeded;

    private RealmConfiguration(Builder builder) {
        file = new File(builder.directory, builder.name);
        allowWritesOnUiThread = builder.allowWritesOnUiThread;
        allowQueriesOnUiThread = builder.allowQueriesOnUiThread;
        deleteRealmIfMigrationNeeded = builder.deleteRealmIfMigrationNeeded;
    }

    public static class Builder {
        private final File directory;
        private String name = "default.realm";
        private boolean allowWritesOnUiThread = false;
        private boolean allowQueriesOnUiThread = true;
        private boolean deleteRealmIfMigrationNeeded = false;

        public Builder() {
            if (Realm.directory == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
            }
            directory = Realm.directory;
        }

        public Builder name(String filename) {
            // Realm rejects a null or empty name; this stub accepts any value.
            name = filename;
            return this;
        }

        public Builder allowWritesOnUiThread(boolean allow) {
            allowWritesOnUiThread = allow;
            return this;
        }

        public Builder allowQueriesOnUiThread(boolean allow) {
            allowQueriesOnUiThread = allow;
            return this;
        }

        /** A file whose stored objects no longer match their classes is then emptied instead of refused. */
        public Builder deleteRealmIfMigrationNeeded() {
            deleteRealmIfMigrationNeeded = true;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
