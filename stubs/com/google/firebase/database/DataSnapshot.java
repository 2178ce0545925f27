// Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): a copy of one node
// of the in-process tree; children come in key order and values map to objects through Gson.
package com.google.firebase.database;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class DataSnapshot {
    private final String key;
    private final JsonElement value;

    DataSnapshot(String key, JsonElement value) {
        this.key = key;
        this.value = value;
    }

    public boolean exists() {
        return value != null && !value.isJsonNull()
                && !(value.isJsonObject() && value.getAsJsonObject().size() == 0);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JsonObject) {
            JsonObject node = (JsonObject) value;
            for (String childKey : new TreeSet<>(node.keySet())) {
                children.add(new DataSnapshot(childKey, node.get(childKey)));
            }
        } else if (value instanceof JsonArray) {
            JsonArray node = (JsonArray) value;
            for (int i = 0; i < node.size(); i++) {
                children.add(new DataSnapshot(String.valueOf(i), node.get(i)));
            }
        }
        return children;
    }

    public <T> T getValue(Class<T> valueType) {
        return exists() ? Query.GSON.fromJson(value, valueType) : null;
    }
}
