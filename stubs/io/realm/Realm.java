// Stands in for Realm Java's io.realm.Realm: Realm's native storage engine can't run on the JVM.
// This small store keeps a configuration's objects as JSON in its file (class name -> rows of field
// values) and honours a class's @PrimaryKey field.
package io.realm;

import android.content.Context;
import android.os.Looper;
import io.realm.annotations.PrimaryKey;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps each file's objects as one JSON document, read on first use, cached for the whole process
 * and written back whole after each transaction. Unlike Realm Java, objects read from it are plain
 * copies, so changing one changes nothing stored until it is passed to insertOrUpdate again.
 */
public class Realm {
    static File directory;
    private static RealmConfiguration defaultConfiguration;
    /** Each file's content, read once and shared by every instance of the process. */
    private static final Map<File, JSONObject> stores = new HashMap<>();
    private final RealmConfiguration configuration;
    private boolean inTransaction;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
    }

    /** Realm files go into the application's files directory. */
    public static synchronized void init(Context context) {
        directory = context.getFilesDir();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
        // Realm Java hands back one reference-counted instance per thread that must be closed;
        // this stub makes a new instance on every call and has nothing to close.
        return new Realm(defaultConfiguration);
    }

    /** Runs the transaction, then writes the file; when it throws, nothing it changed is kept. */
    public void executeTransaction(Transaction transaction) {
        if (!configuration.allowWritesOnUiThread && Looper.getMainLooper().isCurrentThread()) {
            throw new IllegalStateException("Running transactions on the UI thread has been disabled.");
        }
        synchronized (Realm.class) {
            inTransaction = true;
            try {
                transaction.execute(this);
                Files.write(configuration.file.toPath(), store().toString().getBytes(StandardCharsets.UTF_8));
            } catch (IOException | JSONException | RuntimeException e) {
                stores.remove(configuration.file);
                throw e instanceof RuntimeException ? (RuntimeException) e : new IllegalStateException(e);
            } finally {
                inTransaction = false;
            }
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /** Stores a copy of the object, replacing the stored one with the same primary key. */
    public void insertOrUpdate(RealmModel object) {
        checkInTransaction();
        try {
            JSONArray table = table(object.getClass());
            JSONObject row = new JSONObject();
            for (Field field : fields(object.getClass())) {
                Object value = field.get(object);
                row.put(field.getName(), value == null ? JSONObject.NULL : value);
            }
            Field key = primaryKey(object.getClass());
            for (int i = 0; key != null && i < table.length(); i++) {
                if (Objects.equals(table.getJSONObject(i).get(key.getName()), row.get(key.getName()))) {
                    table.put(i, row);
                    return;
                }
            }
            table.put(row);
        } catch (IOException | JSONException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        for (RealmModel object : objects) {
            insertOrUpdate(object);
        }
    }

    <E extends RealmModel> RealmResults<E> findAll(Class<E> clazz) {
        if (!configuration.allowQueriesOnUiThread && Looper.getMainLooper().isCurrentThread()) {
            throw new IllegalStateException("Queries on the UI thread have been disabled.");
        }
        synchronized (Realm.class) {
            List<E> objects = new ArrayList<>();
            List<JSONObject> rows = new ArrayList<>();
            try {
                JSONArray table = table(clazz);
                for (int i = 0; i < table.length(); i++) {
                    JSONObject row = table.getJSONObject(i);
                    E object = clazz.getDeclaredConstructor().newInstance();
                    // JSON gives Integer or Double for numbers; Field.set widens them to the field's type.
                    for (Field field : fields(clazz)) {
                        Object value = row.get(field.getName());
                        field.set(object, value == JSONObject.NULL ? null : value);
                    }
                    objects.add(object);
                    rows.add(row);
                }
            } catch (IOException | JSONException | ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            // These results are a fixed list taken at this moment, unlike Realm Java's results,
            // which update themselves when the stored data changes.
            return new RealmResults<>(this, clazz, objects, rows);
        }
    }

    boolean delete(Class<?> clazz, List<JSONObject> rows) {
        checkInTransaction();
        try {
            JSONArray table = table(clazz);
            for (int i = table.length() - 1; i >= 0; i--) {
                if (rows.contains(table.get(i))) {
                    table.remove(i);
                }
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
        return !rows.isEmpty();
    }

    private void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    private JSONArray table(Class<?> clazz) throws IOException, JSONException {
        JSONObject store = store();
        if (!store.has(clazz.getName())) {
            store.put(clazz.getName(), new JSONArray());
        }
        return store.getJSONArray(clazz.getName());
    }

    private JSONObject store() throws IOException, JSONException {
        File file = configuration.file;
        JSONObject store = stores.get(file);
        if (store == null) {
            store = file.exists()
                    ? new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                    : new JSONObject();
            if (!matchesClasses(store)) {
                if (!configuration.deleteRealmIfMigrationNeeded) {
                    // Realm Java throws RealmMigrationNeededException here, while this stub throws
                    // IllegalStateException. The stub also compares only the rows actually stored,
                    // so a changed class with no stored rows passes without migration.
                    throw new IllegalStateException("Migration is required: " + file);
                }
                file.delete();
                store = new JSONObject();
            }
            stores.put(file, store);
        }
        return store;
    }

    /** True when every stored row has exactly the fields its class declares now. */
    private static boolean matchesClasses(JSONObject store) throws JSONException {
        for (Iterator<String> names = store.keys(); names.hasNext(); ) {
            String name = names.next();
            List<Field> fields;
            try {
                fields = fields(Class.forName(name));
            } catch (ClassNotFoundException e) {
                return false;
            }
            JSONArray rows = store.getJSONArray(name);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                if (row.length() != fields.size()) {
                    return false;
                }
                for (Field field : fields) {
                    if (!row.has(field.getName())) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Field field : clazz.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }
}
