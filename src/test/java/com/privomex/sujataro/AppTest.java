package com.privomex.sujataro;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.privomex.sujataro.util.Utils;

import io.paperdb.Paper;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts each test on an empty database, cache and cart, and waits as the main thread would.
 */
public abstract class AppTest {
    protected final DatabaseReference db = Utils.getFirebaseDatabaseInstance();

    @Before
    public void emptyDatabaseCacheAndCart() {
        db.setValue(null);
        Paper.init(RuntimeEnvironment.getApplication());
        Paper.book().destroy();
        Utils.cartItems.clear();
    }

    /** Runs what the main thread has due, and what falls due within the given milliseconds. */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The node at this path, as the app's listeners get it. */
    protected DataSnapshot read(String path) {
        final DataSnapshot[] read = new DataSnapshot[1];
        db.child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                read[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle(0);
        return read[0];
    }

    /** A finger's tap on the window at the middle of this view, whatever screen lies over it. */
    protected static void tapOver(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        idle(500);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A node of the database as a map of alternating keys and values, in that order. */
    protected static Map<String, Object> node(Object... keysAndValues) {
        Map<String, Object> node = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            node.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return node;
    }
}
