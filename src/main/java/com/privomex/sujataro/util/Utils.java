/*
 * Static helpers around the shared database root and auth instance, plus the in-memory cart that
 * DiscoverActivity fills and that getTotal and deleteFullCart read and clear. The methods that use
 * the uid expect a signed-in user.
 */
package com.privomex.sujataro.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.privomex.sujataro.model.Product;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Utils {
    /**
     * Status strings compared as exact text, so case and spelling must match wherever they are
     * stored or read.
     */
    public static final String orderPlaced = "Placed";
    public static final String orderAccepted = "Accepted";
    public static final String orderProcessed = "Processed";
    public static final String orderDelivered = "Delivered";
    public static final String orderCancelled = "Cancelled";

    /**
     * The signed-in user's cart lines, as loaded from Cart/<uid> by DiscoverActivity.
     */
    public static ArrayList<Product> cartItems = new ArrayList<>();

    public static DatabaseReference getFirebaseDatabaseInstance() {
        return FirebaseDatabase.getInstance().getReference();
    }

    public static FirebaseAuth getFirebaseAuth() {
        return FirebaseAuth.getInstance();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network, e.g. in airplane mode, the info is null and the result is false.
        return info != null && info.isConnected();
    }

    /**
     * Sum of price times quantity over the cart lines, as a number string; "" when a line's price
     * is no number.
     */
    public static String getTotal(Context context) {
        double total = 0;
        for (Product product : cartItems) {
            try {
                // E.g. lines priced "40" with quantity 2 and "15.5" with quantity 1 give "95.5";
                // an empty cart gives "0.0".
                total += Double.parseDouble(product.getPrice()) * product.getQuantity();
            } catch (Exception e) {
                return "";
            }
        }
        return "" + total;
    }

    public static void deleteFullCart() {
        // Setting null deletes Cart/<uid> remotely; the local list is cleared at once, without
        // waiting for the write to finish.
        getFirebaseDatabaseInstance().child("Cart").child(getFirebaseAuth().getUid()).setValue(null);
        cartItems.clear();
    }

    /**
     * Records a notification for the user "to" under Notification/<to>.
     */
    public static void pushNotificationInFirebase(String to, String title, String message) {
        Map<String, Object> notification = new HashMap<>();
        notification.put("title", title);
        notification.put("message", message);
        notification.put("createdAt", System.currentTimeMillis());
        // push adds a child under a new generated key, so earlier notifications for the same user
        // are kept.
        getFirebaseDatabaseInstance().child("Notification").child(to).push().setValue(notification);
    }
}
