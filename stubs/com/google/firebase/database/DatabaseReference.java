/*
 * Stand-in for a Firebase Realtime Database location (see FirebaseDatabase in this folder).
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null, null, 0, 0);
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(FirebaseDatabase.segments(pathString));
        return new DatabaseReference(database, childPath);
    }

    public DatabaseReference push() {
        return child(database.pushKey());
    }

    /** Stores an entity, a String or an enum (by its name); null removes the node. */
    public void setValue(Object value) {
        database.write(path, value);
    }
}
