/* Stand-in for Firebase (a push and database service, not served here): anonymous sign-in succeeds, values are kept in memory. */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DatabaseReference {
    /** Every value set, by its path. */
    public static final Map<String, Object> values = new ConcurrentHashMap<>();
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(path + "/" + name);
    }

    public Task<Void> setValue(Object value) {
        values.put(path, value);
        return new Task<>(true);
    }
}
