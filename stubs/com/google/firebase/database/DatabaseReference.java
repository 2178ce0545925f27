// Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): a path in the
// in-process tree that stores, deletes (setValue(null)) and makes push keys.
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class DatabaseReference extends Query {
    private static long lastPushTime;
    private static int pushCount;

    public interface CompletionListener {
        void onComplete(DatabaseError databaseError, DatabaseReference databaseReference);
    }

    DatabaseReference(String path) {
        super(path, null, null);
    }

    public DatabaseReference child(String pathString) {
        // Only leading and trailing slashes are stripped here; Firebase throws on keys containing
        // '.', '#', '$', '[' or ']'.
        String child = pathString.replaceAll("^/+|/+$", "");
        return new DatabaseReference(path.isEmpty() ? child : path + "/" + child);
    }

    /** A child with a new key; keys made later sort after earlier ones. */
    public DatabaseReference push() {
        // Keys here are a dash, 13 digits of milliseconds and a 4-digit counter, with no random
        // part, unlike Firebase's 20-character push keys.
        long now = System.currentTimeMillis();
        synchronized (DatabaseReference.class) {
            pushCount = now == lastPushTime ? pushCount + 1 : 0;
            lastPushTime = now;
            return child(String.format("-%013d%04d", now, pushCount));
        }
    }

    public String getKey() {
        return key();
    }

    public Query orderByChild(String childPath) {
        return new Query(path, childPath, null);
    }

    public void setValue(Object value) {
        setValue(value, null);
    }

    public void setValue(Object value, final CompletionListener listener) {
        JsonElement tree = value == null ? null : GSON.toJsonTree(value);
        write(segments(path), tree);
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(null, DatabaseReference.this);
                }
            });
        }
    }

    private static void write(String[] segments, JsonElement tree) {
      synchronized (ROOT) {
        if (segments.length == 0) {
            for (String key : ROOT.keySet().toArray(new String[0])) {
                ROOT.remove(key);
            }
            if (tree != null && tree.isJsonObject()) {
                for (String key : tree.getAsJsonObject().keySet()) {
                    ROOT.add(key, tree.getAsJsonObject().get(key));
                }
            }
            return;
        }
        JsonObject parent = ROOT;
        for (int i = 0; i < segments.length - 1; i++) {
            JsonElement next = parent.get(segments[i]);
            if (!(next instanceof JsonObject)) {
                if (tree == null) {
                    return;
                }
                next = new JsonObject();
                parent.add(segments[i], next);
            }
            parent = (JsonObject) next;
        }
        String last = segments[segments.length - 1];
        if (tree == null || tree.isJsonNull()) {
            parent.remove(last);
        } else {
            parent.add(last, tree);
        }
      }
    }
}
