/*
 * Stand-in for a Firebase Realtime Database query (see FirebaseDatabase in this folder): children
 * ordered by key or by one child, filtered by equalTo and cut by the limits.
 */
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Query {

    final FirebaseDatabase database;
    final List<String> path;
    private final String orderByChild;
    private final String equalTo;
    private final int limitToFirst;
    private final int limitToLast;

    Query(FirebaseDatabase database, List<String> path, String orderByChild, String equalTo,
          int limitToFirst, int limitToLast) {
        this.database = database;
        this.path = path;
        this.orderByChild = orderByChild;
        this.equalTo = equalTo;
        this.limitToFirst = limitToFirst;
        this.limitToLast = limitToLast;
    }

    public Query orderByChild(String child) {
        return new Query(database, path, child, equalTo, limitToFirst, limitToLast);
    }

    public Query orderByKey() {
        return new Query(database, path, null, equalTo, limitToFirst, limitToLast);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderByChild, value, limitToFirst, limitToLast);
    }

    public Query limitToFirst(int limit) {
        return new Query(database, path, orderByChild, equalTo, limit, 0);
    }

    public Query limitToLast(int limit) {
        return new Query(database, path, orderByChild, equalTo, 0, limit);
    }

    /** Stays attached: called with the current value, then again whenever that value changes. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.listen(this, listener, true);
    }

    /** The listener is called no more, for this query or any other. */
    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(listener);
    }

    DataSnapshot snapshot() {
        String key = path.isEmpty() ? null : path.get(path.size() - 1);
        JsonElement node = database.read(path);
        if (!(node instanceof JsonObject) || (orderByChild == null && equalTo == null
                && limitToFirst == 0 && limitToLast == 0)) {
            return new DataSnapshot(key, node);
        }
        final JsonObject children = (JsonObject) node;
        List<String> keys = new ArrayList<>();
        for (String child : children.keySet()) {
            if (equalTo == null || equalTo.equals(orderValue(children.get(child)))) {
                keys.add(child);
            }
        }
        if (orderByChild != null) {
            // Keys are already in key order, and the sort is stable.
            Collections.sort(keys, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    return String.valueOf(orderValue(children.get(a))).compareTo(String.valueOf(orderValue(children.get(b))));
                }
            });
        }
        if (limitToFirst > 0) {
            keys = keys.subList(0, Math.min(limitToFirst, keys.size()));
        }
        if (limitToLast > 0) {
            keys = keys.subList(Math.max(0, keys.size() - limitToLast), keys.size());
        }
        JsonObject result = new JsonObject();
        for (String child : keys) {
            result.add(child, children.get(child));
        }
        return new DataSnapshot(key, result.size() == 0 ? null : result);
    }

    /** What a child is ordered and matched by: its key, or the text of its orderByChild child. */
    private String orderValue(JsonElement child) {
        if (orderByChild == null) {
            return null;
        }
        JsonElement value = child instanceof JsonObject ? ((JsonObject) child).get(orderByChild) : null;
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }
}
