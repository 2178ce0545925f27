/*
 * Stores and reads a UserNode as Gson JSON under a key in the private "MyPrefs" file. Writes use
 * apply, so they finish in the background. getObject returns null when nothing has been stored
 * under the key.
 */
package com.privomex.sujataro.util;

import android.content.Context;

import com.google.gson.Gson;
import com.privomex.sujataro.model.UserNode;

/**
 * The signed-in user's UserNode, kept as JSON in the "MyPrefs" preferences.
 */
public class SharedPrefs {
    public static final String currentUser = "currentUser";

    public static UserNode getObject(Context context, String key) {
        String json = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString(key, null);
        return new Gson().fromJson(json, UserNode.class);
    }

    public static void setObjectData(Context context, String key, UserNode value) {
        context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                .putString(key, new Gson().toJson(value)).apply();
    }
}
