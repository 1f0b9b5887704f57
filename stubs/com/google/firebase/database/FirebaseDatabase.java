/*
 * Stand-in for the Firebase Realtime Database, a server that no registry here serves: a small
 * working replacement that keeps one JSON tree in this process's memory, starting from
 * stubs/firebase-database.json. Only the members that the app calls are here. Lists are kept as
 * nodes keyed "0", "1", ..., as the server keeps them, and read back as lists.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseDatabase {

    static final Gson GSON = new Gson();

    /** The server's key order: keys that are whole numbers first, by value, then the others. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            boolean numberA = a.matches("\\d{1,9}");
            boolean numberB = b.matches("\\d{1,9}");
            if (numberA && numberB) {
                return Integer.compare(Integer.parseInt(a), Integer.parseInt(b));
            }
            return numberA != numberB ? (numberA ? -1 : 1) : a.compareTo(b);
        }
    };

    private static FirebaseDatabase instance;

    private JsonObject root = new JsonObject();
    private final List<Registration> registrations = new CopyOnWriteArrayList<>();
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private long lastPushTime;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
            Reader seed = new InputStreamReader(
                    FirebaseDatabase.class.getResourceAsStream("/firebase-database.json"), StandardCharsets.UTF_8);
            instance.root = (JsonObject) toNode(JsonParser.parseReader(seed));
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, new ArrayList<String>()).child(path);
    }

    /** A new child key that sorts after every key made before it. */
    synchronized String pushKey() {
        lastPushTime = Math.max(System.currentTimeMillis(), lastPushTime + 1);
        return String.format("-%016d", lastPushTime);
    }

    /** Stores the value at the path (null removes it) and tells the listeners that it touches. */
    synchronized void write(List<String> path, Object value) {
        JsonElement node = toNode(GSON.toJsonTree(value));
        if (path.isEmpty()) {
            root = node instanceof JsonObject ? (JsonObject) node : new JsonObject();
        } else {
            List<JsonObject> parents = new ArrayList<>();
            JsonObject parent = root;
            for (String key : path.subList(0, path.size() - 1)) {
                parents.add(parent);
                JsonElement next = parent.get(key);
                if (!(next instanceof JsonObject)) {
                    if (node == null) {
                        break;
                    }
                    next = new JsonObject();
                    parent.add(key, next);
                }
                parent = (JsonObject) next;
            }
            if (parents.size() == path.size() - 1) {
                parent.remove(path.get(path.size() - 1));
                if (node != null) {
                    parent.add(path.get(path.size() - 1), node);
                }
            }
            // The server keeps no empty nodes.
            for (int i = parents.size() - 1; i >= 0 && parent.size() == 0; i--) {
                parents.get(i).remove(path.get(i));
                parent = parents.get(i);
            }
        }
        for (Registration registration : registrations) {
            List<String> other = registration.query.path;
            int common = Math.min(other.size(), path.size());
            if (other.subList(0, common).equals(path.subList(0, common))) {
                deliverLater(registration);
            }
        }
    }

    /** The node at the path, ordered by key, or null where none stands. */
    synchronized JsonElement read(List<String> path) {
        JsonElement node = root;
        for (String key : path) {
            node = node instanceof JsonObject ? ((JsonObject) node).get(key) : null;
        }
        return ordered(node);
    }

    void listen(Query query, ValueEventListener listener, boolean once) {
        Registration registration = new Registration(query, listener, once);
        registrations.add(registration);
        deliverLater(registration);
    }

    void unlisten(ValueEventListener listener) {
        for (Registration registration : registrations) {
            if (registration.listener == listener) {
                registrations.remove(registration);
            }
        }
    }

    /**
     * Calls the listener on the main thread with the query's current value. A listener that stays
     * attached is called only when that value differs from the one it was last given.
     */
    private void deliverLater(final Registration registration) {
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                DataSnapshot snapshot;
                synchronized (FirebaseDatabase.this) {
                    if (!registrations.contains(registration)) {
                        return;
                    }
                    snapshot = registration.query.snapshot();
                    String value = String.valueOf(snapshot.value);
                    if (value.equals(registration.lastValue)) {
                        return;
                    }
                    registration.lastValue = value;
                    if (registration.once) {
                        registrations.remove(registration);
                    }
                }
                registration.listener.onDataChange(snapshot);
            }
        });
    }

    /** The tree form of a value: nulls dropped, lists turned into nodes keyed by index. */
    static JsonElement toNode(JsonElement value) {
        if (value instanceof JsonArray) {
            JsonObject node = new JsonObject();
            JsonArray array = (JsonArray) value;
            for (int i = 0; i < array.size(); i++) {
                node.add(String.valueOf(i), array.get(i));
            }
            value = node;
        }
        if (value instanceof JsonObject) {
            JsonObject node = new JsonObject();
            for (Map.Entry<String, JsonElement> child : ((JsonObject) value).entrySet()) {
                JsonElement childNode = toNode(child.getValue());
                if (childNode != null) {
                    node.add(child.getKey(), childNode);
                }
            }
            return node.size() == 0 ? null : node;
        }
        return value == null || value.isJsonNull() ? null : value;
    }

    /** A copy of the node whose children, at every level, come in key order. */
    static JsonElement ordered(JsonElement node) {
        if (!(node instanceof JsonObject)) {
            return node == null ? null : node.deepCopy();
        }
        List<String> keys = new ArrayList<>(((JsonObject) node).keySet());
        Collections.sort(keys, KEY_ORDER);
        JsonObject copy = new JsonObject();
        for (String key : keys) {
            copy.add(key, ordered(((JsonObject) node).get(key)));
        }
        return copy;
    }

    /** The mapping form of a node: nodes keyed "0" to "n-1" turned back into lists. */
    static JsonElement toMappable(JsonElement node) {
        if (!(node instanceof JsonObject)) {
            return node;
        }
        JsonObject object = (JsonObject) node;
        boolean isList = true;
        for (int i = 0; i < object.size() && isList; i++) {
            isList = object.has(String.valueOf(i));
        }
        JsonArray array = new JsonArray();
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> child : object.entrySet()) {
            copy.add(child.getKey(), toMappable(child.getValue()));
        }
        for (int i = 0; isList && i < object.size(); i++) {
            array.add(copy.get(String.valueOf(i)));
        }
        return isList ? array : copy;
    }

    static List<String> segments(String path) {
        List<String> segments = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        return segments;
    }

    private static class Registration {
        final Query query;
        final ValueEventListener listener;
        final boolean once;
        String lastValue;

        Registration(Query query, ValueEventListener listener, boolean once) {
            this.query = query;
            this.listener = listener;
            this.once = once;
        }
    }
}
