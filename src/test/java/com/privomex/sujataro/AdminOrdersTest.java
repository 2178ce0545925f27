/*
 * Drives the admin screens end to end against the test database: the order list, and the details
 * screen opened from one of its rows. order and item build order nodes that differ only in uid,
 * customer name, coupon and items. openSecondOrder seeds two orders, checks the first row and
 * returns the details screen for the second. Each test then acts on that screen and reads the
 * stored order back through stored, to see what was saved, who was notified and whether the screen
 * closed.
 */
package com.privomex.sujataro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.privomex.sujataro.admin.OrderDetailsActivity;
import com.privomex.sujataro.admin.OrderListActivity;
import com.privomex.sujataro.model.PlaceOrder;
import com.privomex.sujataro.util.Utils;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdminOrdersTest extends AppTest {

    /**
     * The user id is "user-" plus the uid, so the delivered order o2 notifies under
     * Notification/user-o2. The nested user carries "COD" as its state, which the list row shows
     * in parentheses, and the delivery slot as pan, which the details screen shows in its time
     * field.
     */
    public static Map<String, Object> order(String uid, String name, String coupon, Object... items) {
        return node("uid", uid, "userId", "user-" + uid, "orderStatus", Utils.orderPlaced, "totalAmount", "225.0",
                "afterDiscount", "210.0", "coupanCode", coupon, "orderNumber", "16/12/2026/10:15", "instructions", "Ring twice",
                "latLocation", "18.52", "longLocation", "73.85", "zipCode", "411001", "createdAt", 1765870200000L, "orderedAt", 1765870200000L,
                "user", node("fullName", name, "address", "12 Hill Road", "city", "Pune", "zipCode", "411001",
                        "state", "COD", "no", "9800000000", "pan", "Tommorow 9 Am - 12 Noon"),
                "fruitVegetable", Arrays.asList(items));
    }

    public static Map<String, Object> item(String name, int quantity) {
        // Every item has the size "Rs 50 1kg", so each details line ends with that text after its
        // quantity.
        return node("product_name", name, "quantity", quantity, "selectedSize", "Rs 50 1kg",
                "image_url", Arrays.asList(name + ".png"));
    }

    private PlaceOrder stored(String uid) {
        return read("Order/" + uid).getValue(PlaceOrder.class);
    }

    private OrderDetailsActivity openSecondOrder(ActivityController<OrderListActivity> list) {
        db.child("Order/o1").setValue(order("o1", "Ravi", "", item("Apple", 2), item("Milk", 1)));
        db.child("Order/o2").setValue(order("o2", "Asha", "SAVE10", item("Banana", 3), item("Bread", 1)));
        // Setup comes after both writes, and idle lets the database deliver them before the rows
        // are read.
        list.setup();
        idle(100);
        RecyclerView rows = list.get().findViewById(R.id.ListView_Orders);
        assertEquals("Total items:- 2 (COD)", text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.maintitle));
        assertEquals("Ravi", text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.owner_name));
        // Row 1 is Asha's order o2; the click only queues an intent, so the details screen is
        // built from that intent here.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent details = shadowOf(list.get()).getNextStartedActivity();
        return Robolectric.buildActivity(OrderDetailsActivity.class, details).setup().get();
    }

    @Test
    public void statusChangeIsSavedTheCustomerToldAndTheListReloaded() {
        ActivityController<OrderListActivity> list = Robolectric.buildActivity(OrderListActivity.class);
        OrderDetailsActivity details = openSecondOrder(list);
        View screen = details.getWindow().getDecorView();
        assertEquals("Asha", ((EditText) details.findViewById(R.id.EditText_Name)).getText().toString());
        // The coupon code is expected in the field with the Zip id.
        assertEquals("SAVE10", ((EditText) details.findViewById(R.id.EditText_Zip)).getText().toString());
        assertEquals("#1 Banana(Qty. 3 )Rs 50 1kg" + System.lineSeparator() + "#2 Bread(Qty. 1 )Rs 50 1kg"
                + System.lineSeparator(), text(screen, R.id.orderitems));
        assertEquals("210.0", text(screen, R.id.afterdiscount));
        // The order has no acceptedAt value, and N/A is what the screen shows for it.
        assertEquals("N/A", text(screen, R.id.orderaccepted));
        assertEquals("Tommorow 9 Am - 12 Noon", ((EditText) details.findViewById(R.id.ordrTime)).getText().toString());
        Spinner status = details.findViewById(R.id.spinnerorder);
        assertEquals(Utils.orderPlaced, status.getSelectedItem());

        details.findViewById(R.id.et_phone).performClick();
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9800000000", dial.getDataString());
        details.findViewById(R.id.EditText_Address1).performClick();
        assertTrue(shadowOf(details).getNextStartedActivity().getDataString().endsWith("query=18.52,73.85"));

        // Position 3 of the status spinner is the delivered status, as the assertions after the
        // save show.
        status.setSelection(3);
        details.findViewById(R.id.done).performClick();
        idle(100);
        PlaceOrder saved = stored("o2");
        assertEquals(Utils.orderDelivered, saved.getOrderStatus());
        // Only the chosen status's time is set: deliveredAt becomes positive while acceptedAt
        // stays 0, and order o1 keeps its data.
        assertTrue(saved.getDeliveredAt() > 0);
        assertEquals(0, saved.getAcceptedAt());
        assertEquals("Ravi", stored("o1").getUser().getFullName());
        assertTrue(details.isFinishing());
        Map<?, ?> told = read("Notification/user-o2").getChildren().iterator().next().getValue(Map.class);
        assertEquals("Your Order is Delivered", told.get("title"));

        // The list controller is still open; pausing and resuming it makes the list read the
        // orders again, so row 1 shows the new status.
        list.pause().resume();
        idle(100);
        RecyclerView rows = list.get().findViewById(R.id.ListView_Orders);
        assertEquals(Utils.orderDelivered, text(rows.findViewHolderForAdapterPosition(1).itemView, R.id.status));
    }

    @Test
    public void footerMarksAnEmptyFieldThenSavesTheOrderWithItsOwnZip() {
        OrderDetailsActivity details = openSecondOrder(Robolectric.buildActivity(OrderListActivity.class));
        EditText city = details.findViewById(R.id.EditText_City);
        // With the city emptied and status position 1 chosen, the first footer click must stop at
        // the empty field and save nothing.
        city.setText("");
        ((Spinner) details.findViewById(R.id.spinnerorder)).setSelection(1);
        details.findViewById(R.id.footer).performClick();
        idle(100);
        assertEquals("Enter a valid City", city.getError().toString());
        assertEquals(Utils.orderPlaced, stored("o2").getOrderStatus());
        assertFalse(details.isFinishing());

        city.setText("Pune");
        details.findViewById(R.id.footer).performClick();
        idle(100);
        PlaceOrder saved = stored("o2");
        assertEquals(Utils.orderAccepted, saved.getOrderStatus());
        // Though the Zip field shows the coupon, the saved zipCode stays the order's own 411001.
        assertEquals("411001", saved.getZipCode());
        assertTrue(details.isFinishing());
    }
}
