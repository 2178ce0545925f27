/*
 * Drives checkout from the home screen's cart button through to a placed order, with the shop's
 * clock set by choosing the default time zone. checkout seeds cart lines and opens the checkout
 * screen, and started picks one screen's intent out of those an activity started. assertPlaced
 * checks every trace a placed order leaves in the database, memory and prefs, then presses Ok. The
 * tests cover ordering now through the location picker, scheduling a slot, coupons and field
 * checks. restoreTimeZone puts back the zone captured at construction, since atLocalTime changes
 * it for the whole JVM.
 */
package com.privomex.sujataro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.database.DataSnapshot;
import com.privomex.sujataro.activity.AboutActivity;
import com.privomex.sujataro.activity.CheckOutActivity;
import com.privomex.sujataro.activity.DiscoverActivity;
import com.privomex.sujataro.activity.InsertMapsActivity;
import com.privomex.sujataro.model.PlaceOrder;
import com.privomex.sujataro.util.SharedPrefs;
import com.privomex.sujataro.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CheckoutTest extends AppTest {

    /**
     * Captured when the test instance is made, before any test changes the default.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(zone);
    }

    /** Drives the shop's clock: a time zone in which it is now half past this hour. */
    private static void atLocalTime(int hour) {
        // Minutes past UTC midnight, 0 to 1439.
        long utcMinute = System.currentTimeMillis() / 60000 % 1440;
        // Minutes to add to UTC to reach hour:30, folded into 0 to 1439 even when the difference
        // is negative. For example, at 14:00 UTC utcMinute is 840, and hour 10 gives 630 - 840 =
        // -210, which folds to 1230.
        long offset = ((hour * 60 + 30 - utcMinute) % 1440 + 1440) % 1440;
        // Offsets above 12 hours are taken the other way round, so 1230 becomes -210 minutes: a
        // UTC-3:30 zone in which it is 10:30. Half past leaves 30 minutes to either hour boundary,
        // so a short test stays within the hour.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > 720 ? offset - 1440 : offset) * 60000, "shop"));
    }

    @Before
    public void customerAndPermissions() {
        db.child("UserNode/local-user").setValue(node("uid", "local-user", "fullName", "Asha Rao", "address", "12 Hill Road",
                "city", "Pune", "zipCode", "411001", "state", "MH", "no", "9800000000"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Fills the cart with lines of these prices (quantities 1, 2, ...) and opens the checkout from home. */
    private CheckOutActivity checkout(String... prices) {
        // Line i holds quantity i + 1. Prices "100" and "50" make 100 + 2 x 50 = 200, which
        // checkout shows as 225.0 with its delivery charge visible. Prices "200" and "50" make
        // 300, shown as 300.0 with no charge.
        for (int i = 0; i < prices.length; i++) {
            db.child("Cart/local-user/line" + i).setValue(node("uid", "p" + i, "product_name", "Item " + i,
                    "price", prices[i], "quantity", i + 1, "selectedSize", "Rs " + prices[i] + " 1kg"));
        }
        DiscoverActivity home = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
        idle(100);
        // The label counts cart lines, not quantities: two lines holding three units read Cart
        // (2).
        assertEquals("Cart (" + prices.length + ")", ((TextView) home.findViewById(R.id.cart)).getText().toString());
        home.findViewById(R.id.cart).performClick();
        // The home screen may have queued other intents first, so started skips ahead to the
        // checkout's own.
        return Robolectric.buildActivity(CheckOutActivity.class, started(home, CheckOutActivity.class)).setup().get();
    }

    private static Intent started(Activity activity, Class<?> screen) {
        Intent intent;
        // Pulls started intents in order and drops each one meant for another screen. If none
        // matches, the queue returns null and getComponent throws.
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (!intent.getComponent().getClassName().equals(screen.getName()));
        return intent;
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private List<PlaceOrder> orders() {
        List<PlaceOrder> orders = new ArrayList<>();
        for (DataSnapshot child : read("Order").getChildren()) {
            orders.add(child.getValue(PlaceOrder.class));
        }
        return orders;
    }

    private boolean exists(String path) {
        return read(path).exists();
    }

    /** The order is stored, the user updated, the admin told and the cart emptied; Ok opens About. */
    private PlaceOrder assertPlaced(CheckOutActivity checkout, String thanks) {
        // Reads every child under Order, so exactly one order may exist.
        List<PlaceOrder> orders = orders();
        assertEquals(1, orders.size());
        PlaceOrder order = orders.get(0);
        assertEquals(Utils.orderPlaced, order.getOrderStatus());
        assertEquals("local-user", order.getUserId());
        assertEquals(2, order.getFruitVegetable().size());
        assertTrue(order.getCreatedAt() > 0);
        assertTrue(exists("Notification/Admin"));
        assertFalse(exists("Cart/local-user"));
        assertTrue(Utils.cartItems.isEmpty());
        // The name typed into checkout before ordering is the one the saved current user now
        // carries.
        assertEquals("Asha R.", SharedPrefs.getObject(checkout, SharedPrefs.currentUser).getFullName());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(message(dialog).contains(thanks));
        // Ok on the thank-you dialog starts About. The bitwise check requires
        // FLAG_ACTIVITY_CLEAR_TASK among whatever other flags are set.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue((started(checkout, AboutActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        return order;
    }

    @Test
    public void scheduledOrderStoresTheChosenSlotOutsideOpeningHoursToo() {
        // At 19:30 only two slots remain. Position 1 is "Tommorow 1 Pm - 5 Pm" and is stored as
        // the user's pan, so scheduling goes through even though ordering now is refused at 18:30.
        atLocalTime(19);
        CheckOutActivity checkout = checkout("100", "50");
        assertEquals("225.0", ((EditText) checkout.findViewById(R.id.amt)).getText().toString());
        assertTrue(checkout.findViewById(R.id.delcharges).isShown());
        assertEquals("Asha Rao", ((EditText) checkout.findViewById(R.id.EditText_Name)).getText().toString());
        ((EditText) checkout.findViewById(R.id.EditText_Name)).setText("Asha R.");

        checkout.findViewById(R.id.footersch).performClick();
        AlertDialog slots = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, slots.getListView().getAdapter().getCount());
        // Selects position 1 of the slot list; Ok then places the order.
        slots.getListView().performItemClick(null, 1, 1);
        slots.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);

        PlaceOrder order = assertPlaced(checkout, "as per scheduled time");
        assertEquals("Tommorow 1 Pm - 5 Pm", order.getUser().getPan());
        assertEquals("225.0", order.getTotalAmount());
    }

    @Test
    public void slotsLeftFollowTheHour() {
        // The slot list is rebuilt on each click. At 10:30 there are four slots, starting with
        // today's morning slot; at 13:30 that slot has gone and three remain.
        atLocalTime(10);
        CheckOutActivity checkout = checkout("100", "50");
        checkout.findViewById(R.id.footersch).performClick();
        ListAdapter slots = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        assertEquals(4, slots.getCount());
        assertEquals("Today 9 Am - 12 Noon", slots.getItem(0));
        atLocalTime(13);
        checkout.findViewById(R.id.footersch).performClick();
        slots = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        assertEquals(3, slots.getCount());
        assertEquals("Today 1 Pm - 5 Pm", slots.getItem(0));
    }

    /** Fills the fields, picks the device's location and hands it back to the checkout. */
    private CheckOutActivity orderNowWithPickedLocation() {
        // A last known GPS fix is planted, so the picker opens on 18.52, 73.85, and those values
        // travel back to checkout and into the order.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(18.52);
        here.setLongitude(73.85);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // 200 + 2 x 50 = 300, a total for which no delivery charge is shown.
        CheckOutActivity checkout = checkout("200", "50");
        assertEquals("300.0", ((EditText) checkout.findViewById(R.id.amt)).getText().toString());
        assertFalse(checkout.findViewById(R.id.delcharges).isShown());
        ((EditText) checkout.findViewById(R.id.EditText_Name)).setText("Asha R.");

        checkout.findViewById(R.id.footer).performClick();
        Intent pick = started(checkout, InsertMapsActivity.class);
        InsertMapsActivity picker = Robolectric.buildActivity(InsertMapsActivity.class, pick).setup().get();
        assertEquals("18.52, 73.85", ((TextView) picker.findViewById(R.id.location)).getText().toString());
        picker.findViewById(R.id.use_location).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker's result intent is fed back under the intent that checkout started, as the
        // system would deliver it when the picker finishes; idle then lets the order be written.
        shadowOf(checkout).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        idle(100);
        return checkout;
    }

    @Test
    public void orderNowInsideOpeningHoursIsPlacedWithThePickedLocation() {
        atLocalTime(12);
        CheckOutActivity checkout = orderNowWithPickedLocation();
        PlaceOrder order = assertPlaced(checkout, "within 90 mins");
        assertEquals("18.52", order.getLatLocation());
        assertEquals("73.85", order.getLongLocation());
        // Ordering now stores an empty slot.
        assertEquals("", order.getUser().getPan());
        assertEquals("300.0", order.getTotalAmount());
    }

    @Test
    public void orderNowOutsideOpeningHoursIsRefused() {
        // At 18:30 the order-now path ends in the apology dialog and leaves the cart in place.
        atLocalTime(18);
        orderNowWithPickedLocation();
        assertTrue(message(ShadowDialog.getLatestDialog()).startsWith("Sorry For Inconvenience!"));
        assertTrue(orders().isEmpty());
        assertTrue(exists("Cart/local-user"));
    }

    @Test
    public void couponsFollowTheirMinimumAndCapAndUnknownCodesAreRefused() {
        // Each code carries a percentage, a minimum order value and a cap. On the 225.0 total,
        // SAVE10's 10 percent is 22.5, capped at 15 to give 210.0. SAVE5's 5 percent is 11.25,
        // under its cap of 50, and the expected 214.0 takes off a whole 11. BIG needs orders above
        // 1000 and is refused.
        db.child("Coupan/k1").setValue(node("coupanCode", "SAVE10", "coupanPercentage", 10, "minOrderValue", 200, "maxDiscount", 15));
        db.child("Coupan/k2").setValue(node("coupanCode", "SAVE5", "coupanPercentage", 5, "minOrderValue", 200, "maxDiscount", 50));
        db.child("Coupan/k3").setValue(node("coupanCode", "BIG", "coupanPercentage", 20, "minOrderValue", 1000, "maxDiscount", 300));
        CheckOutActivity checkout = checkout("100", "50");
        EditText code = checkout.findViewById(R.id.coupan);
        View apply = checkout.findViewById(R.id.apply);

        code.setText("SAVE10");
        apply.performClick();
        idle(100);
        assertTrue(checkout.findViewById(R.id.dislay).isShown());
        assertEquals("210.0", ((EditText) checkout.findViewById(R.id.disamt)).getText().toString());
        code.setText("SAVE5");
        apply.performClick();
        idle(100);
        assertEquals("214.0", ((EditText) checkout.findViewById(R.id.disamt)).getText().toString());

        code.setText("BIG");
        apply.performClick();
        idle(100);
        assertFalse(checkout.findViewById(R.id.dislay).isShown());
        assertEquals("Coupan is valid only on orders above Rs 1000", message(ShadowDialog.getLatestDialog()));

        code.setText("NOPE");
        apply.performClick();
        idle(100);
        assertEquals("Please Enter Valid Coupan Code", message(ShadowDialog.getLatestDialog()));

        // An empty code raises no dialog: the latest dialog is still the same instance as before
        // the click.
        Dialog last = ShadowDialog.getLatestDialog();
        code.setText("");
        apply.performClick();
        idle(100);
        assertTrue(last == ShadowDialog.getLatestDialog());
    }

    @Test
    public void aCartWithoutANumericTotalIsEmptiedAndShowsTheDeliveryChargeAlone() {
        // An empty price leaves the cart without a numeric total. Checkout then shows only the
        // 25.0 delivery charge and empties the cart both in the database and in memory.
        CheckOutActivity checkout = checkout("100", "");
        assertEquals("25.0", ((EditText) checkout.findViewById(R.id.amt)).getText().toString());
        assertTrue(checkout.findViewById(R.id.delcharges).isShown());
        assertFalse(exists("Cart/local-user"));
        assertTrue(Utils.cartItems.isEmpty());
    }

    @Test
    public void anEmptyShippingFieldIsMarkedAndNothingIsPlaced() {
        CheckOutActivity checkout = checkout("100", "50");
        EditText name = checkout.findViewById(R.id.EditText_Name);
        EditText zip = checkout.findViewById(R.id.EditText_Zip);
        // Each order button checks the fields before anything else: footer marks the empty name
        // and footersch marks the empty zip. Neither starts a screen or writes an order.
        name.setText("");
        checkout.findViewById(R.id.footer).performClick();
        assertEquals("Enter a First Name", name.getError().toString());

        name.setText("Asha Rao");
        zip.setText("");
        checkout.findViewById(R.id.footersch).performClick();
        assertEquals("Enter a valid Zip Code", zip.getError().toString());
        idle(100);
        assertNull(shadowOf(checkout).getNextStartedActivity());
        assertTrue(orders().isEmpty());
    }
}
