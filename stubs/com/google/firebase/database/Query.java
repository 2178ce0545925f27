// Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): reads a node of the
// in-process tree, optionally filtered by orderByChild(..).equalTo(..), and answers on the main
// thread, posted, as the real client answers later.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public class Query {
    static final Gson GSON = new Gson();
    static final JsonObject ROOT = new JsonObject();
    static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    final String path;
    private final String orderBy;
    private final String equalTo;

    Query(String path, String orderBy, String equalTo) {
        this.path = path;
        this.orderBy = orderBy;
        this.equalTo = equalTo;
    }

    public Query equalTo(String value) {
        return new Query(path, orderBy, value);
    }

    /** Every node lives in memory, so there is nothing to keep synced. */
    public void keepSynced(boolean keepSynced) {
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(new DataSnapshot(key(), read()));
            }
        });
    }

    String key() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    static String[] segments(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    private JsonElement read() {
      synchronized (ROOT) {
        JsonElement node = ROOT;
        for (String segment : segments(path)) {
            if (!(node instanceof JsonObject)) {
                return null;
            }
            node = ((JsonObject) node).get(segment);
        }
        // With orderByChild but no equalTo, nothing matches here because equalTo is null, whereas
        // Firebase returns every child in order.
        if (node == null || orderBy == null || !node.isJsonObject()) {
            return node == null ? null : node.deepCopy();
        }
        JsonObject matches = new JsonObject();
        for (Map.Entry<String, JsonElement> child : node.getAsJsonObject().entrySet()) {
            JsonElement value = child.getValue().isJsonObject()
                    ? child.getValue().getAsJsonObject().get(orderBy) : null;
            // Comparing getAsString lets a number match its string form, while Firebase compares
            // typed values.
            if (value != null && value.isJsonPrimitive() && value.getAsString().equals(equalTo)) {
                matches.add(child.getKey(), child.getValue().deepCopy());
            }
        }
        return matches;
      }
    }
}
